/*
 * Result callback for the edit-password flow, reaching the activity through the click listener
 * that created it.
 */
package com.baidu.paysdk.ui;

import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;

class PhonePwdEditPwdResultListener implements PasswordController.IPwdListener {
    final PhonePwdEditPwdListener listener;

    PhonePwdEditPwdResultListener(PhonePwdEditPwdListener list) {
        listener=list;
    }

    public void onSucceed(String from) {
        PayStatisticsUtil.onEvent(listener.activity.context, "modifyPwdSuc",
                "editPwd");
    }

    /**
     * Failure is ignored; only success records a statistics event.
     */
    public void onFail(int code, String msg) {

    }
}
