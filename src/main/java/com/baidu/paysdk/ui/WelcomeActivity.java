/*
 * Builds the pay request from the order string and extra map in the intent, caches it for later
 * pages and shows the amount. It then starts sign-in normalization, whose listener is expected to
 * call startPay. startPay runs the direct-pay content request. On success the response and any
 * newly seen bound cards go to the pay data cache, and the pay controller shows the discounts with
 * a listener that later reaches selectPayType. A failed request or the back key reports failure or
 * cancel to the pay callback manager.
 */
package com.baidu.paysdk.ui;

import android.os.Bundle;
import android.view.View;

import com.baidu.paysdk.PayCallBackManager;
import com.baidu.paysdk.beans.DirectPayContentBean;
import com.baidu.paysdk.beans.PayBeanFactory;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.paysdk.datamodel.PayRequest;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.beans.IBeanResponseCallback;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.PassUtil;

import java.util.Map;

/**
 * First pay page: brings the sign-in up to date, asks the pay server about the order, then leads
 * to the discounts and to a way to pay. Going back cancels the payment.
 */
public class WelcomeActivity extends BaseWalletProxyActivity implements IBeanResponseCallback {
    public static final String EXTRA_ORDER_INFO = "order_info";
    public static final String EXTRA_EXT_INFO = "ext_info";
    View focusView;
    PayRequest payRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payRequest = PayRequest.fromOrder(getIntent().getStringExtra(EXTRA_ORDER_INFO),
                (Map) getIntent().getSerializableExtra(EXTRA_EXT_INFO));
        // Cached under its request id so the pages that follow read the same request.
        BeanRequestCache.getInstance().addBeanRequestToCache(PayRequest.REQUEST_ID, payRequest);
        addText(payRequest.mAmount);
        focusView = addButton(label("back"));
        focusView.setOnClickListener(new WelcomeBackListener(this));
        PassUtil.passNormalize(this, new WelcomeNormalizeListener(this));
    }

    /** The sign-in is in order: ask the server about the order. */
    void startPay() {
        // Progress dialog 0 stays up until one of the result callbacks dismisses it.
        GlobalUtils.safeShowDialog(this, 0, "");
        DirectPayContentBean bean = (DirectPayContentBean) PayBeanFactory.getInstance().getBean(this,
                PayBeanFactory.BEAN_ID_DIRECT_PAY_CONTENT, "WelcomeActivity");
        bean.setPayRequest(payRequest);
        bean.setResponseCallback(this);
        bean.execBean();
    }

    /** A bound card pays with the password; without one the user picks a way to pay. */
    void selectPayType(DirectPayContentResponse response) {
        if (response.hasBondCard()) {
            // Pays with the first bound card in the response; this relies on hasBondCard meaning
            // the array has an element.
            PayController.getInstance().payWithCard(this, response.bond_cards[0]);
        } else {
            startActivity(new android.content.Intent(this, SelectPayActivity.class));
        }
    }

    public void onBeanExecSuccess(int beanId, Object response, String message) {
        GlobalUtils.safeDismissDialog(this, 0);
        DirectPayContentResponse content = (DirectPayContentResponse) response;
        PayDataCache.getInstance().storeResponse(content);
        // Merges by account number so a card already cached is not added twice. For example, a
        // response with cards A and B when A is cached adds only B.
        if (content.bond_cards != null) {
            for (com.baidu.wallet.base.datamodel.CardData.BondCard card : content.bond_cards) {
                if (!containsCard(card)) {
                    PayDataCache.getInstance().addBondCard(card);
                }
            }
        }
        PayController.getInstance().showDiscount(this, content, new WelcomeSelectPayListener(this, content));
    }

    private static boolean containsCard(com.baidu.wallet.base.datamodel.CardData.BondCard card) {
        for (com.baidu.wallet.base.datamodel.CardData.BondCard c : PayDataCache.getInstance().getBondCards()) {
            // A cached card with no account number never matches. A new card with no account
            // number matches nothing, so it is always added.
            if (c.account_no != null && c.account_no.equals(card.account_no)) {
                return true;
            }
        }
        return false;
    }

    public void onBeanExecFailure(int beanId, int errorCode, String errorMessage) {
        GlobalUtils.safeDismissDialog(this, 0);
        PayCallBackManager.callBackClientFail(errorMessage);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not close the page here; the callback manager is told
        // the payment was cancelled.
        PayCallBackManager.callBackClientCancel();
    }
}
