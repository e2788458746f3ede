package com.baidu.nplatform.comapi.basestruct;

/**
 * A point of the navigation module: longitude first, both in E6 integers (degrees times
 * 1,000,000). Unlike com.baidu.platform.comapi.basestruct.GeoPoint, the constructor takes the
 * longitude first.
 */
public class GeoPoint {
    private int mLongitudeE6;
    private int mLatitudeE6;

    public GeoPoint() {
        this(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public GeoPoint(int longitudeE6, int latitudeE6) {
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

    /** False for the unset point and for values outside the earth's range. */
    public boolean isValid() {
        return mLongitudeE6 != Integer.MIN_VALUE && mLatitudeE6 != Integer.MIN_VALUE
                && Math.abs(mLongitudeE6) <= 180000000 && Math.abs(mLatitudeE6) <= 90000000
                && !(mLongitudeE6 == 0 && mLatitudeE6 == 0);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GeoPoint)) {
            return false;
        }
        GeoPoint g = (GeoPoint) o;
        return g.mLongitudeE6 == mLongitudeE6 && g.mLatitudeE6 == mLatitudeE6;
    }

    @Override
    public int hashCode() {
        return mLongitudeE6 * 31 + mLatitudeE6;
    }

    @Override
    public String toString() {
        return "GeoPoint(" + mLongitudeE6 + "," + mLatitudeE6 + ")";
    }
}
