/*
 * Sends a request for a share link of a route. The shared city, each end's point, name and own
 * city id, and the route type are held as given; executeSearch passes them into
 * CarRouteShareParams and returns what sendRequest gives.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.share.CarRouteShareParams;

/**
 * A share link for a car, walk or bike route (result: ShareUrlResult).
 */
public class CarRouteShareUrlSearchWrapper extends SearchWrapper {
    private final int cityId;
    private final Point startPoint;
    private final String startName;
    private final int startCityId;
    private final Point endPoint;
    private final String endName;
    private final int endCityId;
    private final int routeType;

    public CarRouteShareUrlSearchWrapper(int cityId, Point startPoint, String startName, int startCityId,
            Point endPoint, String endName, int endCityId, int routeType) {
        this.cityId = cityId;
        this.startPoint = startPoint;
        this.startName = startName;
        this.startCityId = startCityId;
        this.endPoint = endPoint;
        this.endName = endName;
        this.endCityId = endCityId;
        this.routeType = routeType;
    }

    @Override
    int executeSearch() {
        // The arguments go in the constructor's own order. The start and end each carry their own
        // city id beside the shared cityId, and routeType is passed unchanged.
        return sendRequest(new SearchRequest(new CarRouteShareParams(cityId, startPoint, startName, startCityId,
                endPoint, endName, endCityId, routeType)));
    }
}
