/*
 * Converts a longitude and latitude given in one of several named coordinate types into a map
 * Point. wgs84 input passes through wgsToGcj and then gcjToBd, and gcj02 passes only through
 * gcjToBd. bd09ll goes straight to the Mercator step, and bd09mc is returned unchanged. The
 * helpers carry each pair as an array in latitude, longitude order.
 */
package com.baidu.platform.comapi.location;

import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * 坐标换算：把外部给的经纬度（wgs84、gcj02 或 bd09ll）换成地图坐标；bd09mc 已是地图坐标
 */
public class LocationMgr {
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private static final LocationMgr INSTANCE = new LocationMgr();

    public static LocationMgr getInstance() {
        return INSTANCE;
    }

    /**
     * @param type "wgs84"（设备坐标）、"gcj02"（国测局坐标）、"bd09mc"（地图坐标，lon 为 x，lat 为 y，
     *             原样给回）或 "bd09ll"（百度经纬度，默认）
     */
    public Point Coordinate_encryptEx(float lon, float lat, String type) {
        // Type checks ignore case; a null or unknown type matches nothing and is treated as
        // bd09ll.
        if ("bd09mc".equalsIgnoreCase(type)) {
            return new Point(lon, lat);
        }
        double[] ll = {lat, lon};
        if ("wgs84".equalsIgnoreCase(type)) {
            ll = gcjToBd(wgsToGcj(lat, lon));
        } else if ("gcj02".equalsIgnoreCase(type)) {
            ll = gcjToBd(ll);
        }
        // ll is read as [lat, lon], so index 1 feeds the x conversion and index 0 the y.
        return new Point(LocationManager.lonToMercatorX(ll[1]), LocationManager.latToMercatorY(ll[0]));
    }

    private static boolean outOfChina(double lat, double lon) {
        // A box test: outside the box, wgsToGcj returns the point unchanged (longitude 150 fails
        // on lon > 137.8347), though gcjToBd still shifts it.
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double[] wgsToGcj(double lat, double lon) {
        if (outOfChina(lat, lon)) {
            return new double[]{lat, lon};
        }
        // The offsets are built around x = lon - 105 and y = lat - 35, then rescaled into degrees
        // using A and EE.
        double x = lon - 105.0;
        double y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lon + dLon};
    }

    private static double[] gcjToBd(double[] ll) {
        double lat = ll[0];
        double lon = ll[1];
        // Scales the radius and turns the angle by small terms, then adds 0.006 to latitude and
        // 0.0065 to longitude; the result stays in [lat, lon] order.
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }
}
