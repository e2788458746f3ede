/*
 * Polls the charge activity's query bean on each tick and once more at finish, and records the
 * time left in the activity's remainMillis. The activity's isQuerying flag is state shared with
 * the activity. A tick or finish is skipped while it is true, and it is set to true just before
 * execBean. Nothing here resets the flag, so polling pauses until other code clears it.
 */
package com.baidu.nfc;

import android.os.CountDownTimer;

import com.baidu.wallet.core.utils.LogUtil;

class BusCardDoChargeCountDownTimer extends CountDownTimer {
    final BusCardDoChargeActivity activity;

    /**
     * Following CountDownTimer, millisInFuture is the total duration in ms and countDownInterval
     * is the tick interval in ms.
     */
    BusCardDoChargeCountDownTimer(BusCardDoChargeActivity busCardDoChargeActivity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = busCardDoChargeActivity;
    }

    public void onFinish() {
        // Zero marks the countdown as over even when the final query is skipped because one is
        // still running.
        this.activity.remainMillis = 0;
        if (this.activity.isQuerying) {
            LogUtil.logd("######. onFinish. query return = " + System.currentTimeMillis());
            return;
        }
        // Setting the flag before execBean keeps a tick that arrives before the response from
        // starting a second query.
        this.activity.isQuerying = true;
        this.activity.queryBean.setResponseCallback(this.activity);
        this.activity.queryBean.execBean();
        LogUtil.logd("######. onTick. query = " + System.currentTimeMillis());
    }

    public void onTick(long millisUntilFinished) {
        this.activity.remainMillis = millisUntilFinished;
        if (this.activity.isQuerying) {
            LogUtil.logd("######. onTick. query return = " + System.currentTimeMillis());
            return;
        }
        LogUtil.logd("######. onTick. query = " + System.currentTimeMillis() + " , remain millis = " + millisUntilFinished);
        this.activity.isQuerying = true;
        this.activity.queryBean.setResponseCallback(this.activity);
        this.activity.queryBean.execBean();
    }
}
