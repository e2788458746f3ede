/*
 * Shows a six-digit password field and checks the entry with the password controller when OK is
 * tapped. A match sets RESULT_OK and closes the page; a miss clears the field and shows a toast,
 * leaving the page open for another try.
 */
package com.baidu.paysdk.ui;

import android.os.Bundle;
import android.view.View;

import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.widget.SixNumberPwdView;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * Checks the account's pay password and answers RESULT_OK when it is right.
 */
public class PcPwdCheckActivity extends BaseWalletProxyActivity {
    SixNumberPwdView pwdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pwdView = addView(new SixNumberPwdView(this));
        addButton(label("ok")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (PasswordController.getPassWordInstance().verify(pwdView.getPwd())) {
                    // Leaving any other way, such as by back, leaves the result at the Android
                    // default of RESULT_CANCELED.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    pwdView.resetPwd();
                    GlobalUtils.toast(PcPwdCheckActivity.this, com.baidu.wallet.core.utils.ResUtils.getString(PcPwdCheckActivity.this, "ebpay_pwd_error"));
                }
            }
        });
    }
}
