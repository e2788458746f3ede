/*
 * Click handler that checks the confirmation entry against the first password and calls the
 * success or failure hook.
 */
package com.baidu.paysdk.ui;

import android.text.TextUtils;
import android.view.View;

class PwdSetConfirmListener implements View.OnClickListener {
    final PwdSetAndConfirmActivity activity;

    PwdSetConfirmListener(final PwdSetAndConfirmActivity act) {
        activity = act;
    }

    public void onClick(View arg0) {
        // An empty or null first password always fails, even when the confirmation is empty too.
        if (!TextUtils.isEmpty(activity.pwdRequest.mPayPass) && activity.pwdRequest.mPayPass.equals(activity.getPwdConfirm())) {
            activity.onConfirmSuccess();
        } else {
            activity.onConfirmFail();
        }
    }
}
