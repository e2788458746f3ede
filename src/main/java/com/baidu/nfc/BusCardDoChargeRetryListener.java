package com.baidu.nfc;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * Retry handler for dialog 5004.
 */
class BusCardDoChargeRetryListener implements View.OnClickListener {
    final BusCardDoChargeActivity activity;

    BusCardDoChargeRetryListener(BusCardDoChargeActivity busCardDoChargeActivity) {
        this.activity = busCardDoChargeActivity;
    }

    public void onClick(View view) {
        // The error dialog closes first. Then a progress dialog with the ebpay_safe_handle text is
        // shown before payment is retried.
        GlobalUtils.safeDismissDialog(this.activity, 5004);
        GlobalUtils.safeShowDialog(this.activity, 0, ResUtils.getString(this.activity, "ebpay_safe_handle"));
        this.activity.retryPay();
    }
}
