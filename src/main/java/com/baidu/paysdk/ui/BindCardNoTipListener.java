package com.baidu.paysdk.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

class BindCardNoTipListener implements View.OnClickListener {
    final BindCardNoActivity activity;

    BindCardNoTipListener(final BindCardNoActivity act) {
        activity=act;
    }

    public void onClick(View arg0) {
        // Close the tip dialog before the activity's left-button handler runs.
        GlobalUtils.safeDismissDialog(activity, BindCardNoActivity.DIALOG_TIP);
        activity.onTipCenterLeftClick();
    }
}
