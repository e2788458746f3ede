/*
 * Drives the resend countdown on TransferRecvSmsActivity's send-SMS button. Each tick writes the
 * remaining whole seconds into the ebpay_resend format. onFinish restores the ebpay_get_sms_code
 * text and enables the button.
 */
package com.baidu.personal.ui;

import android.os.CountDownTimer;

import com.baidu.wallet.core.utils.ResUtils;

class TransferRecvSmsCountDownTimer extends CountDownTimer {
    final TransferRecvSmsActivity activity;

    TransferRecvSmsCountDownTimer(TransferRecvSmsActivity transferRecvSmsActivity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = transferRecvSmsActivity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 4,999 ms left shows as 4.
        this.activity.sendSmsButton.setText(String.format(ResUtils.getString(this.activity.getActivity(), "ebpay_resend"), new Object[]{Integer.valueOf((int) (millisUntilFinished / 1000))}));
    }

    @Override
    public void onFinish() {
        this.activity.sendSmsButton.setText(ResUtils.getString(this.activity, "ebpay_get_sms_code"));
        this.activity.sendSmsButton.setEnabled(true);
    }
}
