/*
 * Reads a marker link. The location is parsed once into a point using the URL's coordinate type,
 * and every other getter returns its parameter's raw text, or null when absent.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.parser;

import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUtils;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * bdapp://map/marker?location=lat,lng&title=..&content=..&uid=..&traffic=on&coord_type=..
 */
public class MarkerUrlParser extends BaseUrlParser {

    private Point point;

    public MarkerUrlParser(String url) {
        super(url);
        // Parsed in the constructor, so getPoint does no parsing and returns the same object on
        // each call.
        point = OpenApiUtils.parsePoint(getParam("location"), getCoordType());
    }

    public Point getPoint() {
        return point;
    }

    public String getPoiName() {
        return getParam("title");
    }

    public String getPoiAddr() {
        return getParam("content");
    }

    public String getUid() {
        return getParam("uid");
    }

    public String getTraffic() {
        return getParam("traffic");
    }

    public String getPlaceRate() {
        return getParam("place_rate");
    }

    public String getPrice() {
        return getParam("price");
    }

    public String getMapLevel() {
        return getParam("zoom");
    }
}
