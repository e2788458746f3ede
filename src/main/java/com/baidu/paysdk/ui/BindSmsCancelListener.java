package com.baidu.paysdk.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

class BindSmsCancelListener implements View.OnClickListener {
    final BindSmsActivity activity;

    BindSmsCancelListener(final BindSmsActivity act) {
        activity=act;
    }

    public void onClick(View arg0) {
        // Only closes dialog 3; activity state is left unchanged.
        GlobalUtils.safeDismissDialog(activity, 3);
    }
}
