/*
 * Reads a map show link. The bound and the center are parsed once with the URL's coordinate type,
 * and getShowType picks what the map shows. Zoom and traffic stay available whatever the type.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.parser;

import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUtils;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * bdapp://map/show?bounds=lat,lng,lat,lng | center=lat,lng&zoom=..&traffic=on|off
 */
public class ShowUrlParser extends BaseUrlParser {

    public enum ShowType {
        MAP_BOUND,
        ZOOM_POINT,
        TRAFFIC
    }

    private MapBound mapBound;
    private Point zoomPoint;

    public ShowUrlParser(String url) {
        super(url);
        mapBound = OpenApiUtils.parseMapBound(getParam("bounds"), getCoordType());
        zoomPoint = OpenApiUtils.parsePoint(getParam("center"), getCoordType());
    }

    /**
     * Null when the URL asks for nothing the map can show.
     */
    public ShowType getShowType() {
        // A valid bound wins even when a center is also given.
        if (OpenApiUtils.isValidBound(mapBound)) {
            return ShowType.MAP_BOUND;
        }
        if (OpenApiUtils.isValidPoint(zoomPoint)) {
            return ShowType.ZOOM_POINT;
        }
        // Any traffic value counts, even "" or "off"; only a missing one leads to null.
        if (getTraffic() != null) {
            return ShowType.TRAFFIC;
        }
        return null;
    }

    public String getTraffic() {
        return getParam("traffic");
    }

    public MapBound getMapBound() {
        return mapBound;
    }

    public Point getZoomPoint() {
        return zoomPoint;
    }

    public int getZoomLevel() {
        // Gives 12 when the zoom parameter is absent or unreadable; "zoom=15.6" gives 15.
        return getIntParam("zoom", 12);
    }
}
