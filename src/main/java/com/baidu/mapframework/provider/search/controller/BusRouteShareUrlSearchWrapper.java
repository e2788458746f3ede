/*
 * Sends a request for a share link of one bus plan. The city, the plan index, both end points with
 * their names and a type string go into BusRouteShareParams, and executeSearch returns what
 * sendRequest gives.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.share.BusRouteShareParams;

/**
 * A share link for one bus route plan (result: ShareUrlResult).
 */
public class BusRouteShareUrlSearchWrapper extends SearchWrapper {
    private final int cityId;
    private final Point startPoint;
    private final String startName;
    private final Point endPoint;
    private final String endName;
    private final int index;
    private final String type;

    public BusRouteShareUrlSearchWrapper(int cityId, Point startPoint, String startName, Point endPoint,
            String endName, int index, String type) {
        this.cityId = cityId;
        this.startPoint = startPoint;
        this.startName = startName;
        this.endPoint = endPoint;
        this.endName = endName;
        this.index = index;
        this.type = type;
    }

    @Override
    int executeSearch() {
        // The params take the index right after the city id and before the points, which differs
        // from this constructor's order, so keep the two in step when adding arguments.
        return sendRequest(new SearchRequest(
                new BusRouteShareParams(cityId, index, startPoint, startName, endPoint, endName, type)));
    }
}
