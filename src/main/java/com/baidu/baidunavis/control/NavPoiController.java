package com.baidu.baidunavis.control;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/** POI handling of the navigation search pages: the current position the searches start from. */
public class NavPoiController {
    private static NavPoiController sInstance;
    private GeoPoint mMyPositionGeo;

    public static synchronized NavPoiController getInstance() {
        if (sInstance == null) {
            sInstance = new NavPoiController();
        }
        return sInstance;
    }

    public void setMyPositionGeo(GeoPoint point) {
        mMyPositionGeo = point;
    }

    public GeoPoint getMyPositionGeo() {
        return mMyPositionGeo;
    }
}
