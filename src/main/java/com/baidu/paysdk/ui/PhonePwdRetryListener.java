/*
 * Click handler that only calls the phone-password activity's retry method.
 */
package com.baidu.paysdk.ui;

import android.view.View;

class PhonePwdRetryListener implements View.OnClickListener {
    final PhonePwdActivity activity;

    PhonePwdRetryListener(final PhonePwdActivity act) {
        activity = act;
    }

    public void onClick(View v) {
        activity.retry();
    }
}
