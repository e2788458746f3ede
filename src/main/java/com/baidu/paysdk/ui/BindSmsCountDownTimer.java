/*
 * Countdown timer for the SMS button on the bind-SMS screen: each tick shows the resend text with
 * the whole seconds left, and when it finishes the get-code text comes back and the button is
 * re-enabled.
 */
package com.baidu.paysdk.ui;

import android.os.CountDownTimer;

import com.baidu.wallet.core.utils.ResUtils;

class BindSmsCountDownTimer extends CountDownTimer {
    final BindSmsActivity activity;

    BindSmsCountDownTimer(final BindSmsActivity act, long millisInFuture,
                          long countDownInterval) {
        super(millisInFuture, countDownInterval);
        activity=act;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 4999 ms left shows 4.
        activity.smsButton.setText(String.format(
                ResUtils.getString(activity.getActivity(), "ebpay_resend"),
                (int) (millisUntilFinished / 1000)));
    }

    @Override
    public void onFinish() {
        activity.smsButton.setText(ResUtils.getString(activity,
                "ebpay_get_sms_code"));
        activity.smsButton.setEnabled(true);
    }
}
