package com.baidu.baidumaps.route.util;

import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.OverlayItem;

import java.util.ArrayList;

/**
 * The through and via points of the current walk or bike route: the through nodes of the search
 * param come first, then its via nodes, and an index counts over both.
 */
public class RouteThroughPointUtil {
    private static BaiduMapItemizedOverlay.OnTapListener tapListener;

    private static ArrayList<RouteSearchNode> nodes() {
        ArrayList<RouteSearchNode> list = new ArrayList<>();
        RouteSearchParam param = RouteDataManager.getInstance().getRouteSearchParam();
        if (param != null) {
            if (param.mThroughNodes != null) {
                list.addAll(param.mThroughNodes);
            }
            if (param.mViaNodes != null) {
                list.addAll(param.mViaNodes);
            }
        }
        return list;
    }

    public static boolean hasThroughPoints() {
        RouteSearchParam param = RouteDataManager.getInstance().getRouteSearchParam();
        return param != null && param.mThroughNodes != null && !param.mThroughNodes.isEmpty();
    }

    /** True when points were added along the route on the result page. */
    public static boolean hasViaPoints() {
        RouteSearchParam param = RouteDataManager.getInstance().getRouteSearchParam();
        return param != null && param.mViaNodes != null && !param.mViaNodes.isEmpty();
    }

    /** Index of the through or via point at the map point, -1 when there is none. */
    public static int getThroughIndex(GeoPoint point) {
        if (point == null) {
            return -1;
        }
        ArrayList<RouteSearchNode> list = nodes();
        for (int i = 0; i < list.size(); i++) {
            RouteSearchNode node = list.get(i);
            if (node != null && node.pt != null
                    && Math.abs(node.pt.getDoubleX() - point.getLongitude()) < 1
                    && Math.abs(node.pt.getDoubleY() - point.getLatitude()) < 1) {
                return i;
            }
        }
        return -1;
    }

    public static RouteSearchNode getThroughNode(int index) {
        ArrayList<RouteSearchNode> list = nodes();
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /** Map items of the points, in index order. */
    public static ArrayList<OverlayItem> getOverlayItems() {
        ArrayList<OverlayItem> items = new ArrayList<>();
        for (RouteSearchNode node : nodes()) {
            if (node != null && node.pt != null) {
                items.add(new OverlayItem(new GeoPoint(node.pt.getDoubleY(), node.pt.getDoubleX()),
                        node.keyword, ""));
            }
        }
        return items;
    }

    public static void setOnTapListener(BaiduMapItemizedOverlay.OnTapListener listener) {
        tapListener = listener;
    }

    public static BaiduMapItemizedOverlay.OnTapListener getOnTapListener() {
        return tapListener;
    }
}
