package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/** A point where the car left the route during guidance, offered for a road report afterwards. */
public class UgcPointInfo {
    public GeoPoint mViewPoint;
    public String mRoadName;
    /** When the car left the route there, seconds since the epoch. */
    public long mTime;

    public UgcPointInfo(GeoPoint viewPoint, String roadName, long time) {
        mViewPoint = viewPoint;
        mRoadName = roadName;
        mTime = time;
    }
}
