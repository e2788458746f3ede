package com.baidu.navisdk.util.common;

import android.os.Bundle;

import com.baidu.mapframework.location.LocationManager;

/** Degrees (E6) to the map's Mercator metres and back (spherical Mercator). */
public class CoordinateTransformUtil {

    /** "MCx", "MCy" (ints) of a point in E6 degrees. */
    public static Bundle LLE62MC(int longitudeE6, int latitudeE6) {
        double lon = longitudeE6 / 1e6;
        double lat = latitudeE6 / 1e6;
        Bundle b = new Bundle();
        b.putInt("MCx", (int) Math.round(LocationManager.lonToMercatorX(lon)));
        b.putInt("MCy", (int) Math.round(LocationManager.latToMercatorY(lat)));
        return b;
    }

    /** "LLx", "LLy" (E6 degrees) of a point in Mercator metres. */
    public static Bundle MC2LLE6(double x, double y) {
        Bundle b = new Bundle();
        b.putInt("LLx", (int) Math.round(LocationManager.mercatorXToLon(x) * 1e6));
        b.putInt("LLy", (int) Math.round(LocationManager.mercatorYToLat(y) * 1e6));
        return b;
    }
}
