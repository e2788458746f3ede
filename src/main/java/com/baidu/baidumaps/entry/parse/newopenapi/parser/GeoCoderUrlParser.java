/*
 * Reads a geocoding link: an address for a forward lookup, or a location parsed into a point for a
 * reverse lookup, plus an optional zoom kept as raw text.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.parser;

import android.text.TextUtils;

import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUtils;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * bdapp://map/geocoder?address=.. (geocoding) or ?location=lat,lng (reverse geocoding).
 */
public class GeoCoderUrlParser extends BaseUrlParser {

    public enum Type {
        GEO_CODER_TYPE,
        REVERSE_GEO_CODER_TYPE,
        UNKNOWN_TYPE
    }

    private Point point;

    public GeoCoderUrlParser(String url) {
        super(url);
        // Parsed once with the URL's coordinate type, so getType and getPoint see the same point
        // on every call.
        point = OpenApiUtils.parsePoint(getParam("location"), getCoordType());
    }

    /**
     * An address asks for geocoding; else a location asks for reverse geocoding.
     */
    public Type getType() {
        // An empty address counts as absent, so "address=&location=..." gives a reverse lookup.
        if (!TextUtils.isEmpty(getKeyword())) {
            return Type.GEO_CODER_TYPE;
        }
        if (point != null) {
            return Type.REVERSE_GEO_CODER_TYPE;
        }
        return Type.UNKNOWN_TYPE;
    }

    public String getKeyword() {
        return getParam("address");
    }

    public Point getPoint() {
        return point;
    }

    public String getMapLevel() {
        return getParam("zoom");
    }
}
