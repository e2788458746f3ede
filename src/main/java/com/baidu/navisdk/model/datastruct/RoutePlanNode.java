package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/** One node (start, via, end) of a route as the navigation module keeps it. */
public class RoutePlanNode {
    public static final int FROM_MAP_POINT = 1;
    public static final int FROM_SEARCH = 2;
    public static final int FROM_MY_POSITION = 3;
    /** A POI picked on the navigation search page. */
    public static final int FROM_SEARCH_POI = 5;

    public GeoPoint mGeoPoint;
    /** Where the node is shown on the map (its guide point is mGeoPoint). */
    public GeoPoint mViewPoint;
    public int mFrom;
    public String mName;
    public String mDescription;
    public String mUID;
    public int mDistrictID;

    public RoutePlanNode() {
    }

    public RoutePlanNode(GeoPoint geoPoint, GeoPoint viewPoint, int from, String name, String description, String uid) {
        mGeoPoint = geoPoint;
        mViewPoint = viewPoint;
        mFrom = from;
        mName = name;
        mDescription = description;
        mUID = uid;
    }

    public String getName() {
        return mName;
    }

    public GeoPoint getGeoPoint() {
        return mGeoPoint;
    }

    public boolean isNodeSettedData() {
        return (mGeoPoint != null && mGeoPoint.isValid()) || (mName != null && mName.length() > 0);
    }
}
