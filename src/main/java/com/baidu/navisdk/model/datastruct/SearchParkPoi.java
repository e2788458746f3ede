package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/** A car park found near the destination. */
public class SearchParkPoi {
    public String mName;
    public String mAddress;
    public GeoPoint mGuidePoint;
    /** Metres from the destination. */
    public int mDistance;
    public int mLeftCnt = -1;
    public int mTotalCnt = -1;
}
