package com.baidu.paysdk.ui;

import com.baidu.wallet.core.utils.GlobalUtils;

class PwdPayBindFailListener implements PayBaseActivity.PayBaseCallback {
    final PwdPayActivity activity;

    PwdPayBindFailListener(final PwdPayActivity act) {
        activity=act;
    }

    @Override
    public void execute() {
        GlobalUtils.safeDismissDialog(activity, PayBaseActivity.DIALOG_UPDATE_CARD);
        // Dismiss the update-card dialog first, then show the bind-fail dialog with empty text.
        GlobalUtils.safeShowDialog(activity, PwdPayActivity.DIALOG_BIND_FAIL, "");
    }
}
