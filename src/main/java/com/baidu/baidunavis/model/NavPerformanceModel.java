package com.baidu.baidunavis.model;

import android.os.SystemClock;

/** Start times (uptime ms) of the navigation searches, to measure how long each one takes. */
public class NavPerformanceModel {
    private static NavPerformanceModel sInstance;
    private long mSearchByNameStart;
    private long mSearchByCircleStart;

    public static synchronized NavPerformanceModel getInstance() {
        if (sInstance == null) {
            sInstance = new NavPerformanceModel();
        }
        return sInstance;
    }

    public void startSearchByNameForMapPoiResultPB() {
        mSearchByNameStart = SystemClock.uptimeMillis();
    }

    public void startSearchByCircleForMapPoiResultPB() {
        mSearchByCircleStart = SystemClock.uptimeMillis();
    }

    /** Milliseconds since the last name search started, or -1 when none did. */
    public long getSearchByNameElapsed() {
        return mSearchByNameStart == 0 ? -1 : SystemClock.uptimeMillis() - mSearchByNameStart;
    }

    public long getSearchByCircleElapsed() {
        return mSearchByCircleStart == 0 ? -1 : SystemClock.uptimeMillis() - mSearchByCircleStart;
    }
}
