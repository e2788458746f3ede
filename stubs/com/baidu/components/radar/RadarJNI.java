/*
 * Stand-in for the radar component's native coordinate transform: degrees (longitude, latitude)
 * to map Mercator metres {x, y}, the spherical Mercator the app's LocationManager computes. type is
 * the source datum (0 bd09ll).
 */
package com.baidu.components.radar;

import com.baidu.mapframework.location.LocationManager;

class RadarJNI {
    static double[] coorEncrypt(double lon, double lat, int type) {
        if (Double.isNaN(lon) || Double.isNaN(lat) || Math.abs(lat) >= 90) {
            return null;
        }
        return new double[] {LocationManager.lonToMercatorX(lon), LocationManager.latToMercatorY(lat)};
    }
}
