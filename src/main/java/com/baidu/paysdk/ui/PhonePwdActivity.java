package com.baidu.paysdk.ui;

import android.os.Bundle;
import android.view.View;

import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;

/**
 * Security centre: bind a card, change the pay password, or set a new one when it is forgotten.
 * It needs a signed-in user; retry signs in again.
 */
public class PhonePwdActivity extends BaseWalletProxyActivity {
    boolean loginSucceeded;
    View actionsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addButton(label("bind_card")).setOnClickListener(new PhonePwdBindCardListener(this));
        addButton(label("edit_password")).setOnClickListener(new PhonePwdEditPwdListener(this));
        addButton(label("forget_password")).setOnClickListener(new PhonePwdForgetPwdListener(this));
        actionsView = root;
        addButton(label("retry")).setOnClickListener(new PhonePwdRetryListener(this));
        retry();
    }

    /** Signs in (again) when nobody is signed in. */
    void retry() {
        if (BaiduWallet.getInstance().isLogin()) {
            loginSucceeded = true;
        } else {
            BaiduWallet.getInstance().login(new PhonePwdLoginListener(this));
        }
    }
}
