package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/** A POI found by the navigation search: its view point (shown) and guide point (driven to). */
public class SearchPoi {
    public int mId;
    public String mName;
    public String mAddress;
    public String mPhone;
    public String mOriginUID;
    public int mType;
    public int mDistrictId;
    public GeoPoint mViewPoint;
    public GeoPoint mGuidePoint;
    /** Metres from the current point, when known. */
    public int mDistance;

    @Override
    public String toString() {
        return "SearchPoi(" + mName + ", " + mViewPoint + ")";
    }
}
