package com.baidu.baidumaps.entry.parse.newopenapi.parser;

/**
 * bdapp://map/place/detail?uid=..&show_type=detail_page
 */
public class PoiDetailUrlParser extends BaseUrlParser {

    public PoiDetailUrlParser(String url) {
        super(url);
    }

    public String getUid() {
        return getParam("uid");
    }

    /**
     * How the detail is shown ("detail_page" or the map panel); passed on as the show type.
     */
    public String getPoiName() {
        return getParam("show_type");
    }
}
