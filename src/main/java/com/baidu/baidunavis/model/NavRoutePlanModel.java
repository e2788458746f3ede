package com.baidu.baidunavis.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of the current car route request: nodes, preference, reference time, strategy and
 * entry, kept between the route page, the navigation engine and the guidance pages.
 */
public class NavRoutePlanModel {
    private static NavRoutePlanModel sInstance;

    /** Uptime (ms) of the last accepted selectRouteToNavi; calls within 3 s of it are filtered. */
    public long mLastestTimeToSelectRoute = 0;
    /** Car plate number used for plate-restricted routes. */
    public String mCarPANumber;

    private RouteNode mStartNode;
    private RouteNode mEndNode;
    private List<RouteNode> mViaNodes = new ArrayList<RouteNode>();
    private int mPreference;
    private int mDriveRefTimeInterval;
    private int mDriveRefTimeDuration;
    private int mStrategy;
    private int mRouteInfoStatus;
    private int mEntry;
    private int mMapSensorAngle;

    public static synchronized NavRoutePlanModel getInstance() {
        if (sInstance == null) {
            sInstance = new NavRoutePlanModel();
        }
        return sInstance;
    }

    public RouteNode getStartRouteNode() {
        return mStartNode;
    }

    public void setStartRouteNode(RouteNode node) {
        mStartNode = node;
    }

    public RouteNode getEndRouteNode() {
        return mEndNode;
    }

    public void setEndRouteNode(RouteNode node) {
        mEndNode = node;
    }

    public List<RouteNode> getViaNodes() {
        return mViaNodes;
    }

    public void setViaNodes(List<RouteNode> viaNodes) {
        mViaNodes = viaNodes == null ? new ArrayList<RouteNode>() : new ArrayList<RouteNode>(viaNodes);
    }

    public int getPreference() {
        return mPreference;
    }

    public void setPreference(int preference) {
        mPreference = preference;
    }

    public void setDriveRefTime(int interval, int duration) {
        mDriveRefTimeInterval = interval;
        mDriveRefTimeDuration = duration;
    }

    public int getDriveRefTimeInterval() {
        return mDriveRefTimeInterval;
    }

    public int getDriveRefTimeDuration() {
        return mDriveRefTimeDuration;
    }

    public int getStrategy() {
        return mStrategy;
    }

    public void setStrategy(int strategy) {
        mStrategy = strategy;
    }

    /** The strategy as the behaviour statistics name it: 1 online first, 2 user setting. */
    public int getStrategyForUserBeh() {
        return mStrategy;
    }

    public int getRouteInfoStatus() {
        return mRouteInfoStatus;
    }

    public void setRouteInfoStatus(int status) {
        mRouteInfoStatus = status;
    }

    public int getEntry() {
        return mEntry;
    }

    public void setEntry(int entry) {
        mEntry = entry;
    }

    public int getmMapSensorAngle() {
        return mMapSensorAngle;
    }

    public void setmMapSensorAngle(int angle) {
        mMapSensorAngle = angle;
    }
}
