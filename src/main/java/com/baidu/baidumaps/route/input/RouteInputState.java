/*
 * Keeps per-page route input values: search parameters, route type, result type and top/bottom
 * height. showRouteAt pushes the stored height and result type into the shared RouteOverlayManager
 * to draw one route, so the setters should run before it. clearOverlay removes that drawing.
 */
package com.baidu.baidumaps.route.input;

import com.baidu.baidumaps.route.model.RouteResultData;
import com.baidu.baidumaps.route.util.RouteOverlayManager;
import com.baidu.mapframework.common.search.RouteSearchParam;

public class RouteInputState {
    private RouteSearchParam searchParam;
    private int routeType;
    private int topBottomHeight;
    private int searchResultType;
    /**
     * Built once per state object and never reassigned, so getRouteResult always returns the same
     * instance.
     */
    private RouteResultData routeResult = new RouteResultData();

    public void setSearchParam(RouteSearchParam routeSearchParam) {
        this.searchParam = routeSearchParam;
    }

    public RouteSearchParam getSearchParam() {
        return searchParam;
    }

    public void setRouteType(int routeType) {
        this.routeType = routeType;
    }

    public void setSearchResultType(int searchResultType) {
        this.searchResultType = searchResultType;
    }

    public void setTopBottomHeight(int topBottomHeight) {
        this.topBottomHeight = topBottomHeight;
    }

    /**
     * 道路规划
     */
    public void showRouteAt(int position) {
        // The height is set first so the overlay manager already has it when it lays out the route
        // drawn on the next line.
        RouteOverlayManager.getInstance().setTopBottomHeight(topBottomHeight);
        RouteOverlayManager.getInstance().showRoute(position, searchResultType, true);
    }

    /**
     * 清除图层
     */
    public void clearOverlay() {
        RouteOverlayManager.getInstance().clearRouteOverlay();
    }

    /**
     * @return 获得路线方案
     */
    public RouteResultData getRouteResult() {
        return routeResult;
    }
}
