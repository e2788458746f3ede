/*
 * Click handler that starts the forgotten-password flow with the activity's context and a result
 * listener built around this click listener.
 */
package com.baidu.paysdk.ui;

import android.view.View;

import com.baidu.wallet.base.controllers.PasswordController;

class PhonePwdForgetPwdListener implements View.OnClickListener {
    final PhonePwdActivity activity;

    PhonePwdForgetPwdListener(final PhonePwdActivity act) {
        activity = act;
    }

    public void onClick(View v) {
        PasswordController.getPassWordInstance().fogetPasswd(activity.context,
                new PhonePwdForgetPwdResultListener(this));
    }
}
