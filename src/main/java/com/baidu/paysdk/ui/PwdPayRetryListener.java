package com.baidu.paysdk.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

class PwdPayRetryListener implements View.OnClickListener {
    final PwdPayActivity activity;

    PwdPayRetryListener(final PwdPayActivity act) {
        activity=act;
    }

    @Override
    public void onClick(View arg0) {
        // Same steps as the close listener, but for the no-network dialog.
        GlobalUtils.safeDismissDialog(activity, PayBaseActivity.DIALOG_NO_NETWORK);
        activity.contentLayout.setVisibility(View.VISIBLE);
    }
}
