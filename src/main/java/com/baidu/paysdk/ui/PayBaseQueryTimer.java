/*
 * Countdown timer that polls a payment query. Every tick and the final finish store the remaining
 * time on the activity and then, unless the shared isQuerying flag shows a query already out, set
 * that flag and send the activity's queryBean with the activity as response callback. The flag
 * keeps a tick from starting a second query while one is in flight.
 */
package com.baidu.paysdk.ui;

import android.os.CountDownTimer;

import com.baidu.wallet.core.utils.LogUtil;

class PayBaseQueryTimer extends CountDownTimer {
    final PayBaseActivity activity;

    PayBaseQueryTimer(final PayBaseActivity act, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        activity=act;
    }

    @Override
    public void onFinish() {
        // Zero tells the activity the countdown is over, even when no new query is sent.
        activity.remainMillis = 0;
        if (activity.isQuerying) {
            LogUtil.logd("######. onFinish. query return = " + System.currentTimeMillis());
            return;
        }
        activity.isQuerying = true;
        activity.queryBean.setResponseCallback(activity);
        activity.queryBean.execBean();
        LogUtil.logd("######. onTick. query = " + System.currentTimeMillis());
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.remainMillis = millisUntilFinished;
        // The tick is skipped, but remainMillis has already been updated.
        if (activity.isQuerying) {
            LogUtil.logd("######. onTick. query return = " + System.currentTimeMillis());
            return;
        }
        LogUtil.logd("######. onTick. query = " +
                System.currentTimeMillis() + " , remain millis = " + millisUntilFinished);
        activity.isQuerying = true;
        activity.queryBean.setResponseCallback(activity);
        activity.queryBean.execBean();
    }
}
