/*
 * Stand-in for the navigation engine's route guider (native code in the product). It keeps the
 * guidance state the pages ask for: whether a navigation runs, road condition on or off, route
 * browsing, and the road condition text. An analog (simulated) navigation drives the selected
 * route at its planned speed: every second the guide handler gets MSG_REMAIN_INFO (arg1 metres,
 * arg2 seconds left), and MSG_ARRIVED at the end. A real (GPS) one has no position here and so
 * makes no progress.
 */
package com.baidu.navisdk.comapi.routeguide;

import android.os.Handler;
import android.os.Looper;

import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;

public class BNRouteGuider {
    public static final int MSG_REMAIN_INFO = 1;
    public static final int MSG_ARRIVED = 2;
    private static final long TICK_MS = 1000;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Handler mGuideHandler;
    private int mRemainMetres;
    private int mRemainSeconds;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mNaviBegin) {
                return;
            }
            int speed = mRemainSeconds > 0 ? Math.max(1, mRemainMetres / mRemainSeconds) : mRemainMetres;
            mRemainMetres = Math.max(0, mRemainMetres - speed);
            mRemainSeconds = Math.max(0, mRemainSeconds - 1);
            if (mGuideHandler != null) {
                mGuideHandler.obtainMessage(MSG_REMAIN_INFO, mRemainMetres, mRemainSeconds).sendToTarget();
            }
            if (mRemainMetres == 0) {
                mNaviBegin = false;
                if (mGuideHandler != null) {
                    mGuideHandler.obtainMessage(MSG_ARRIVED).sendToTarget();
                }
            } else {
                mMainHandler.postDelayed(this, TICK_MS);
            }
        }
    };
    private static BNRouteGuider sInstance;

    private boolean mInited;
    private boolean mNaviBegin;
    private boolean mRoadCondition;
    private boolean mBrowse;
    private boolean mOtherRoutesShown = true;

    public static synchronized BNRouteGuider getInstance() {
        if (sInstance == null) {
            sInstance = new BNRouteGuider();
        }
        return sInstance;
    }

    public boolean init() {
        mInited = true;
        return true;
    }

    public void uninit() {
        mInited = false;
        stopRouteGuide();
    }

    public boolean startRouteGuide() {
        if (!mInited) {
            return false;
        }
        mNaviBegin = true;
        return true;
    }

    /** Where progress goes (see the messages above). */
    public void setGuideHandler(Handler handler) {
        mGuideHandler = handler;
    }

    /** Drives the selected route as an analog navigation, from its start. */
    public boolean startAnalogGuide() {
        int index = BNRoutePlaner.getInstance().getSelectRouteIdx();
        android.os.Bundle info = new android.os.Bundle();
        if (!mNaviBegin || BNRoutePlaner.getInstance().getRouteInfo(index, info) == 0) {
            return false;
        }
        mRemainMetres = info.getInt("total_distance");
        mRemainSeconds = info.getInt("total_time");
        mMainHandler.removeCallbacks(mTick);
        mMainHandler.postDelayed(mTick, TICK_MS);
        return true;
    }

    public void stopRouteGuide() {
        mNaviBegin = false;
        mMainHandler.removeCallbacks(mTick);
    }

    public boolean isNaviBegin() {
        return mNaviBegin;
    }

    public void EnableRoadCondition(boolean enable) {
        mRoadCondition = enable;
    }

    public boolean isRoadConditionEnabled() {
        return mRoadCondition;
    }

    public void setBrowseStatus(boolean browse) {
        mBrowse = browse;
    }

    public boolean isBrowseStatus() {
        return mBrowse;
    }

    public void cancelOtherRoute() {
        mOtherRoutesShown = false;
    }

    /** The road condition ahead as the voice command speaks it; no traffic data here. */
    public String getCurRoadConditionText() {
        return mRoadCondition ? "前方道路畅通" : "路况未开启";
    }
}
