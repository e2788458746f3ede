package com.baidu.baidunavis.model;

import com.baidu.platform.comapi.map.MapStatus;

/**
 * One node of a car route request (start, via or end) as the app hands it to navigation.
 * mFromType: 1 a map point, 2 a name to be searched, 3 the current location.
 */
public class RouteNode {
    public static final int FROM_MAP_POINT = 1;
    public static final int FROM_SEARCH = 2;
    public static final int FROM_MY_POSITION = 3;

    public NavGeoPoint mGeoPoint;
    public String mName;
    public String mUID;
    public String mAddr;
    public int mCityID;
    public int mProvinceID;
    public int mFromType;
    public float mGPSAngle;
    public float mGPSAccuracy;
    public int mBusinessPoi;
    public float mLevel;
    public MapStatus.GeoBound mMapGeoBound;

    public RouteNode() {
    }

    public RouteNode(NavGeoPoint geoPoint, String name, String uid) {
        mGeoPoint = geoPoint;
        mName = name;
        mUID = uid;
    }

    @Override
    public String toString() {
        return "RouteNode(" + mName + ", " + mGeoPoint + ", uid=" + mUID + ", from=" + mFromType + ")";
    }
}
