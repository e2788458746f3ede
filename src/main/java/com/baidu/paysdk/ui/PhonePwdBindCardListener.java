/*
 * Click handler that starts card binding through the SDK's pay entry point with the activity's
 * context and a null second argument.
 */
package com.baidu.paysdk.ui;

import android.view.View;

import com.baidu.paysdk.api.BaiduPay;

class PhonePwdBindCardListener implements View.OnClickListener {
    final PhonePwdActivity activity;

    PhonePwdBindCardListener(final PhonePwdActivity act) {
        activity = act;
    }

    public void onClick(View v) {
        BaiduPay.getInstance().doBindCard(activity.context, null);
    }
}
