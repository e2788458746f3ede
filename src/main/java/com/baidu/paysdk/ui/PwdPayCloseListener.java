package com.baidu.paysdk.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

class PwdPayCloseListener implements View.OnClickListener {
    final PwdPayActivity activity;

    PwdPayCloseListener(final PwdPayActivity act) {
        activity=act;
    }

    @Override
    public void onClick(View arg0) {
        // Only the wrong-password dialog is dismissed; the content layout is then made visible.
        GlobalUtils.safeDismissDialog(activity, PwdPayActivity.DIALOG_PWD_WRONG);
        activity.contentLayout.setVisibility(View.VISIBLE);
    }
}
