package com.baidu.paysdk.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

class BindSmsCancelListener implements View.OnClickListener {
    final BindSmsActivity activity;

    BindSmsCancelListener(final BindSmsActivity act) {
        activity=act;
    }

    public void onClick(View arg0) {
        // Only closes the cancel dialog; activity state is left unchanged.
        GlobalUtils.safeDismissDialog(activity, BindSmsActivity.DIALOG_CANCEL);
    }
}
