package com.baidu.paysdk.ui;

import com.baidu.wallet.core.utils.GlobalUtils;

class PwdPaySmsDialogListener implements PayBaseActivity.PayBaseCallback {
    final PwdPaySmsActivity activity;

    PwdPaySmsDialogListener(final PwdPaySmsActivity act) {
        activity = act;
    }

    public void execute() {
        GlobalUtils.safeDismissDialog(activity, 34);
        // Close dialog 34 before asking for a new SMS with true.
        activity.requestSms(true);
    }
}
