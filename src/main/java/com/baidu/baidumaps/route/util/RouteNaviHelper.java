package com.baidu.baidumaps.route.util;

import com.baidu.baidumaps.NavigationSupport;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.entity.pb.Cars;
import com.baidu.mapframework.common.search.RouteSearchParam;

/**
 * Keeps the navigation engine's route in step with the car result on the map: a fresh result is
 * handed to the engine (when syncing is on), so "start navigation" guides on the route the user
 * sees; RouteConfig's navi-route-ready flag tells the pages whether that is so.
 */
public class RouteNaviHelper {
    private static final RouteNaviHelper INSTANCE = new RouteNaviHelper();

    private boolean needSync = true;
    private boolean synced;
    private boolean routeInEngine;

    public static RouteNaviHelper getInstance() {
        return INSTANCE;
    }

    private RouteNaviHelper() {
    }

    /** Whether the next car result goes to the engine. */
    public void setNeedSync(boolean needSync) {
        this.needSync = needSync;
    }

    public void setNaviEnabled(boolean enabled) {
        setNeedSync(enabled);
    }

    /** A car result came: hand it to the engine when syncing is on, else it is not ready. */
    public void onCarRouteResult() {
        if (needSync) {
            syncRoute(RouteDataManager.getInstance().getRouteSearchParam());
        } else {
            setSynced(false);
        }
    }

    public void onRouteResult() {
        onCarRouteResult();
    }

    /** Hands the current car result, planned between the param's ends through its via points, to the engine. */
    public void syncRoute(RouteSearchParam param) {
        Cars cars = RouteUtils.getCars();
        if (param == null || param.mStartNode == null || param.mEndNode == null || !RouteUtils.isCarsValid(cars)
                || !NavigationSupport.getInstance().isNavigationEnabled()) {
            setSynced(false);
            return;
        }
        NavMapAdapter adapter = NavMapAdapter.getInstance();
        RouteNode start = adapter.getRouteNode(adapter.getGeoPoint(RouteUtils.getStartPoint(cars), false),
                param.mStartNode.keyword, param.mStartNode.uid);
        start.mFromType = RouteNode.FROM_MAP_POINT;
        byte[] data = cars.toByteArray();
        setSynced(BaiduNaviManager.getInstance().calcRouteWithPBData(start, RouteUtils.getEndRouteNode(cars),
                RouteUtils.getViaRouteNodes(param, cars),
                RouteUtils.toNaviPreference(RouteUtils.getSavedPreference()), data, data.length));
        routeInEngine |= synced;
    }

    /** Guides on the synced route; without one the route is planned in the engine first. */
    public void startNavi(RouteSearchParam param) {
        if (!synced) {
            syncRoute(param);
        }
        if (!synced || !BaiduNaviManager.getInstance().selectRouteToNavi(
                RouteUtils.toNaviRoute(param), true, false, RouteUtils.getEndRouteNode(RouteUtils.getCars()))) {
            RouteUtils.startNaviDirectly();
        }
    }

    public void cancelNavi() {
        BaiduNaviManager.getInstance().cancleCalcRouteRequest();
        setSynced(false);
    }

    /** Drops the route handed to the engine. */
    public void clearCache() {
        if (routeInEngine) {
            BaiduNaviManager.getInstance().clearRouteBuffer();
            routeInEngine = false;
        }
        setSynced(false);
        needSync = true;
    }

    private void setSynced(boolean synced) {
        this.synced = synced;
        RouteConfig.getInstance().setNaviRouteReady(synced);
    }
}
