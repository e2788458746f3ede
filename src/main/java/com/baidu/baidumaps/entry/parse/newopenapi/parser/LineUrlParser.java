/*
 * Reads a bus line search link: the line name as the keyword and the region as the city, both as
 * raw strings.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.parser;

/**
 * bdapp://map/line?region=city&name=line name
 */
public class LineUrlParser extends BaseUrlParser {

    public LineUrlParser(String url) {
        super(url);
    }

    public String getKeyword() {
        return getParam("name");
    }

    public String getCityName() {
        return getParam("region");
    }
}
