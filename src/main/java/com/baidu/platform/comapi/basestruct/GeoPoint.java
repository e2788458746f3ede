/*
 * Holds latitude and longitude as doubles. The int and double setters write the same two fields,
 * and equality and hashing compare both values exactly through Double.
 */
package com.baidu.platform.comapi.basestruct;

import java.io.Serializable;

/**
 * 地理坐标点：纬度（y）在前，经度（x）在后
 */
public class GeoPoint implements Serializable {
    private double latitude;
    private double longitude;

    /**
     * The int arguments are widened to double unchanged.
     */
    public GeoPoint(int latitude, int longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Casts the stored double to int, dropping any fraction toward zero, so -12.7 gives -12.
     */
    public int getLatitudeE6() {
        return (int) latitude;
    }

    public int getLongitudeE6() {
        return (int) longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(int latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(int longitude) {
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GeoPoint)) {
            return false;
        }
        GeoPoint p = (GeoPoint) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        // This keeps equals in step with the Double hashes used by hashCode.
        return Double.compare(p.latitude, latitude) == 0 && Double.compare(p.longitude, longitude) == 0;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(latitude).hashCode() * 31 + Double.valueOf(longitude).hashCode();
    }

    @Override
    public String toString() {
        return "GeoPoint: Latitude: " + latitude + ", Longitude: " + longitude;
    }
}
