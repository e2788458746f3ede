package com.baidu.navisdk.comapi.routeguide;

/**
 * Stand-in for the navigation engine's route guider (native code in the product). It keeps the
 * guidance state the pages ask for: whether a navigation runs, road condition on or off, route
 * browsing, and the road condition text.
 */
public class BNRouteGuider {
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
        mNaviBegin = false;
    }

    public boolean startRouteGuide() {
        if (!mInited) {
            return false;
        }
        mNaviBegin = true;
        return true;
    }

    public void stopRouteGuide() {
        mNaviBegin = false;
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
