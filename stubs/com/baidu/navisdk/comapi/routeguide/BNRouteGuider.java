/*
 * Stand-in for the navigation engine's route guider (native code in the product). It keeps the
 * guidance state the pages ask for: whether a navigation runs, road condition on or off, route
 * browsing, and the road condition text. A guidance starts with the whole selected route left, and
 * the guide handler set while it runs gets what is left at once (MSG_REMAIN_INFO). An analog
 * (simulated) navigation drives the selected route at its planned speed: every second the guide
 * handler gets MSG_REMAIN_INFO (arg1 metres, arg2 seconds left), and MSG_ARRIVED at the end. A real
 * (GPS) one follows the fixes given to triggerGPSDataChange: each fix goes on to the guide handler
 * (MSG_LOCATE), is placed on the planned route's shape (its nodes, start to end) and reports what
 * is left of the route from there, in the route's planned metres and seconds; a fix within
 * ARRIVE_METRES of the end arrives.
 */
package com.baidu.navisdk.comapi.routeguide;

import android.os.Handler;
import android.os.Looper;

import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;

import java.util.List;

public class BNRouteGuider {
    public static final int MSG_REMAIN_INFO = 1;
    public static final int MSG_ARRIVED = 2;
    public static final int MSG_LOCATE = 3;
    private static final double ARRIVE_METRES = 30;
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
        android.os.Bundle info = new android.os.Bundle();
        BNRoutePlaner.getInstance().getRouteInfo(BNRoutePlaner.getInstance().getSelectRouteIdx(), info);
        mRemainMetres = info.getInt("total_distance");
        mRemainSeconds = info.getInt("total_time");
        mNaviBegin = true;
        return true;
    }

    /** Where progress goes (see the messages above); during a guidance it gets what is left at once. */
    public void setGuideHandler(Handler handler) {
        mGuideHandler = handler;
        if (mNaviBegin && handler != null) {
            handler.obtainMessage(MSG_REMAIN_INFO, mRemainMetres, mRemainSeconds).sendToTarget();
        }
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

    /** A location fix (degrees) during a GPS guidance: reports the rest of the route and arrival. */
    public void triggerGPSDataChange(LocData fix) {
        if (!mNaviBegin || fix == null || !fix.isValid()) {
            return;
        }
        if (mGuideHandler != null) {
            mGuideHandler.obtainMessage(MSG_LOCATE, fix).sendToTarget();
        }
        List<RoutePlanNode> shape = BNRoutePlaner.getInstance().getNodes();
        android.os.Bundle info = new android.os.Bundle();
        if (shape.size() < 2 || BNRoutePlaner.getInstance().getRouteInfo(
                BNRoutePlaner.getInstance().getSelectRouteIdx(), info) == 0) {
            return;
        }
        // the nearest point of the shape to the fix, and the straight way left from there
        double best = Double.MAX_VALUE, left = 0, total = 0;
        for (int i = shape.size() - 2; i >= 0; i--) {
            double[] a = xy(shape.get(i), fix), b = xy(shape.get(i + 1), fix);
            double dx = b[0] - a[0], dy = b[1] - a[1], len = Math.hypot(dx, dy);
            double t = len == 0 ? 0 : Math.max(0, Math.min(1, -(a[0] * dx + a[1] * dy) / (len * len)));
            double off = Math.hypot(a[0] + t * dx, a[1] + t * dy);
            if (off < best) {
                best = off;
                left = total + (1 - t) * len;
            }
            total += len;
        }
        double share = total == 0 ? 0 : left / total;
        double[] end = xy(shape.get(shape.size() - 1), fix);
        boolean arrived = Math.hypot(end[0], end[1]) <= ARRIVE_METRES;
        mRemainMetres = arrived ? 0 : (int) Math.round(info.getInt("total_distance") * share);
        mRemainSeconds = arrived ? 0 : (int) Math.round(info.getInt("total_time") * share);
        if (mGuideHandler != null) {
            mGuideHandler.obtainMessage(MSG_REMAIN_INFO, mRemainMetres, mRemainSeconds).sendToTarget();
        }
        if (arrived) {
            mNaviBegin = false;
            if (mGuideHandler != null) {
                mGuideHandler.obtainMessage(MSG_ARRIVED).sendToTarget();
            }
        }
    }

    /** A node in metres east and north of the fix (flat earth, near enough for a route). */
    private static double[] xy(RoutePlanNode node, LocData fix) {
        double r = 6378137.0;
        double lon = node.mGeoPoint.getLongitudeE6() / 1e6, lat = node.mGeoPoint.getLatitudeE6() / 1e6;
        return new double[] {Math.toRadians(lon - fix.longitude) * r * Math.cos(Math.toRadians(fix.latitude)),
                Math.toRadians(lat - fix.latitude) * r};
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
