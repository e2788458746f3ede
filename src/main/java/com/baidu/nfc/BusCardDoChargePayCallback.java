/*
 * Payment callback for the charge activity. It forwards each result's status code and description
 * unchanged to handlePayResult, and reports false from isHideLoadingDialog.
 */
package com.baidu.nfc;

import com.baidu.android.pay.PayCallBack;

class BusCardDoChargePayCallback implements PayCallBack {
    final BusCardDoChargeActivity activity;

    BusCardDoChargePayCallback(BusCardDoChargeActivity busCardDoChargeActivity) {
        this.activity = busCardDoChargeActivity;
    }

    public boolean isHideLoadingDialog() {
        return false;
    }

    public void onPayResult(int statusCode, String payDesc) {
        this.activity.handlePayResult(statusCode, payDesc);
    }
}
