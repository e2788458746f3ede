/*
 * Receives the outcome of setting a new pay password after a forgotten one. On success it shows a
 * toast, using the context of the activity held by its PhonePwdForgetPwdListener.
 */
package com.baidu.paysdk.ui;

import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * The new pay password after a forgotten one is set.
 */
class PhonePwdForgetPwdResultListener implements PasswordController.IPwdListener {
    final PhonePwdForgetPwdListener listener;

    PhonePwdForgetPwdResultListener(PhonePwdForgetPwdListener listener) {
        this.listener = listener;
    }

    public void onSucceed(String pwd) {
        GlobalUtils.toast(listener.activity.context, ResUtils.getString(listener.activity.context, "ebpay_set_pwd_success"));
    }

    public void onFail(int errorCode, String msg) {
    }
}
