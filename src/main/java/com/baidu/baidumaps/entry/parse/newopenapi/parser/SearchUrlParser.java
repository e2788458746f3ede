/*
 * Reads a place search link. The bound and the center are both parsed once at construction with
 * the URL's coordinate type, and getSearchType picks whether the search uses the region, the bound
 * or the center with a radius.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.parser;

import android.text.TextUtils;

import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUtils;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * bdapp://map/place/search?query=..&region=city | bounds=lat,lng,lat,lng | location=lat,lng&radius=..
 */
public class SearchUrlParser extends BaseUrlParser {

    public enum SearchType {
        REGION,
        MAP_BOUND,
        CENTER_RADIUS,
        NONE
    }

    private MapBound mapBound;
    private Point center;

    public SearchUrlParser(String url) {
        super(url);
        mapBound = OpenApiUtils.parseMapBound(getParam("bounds"), getCoordType());
        center = OpenApiUtils.parsePoint(getParam("location"), getCoordType());
    }

    /**
     * A region wins over a bound, a bound over a center with radius.
     */
    public SearchType getSearchType() {
        // An empty region counts as absent.
        if (!TextUtils.isEmpty(getRegion())) {
            return SearchType.REGION;
        }
        if (OpenApiUtils.isValidBound(mapBound)) {
            return SearchType.MAP_BOUND;
        }
        // A center alone is not enough. If the radius is missing, 0 or negative, the type is NONE
        // even for a valid point.
        if (OpenApiUtils.isValidPoint(center) && getRadius() > 0) {
            return SearchType.CENTER_RADIUS;
        }
        return SearchType.NONE;
    }

    public String getKeyword() {
        // May be null; no search type depends on it.
        return getParam("query");
    }

    public String getRegion() {
        return getParam("region");
    }

    public MapBound getMapBound() {
        return mapBound;
    }

    public Point getCenter() {
        return center;
    }

    public int getRadius() {
        return getIntParam("radius", 0);
    }

    public String getJumpTo() {
        return getParam("jumpto");
    }
}
