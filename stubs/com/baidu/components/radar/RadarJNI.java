/*
 * Stand-in for the radar component's native coordinate transform: degrees (longitude, latitude)
 * to map Mercator metres {x, y}, here the spherical Mercator. type is the source datum (0 bd09ll).
 */
package com.baidu.components.radar;

class RadarJNI {
    private static final double EARTH_RADIUS = 6378137.0;

    static double[] coorEncrypt(double lon, double lat, int type) {
        if (Double.isNaN(lon) || Double.isNaN(lat) || Math.abs(lat) >= 90) {
            return null;
        }
        double x = Math.toRadians(lon) * EARTH_RADIUS;
        double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) * EARTH_RADIUS;
        return new double[] {x, y};
    }
}
