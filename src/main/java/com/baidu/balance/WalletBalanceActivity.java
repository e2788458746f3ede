/*
 * Shows the wallet balance and three buttons, each opening another screen: top-up, withdraw and
 * the balance's transactions. onCreate builds the views once. onResume runs on every return to the
 * screen: it shows or hides the set-password link using PasswordController and sends a fresh
 * balance request. The answer to that request arrives in onBeanExecSuccess or onBeanExecFailure.
 * onSucceed, the password listener callback, hides the link once a password has been set.
 */
package com.baidu.balance;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.beans.IBeanResponseCallback;
import com.baidu.wallet.core.beans.SimpleBean;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * The wallet balance, with top-up, withdraw and the balance's transactions. While no pay password
 * is set, a link offers to set one.
 */
public class WalletBalanceActivity extends BaseActivity implements IBeanResponseCallback, PasswordController.IPwdListener {
    TextView balanceView;
    TextView setPwdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        balanceView = addText("");
        addButton(label("charge")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(WalletBalanceActivity.this, BalanceChargeActivity.class));
            }
        });
        addButton(label("withdraw")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(WalletBalanceActivity.this, WithdrawBalanceToBankActivity.class));
            }
        });
        addButton(label("transactions")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(WalletBalanceActivity.this, BalanceTransActivity.class));
            }
        });
        setPwdView = addText("");
        SpannableString link = new SpannableString(ResUtils.getString(this, "wallet_balance_set_pwd"));
        // The span covers the whole text, from 0 to its length, so a tap anywhere on the link
        // reaches PasswordSetSpan. The LinkMovementMethod set two lines below is what lets the
        // TextView deliver those taps to the span.
        link.setSpan(new PasswordSetSpan(this), 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setPwdView.setText(link);
        setPwdView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This check sits in onResume rather than onCreate, so a password set on another screen
        // hides the link when the user comes back.
        setPwdView.setVisibility(PasswordController.getPassWordInstance().hasPwd() ? View.GONE : View.VISIBLE);
        SimpleBean bean = new SimpleBean(this, SimpleBean.BEAN_ID_BALANCE, "/_u/wireless/balance", BalanceInfo.class);
        bean.setResponseCallback(this);
        bean.execBean();
    }

    public void onBeanExecSuccess(int beanId, Object response, String message) {
        // The response is cast to BalanceInfo because the bean was built with that class. Only
        // balance is shown; frozen_balance is not read here.
        balanceView.setText(((BalanceInfo) response).balance);
    }

    public void onBeanExecFailure(int beanId, int errorCode, String errorMessage) {
        GlobalUtils.toast(this, errorMessage);
    }

    public void onSucceed(String pwd) {
        setPwdView.setVisibility(View.GONE);
        GlobalUtils.toast(this, ResUtils.getString(this, "ebpay_set_pwd_success"));
    }

    public void onFail(int errorCode, String msg) {
    }

    public static class BalanceInfo {
        public String balance;
        public String frozen_balance;
    }
}
