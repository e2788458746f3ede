/*
 * Captures the inputs of one suggestion query in the constructor. Each executeSearch call copies
 * all seven into a new SuggestParams, wraps it in a SearchRequest and returns the id that the base
 * class's sendRequest gives back. The fields are final, so every call sends the same query again.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.search.SuggestParams;

/**
 * Suggestions for what the user is typing (result: SugResult).
 */
public class SuggestionSearchWrapper extends SearchWrapper {
    /**
     * Values are stored as given, with no checks or defaults, so a null keyword, bound or point
     * reaches SuggestParams as null.
     */
    private final String keyword;
    private final int type;
    private final int cityId;
    private final MapBound bound;
    private final int level;
    private final Point point;
    private final int newSearchType;

    public SuggestionSearchWrapper(String keyword, int type, int cityId, MapBound bound, int level, Point point,
            int newSearchType) {
        this.keyword = keyword;
        this.type = type;
        this.cityId = cityId;
        this.bound = bound;
        this.level = level;
        this.point = point;
        this.newSearchType = newSearchType;
    }

    @Override
    int executeSearch() {
        SuggestParams params = new SuggestParams();
        params.setKeyword(keyword);
        params.setType(type);
        params.setCityId(cityId);
        params.setBound(bound);
        params.setLevel(level);
        params.setPoint(point);
        params.setNewSearchType(newSearchType);
        return sendRequest(new SearchRequest(params));
    }
}
