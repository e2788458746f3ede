/*
 * Retry button for the pay-error dialog. It closes that dialog, shows dialog id 0 with the
 * safe-handle message, and asks the activity to retry the payment.
 */
package com.baidu.nfc;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * Retry handler for the DIALOG_PAY_ERROR dialog.
 */
class BusCardDoChargeRetryListener implements View.OnClickListener {
    final BusCardDoChargeActivity activity;

    BusCardDoChargeRetryListener(BusCardDoChargeActivity busCardDoChargeActivity) {
        this.activity = busCardDoChargeActivity;
    }

    public void onClick(View view) {
        GlobalUtils.safeDismissDialog(this.activity, BusCardDoChargeActivity.DIALOG_PAY_ERROR);
        // The dialog is shown before retryPay so it is already up while the retry runs.
        GlobalUtils.safeShowDialog(this.activity, 0, ResUtils.getString(this.activity, "ebpay_safe_handle"));
        this.activity.retryPay();
    }
}
