package com.baidu.navisdk.util.statistic;

import com.baidu.mapframework.statistics.ControlLogStatistics;

/** Statistics of the route overview: routes offered, switches between them, the one navigated. */
public class RoutePlanStatItem {
    private static RoutePlanStatItem sInstance;

    public int mRouteCount;
    public int mRouteIndex;
    public int mSwitchRouteCount;
    public long mRouteSwitchStartTime;
    public long mRouteSwitchEndTime;
    public boolean mStartNavi;
    private long mTime;
    private long mDist;

    public static synchronized RoutePlanStatItem getInstance() {
        if (sInstance == null) {
            sInstance = new RoutePlanStatItem();
        }
        return sInstance;
    }

    public void setRoutePlanTimeAndDist(long seconds, long metres) {
        mTime = seconds;
        mDist = metres;
    }

    /** Writes the item to the action log and starts a new one. */
    public void onEvent() {
        ControlLogStatistics log = ControlLogStatistics.getInstance();
        log.addArg("route_count", mRouteCount);
        log.addArg("route_index", mRouteIndex);
        log.addArg("switch_count", mSwitchRouteCount);
        log.addArg("switch_ms", mRouteSwitchEndTime - mRouteSwitchStartTime);
        log.addArg("start_navi", mStartNavi);
        log.addArg("time", mTime);
        log.addArg("dist", mDist);
        log.addLog("RouteDetailPG.stat");
        mSwitchRouteCount = 0;
        mStartNavi = false;
    }
}
