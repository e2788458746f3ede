package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/** One step of a planned route's detail: the road to follow, how far, and where it starts. */
public class RoutePlanResultItem {
    public String mRoadName;
    public String mDescription;
    /** Metres of the step. */
    public int mLength;
    public GeoPoint mStartPoint;

    public RoutePlanResultItem(String roadName, String description, int length, GeoPoint startPoint) {
        mRoadName = roadName;
        mDescription = description;
        mLength = length;
        mStartPoint = startPoint;
    }
}
