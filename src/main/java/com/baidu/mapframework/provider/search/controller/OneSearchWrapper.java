/*
 * Sends a keyword search in a city. executeSearch builds OneSearchParams from the keyword, map
 * bound, zoom level, location and page, adds the city id when there is one, then the converted
 * extra options, and returns what sendRequest gives.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.nearby.OneSearchParams;
import java.util.Map;

/**
 * Keyword search in a city (result: PoiResult, or a city list when the word matches several cities).
 */
public class OneSearchWrapper extends SearchWrapper {
    private final String keyword;
    private final String cityId;
    private final int pageNum;
    private final MapBound mapBound;
    private final int mapLevel;
    private final Point location;
    private final Map<String, ?> extParams;

    public OneSearchWrapper(String keyword, String cityId, int pageNum, MapBound mapBound, int mapLevel,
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
        OneSearchParams params = new OneSearchParams(keyword, mapBound, mapLevel, location, pageNum);
        // A null cityId leaves setCityId uncalled. Any non-null text is set as given, an empty
        // string included.
        if (cityId != null) {
            params.setCityId(cityId);
        }
        // Extra options of any value type pass through toParams before they are set.
        params.setExtraParams(toParams(extParams));
        return sendRequest(new SearchRequest(params));
    }
}
