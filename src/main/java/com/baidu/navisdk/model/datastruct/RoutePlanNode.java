package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/** One node (start, via, end) of a route as the navigation module keeps it. */
public class RoutePlanNode {
    public static final int FROM_MAP_POINT = 1;
    public static final int FROM_SEARCH = 2;
    public static final int FROM_MY_POSITION = 3;

    public GeoPoint mGeoPoint;
    public int mFrom;
    public String mName;
    public String mDescription;
    public String mUID;
    public int mDistrictID;

    public RoutePlanNode() {
    }

    public RoutePlanNode(GeoPoint geoPoint, int from, String name, String description, String uid, int districtId) {
        mGeoPoint = geoPoint;
        mFrom = from;
        mName = name;
        mDescription = description;
        mUID = uid;
        mDistrictID = districtId;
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
