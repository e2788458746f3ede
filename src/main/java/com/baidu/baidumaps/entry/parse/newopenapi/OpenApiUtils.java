/*
 * Static helpers that parse open API URL parameters into map points, bounds and names, normalize
 * coordinate types, and apply traffic and zoom changes through EventBus. Numbers pass through
 * safeParseDouble, so bad input becomes 0 rather than an exception, and encryptPoint converts each
 * coordinate under the given coordinate type.
 */
package com.baidu.baidumaps.entry.parse.newopenapi;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.baidumaps.common.event.MapStatusEvent;
import com.baidu.baidumaps.common.event.layer.TrafficEvent;
import com.baidu.baidumaps.common.event.layer.LayerHideEvent;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.LocationMgr;
import com.baidu.platform.comapi.map.MapStatus;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class OpenApiUtils {

    /**
     * Starts with an empty name and a new Point, so empty input yields non-null fields. The "|"
     * form can set either field to null when its key is missing.
     */
    public static class CompositePoint {
        public Point point = new Point();
        public String name = "";
    }

    /**
     * Expects four comma-separated numbers, each pair with the y value first:
     * "39.9,116.4,40.0,116.5" gives left-bottom x 116.4, y 39.9 and right-top x 116.5, y 40.0. Any
     * other count, or an empty string, returns null.
     */
    public static MapBound parseMapBound(String aStr, String aCoordType) {
        MapBound bound = null;
        if (!TextUtils.isEmpty(aStr)) {
            String[] array = aStr.split(",");
            if (array.length == 4) {
                Point pt1 = encryptPoint((float) safeParseDouble(array[1]),
                        (float) safeParseDouble(array[0]), aCoordType);
                Point pt2 = encryptPoint((float) safeParseDouble(array[3]),
                        (float) safeParseDouble(array[2]), aCoordType);

                bound = new MapBound();
                bound.setLeftBottomPt(pt1);
                bound.setRightTopPt(pt2);
            }
        }
        return bound;
    }

    /**
     * Uses the same order as parseMapBound: "39.9,116.4" gives x 116.4, y 39.9. Anything other
     * than exactly two parts returns null.
     */
    public static Point parsePoint(String aStr, String aCoordType) {
        Point point = null;
        if (!TextUtils.isEmpty(aStr)) {
            String[] split = aStr.split(",");
            if (split.length == 2) {
                point = encryptPoint((float) safeParseDouble(split[1]),
                        (float) safeParseDouble(split[0]), aCoordType);
            }
        }
        return point;
    }

    /**
     * A "|" marks key:value pairs, a comma alone means a bare point, and anything else is the
     * name. With the keys "latlng" and "name", "name:Home|latlng:39.9,116.4" yields the name Home
     * and the point x 116.4, y 39.9.
     */
    public static CompositePoint parseCompositePoint(String aStr,
            String aCoordType, String aPointKey, String aNameKey) {
        CompositePoint compositePoint = new CompositePoint();
        if (!TextUtils.isEmpty(aStr)) {
            if (aStr.contains("|")) {
                Map<String, String> params = parseParams(aStr);
                compositePoint.name = params.get(aNameKey);
                compositePoint.point = parsePoint(params.get(aPointKey),
                        aCoordType);
            } else if (aStr.contains(",")) {
                compositePoint.point = parsePoint(aStr, aCoordType);

            } else {
                compositePoint.name = aStr;
            }
        }
        return compositePoint;
    }

    private static Map<String, String> parseParams(String aStr) {
        Map<String, String> params;
        if (TextUtils.isEmpty(aStr)) {
            params = new HashMap<String, String>();
        } else {
            params = new HashMap<String, String>();
            // The bar is escaped because split takes a regex. Slices without exactly one colon are
            // dropped, and a repeated key overwrites the earlier value.
            String[] slices = aStr.split("\\|");
            for (String slice : slices) {
                String[] split = slice.split(":");
                if (split.length == 2) {
                    params.put(split[0], split[1]);
                }
            }
        }
        return params;
    }

    /**
     * Matches bd09ll, bd09mc, wgs84 and gcj02 in any case and returns the input as given, so
     * "WGS84" stays "WGS84". Null, empty or other values become "bd09ll".
     */
    public static String normalizeCoordType(String aCoordType) {
        if (TextUtils.isEmpty(aCoordType)
                || (!aCoordType.equalsIgnoreCase("bd09ll")
                        && !aCoordType.equalsIgnoreCase("bd09mc")
                        && !aCoordType.equalsIgnoreCase("wgs84") && !aCoordType
                            .equalsIgnoreCase("gcj02"))) {

            return "bd09ll";
        }
        return aCoordType;
    }

    public static String getCommandName(String aUrl) {
        Uri uri = Uri.parse(aUrl);
        String path = uri.getPath();
        return stripLeadingSlash(path);
    }

    /**
     * Drops the first character, whatever it is, when the string is longer than one, so "/" alone
     * is returned unchanged.
     */
    private static String stripLeadingSlash(String aStr) {
        if (!TextUtils.isEmpty(aStr)) {
            return (aStr.length() > 1) ? aStr.substring(1, aStr.length())
                    : aStr;
        } else {
            return aStr;
        }
    }

    public static boolean isValidBound(MapBound aMapBound) {
        return (aMapBound != null
                && isValidPoint(aMapBound.leftBottomPt) && isValidPoint(aMapBound.rightTopPt));
    }

    /**
     * A point whose integer x or y is zero or negative fails.
     */
    public static boolean isValidPoint(Point aPoint) {
        return (aPoint != null && aPoint.getIntX() > 0 && aPoint.getIntY() > 0);
    }

    public static Point encryptPoint(float x, float y,
            String coordType) {
        return LocationMgr.getInstance().Coordinate_encryptEx(x,
                y, coordType);
    }

    /**
     * Only the exact lowercase values "on" and "off" post a TrafficEvent or a LayerHideEvent; any
     * other value does nothing.
     */
    public static void switchTraffic(String aTrafficState) {

        if (!TextUtils.isEmpty(aTrafficState)) {
            if (aTrafficState.equals("on")) {
                EventBus.getDefault().postStickyDelay(new TrafficEvent(), 300L);
            } else if (aTrafficState.equals("off")) {
                EventBus.getDefault().postStickyDelay(new LayerHideEvent(), 300L);
            }
        }
    }

    /**
     * Writes the level into the MapStatus returned by MapInfoProvider, then posts it inside a
     * MapStatusEvent.
     */
    public static void setZoomLevel(int aZoom) {
        MapStatus mapStatus =
                MapInfoProvider.getMapInfo().getMapStatus();

        mapStatus.level = aZoom;
        EventBus.getDefault().postStickyDelay(
                new MapStatusEvent(mapStatus, 300L),
                300L);
    }

    /**
     * Null, empty or unparseable text gives 0.0 instead of throwing: "abc" yields 0.0, and "1e3"
     * yields 1000.0.
     */
    public static double safeParseDouble(String aDouble) {
        double value = 0d;
        if (!TextUtils.isEmpty(aDouble)) {
            try {
                value = Double.parseDouble(aDouble);
            } catch (NumberFormatException e) {
            }
        }
        return value;

    }

    /**
     * Form-encodes as UTF-8, so "a b&c" becomes "a+b%26c". Null or empty input, or an encoding
     * failure, returns the input unchanged.
     */
    public static String encodeUrl(String aStr) {
        if (!TextUtils.isEmpty(aStr)) {
            try {
                return URLEncoder.encode(aStr, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return aStr;
            }
        } else {
            return aStr;
        }
    }
    public static String valueOrDefault(String aStr, String aDefaultString) {
        if (!TextUtils.isEmpty(aStr)) {
            return aStr;
        } else {
            return aDefaultString;
        }
    }
}
