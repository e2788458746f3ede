/*
 * Sends a nearby search along a route, built from a start node, an end node, optional via nodes
 * and a search word. The constructor only stores these references. executeSearch converts each
 * node into a RoutePlanNode2 through RouteSearchUtils and packs the nodes and the word into
 * WRouteSearchParams. It then wraps them in a SearchRequest and returns whatever sendRequest
 * returns for it.
 */
package com.baidu.mapframework.provider.search.controller;

import android.text.TextUtils;

import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.nearby.WRouteSearchParams;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;

import java.util.ArrayList;

public class WNearSearchWrapper extends SearchWrapper {

    private RouteSearchNode mStartInfo;
    private RouteSearchNode mEndInfo;
    private ArrayList<RouteSearchNode> mViaRoute;
    private String mSearchWord;

    public WNearSearchWrapper(RouteSearchNode startInfo, RouteSearchNode endInfo,
            ArrayList<RouteSearchNode> viaNode, String word) {
        mStartInfo = startInfo;
        mEndInfo = endInfo;
        mViaRoute = viaNode;
        mSearchWord = word;
    }

    @Override
    int executeSearch() {
        RoutePlanNode2 startNode = RouteSearchUtils.createRouteNodeInfo(mStartInfo);
        RoutePlanNode2 endNode = RouteSearchUtils.createRouteNodeInfo(mEndInfo);
        // Node type 2: append the extra text to the node name
        if (mStartInfo != null && !TextUtils.isEmpty(mStartInfo.extra)
                && mStartInfo.type == 2) {
            // For example, a start node named "A" with extra "Gate 3" is sent as "A Gate 3"; nodes
            // of any other type keep their converted name.
            startNode.setName(startNode.getName() + " "
                    + mStartInfo.extra);
        }
        if (mEndInfo != null && !TextUtils.isEmpty(mEndInfo.extra)
                && mEndInfo.type == 2) {
            endNode.setName(endNode.getName() + " "
                    + mEndInfo.extra);
        }
        // Via nodes are added only when conversion yields a list, so a search with no via nodes
        // carries just start, end and word.
        ArrayList<RoutePlanNode2> viaNode = RouteSearchUtils.createListRouteNodeInfo(mViaRoute);
        WRouteSearchParams params = new WRouteSearchParams(startNode, endNode, mSearchWord);
        if (viaNode != null) {
            params.addNodes(viaNode);
        }
        SearchRequest request = new SearchRequest(params);
        return sendRequest(request);
    }
}
