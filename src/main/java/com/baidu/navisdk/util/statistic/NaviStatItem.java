package com.baidu.navisdk.util.statistic;

import android.os.SystemClock;

import com.baidu.mapframework.statistics.ControlLogStatistics;

/** Statistics of one navigation: where it started from, the planned route, fellow use. */
public class NaviStatItem {
    private static NaviStatItem sInstance;

    private int mStartNaviFrom;
    private long mRoutePlanTime;
    private long mRoutePlanDist;
    private long mFellowStartTime;
    private long mFellowRealTime;

    public static synchronized NaviStatItem getInstance() {
        if (sInstance == null) {
            sInstance = new NaviStatItem();
        }
        return sInstance;
    }

    public void init() {
        mStartNaviFrom = 0;
        mRoutePlanTime = 0;
        mRoutePlanDist = 0;
        mFellowStartTime = 0;
        mFellowRealTime = 0;
    }

    /** 1 route detail start button, 2 preference, 9 auto start after the count down. */
    public void setStartNaviFrom(int from) {
        mStartNaviFrom = from;
        ControlLogStatistics.getInstance().addArg("from", from);
        ControlLogStatistics.getInstance().addLog("NaviPG.startNavi");
    }

    public int getStartNaviFrom() {
        return mStartNaviFrom;
    }

    public void setRoutePlanTimeAndDist(long seconds, long metres) {
        mRoutePlanTime = seconds;
        mRoutePlanDist = metres;
    }

    public long getRoutePlanDist() {
        return mRoutePlanDist;
    }

    public void setStartFellowTime() {
        mFellowStartTime = SystemClock.elapsedRealtime();
    }

    /** Adds the time since setStartFellowTime to the fellow (group voice) time. */
    public void setFellowRealTime() {
        if (mFellowStartTime > 0) {
            mFellowRealTime += SystemClock.elapsedRealtime() - mFellowStartTime;
            mFellowStartTime = 0;
        }
    }

    public long getFellowRealTime() {
        return mFellowRealTime;
    }
}
