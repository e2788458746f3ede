/*
 * Runs one pay password prompt in one of three modes read from the intent. It uses one pad of six
 * digits, and a second pad and a button that are shown only while setting. In set mode
 * onPwdChanged only records the first entry; in check mode it verifies the password and reports
 * it; in edit mode a verified old password switches the page to set mode. The confirm button's
 * listener leads to onConfirmSuccess or onConfirmFail. Each path that reports a result sets
 * answered first, so onDestroy reports a cancel only when nothing was reported.
 */
package com.baidu.paysdk.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.paysdk.datamodel.PwdRequest;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.widget.SixNumberPwdView;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * The pay password page. Set: six digits typed twice. Check: six digits against the account's.
 * Change: the old password first, then the new one twice. Leaving tells the asker it failed.
 */
public class PwdSetAndConfirmActivity extends BaseWalletProxyActivity implements SixNumberPwdView.OnPwdChangedListener {
    /**
     * Carries the new password from the first pad until onConfirmSuccess caches it.
     */
    PwdRequest pwdRequest = new PwdRequest();
    int mode;
    TextView tipView;
    SixNumberPwdView pwdView;
    SixNumberPwdView confirmView;
    View confirmButton;
    /**
     * Set just before a result is reported; while still false, onDestroy tells the controller the
     * prompt was cancelled.
     */
    boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getIntent().getIntExtra(PasswordController.EXTRA_MODE, PasswordController.MODE_SET);
        tipView = addText("");
        pwdView = addView(new SixNumberPwdView(this));
        confirmView = addView(new SixNumberPwdView(this));
        confirmButton = addButton(label("ok"));
        confirmButton.setOnClickListener(new PwdSetConfirmListener(this));
        pwdView.setOnPwdChangedListener(this);
        showStep(mode);
    }

    /**
     * Switches mode and clears both pads, so each step starts empty. The second pad and the button
     * appear only in set mode, for example after an old password passes in edit mode.
     */
    void showStep(int step) {
        mode = step;
        pwdView.resetPwd();
        confirmView.resetPwd();
        boolean setting = step == PasswordController.MODE_SET;
        confirmView.setVisibility(setting ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(setting ? View.VISIBLE : View.GONE);
    }

    /** Checking (and the first step of a change) goes on as soon as six digits are typed. */
    public void onPwdChanged(int length) {
        // In set mode a full first entry is only remembered; comparing it with the second pad is
        // left to the confirm button.
        if (length == 6 && mode == PasswordController.MODE_SET) {
            pwdRequest.mPayPass = pwdView.getPwd();
        }
        if (length != 6 || mode == PasswordController.MODE_SET) {
            return;
        }
        String pwd = pwdView.getPwd();
        // A wrong password clears the pad and shows the error, so the page stays open for another
        // try.
        if (!PasswordController.getPassWordInstance().verify(pwd)) {
            pwdView.resetPwd();
            tipView.setText(ResUtils.getString(this, "ebpay_pwd_error"));
            return;
        }
        if (mode == PasswordController.MODE_EDIT) {
            showStep(PasswordController.MODE_SET);
            return;
        }
        // answered must be set before finish, or onDestroy would also report a cancel.
        answered = true;
        PasswordController.getPassWordInstance().onPwdChecked(pwd);
        finish();
    }

    String getPwdConfirm() {
        return confirmView.getPwd();
    }

    void onConfirmSuccess() {
        // A request that fails its own validity check is handled like a mismatch, and the user
        // starts setting again.
        if (!pwdRequest.checkRequestValidity()) {
            onConfirmFail();
            return;
        }
        // Cached under its request id so later steps can read the new password.
        BeanRequestCache.getInstance().addBeanRequestToCache(pwdRequest.getRequestId(), pwdRequest);
        answered = true;
        PasswordController.getPassWordInstance().onPwdSet(pwdRequest.mPayPass);
        finish();
    }

    void onConfirmFail() {
        GlobalUtils.toast(this, ResUtils.getString(this, "ebpay_pwd_not_same"));
        // Returns to set mode, which also clears both pads.
        showStep(PasswordController.MODE_SET);
    }

    @Override
    protected void onDestroy() {
        if (!answered) {
            PasswordController.getPassWordInstance().onPwdCanceled();
        }
        super.onDestroy();
    }
}
