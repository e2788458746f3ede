/*
 * Click handler that logs a modify-password statistics event, then starts the edit-password flow,
 * passing a result listener that holds this listener so it can reach the activity's context.
 */
package com.baidu.paysdk.ui;

import android.view.View;

import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;

class PhonePwdEditPwdListener implements View.OnClickListener {
    final PhonePwdActivity activity;

    PhonePwdEditPwdListener(final PhonePwdActivity act) {
        activity = act;
    }

    public void onClick(View v) {
        PayStatisticsUtil.onEvent(activity.context, "modifyPwdLayoutClick",
                "modifyPwd");
        PasswordController.getPassWordInstance().editPwd(activity.context,
                new PhonePwdEditPwdResultListener(this));
    }
}
