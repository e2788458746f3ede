package com.baidu.paysdk.ui;

import com.baidu.wallet.core.utils.GlobalUtils;

class PwdPaySmsDialogListener implements PayBaseActivity.PayBaseCallback {
    final PwdPaySmsActivity activity;

    PwdPaySmsDialogListener(final PwdPaySmsActivity act) {
        activity = act;
    }

    public void execute() {
        GlobalUtils.safeDismissDialog(activity, PayBaseActivity.DIALOG_UPDATE_CARD);
        // Close the update-card dialog before asking for a new SMS with true.
        activity.requestSms(true);
    }
}
