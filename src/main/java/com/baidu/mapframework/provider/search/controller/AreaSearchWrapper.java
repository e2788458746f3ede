/*
 * Search job that holds one area search's arguments. When executeSearch runs, it builds
 * AreaSearchParams from them, sends it as a SearchRequest, and returns the result of sendRequest.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.nearby.AreaSearchParams;
import java.util.Map;

/**
 * Keyword search inside an area (around a place or in the map view).
 */
public class AreaSearchWrapper extends SearchWrapper {
    private final String keyword;
    private final int cityId;
    private final int pageNum;
    private final int mapLevel;
    private final MapBound areaBound;
    private final MapBound mapBound;
    private final Point location;
    private final Map<String, ?> extParams;

    public AreaSearchWrapper(String keyword, int cityId, int pageNum, int mapLevel, MapBound areaBound,
            MapBound mapBound, Point location, Map<String, ?> extParams) {
        this.keyword = keyword;
        this.cityId = cityId;
        this.pageNum = pageNum;
        this.mapLevel = mapLevel;
        this.areaBound = areaBound;
        this.mapBound = mapBound;
        this.location = location;
        this.extParams = extParams;
    }

    /**
     * First page, no city: the area alone decides.
     */
    public AreaSearchWrapper(String keyword, MapBound areaBound, Point location, Map<String, ?> extParams) {
        // Passes city -1, page 0, map level 0 and no map bound to the full constructor.
        this(keyword, -1, 0, 0, areaBound, null, location, extParams);
    }

    @Override
    int executeSearch() {
        // The argument order differs from the constructor's: keyword, area, map bound, level,
        // location, then page.
        AreaSearchParams params = new AreaSearchParams(keyword, areaBound, mapBound, mapLevel, location, pageNum);
        // The city is sent as text, so the short constructor sends "-1".
        params.setCity(String.valueOf(cityId));
        params.setExtraParams(toParams(extParams));
        return sendRequest(new SearchRequest(params));
    }
}
