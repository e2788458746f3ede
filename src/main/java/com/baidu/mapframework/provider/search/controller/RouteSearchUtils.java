package com.baidu.mapframework.provider.search.controller;

import android.text.TextUtils;

import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNodeType;

import java.util.ArrayList;

/**
 * Turns the route pages' nodes into the nodes a route request sends.
 */
class RouteSearchUtils {
    private RouteSearchUtils() {
    }

    /**
     * A node of type 1 (my location) or 2 (map point), or any node without a name, is sent by its
     * point; the others by name. A null node gives an empty keyword node.
     */
    static RoutePlanNode2 createRouteNodeInfo(RouteSearchNode node) {
        RoutePlanNode2 result = new RoutePlanNode2();
        if (node == null) {
            result.setType(RoutePlanNodeType.KEYWORD);
            return result;
        }
        result.setName(node.keyword);
        boolean hasPoint = node.pt != null && (node.pt.getIntX() != 0 || node.pt.getIntY() != 0);
        if (hasPoint) {
            result.setPoint(node.pt);
        }
        if (hasPoint && (node.type == 1 || node.type == 2 || TextUtils.isEmpty(node.keyword))) {
            result.setType(RoutePlanNodeType.LOCATION);
        } else {
            result.setType(RoutePlanNodeType.KEYWORD);
        }
        if (!TextUtils.isEmpty(node.uid)) {
            result.setUid(node.uid);
        }
        if (!TextUtils.isEmpty(node.cityID)) {
            result.setCityId(node.cityID);
        }
        if (!TextUtils.isEmpty(node.buildingId)) {
            result.setIndoorId(node.buildingId);
        }
        return result;
    }

    /**
     * Null for a null list.
     */
    static ArrayList<RoutePlanNode2> createListRouteNodeInfo(ArrayList<RouteSearchNode> nodes) {
        if (nodes == null) {
            return null;
        }
        ArrayList<RoutePlanNode2> result = new ArrayList<RoutePlanNode2>(nodes.size());
        for (RouteSearchNode node : nodes) {
            result.add(createRouteNodeInfo(node));
        }
        return result;
    }
}
