/*
 * Reads a bus line link's city, line and station ids as raw strings, each null when absent.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.parser;

import android.text.TextUtils;

/**
 * bdapp://map/broute?cityid=..&lineuid=..&stationuid=.. (a bus line with its station)
 */
public class BRouteUrlParser extends BaseUrlParser {

    public BRouteUrlParser(String url) {
        super(url);
    }

    /**
     * The station id is optional; a city id and a line id are enough.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(getCityId()) && !TextUtils.isEmpty(getLineUid());
    }

    public String getCityId() {
        return getParam("cityid");
    }

    public String getLineUid() {
        return getParam("lineuid");
    }

    public String getStationUid() {
        return getParam("stationuid");
    }
}
