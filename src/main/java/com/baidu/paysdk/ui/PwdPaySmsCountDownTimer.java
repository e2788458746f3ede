/*
 * Countdown timer for the SMS button on the password-pay SMS screen: while running it keeps the
 * button disabled and shows the resend text with the seconds left, and when done it restores the
 * get-code text and makes the button enabled and clickable again.
 */
package com.baidu.paysdk.ui;

import android.os.CountDownTimer;

import com.baidu.wallet.core.utils.ResUtils;

class PwdPaySmsCountDownTimer extends CountDownTimer {
    final PwdPaySmsActivity activity;

    PwdPaySmsCountDownTimer(final PwdPaySmsActivity act, long millisInFuture,
                            long countDownInterval) {
        super(millisInFuture, countDownInterval);
        activity = act;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.smsButton.setEnabled(false);
        // Integer division truncates: 59999 ms left shows 59.
        activity.smsButton.setText(String.format(
                ResUtils.getString(activity.getActivity(), "ebpay_resend"),
                (int) (millisUntilFinished / 1000)));
    }

    @Override
    public void onFinish() {
        activity.smsButton.setText(ResUtils.getString(
                activity.getActivity(), "ebpay_get_sms_code"));
        activity.smsButton.setEnabled(true);
        activity.smsButton.setClickable(true);
    }
}
