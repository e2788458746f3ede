/*
 * Lists the wallet's bound cards as rows. Once sign-in normalization finishes through its
 * callback, loadBankCards fetches them from the server. When nobody is signed in, a login button
 * appears instead; its listener and the module event lead back to loadBankCards. If the load
 * fails, the cards cached for payment are shown instead. The add button binds a new card, first
 * passing the pay password check when a password is set; the callbacks for the check and for
 * binding are separate listener classes.
 */
package com.baidu.personal.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.paysdk.api.BaiduPay;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.core.BaseFragment;
import com.baidu.wallet.core.beans.IBeanResponseCallback;
import com.baidu.wallet.core.beans.SimpleBean;
import com.baidu.wallet.core.eventbus.EventBus;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.PassUtil;

import java.util.ArrayList;
import com.baidu.wallet.core.utils.ResUtils;
import java.util.List;

/**
 * My bank cards: the cards bound to the wallet; tap one for its details (and unbinding), add one
 * (after the pay password when the account has one).
 */
public class MyBankCardFragment extends BaseFragment implements IBeanResponseCallback {
    static final String EV_FOR_RESULT = "ev_personal_bankcardfragment_for_result";
    final List<CardData.BondCard> bondCards = new ArrayList<CardData.BondCard>();
    View loginView;
    LinearLayout cardsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to the fragment's own activity when the host was not set, since every view
        // here needs a context.
        if (mAct == null) {
            mAct = getActivity();
        }
        LinearLayout root = new LinearLayout(mAct);
        root.setOrientation(LinearLayout.VERTICAL);
        Button login = new Button(mAct);
        login.setText(ResUtils.getString(mAct, "wallet_ui_login"));
        login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BaiduWallet.getInstance().login(new BankCardLoginListener(MyBankCardFragment.this));
            }
        });
        loginView = login;
        // Hidden until loadBankCards finds that nobody is signed in.
        loginView.setVisibility(View.GONE);
        root.addView(loginView);
        cardsView = new LinearLayout(mAct);
        cardsView.setOrientation(LinearLayout.VERTICAL);
        root.addView(cardsView);
        Button add = new Button(mAct);
        add.setText(ResUtils.getString(mAct, "wallet_ui_add"));
        add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Accounts without a pay password skip the check and go straight to binding.
                if (PasswordController.getPassWordInstance().hasPwd()) {
                    PasswordController.getPassWordInstance().checkPwd(mAct, new BankCardPwdListener(MyBankCardFragment.this));
                } else {
                    onPwdVerified();
                }
            }
        });
        root.addView(add);
        // Cards are not loaded here; the normalize callback is expected to continue the flow.
        PassUtil.passNormalize(mAct, new BankCardNormalizeCallback(this));
        return root;
    }

    @Override
    public void onDestroy() {
        // Drops any event subscription still held when the page goes away.
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    void saveLoginInfo(Context context, int type, String bduss) {
        // Stores the sign-in credential of the given type in the account manager.
        AccountManager.getInstance(context).saveBdussOrToken(type, bduss);
    }

    /** The password is right: a new card may be bound. */
    void onPwdVerified() {
        BaiduPay.getInstance().doBindCard(mAct, new BankCardBindCallback(this));
    }

    void loadBankCards() {
        // When signed out, it shows the login button and makes no request.
        if (!BaiduWallet.getInstance().isLogin()) {
            loginView.setVisibility(View.VISIBLE);
            return;
        }
        SimpleBean bean = new SimpleBean(mAct, SimpleBean.BEAN_ID_BANK_CARDS, "/_u/wireless/bank_cards", CardData.class);
        bean.setResponseCallback(this);
        bean.execBean();
    }

    void onModuleEvent(EventBus.Event event) {
        // Unsubscribes first, so one event causes only one reload.
        EventBus.getInstance().unregister(this);
        loadBankCards();
    }

    public void onBeanExecSuccess(int beanId, Object response, String message) {
        // The server list replaces the shown list, so cards unbound elsewhere disappear; an empty
        // or missing list shows no rows.
        bondCards.clear();
        CardData data = (CardData) response;
        if (data != null && data.bond_card_list != null) {
            for (CardData.BondCard card : data.bond_card_list) {
                bondCards.add(card);
            }
        }
        showCards();
    }

    public void onBeanExecFailure(int beanId, int errorCode, String errorMessage) {
        GlobalUtils.toast(mAct, errorMessage);
        // After the error toast, the pay data cache serves as the fallback list.
        bondCards.clear();
        for (CardData.BondCard card : PayDataCache.getInstance().getBondCards()) {
            bondCards.add(card);
        }
        showCards();
    }

    void showCards() {
        // A response that arrives before onCreateView built the container is kept only in
        // bondCards.
        if (cardsView == null) {
            return;
        }
        cardsView.removeAllViews();
        for (int i = 0; i < bondCards.size(); i++) {
            TextView row = new TextView(mAct);
            row.setText(bondCards.get(i).bank_name + " " + bondCards.get(i).getCardNoTail());
            // The row's index in bondCards is stored as its tag, so the shared click listener can
            // find the card.
            row.setTag(i);
            row.setOnClickListener(new BankCardItemClickListener(this));
            cardsView.addView(row);
        }
    }
}
