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
        // Only dialog 12 is dismissed; the content layout is then made visible.
        GlobalUtils.safeDismissDialog(activity, 12);
        activity.contentLayout.setVisibility(View.VISIBLE);
    }
}
