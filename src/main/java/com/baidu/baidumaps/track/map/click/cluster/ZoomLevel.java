/*
 * Names the clustering levels and converts them to and from map zoom values and request strings.
 */
package com.baidu.baidumaps.track.map.click.cluster;

public enum ZoomLevel {
    CITY,
    BUSINESS,
    POINT,
    NONE;

    public static ZoomLevel fromZoom(float zoom) {
        // Example: zoom 12.5 is below 16 but at least 11, so it gives BUSINESS.
        return zoom >= ClusterManager.pointZoom ? POINT : zoom >= ClusterManager.businessZoom ? BUSINESS : CITY;
    }

    public static ZoomLevel fromName(String name) {
        // Any string other than "city" or "business" maps to POINT, and a null name throws
        // NullPointerException.
        return name.equals("city") ? CITY : name.equals("business") ? BUSINESS : POINT;
    }

    public static String toName(ZoomLevel level) {
        // CITY and NONE both fall through to the default "city".
        String result = "city";
        switch (level) {
            case BUSINESS:
                result = "business";
                break;
            case POINT:
                result = "point";
                break;
        }
        return result;
    }
}
