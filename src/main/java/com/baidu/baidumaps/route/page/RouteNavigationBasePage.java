package com.baidu.baidumaps.route.page;

import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * A route page that can start car navigation from a point to the destination the user chose:
 * the route is planned by the navigation engine, which then opens guidance.
 */
public abstract class RouteNavigationBasePage extends BasePage {

    /**
     * Plans navigation from start to the end point; with no end point the engine looks the end
     * name up in the city cityId. entry says which page started it.
     */
    protected void startNaviRoute(Point start, Point end, String endName, String endUid, String cityId,
                                  int entry) {
        startNaviRouteWithType(start, end, endName, endUid, 0, cityId, entry);
    }

    /** As startNaviRoute, for an end that is a business poi of the given type (0 none). */
    protected void startNaviRouteWithType(Point start, Point end, String endName, String endUid,
                                          int businessType, String cityId, int entry) {
        NavMapAdapter adapter = NavMapAdapter.getInstance();
        RouteNode startNode = adapter.getRouteNode(start != null ? adapter.getGeoPoint(start, false) : null,
                getString(R.string.nav_text_mylocation), null);
        startNode.mFromType = 1;
        startNode.mCityID = RouteUtils2.getLocationCityId();
        RouteNode endNode = adapter.getRouteNode(end != null ? adapter.getGeoPoint(end, false) : null,
                endName, endUid);
        endNode.mFromType = 1;
        endNode.mBusinessPoi = businessType;
        if (!TextUtils.isEmpty(cityId) && TextUtils.isDigitsOnly(cityId)) {
            endNode.mCityID = Integer.parseInt(cityId);
        }
        BaiduNaviManager.getInstance().calcRouteToNaviRoute(startNode, endNode, null,
                RouteConfig.getInstance().getCarPreference(), 15, 120, 1, entry);
    }
}
