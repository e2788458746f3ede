/*
 * Reads a navigation link: the destination as a parsed point or as a query keyword, plus the route
 * preference.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.parser;

import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUtils;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * bdapp://map/navi?location=lat,lng or ?query=keyword, with type (the route preference).
 */
public class NaviUrlParser extends BaseUrlParser {

    private Point endPoint;

    public NaviUrlParser(String url) {
        super(url);
        endPoint = OpenApiUtils.parsePoint(getParam("location"), getCoordType());
    }

    public String getEndKey() {
        return getParam("query");
    }

    public Point getEndPoint() {
        return endPoint;
    }

    public int getType() {
        // A missing or unreadable type gives 0, and "type=2.0" gives 2.
        return getIntParam("type", 0);
    }
}
