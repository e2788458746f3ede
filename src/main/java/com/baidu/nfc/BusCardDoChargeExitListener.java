package com.baidu.nfc;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

/**
 * Exit handler for the DIALOG_PAY_ERROR dialog. It closes the dialog and then posts the
 * navigation event.
 */
class BusCardDoChargeExitListener implements View.OnClickListener {
    final BusCardDoChargeActivity activity;

    BusCardDoChargeExitListener(BusCardDoChargeActivity busCardDoChargeActivity) {
        this.activity = busCardDoChargeActivity;
    }

    public void onClick(View view) {
        GlobalUtils.safeDismissDialog(this.activity, BusCardDoChargeActivity.DIALOG_PAY_ERROR);
        this.activity.postEvent("ev_nfc_buscardchargeresult_to_goto_firstactivity", "");
    }
}
