/*
 * Reads the pending card binding from the request cache and offers one signing bank, built from
 * the card number's first six characters. That bank is a button whose listener holds the shared
 * items and the bank's index. The signing request answers through onBeanExecSuccess, which records
 * the bound card and opens the SMS page, or through onBeanExecFailure, which shows the message. A
 * subscription to the bind-finished event closes this page once binding ends elsewhere, and
 * onDestroy removes it.
 */
package com.baidu.paysdk.ui;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.paysdk.beans.BindCardRequestBean;
import com.baidu.paysdk.datamodel.BindFastRequest;
import com.baidu.paysdk.datamodel.SignBank;
import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.beans.IBeanResponseCallback;
import com.baidu.wallet.core.eventbus.EventBus;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;
import com.baidu.wallet.core.utils.GlobalUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bind a card, step two: the bank to sign the card with. The card's issuer (by its first six
 * digits) is offered; a tap asks the pay server to sign the card, then the SMS step follows.
 */
public class SignChannelListActivity extends BaseWalletProxyActivity implements IBeanResponseCallback {
    /**
     * Pairs the bank list with the page, so each item listener can look up its bank by index and
     * call back into the page.
     */
    static class SignChannelItems {
        final SignChannelListActivity activity;
        final List<SignBank> banks;

        SignChannelItems(SignChannelListActivity activity, List<SignBank> banks) {
            this.activity = activity;
            this.banks = banks;
        }
    }

    BindFastRequest bindData;
    BindCardRequestBean bindCardBean;
    SignChannelItems items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindData = (BindFastRequest) BeanRequestCache.getInstance().getBeanRequestFromCache(BindFastRequest.REQUEST_ID);
        // Without a cached binding or a card number there is nothing to sign, so the page closes
        // before it registers for events.
        if (bindData == null || bindData.getmBankCard() == null) {
            finish();
            return;
        }
        EventBus.getInstance().register(this, PayController.EV_BIND_FINISHED, 0, EventBus.ThreadMode.MainThread);
        List<SignBank> banks = new ArrayList<SignBank>();
        SignBank issuer = new SignBank();
        // Needs a card number of at least six characters. Code and name both hold those digits, so
        // the button shows them.
        issuer.bank_code = bindData.getmBankCard().substring(0, 6);
        issuer.bank_name = issuer.bank_code;
        banks.add(issuer);
        items = new SignChannelItems(this, banks);
        for (int i = 0; i < banks.size(); i++) {
            addButton(banks.get(i).bank_name).setOnClickListener(new SignChannelItemClickListener(items, i));
        }
    }

    void onModuleEvent(EventBus.Event event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    public void onBeanExecSuccess(int beanId, Object response, String message) {
        // Closes progress dialog -2 on both outcomes.
        GlobalUtils.safeDismissDialog(this, -2);
        CardData.BondCard card = (CardData.BondCard) response;
        // When the binding comes from source 3 and a card is already set, that card is kept; in
        // every other case the server's card replaces it.
        if (bindData.mBindFrom != 3 || bindData.mBondCard == null) {
            bindData.mBondCard = card;
        }
        startActivity(new Intent(this, BindSmsActivity.class));
    }

    public void onBeanExecFailure(int beanId, int errorCode, String errorMessage) {
        GlobalUtils.safeDismissDialog(this, -2);
        GlobalUtils.toast(this, errorMessage);
    }
}
