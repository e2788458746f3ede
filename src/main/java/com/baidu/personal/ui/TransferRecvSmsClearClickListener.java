/*
 * On click, asks TransferRecvSmsActivity to send an SMS, then empties its code field so the
 * previous code is not left beside the new request.
 */
package com.baidu.personal.ui;

import android.view.View;

class TransferRecvSmsClearClickListener implements View.OnClickListener {
    final TransferRecvSmsActivity activity;

    TransferRecvSmsClearClickListener(TransferRecvSmsActivity transferRecvSmsActivity) {
        this.activity = transferRecvSmsActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.sendSms();
        this.activity.smsCodeEdit.setText("");
    }
}
