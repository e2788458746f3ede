package com.baidu.navisdk.util.common;

import android.os.Bundle;

/** Degrees (E6) to the map's Mercator metres and back (spherical Mercator). */
public class CoordinateTransformUtil {
    private static final double EARTH_RADIUS = 6378137.0;

    /** "MCx", "MCy" (ints) of a point in E6 degrees. */
    public static Bundle LLE62MC(int longitudeE6, int latitudeE6) {
        double lon = longitudeE6 / 1e6;
        double lat = latitudeE6 / 1e6;
        Bundle b = new Bundle();
        b.putInt("MCx", (int) Math.round(Math.toRadians(lon) * EARTH_RADIUS));
        b.putInt("MCy", (int) Math.round(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) * EARTH_RADIUS));
        return b;
    }

    /** "LLx", "LLy" (E6 degrees) of a point in Mercator metres. */
    public static Bundle MC2LLE6(double x, double y) {
        Bundle b = new Bundle();
        b.putInt("LLx", (int) Math.round(Math.toDegrees(x / EARTH_RADIUS) * 1e6));
        b.putInt("LLy", (int) Math.round(Math.toDegrees(2 * Math.atan(Math.exp(y / EARTH_RADIUS)) - Math.PI / 2) * 1e6));
        return b;
    }
}
