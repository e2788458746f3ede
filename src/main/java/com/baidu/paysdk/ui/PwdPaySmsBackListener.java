/*
 * Back-button click handler that hides the soft keyboard before running the activity's normal back
 * handling.
 */
package com.baidu.paysdk.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

class PwdPaySmsBackListener implements View.OnClickListener {
    final PwdPaySmsActivity activity;

    PwdPaySmsBackListener(final PwdPaySmsActivity act) {
        activity = act;
    }

    public void onClick(View v) {
        GlobalUtils.hideKeyboard(activity.getActivity());
        activity.onBackPressed();
    }
}
