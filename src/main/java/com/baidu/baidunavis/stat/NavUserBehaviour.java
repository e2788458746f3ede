package com.baidu.baidunavis.stat;

import android.app.Activity;
import android.os.SystemClock;

import com.baidu.baidunavis.model.RouteNode;
import com.baidu.mapframework.statistics.ControlLogStatistics;

/**
 * Navigation user behaviour statistics: how long from the navigation intent to the guidance, page
 * stays, and the navigation starts with where they came from; written to the app's action log.
 */
public class NavUserBehaviour {
    private static NavUserBehaviour sInstance;

    private long mIntentTime;
    private long mIntentTime2;
    private long mResumeTime;
    private int mNaviCount;

    public static synchronized NavUserBehaviour getInstance() {
        if (sInstance == null) {
            sInstance = new NavUserBehaviour();
        }
        return sInstance;
    }

    public void statNaviIntentTime() {
        mIntentTime = SystemClock.elapsedRealtime();
    }

    public void statNaviIntentTime2() {
        mIntentTime2 = SystemClock.elapsedRealtime();
    }

    public long getIntentTime() {
        return mIntentTime;
    }

    /** Clears the per-request item before a new route request. */
    public void resetNaviStatItem() {
        mIntentTime = 0;
        mIntentTime2 = 0;
    }

    public void sendNaviStatistics(RouteNode start, RouteNode end, String calledFrom, int strategy, String voiceEnter) {
        mNaviCount++;
        ControlLogStatistics log = ControlLogStatistics.getInstance();
        log.addArg("from", calledFrom == null ? "" : calledFrom);
        log.addArg("strategy", strategy);
        log.addArg("entry", voiceEnter == null ? "" : voiceEnter);
        if (start != null) {
            log.addArg("start_from", start.mFromType);
        }
        if (end != null && end.mUID != null) {
            log.addArg("end_uid", end.mUID);
        }
        if (mIntentTime2 > 0) {
            log.addArg("intent_ms", SystemClock.elapsedRealtime() - mIntentTime2);
        }
        log.addLog("NaviPG.naviStat");
    }

    public int getNaviCount() {
        return mNaviCount;
    }

    public void onResume(Activity page) {
        mResumeTime = SystemClock.elapsedRealtime();
    }

    /** Logs how long the page was shown. */
    public void onPause(Activity page) {
        if (mResumeTime > 0 && page != null) {
            ControlLogStatistics.getInstance().addArg("stay_ms", SystemClock.elapsedRealtime() - mResumeTime);
            ControlLogStatistics.getInstance().addLog("NaviPG." + page.getClass().getSimpleName() + ".stay");
            mResumeTime = 0;
        }
    }
}
