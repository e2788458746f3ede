/*
 * Sends a nearby search along a route. executeSearch turns the start, end and via nodes into
 * request nodes through RouteSearchUtils, packs them with the search word into CRouteSearchParams,
 * and returns the value sendRequest gives for the request.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.nearby.CRouteSearchParams;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;
import java.util.ArrayList;

/**
 * Places of a kind along a route (by car or bike) from a start, an end and via nodes.
 */
public class BNearSearchWrapper extends SearchWrapper {
    private final RouteSearchNode start;
    private final RouteSearchNode end;
    private final ArrayList<RouteSearchNode> viaNodes;
    private final String word;

    public BNearSearchWrapper(RouteSearchNode start, RouteSearchNode end, ArrayList<RouteSearchNode> viaNodes,
            String word) {
        this.start = start;
        this.end = end;
        this.viaNodes = viaNodes;
        this.word = word;
    }

    @Override
    int executeSearch() {
        CRouteSearchParams params = new CRouteSearchParams(RouteSearchUtils.createRouteNodeInfo(start),
                RouteSearchUtils.createRouteNodeInfo(end), word);
        ArrayList<RoutePlanNode2> nodes = RouteSearchUtils.createListRouteNodeInfo(viaNodes);
        // createListRouteNodeInfo gives null only for a null viaNodes list, so with no list only
        // the start and end are sent; an empty list still reaches addNodes, as an empty list.
        if (nodes != null) {
            params.addNodes(nodes);
        }
        return sendRequest(new SearchRequest(params));
    }
}
