/*
 * Takes the pay password from a six-digit input and, when a password is set, checks it locally. It
 * then sends the withdrawal that the previous page cached, through WithdrawBean. The bean's answer
 * becomes this activity's result: RESULT_OK on success, or RESULT_CANCELED carrying the server's
 * message on failure. Either way the activity finishes.
 */
package com.baidu.balance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.balance.beans.WithdrawBean;
import com.baidu.paysdk.datamodel.PwdRequest;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.widget.SixNumberPwdView;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.beans.IBeanResponseCallback;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * The pay password for a withdrawal (six digits); then the withdrawal is sent. The answer goes back
 * to the withdraw page: RESULT_OK when accepted, else the server's reason.
 */
public class WithdrawPwdCheckActivity extends BaseActivity implements IBeanResponseCallback {
    static final String EXTRA_ERROR = "withdraw_error";
    SixNumberPwdView pwdView;
    Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pwdView = addView(new SixNumberPwdView(this));
        pwdView.setOnPwdChangedListener(new PwdCheckChangeListener(this));
        confirmButton = addButton(label("ok"));
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confirm();
            }
        });
    }

    void setConfirmEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
    }

    void confirm() {
        String pwd = pwdView.getPwd();
        // The local check runs only when a password is already set; without one, the typed digits
        // go straight into the request.
        if (PasswordController.getPassWordInstance().hasPwd() && !PasswordController.getPassWordInstance().verify(pwd)) {
            // A wrong password clears the six digits and stops here, so nothing is cached or sent.
            pwdView.resetPwd();
            GlobalUtils.toast(this, ResUtils.getString(this, "ebpay_pwd_error"));
            return;
        }
        PwdRequest request = new PwdRequest();
        request.mPayPass = pwd;
        // The password is cached under PwdRequest's id before WithdrawBean runs, next to the
        // withdrawal the previous page cached.
        BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(), request);
        // Dialog 0 stays up while the request runs and is dismissed in both callbacks below.
        GlobalUtils.safeShowDialog(this, 0, "");
        WithdrawBean bean = new WithdrawBean(this);
        bean.setResponseCallback(this);
        bean.execBean();
    }

    public void onBeanExecSuccess(int beanId, Object response, String message) {
        GlobalUtils.safeDismissDialog(this, 0);
        setResult(RESULT_OK);
        finish();
    }

    public void onBeanExecFailure(int beanId, int errorCode, String errorMessage) {
        GlobalUtils.safeDismissDialog(this, 0);
        // The message travels back in EXTRA_ERROR, which the withdraw page shows in its error
        // dialog.
        setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_ERROR, errorMessage));
        finish();
    }
}
