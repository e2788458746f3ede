package com.baidu.paysdk.ui;

import com.baidu.wallet.core.utils.GlobalUtils;

class PwdPayBindFailListener implements PayBaseActivity.PayBaseCallback {
    final PwdPayActivity activity;

    PwdPayBindFailListener(final PwdPayActivity act) {
        activity=act;
    }

    @Override
    public void execute() {
        GlobalUtils.safeDismissDialog(activity, 34);
        // Dismiss dialog 34 first, then show dialog 32 with empty text.
        GlobalUtils.safeShowDialog(activity, 32, "");
    }
}
