/*
 * Holds one engine point as two mutable int fields with getters and setters. The no-argument
 * constructor leaves both at zero, which isValid reports as unset.
 */
package com.baidu.baidunavis.model;

/**
 * A point in the navigation engine's coordinates: longitude and latitude in E6 integers
 * (degrees times 1,000,000).
 */
public class NavGeoPoint {
    private int mLongitudeE6;
    private int mLatitudeE6;

    public NavGeoPoint() {
    }

    public NavGeoPoint(int longitudeE6, int latitudeE6) {
        mLongitudeE6 = longitudeE6;
        mLatitudeE6 = latitudeE6;
    }

    public int getLongitudeE6() {
        return mLongitudeE6;
    }

    public int getLatitudeE6() {
        return mLatitudeE6;
    }

    public void setLongitudeE6(int longitudeE6) {
        mLongitudeE6 = longitudeE6;
    }

    public void setLatitudeE6(int latitudeE6) {
        mLatitudeE6 = latitudeE6;
    }

    /**
     * Only the exact point (0,0) counts as invalid, so a point with just one zero coordinate is
     * still valid.
     */
    public boolean isValid() {
        return mLongitudeE6 != 0 || mLatitudeE6 != 0;
    }

    @Override
    public String toString() {
        return "NavGeoPoint(" + mLongitudeE6 + "," + mLatitudeE6 + ")";
    }
}
