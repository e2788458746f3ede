/*
 * Reads a nearby search link: a center point parsed once with the URL's coordinate type, plus the
 * search keyword, a radius, a name and a jump target.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.parser;

import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUtils;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * bdapp://map/place/nearby?center=lat,lng|loc=mylocation&query=..&radius=..&name=..&jumpto=..
 */
public class NearbyUrlParser extends BaseUrlParser {

    public enum LocationType {
        MY_LOCATION,
        CENTER_POINT
    }

    private Point centerPoint;

    public NearbyUrlParser(String url) {
        super(url);
        centerPoint = OpenApiUtils.parsePoint(getParam("center"), getCoordType());
    }

    /**
     * A center parameter asks for that point; without one the search is around the user.
     */
    public LocationType getLocationType() {
        // Only the presence of the center parameter counts, not whether it parsed, so an
        // unreadable center still gives CENTER_POINT.
        return getParam("center") != null ? LocationType.CENTER_POINT : LocationType.MY_LOCATION;
    }

    public Point getCenterPoint() {
        return centerPoint;
    }

    public String getNearbyName() {
        return OpenApiUtils.valueOrDefault(getParam("name"), "");
    }

    public String getJumpTo() {
        return getParam("jumpto");
    }

    public String getSearchKey() {
        return getParam("query");
    }

    public int getRadius() {
        // A missing or unreadable radius gives 0.
        return getIntParam("radius", 0);
    }
}
