/*
 * Sends a keyword search held to one city. executeSearch builds ForceSearchParams from the
 * keyword, map bound, zoom level, location and page, sets the city id and the converted extra
 * options, and returns what sendRequest gives.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.nearby.ForceSearchParams;
import java.util.Map;

/**
 * Keyword search held to the given city (no correction to another city).
 */
public class ForceSearchWrapper extends SearchWrapper {
    private final String keyword;
    private final int cityId;
    private final int pageNum;
    private final MapBound mapBound;
    private final int mapLevel;
    private final Point location;
    private final Map<String, ?> extParams;

    public ForceSearchWrapper(String keyword, int cityId, int pageNum, MapBound mapBound, int mapLevel,
            Point location, Map<String, ?> extParams) {
        this.keyword = keyword;
        this.cityId = cityId;
        this.pageNum = pageNum;
        this.mapBound = mapBound;
        this.mapLevel = mapLevel;
        this.location = location;
        this.extParams = extParams;
    }

    @Override
    int executeSearch() {
        ForceSearchParams params = new ForceSearchParams(keyword, mapBound, mapLevel, location, pageNum);
        // The int city id is sent as its decimal text, so 131 becomes "131". Unlike
        // OneSearchWrapper, a city id is set on every request.
        params.setCityId(String.valueOf(cityId));
        // extParams may hold values of any type; toParams converts the map into the form the
        // params take.
        params.setExtraParams(toParams(extParams));
        return sendRequest(new SearchRequest(params));
    }
}
