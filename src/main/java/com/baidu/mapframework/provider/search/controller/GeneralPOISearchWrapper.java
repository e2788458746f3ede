/*
 * Sends a background-data search for a keyword around the given points, limited to the row count,
 * and returns the request id that the shared search manager assigns.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.search.BackgroundDataParams;

/**
 * Background places of a keyword around given points (result: PoiBKGResult).
 */
public class GeneralPOISearchWrapper extends SearchWrapper {
    private final String keyword;
    private final String[] xyPoints;
    private final int rowCount;

    public GeneralPOISearchWrapper(String keyword, String[] xyPoints, int rowCount) {
        this.keyword = keyword;
        this.xyPoints = xyPoints;
        this.rowCount = rowCount;
    }

    @Override
    int executeSearch() {
        BackgroundDataParams params = new BackgroundDataParams();
        params.setKeyword(keyword);
        params.setXyPoints(xyPoints);
        params.setRowCount(rowCount);
        // The returned id is what CancelSearchWrapper takes to cancel this search later.
        return sendRequest(new SearchRequest(params));
    }
}
