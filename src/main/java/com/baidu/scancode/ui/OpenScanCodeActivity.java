/*
 * Lets the user turn on the pay code. A rules checkbox sits before the open button. Open either
 * checks the existing pay password or has the user set a new one, and each path gets its own
 * listener holding this activity. onPwdSet and openWithPwd are the follow-up steps. Both send the
 * user to card binding while the pay data cache holds no bound card. Only when the password
 * verifies and a card exists does the activity store the opened flag and the check time in
 * ScanCodeConfig, start ShowCodeActivity and close itself.
 */
package com.baidu.scancode.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.paysdk.api.BaiduPay;
import com.baidu.paysdk.datamodel.PwdRequest;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.scancode.ScanCodeConfig;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * Open the pay code: agree to its rules, then the pay password (set one when there is none) and a
 * bound card (bind one when there is none); then the code page opens.
 */
public class OpenScanCodeActivity extends BaseActivity {
    CheckBox agreementView;
    Button openButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        agreementView = addView(new CheckBox(this));
        agreementView.setOnCheckedChangeListener(new AgreementCheckListener(this));
        TextView rule = addText("");
        SpannableString link = new SpannableString(ResUtils.getString(this, "scan_code_user_rule"));
        link.setSpan(new UserRuleSpan(this), 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        rule.setText(link);
        rule.setMovementMethod(LinkMovementMethod.getInstance());
        openButton = addButton(label("open"));
        // Open starts disabled, and onCreate itself never enables it.
        openButton.setEnabled(false);
        openButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An account that already has a pay password is asked for it; one without a
                // password goes to the password-setting flow instead.
                if (PasswordController.getPassWordInstance().hasPwd()) {
                    PasswordController.getPassWordInstance().checkPwd(OpenScanCodeActivity.this, new PwdInputListener(OpenScanCodeActivity.this));
                } else {
                    PasswordController.getPassWordInstance().setPasswdByUser(OpenScanCodeActivity.this, new PwdSuccessListener(OpenScanCodeActivity.this));
                }
            }
        });
    }

    /** The password was just set: a card next, unless one is bound. */
    void onPwdSet() {
        // Reads back the password request from the shared request cache under
        // PwdRequest.REQUEST_ID; this can be null.
        PwdRequest pwd = (PwdRequest) BeanRequestCache.getInstance().getBeanRequestFromCache(PwdRequest.REQUEST_ID);
        // The card check comes first. With no bound card the user binds one and the cached
        // password is not used here. With a card but no cached request, nothing happens.
        if (PayDataCache.getInstance().getBondCards().length == 0) {
            BaiduPay.getInstance().doBindCard(this, new BindCardCallback(this));
        } else if (pwd != null) {
            openWithPwd(pwd.mPayPass);
        }
    }

    /** Opens the pay code with the account's password. */
    void openWithPwd(String pwd) {
        // A wrong password only shows a toast: nothing is saved and the screen stays as it is.
        if (!PasswordController.getPassWordInstance().verify(pwd)) {
            GlobalUtils.toast(this, ResUtils.getString(this, "ebpay_pwd_error"));
            return;
        }
        // Follows the same rule as onPwdSet: a correct password is not enough while no card is
        // bound.
        if (PayDataCache.getInstance().getBondCards().length == 0) {
            BaiduPay.getInstance().doBindCard(this, new BindCardCallback(this));
            return;
        }
        // These values are stored before ShowCodeActivity starts, so its isPwdVerified check
        // passes within VERIFY_MILLIS and it does not ask again. The time is saved as a decimal
        // string because isPwdVerified parses it back with Long.parseLong.
        ScanCodeConfig.getInstance().setOpened(this, true);
        ScanCodeConfig.getInstance().savePwdTime(this, System.currentTimeMillis() + "");
        ScanCodeConfig.getInstance().setPwdVerified(true);
        startActivity(new Intent(this, ShowCodeActivity.class));
        // Finishing removes this screen, so going back from the code page does not return to the
        // open form.
        finish();
    }
}
