/*
 * Sends a request for the road conditions of saved routes. The list of option maps given to the
 * constructor goes, as one object, into RouteTrafficParams, and executeSearch returns what
 * sendRequest gives.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteTrafficParams;
import java.util.List;
import java.util.Map;

/**
 * Road conditions of saved routes (result: Mrtl).
 */
public class RouteTrafficSearchWrapper extends SearchWrapper {
    private final List<Map<String, Object>> params;

    public RouteTrafficSearchWrapper(List<Map<String, Object>> params) {
        this.params = params;
    }

    @Override
    int executeSearch() {
        return sendRequest(new SearchRequest(new RouteTrafficParams(params)));
    }
}
