/*
 * Sends a request for a page of bus lines that match a keyword. Every field set in the constructor
 * goes unchanged into BuslineListParams when executeSearch runs, and the value from sendRequest is
 * returned.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.busline.BuslineListParams;

/**
 * The bus lines that match a keyword near a place.
 */
public class BusLineListSearchWrapper extends SearchWrapper {
    private final GeoPoint location;
    private final String cityId;
    private final String keyword;
    private final int pageNum;
    private final int pageSize;
    private final int rtBusOnly;

    public BusLineListSearchWrapper(GeoPoint location, String cityId, String keyword, int pageNum, int pageSize,
            int rtBusOnly) {
        this.location = location;
        this.cityId = cityId;
        this.keyword = keyword;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.rtBusOnly = rtBusOnly;
    }

    @Override
    int executeSearch() {
        // pageNum, pageSize and rtBusOnly are passed on exactly as given; nothing here checks
        // their ranges.
        return sendRequest(new SearchRequest(
                new BuslineListParams(location, cityId, keyword, pageNum, pageSize, rtBusOnly)));
    }
}
