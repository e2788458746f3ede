/*
 * Keeps one process-wide set of geo request parameters in static fields guarded by the class lock.
 * setParams stores a copy of the map, and parseParams derives latitude, longitude, zoom, name and
 * the valid flag from that copy. The getters return the results of the last parseParams call, not
 * of the last setParams call.
 */
package com.baidu.baidumaps.entry.parse.newopenapi;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of the last geo request (lat, lon, z, q as EntryHelper.parseGeoUri gives them),
 * parsed into a location, a zoom level and a name.
 */
public class OpenApiParams {

    private static final int DEFAULT_ZOOM = 16;

    private static Map<String, String> params = new HashMap<String, String>();
    private static double latitude;
    private static double longitude;
    private static int zoomLevel = DEFAULT_ZOOM;
    private static String name;
    private static boolean valid;

    private OpenApiParams() {
    }

    public static synchronized void setParams(Map<String, String> newParams) {
        // Copied, so later changes to the caller's map don't reach parseParams. A null map becomes
        // an empty one, so every lookup returns null.
        params = newParams != null ? new HashMap<String, String>(newParams) : new HashMap<String, String>();
    }

    /**
     * Valid when the parameters hold a location or a name. Zoom levels are kept within 3..21.
     */
    public static synchronized void parseParams() {
        latitude = parseDouble(params.get("lat"));
        longitude = parseDouble(params.get("lon"));
        name = params.get("q");
        // Reset first, so a zoom from an earlier parse never survives into this one.
        zoomLevel = DEFAULT_ZOOM;
        String zoom = params.get("z");
        if (!TextUtils.isEmpty(zoom)) {
            try {
                // For example, "25" gives 21, "2.9" truncates to 2 and is raised to 3, and "abc"
                // falls back to 16.
                zoomLevel = Math.max(3, Math.min(21, (int) Double.parseDouble(zoom)));
            } catch (NumberFormatException e) {
                zoomLevel = DEFAULT_ZOOM;
            }
        }
        // The presence check looks at the keys and the range check at the parsed values, so a lat
        // of "abc" counts here as 0.
        boolean hasLocation = params.containsKey("lat") && params.containsKey("lon")
                && Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180;
        valid = hasLocation || !TextUtils.isEmpty(name);
    }

    private static double parseDouble(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static synchronized boolean isValid() {
        return valid;
    }

    public static synchronized double getLatitude() {
        return latitude;
    }

    public static synchronized double getLongitude() {
        return longitude;
    }

    public static synchronized String getName() {
        return name;
    }

    public static synchronized int getZoomLevel() {
        return zoomLevel;
    }
}
