package com.baidu.baidunavis.model;

/** A circular search area: centre in the engine's E6 coordinates and a radius in metres. */
public class NavSearchCircle {
    public NavGeoPoint mCenter;
    public int mRadius;

    public NavSearchCircle() {
    }

    public NavSearchCircle(NavGeoPoint center, int radius) {
        mCenter = center;
        mRadius = radius;
    }
}
