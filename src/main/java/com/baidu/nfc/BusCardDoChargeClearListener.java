/*
 * Click listener that empties the charge activity's input field by setting its text to the empty
 * string.
 */
package com.baidu.nfc;

import android.view.View;

class BusCardDoChargeClearListener implements View.OnClickListener {
    final BusCardDoChargeActivity activity;

    BusCardDoChargeClearListener(BusCardDoChargeActivity busCardDoChargeActivity) {
        this.activity = busCardDoChargeActivity;
    }

    public void onClick(View view) {
        this.activity.inputEditText.setText("");
    }
}
