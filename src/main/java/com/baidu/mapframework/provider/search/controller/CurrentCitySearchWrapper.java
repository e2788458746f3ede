/*
 * Sends a request that asks which city lies at a map area. Each executeSearch call builds a fresh
 * CenterSearchParams, puts the bound into it, and returns what sendRequest gives.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.search.CenterSearchParams;

/**
 * The city at the centre of a map area (result: CurrentCityResult).
 */
public class CurrentCitySearchWrapper extends SearchWrapper {
    private final MapBound bound;

    public CurrentCitySearchWrapper(MapBound bound) {
        this.bound = bound;
    }

    @Override
    int executeSearch() {
        CenterSearchParams params = new CenterSearchParams();
        params.setBound(bound);
        return sendRequest(new SearchRequest(params));
    }
}
