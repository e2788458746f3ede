package com.baidu.baidumaps.route.util;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavNode;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the shown route (car 18, walk 9, bike 25, bus 10) among the favourite routes, finds the
 * key of a saved one and deletes it. A bus plan is told apart from the others of its search by
 * its index (busId).
 */
public class RouteFavoriteManager {
    private static final RouteFavoriteManager INSTANCE = new RouteFavoriteManager();

    public static RouteFavoriteManager getInstance() {
        return INSTANCE;
    }

    private RouteFavoriteManager() {
    }

    /**
     * Saves the route of resultType at index, planned with param: 1 saved, 0 failed, -1 already
     * saved, -2 the favourites are full.
     */
    public int addFavorite(int resultType, int index, RouteSearchParam param, int source) {
        FavSyncRoute route = buildRoute(resultType, index, param);
        if (route == null || !route.bHaveData) {
            return FavoritePois.ADD_FAILED;
        }
        return FavoriteRoutes.getRouteInstance().addFavRoute(route);
    }

    public boolean removeFavorite(String key) {
        return !TextUtils.isEmpty(key) && FavoriteRoutes.getRouteInstance().deleteFavRoute(key);
    }

    public boolean deleteFavorite(String key) {
        return removeFavorite(key);
    }

    /** The key of the saved bus plan at routeIndex of this search, null when it is not saved. */
    public String getFavKey(int routeIndex, RouteSearchParam param) {
        FavSyncRoute route = buildRoute(10, routeIndex, param);
        if (route == null) {
            return null;
        }
        String key = FavoriteRoutes.getRouteInstance().getExistKeyByInfo(route);
        FavSyncRoute saved = FavoriteRoutes.getRouteInstance().getFavRouteInfo(key);
        return saved == null || saved.getActionType() == 2 ? null : key;
    }

    public String getFavoriteKey(int routeIndex, RouteSearchParam param) {
        return getFavKey(routeIndex, param);
    }

    /**
     * The route a desktop shortcut of a saved route names (BusRouteResultManager.buildFavIntent):
     * pathtype, busid and the flat start/end keys (startname, startpointx, startpointy, startuid,
     * starttype, startcityid; the same for end).
     */
    public static FavSyncRoute getSyncRoute(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        FavSyncRoute route = new FavSyncRoute();
        route.pathType = bundle.getInt("pathtype", FavSyncRoute.PATH_CAR);
        route.busId = bundle.getInt("busid");
        route.startNode = shortcutNode(bundle, "start");
        route.endNode = shortcutNode(bundle, "end");
        route.cityId = route.startNode.cityId;
        route.routeName = route.startNode.name + "→" + route.endNode.name;
        return route;
    }

    private static FavNode shortcutNode(Bundle bundle, String prefix) {
        FavNode node = new FavNode();
        node.name = bundle.getString(prefix + "name");
        node.pt = new Point(bundle.getInt(prefix + "pointx"), bundle.getInt(prefix + "pointy"));
        node.uId = bundle.getString(prefix + "uid");
        node.type = bundle.getInt(prefix + "type");
        node.cityId = bundle.getInt(prefix + "cityid");
        return node;
    }

    private FavSyncRoute buildRoute(int resultType, int index, RouteSearchParam param) {
        if (param == null || param.mStartNode == null || param.mEndNode == null) {
            return null;
        }
        RouteDataManager data = RouteDataManager.getInstance();
        RouteSearchNode start = param.mStartNode;
        RouteSearchNode end = param.mEndNode;
        int cityId = param.mStartCityId != 0 ? param.mStartCityId : param.mCurrentCityId;
        FavSyncRoute route = new FavSyncRoute();
        // the ends the route has (a place typed by name has no point in the search)
        Point from = start.pt;
        Point to = end.pt;
        switch (resultType) {
            case 18:
                route.buildFavCarRouteFromRoute(data.carResult, start.type, end.type, start.keyword, end.keyword,
                        cityId, null);
                route.userPrefer = RouteUtils.getSavedPreference();
                from = RouteUtils.getStartPoint(data.carResult);
                to = RouteUtils.getEndPoint(data.carResult);
                break;
            case 9:
                route.buildFavFootRouteFromRoute(data.walkPlan, start.type, end.type, start.keyword, end.keyword,
                        null);
                from = WalkPlanHelper.getStartPoint(data.walkPlan);
                to = WalkPlanHelper.getEndPoint(data.walkPlan);
                break;
            case 25:
                route.buildFavBikeRouteFromRoute(data.bikePlan, start.type, end.type, start.keyword, end.keyword,
                        null);
                from = WalkPlanHelper.getStartPoint(data.bikePlan);
                to = WalkPlanHelper.getEndPoint(data.bikePlan);
                break;
            case 10:
                buildBusRoute(route, data.busResult, index, start, end, cityId);
                break;
            default:
                return null;
        }
        route.startNode.pt = from;
        route.startNode.uId = start.uid;
        route.endNode.pt = to;
        route.endNode.uId = end.uid;
        return route;
    }

    private void buildBusRoute(FavSyncRoute route, Bus bus, int index, RouteSearchNode start, RouteSearchNode end,
                               int cityId) {
        route.pathType = FavSyncRoute.PATH_BUS;
        // a plan of one city (result 10); RouteUtils2.openFavRoute opens type 1 as such
        route.busType = 1;
        route.busId = index;
        route.cityId = cityId;
        route.startNode.type = start.type;
        route.startNode.name = start.keyword;
        route.startNode.cityId = cityId;
        route.endNode.type = end.type;
        route.endNode.name = end.keyword;
        route.routeName = start.keyword + "→" + end.keyword;
        route.bHaveData = false;
        if (bus != null) {
            try {
                route.routeJsonData = new JSONObject().put("pb_fav",
                        Base64.encodeToString(bus.toByteArray(), Base64.NO_WRAP)).toString();
                route.bHaveData = true;
            } catch (JSONException e) {
                route.routeJsonData = null;
            }
        }
    }
}
