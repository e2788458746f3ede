package com.baidu.baidumaps.route.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;

import com.baidu.baidumaps.NavigationSupport;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.baidumaps.ugc.commonplace.CommonPlaceManager;
import com.baidu.entity.pb.Car;
import com.baidu.entity.pb.Cars;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNodeType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The car route result (Cars) and the car preferences as the route pages read them.
 * <p>
 * Preferences are a bit set: 1 the recommended route (no preference), 2 highway first, 4 no
 * highway, 8 less toll, 16 avoid congestion. The saved value is RouteConfig's car preference,
 * whose bit 0x20 is a separate switch and is kept apart from the preference bits.
 * <p>
 * The route's ends are those of the search the result answers (RouteDataManager's param). A
 * route's own figures (time, length, tolls, lights, roads, steps) are read from the result's
 * routes; a route that is not there answers "no route" (0 / empty).
 */
public class RouteUtils {
    public static final int PREFER_DEFAULT = 1;
    public static final int PREFER_HIGHWAY = 2;
    public static final int PREFER_NO_HIGHWAY = 4;
    public static final int PREFER_LESS_TOLL = 8;
    public static final int PREFER_AVOID_CONGESTION = 16;
    private static final int PREFER_MASK = 0x1F;

    /** The flags in the order of the preference list (RouteMCarDrivePreferencesAdapter). */
    private static final int[] CHECK_FLAGS = {PREFER_AVOID_CONGESTION, PREFER_HIGHWAY, PREFER_NO_HIGHWAY,
            PREFER_LESS_TOLL};
    private static final String[] CHECK_LABELS = {"躲避拥堵", "高速优先", "不走高速", "少收费"};
    private static final String[] STRATEGY_LABELS = {"时间优先", "较短路线", "不走高速", "避免堵车"};

    /** Distance (m) under which a saved address counts as nearby, and over which it is out of range. */
    private static final int NEARBY_DISTANCE = 1000;
    private static final int MAX_COMMUTE_DISTANCE = 200000;

    private RouteUtils() {
    }

    // ---- preferences ----

    public static int getSavedPreference() {
        return RouteConfig.getInstance().getCarPreference() & PREFER_MASK;
    }

    /** Saves the preference bits, keeping the other bits of the stored value. */
    public static void savePreference(int prefer) {
        int stored = RouteConfig.getInstance().getCarPreference();
        RouteConfig.getInstance().setCarPreference((stored & ~PREFER_MASK) | (prefer & PREFER_MASK));
    }

    /** The preference bits of value; none set means the recommended route (1). */
    public static int convertPrefer(int value) {
        int prefer = value & PREFER_MASK;
        if ((prefer & ~PREFER_DEFAULT) != 0) {
            prefer &= ~PREFER_DEFAULT;
        }
        return prefer == 0 ? PREFER_DEFAULT : prefer;
    }

    /** The navigation engine takes the same bits as the route search. */
    public static int toNaviPreference(int prefer) {
        return convertPrefer(prefer);
    }

    public static boolean hasFlag(int value, int flag) {
        return (value & flag) != 0;
    }

    /** How many of the four preferences value holds. */
    public static int countPrefers(int value) {
        int count = 0;
        for (int flag : CHECK_FLAGS) {
            if (hasFlag(value, flag)) {
                count++;
            }
        }
        return count;
    }

    public static boolean[] toPreferenceChecks(int value) {
        boolean[] checks = new boolean[CHECK_FLAGS.length];
        for (int i = 0; i < CHECK_FLAGS.length; i++) {
            checks[i] = hasFlag(value, CHECK_FLAGS[i]);
        }
        return checks;
    }

    public static boolean[] loadPreferenceChecks() {
        return toPreferenceChecks(getSavedPreference());
    }

    public static int getPreferValue(boolean[] checks) {
        int value = 0;
        for (int i = 0; checks != null && i < checks.length && i < CHECK_FLAGS.length; i++) {
            if (checks[i]) {
                value |= CHECK_FLAGS[i];
            }
        }
        return value == 0 ? PREFER_DEFAULT : value;
    }

    public static int countSelected(boolean[] checks) {
        int count = 0;
        for (int i = 0; checks != null && i < checks.length; i++) {
            if (checks[i]) {
                count++;
            }
        }
        return count;
    }

    /** Position of the first selected preference, -1 when none is. */
    public static int getSelectedPreference() {
        boolean[] checks = loadPreferenceChecks();
        for (int i = 0; i < checks.length; i++) {
            if (checks[i]) {
                return i;
            }
        }
        return -1;
    }

    /** The flag of the preference at position, 0 for none. */
    public static int getPreferenceValue(int position) {
        return position >= 0 && position < CHECK_FLAGS.length ? CHECK_FLAGS[position] : 0;
    }

    /** Label of the first preference value holds, "" for none. */
    public static String getPreferLabel(int value) {
        for (int i = 0; i < CHECK_FLAGS.length; i++) {
            if (hasFlag(value, CHECK_FLAGS[i])) {
                return CHECK_LABELS[i];
            }
        }
        return "";
    }

    /** Avoiding congestion is offered where the road conditions are shown. */
    public static boolean isCongestionPreferShown() {
        return RouteConfig.getInstance().isRouteConditionShown();
    }

    /** The preference the result was planned with. */
    public static int getRoutePreference(int routeIndex) {
        Cars cars = getCars();
        return cars != null && cars.hasOption() ? convertPrefer(cars.getOption().getPrefer()) : getSavedPreference();
    }

    public static int getStrategy(int routeIndex) {
        RouteSearchParam param = RouteDataManager.getInstance().getRouteSearchParam();
        return param != null ? param.mCarStrategy : 0;
    }

    public static String getStrategyLabel(int strategy) {
        return strategy >= 0 && strategy < STRATEGY_LABELS.length ? STRATEGY_LABELS[strategy] : "";
    }

    /** The first route is the recommended one; the others are named by their number. */
    public static String getRouteLabel(int routeIndex) {
        return routeIndex <= 0 ? "推荐路线" : "方案" + (routeIndex + 1);
    }

    public static String getRouteTitle() {
        String label = getPreferLabel(getRoutePreference(0));
        return TextUtils.isEmpty(label) ? "驾车方案" : "驾车方案(" + label + ")";
    }

    public static void saveTabIndex(int index) {
        RouteConfig.getInstance().setRouteType(index);
    }

    // ---- the result and its ends ----

    public static Cars getCars() {
        return RouteDataManager.getInstance().carResult;
    }

    /** A result is usable when it names where it ends. */
    public static boolean isCarsValid(Cars cars) {
        return cars != null && cars.hasOption() && cars.getOption().getEndCount() > 0;
    }

    private static RouteSearchNode startNode() {
        RouteSearchParam param = RouteDataManager.getInstance().getRouteSearchParam();
        return param != null ? param.mStartNode : null;
    }

    private static RouteSearchNode endNode() {
        RouteSearchParam param = RouteDataManager.getInstance().getRouteSearchParam();
        return param != null ? param.mEndNode : null;
    }

    public static String getStartName(Cars cars) {
        RouteSearchNode node = startNode();
        return cars != null && node != null ? node.keyword : "";
    }

    public static String getEndName(Cars cars) {
        RouteSearchNode node = endNode();
        return cars != null && node != null ? node.keyword : "";
    }

    public static String getEndUid(Cars cars) {
        RouteSearchNode node = endNode();
        return cars != null && node != null ? node.uid : "";
    }

    /** The building id of the end, 0 when it has none. */
    public static int getEndBuildingId(Cars cars) {
        RouteSearchNode node = endNode();
        if (cars == null || node == null || TextUtils.isEmpty(node.buildingId)) {
            return 0;
        }
        try {
            return Integer.parseInt(node.buildingId.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Where the result starts: the point the server planned from, else the search's start point. */
    public static Point getStartPoint(Cars cars) {
        if (cars != null && cars.hasOption() && cars.getOption().hasStart()
                && cars.getOption().getStart().getSptCount() >= 2) {
            Cars.Option.Start start = cars.getOption().getStart();
            return new Point(start.getSpt(0), start.getSpt(1));
        }
        RouteSearchNode node = startNode();
        return cars != null && node != null && node.pt != null ? node.pt : new Point(0, 0);
    }

    /** Where the result ends: the point the server planned to (the last end), else the search's end point. */
    public static Point getEndPoint(Cars cars) {
        if (isCarsValid(cars) && cars.getOption().getEnd(cars.getOption().getEndCount() - 1).getSptCount() >= 2) {
            Cars.Option.End end = cars.getOption().getEnd(cars.getOption().getEndCount() - 1);
            return new Point(end.getSpt(0), end.getSpt(1));
        }
        RouteSearchNode node = endNode();
        return cars != null && node != null && node.pt != null ? node.pt : new Point(0, 0);
    }

    /**
     * Tells the user a route result page's favourite event (1000 saved, 1001 not saved, 1002 removed,
     * 1003 not removed, 1004 favourites full, 1005 name taken or empty) and shows the saved state on
     * the page's 收藏 text and icon; false for any other event.
     */
    public static boolean showFavoriteEvent(Context context, int eventType, TextView text, ImageView icon) {
        switch (eventType) {
            case 1000:
            case 1002:
                boolean saved = eventType == 1000;
                MToast.show(context, saved ? "已添加到收藏夹" : "从收藏夹移除");
                text.setText(saved ? "已收藏" : "收藏");
                icon.setImageResource(saved ? R.drawable.icon_details_collect_selected : R.drawable.icon_details_collect_normal);
                GlobalConfig.getInstance().setAutoSyncRoute(true);
                return true;
            case 1001:
                MToast.show(context, "添加失败");
                return true;
            case 1003:
                MToast.show(context, "删除失败");
                return true;
            case 1004:
                MToast.show(context, "本地收藏夹已满");
                return true;
            case 1005:
                MToast.show(context, "同名或名称为空");
                return true;
            default:
                return false;
        }
    }

    /**
     * The via points the result was planned through, for the engine: those set on the result page, else the
     * typed ones, else the ends cars (the result guided, null for none) lists before its last.
     */
    public static List<RouteNode> getViaRouteNodes(RouteSearchParam param, Cars cars) {
        List<RouteNode> via = new ArrayList<>();
        List<RouteSearchNode> nodes = param == null ? null
                : param.mViaNodes != null && !param.mViaNodes.isEmpty() ? param.mViaNodes : param.mThroughNodes;
        if ((nodes == null || nodes.isEmpty()) && isCarsValid(cars)) {
            nodes = new ArrayList<>();
            for (int i = 0; i < cars.getOption().getEndCount() - 1; i++) {
                RouteSearchNode node = new RouteSearchNode();
                node.pt = new Point(cars.getOption().getEnd(i).getSpt(0), cars.getOption().getEnd(i).getSpt(1));
                nodes.add(node);
            }
        }
        NavMapAdapter adapter = NavMapAdapter.getInstance();
        for (int i = 0; nodes != null && i < nodes.size(); i++) {
            RouteSearchNode node = nodes.get(i);
            if (node != null && node.pt != null) {
                RouteNode routeNode = adapter.getRouteNode(adapter.getGeoPoint(node.pt, false), node.keyword, node.uid);
                routeNode.mFromType = RouteNode.FROM_MAP_POINT;
                via.add(routeNode);
            }
        }
        return via;
    }

    public static RouteNode getEndRouteNode(Cars cars) {
        if (cars == null || endNode() == null) {
            return null;
        }
        NavMapAdapter adapter = NavMapAdapter.getInstance();
        RouteNode node = adapter.getRouteNode(adapter.getGeoPoint(getEndPoint(cars), false),
                getEndName(cars), getEndUid(cars));
        node.mFromType = RouteNode.FROM_MAP_POINT;
        return node;
    }

    // ---- a route's own figures ----

    /** The result's routes; none for no result. */
    private static List<Car.Routes> routes(Cars cars) {
        return cars != null ? cars.getRoutesList() : new ArrayList<Car.Routes>();
    }

    private static Car.Routes route(Cars cars, int index) {
        List<Car.Routes> routes = routes(cars);
        return index >= 0 && index < routes.size() ? routes.get(index) : null;
    }

    public static Car.Routes getRoute(int index) {
        return route(getCars(), index);
    }

    /** The steps of all legs of the route, in order. */
    public static List<Car.Routes.Legs.Steps> getSteps(int routeIndex) {
        List<Car.Routes.Legs.Steps> steps = new ArrayList<>();
        Car.Routes route = getRoute(routeIndex);
        if (route != null) {
            for (Car.Routes.Legs leg : route.getLegsList()) {
                steps.addAll(leg.getStepsList());
            }
        }
        return steps;
    }

    /** One list row per step of the route: its instruction and turn. */
    public static void fillListItems(ArrayList<HashMap<String, Object>> listItem, int carFocus) {
        if (listItem == null) {
            return;
        }
        for (Car.Routes.Legs.Steps step : getSteps(carFocus)) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("ItemText", step.getInstructions());
            item.put("ItemTurn", step.getTurn());
            listItem.add(item);
        }
    }

    /** The route's time in seconds. */
    public static int getTotalTime(Cars cars, int index) {
        Car.Routes route = route(cars, index);
        return route != null ? route.getDuration() : 0;
    }

    /** The route's length in metres. */
    public static int getTotalLength(Cars cars, int index) {
        Car.Routes route = route(cars, index);
        return route != null ? route.getDistance() : 0;
    }

    /** Length of the focused route of the result the param was searched with. */
    public static int getDistance(Cars cars, RouteSearchParam param) {
        return param == null ? 0 : getTotalLength(cars, RouteDataManager.getInstance().getCarFocus());
    }

    /** The taxi fare in yuan, "" when the route quotes none. */
    public static String getTaxiPrice(int index) {
        Car.Routes route = getRoute(index);
        return route != null && route.getTaxiPrice() > 0 ? String.valueOf(route.getTaxiPrice()) : "";
    }

    /** The tolls in yuan, "" for a toll-free route. */
    public static String getTollInfo(int index) {
        Car.Routes route = getRoute(index);
        return route != null && route.getToll() > 0 ? String.valueOf(route.getToll()) : "";
    }

    /** How many traffic lights the route passes, "" for none. */
    public static String getTrafficLights(int index) {
        Car.Routes route = getRoute(index);
        return route != null && route.getLightNum() > 0 ? String.valueOf(route.getLightNum()) : "";
    }

    /** Metres of the route in congestion. */
    public static int getCongestionLength(int index) {
        Car.Routes route = getRoute(index);
        return route != null ? route.getCongestionLength() : 0;
    }

    public static String getCloudTips(int index) {
        Car.Routes route = getRoute(index);
        return route != null ? route.getTips() : "";
    }

    public static String getMainRoads(Cars cars, int index) {
        Car.Routes route = route(cars, index);
        return route != null ? route.getMainRoads() : "";
    }

    // ---- overlays ----

    public static void setOnTapListener(BaiduMapItemizedOverlay.OnTapListener listener) {
        RouteOverlayManager.getInstance().setOnTapListener(listener);
    }

    /** One item per via point of the current search. */
    public static ArrayList<OverlayItem> getThroughNodeOverlayItems() {
        ArrayList<OverlayItem> items = new ArrayList<>();
        RouteSearchParam param = RouteDataManager.getInstance().getRouteSearchParam();
        if (param == null || param.mThroughNodes == null) {
            return items;
        }
        for (RouteSearchNode node : param.mThroughNodes) {
            if (node != null && node.pt != null) {
                items.add(new OverlayItem(new GeoPoint(node.pt.getIntY(), node.pt.getIntX()), node.keyword, ""));
            }
        }
        return items;
    }

    // ---- navigation ----

    public static boolean isNaviUnsupported() {
        return !NavigationSupport.getInstance().isNavigationEnabled();
    }

    /** The route the engine should guide on: the index of the focused route. */
    public static String toNaviRoute(int focus) {
        return String.valueOf(Math.max(focus, 0));
    }

    public static String toNaviRoute(RouteSearchParam param) {
        return param == null ? "" : toNaviRoute(RouteDataManager.getInstance().getCarFocus());
    }

    /** The page of results a map POI search of the navigation engine starts from. */
    public static String toNaviSearchPosition(int batch) {
        return String.valueOf(Math.max(batch, 0));
    }

    /** Plans the route from the start to the end of the current search in the engine and guides on it. */
    public static void startNaviDirectly() {
        Cars cars = getCars();
        RouteSearchNode start = startNode();
        if (cars == null || start == null || endNode() == null) {
            return;
        }
        NavMapAdapter adapter = NavMapAdapter.getInstance();
        RouteNode startNode = adapter.getRouteNode(adapter.getGeoPoint(getStartPoint(cars), false),
                getStartName(cars), start.uid);
        startNode.mFromType = RouteNode.FROM_MAP_POINT;
        startNode.mCityID = RouteUtils2.getLocationCityId();
        BaiduNaviManager.getInstance().calcRouteToNaviRoute(startNode, getEndRouteNode(cars),
                getViaRouteNodes(RouteDataManager.getInstance().getRouteSearchParam(), cars),
                toNaviPreference(getSavedPreference()), 15, 120, 1, 3);
    }

    // ---- home / company traffic ----

    public static boolean isNearby(int distance) {
        return distance >= 0 && distance < NEARBY_DISTANCE;
    }

    public static boolean isOutOfRange(int distance) {
        return distance > MAX_COMMUTE_DISTANCE;
    }

    /** The road-condition request of one saved address: from here ("sn") to it ("en"). */
    public static Map<String, Object> buildKeywordParam(String label, HashMap<String, Object> data) {
        Map<String, Object> param = new HashMap<>();
        RoutePlanNode2 start = new RoutePlanNode2();
        start.setType(RoutePlanNodeType.LOCATION);
        start.setName("我的位置");
        start.setPoint(RouteUtils2.getCurrentLocationPoint());
        RoutePlanNode2 end = "home".equals(label) ? CommonPlaceManager.getInstance().getHomeNode()
                : CommonPlaceManager.getInstance().getCompanyNode();
        if (end == null && data != null) {
            end = new RoutePlanNode2();
            end.setType(RoutePlanNodeType.LOCATION);
            end.setName(RouteUtils2.getAddrFromItem(data));
            end.setPoint(RouteUtils2.getPointFromItem(data));
        }
        param.put("sn", start);
        param.put("en", end);
        param.put("label", label);
        return param;
    }
}
