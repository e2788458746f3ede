/*
 * Runs the resend countdown on UnbindCardSmsFragment's send-SMS button. Each tick disables the
 * button and shows the remaining whole seconds through ebpay_resend. onFinish restores
 * ebpay_get_sms_code and re-enables it.
 */
package com.baidu.personal.ui;

import android.os.CountDownTimer;

import com.baidu.wallet.core.utils.ResUtils;

class UnbindCardSmsCountDownTimer extends CountDownTimer {
    final UnbindCardSmsFragment fragment;

    UnbindCardSmsCountDownTimer(UnbindCardSmsFragment unbindCardSmsFragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = unbindCardSmsFragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Disabling on every tick keeps the button off for the whole countdown.
        this.fragment.sendSmsButton.setEnabled(false);
        this.fragment.sendSmsButton.setText(String.format(ResUtils.getString(this.fragment.mAct, "ebpay_resend"), new Object[]{Integer.valueOf((int) (millisUntilFinished / 1000))}));
    }

    @Override
    public void onFinish() {
        this.fragment.sendSmsButton.setText(ResUtils.getString(this.fragment.mAct, "ebpay_get_sms_code"));
        this.fragment.sendSmsButton.setEnabled(true);
    }
}
