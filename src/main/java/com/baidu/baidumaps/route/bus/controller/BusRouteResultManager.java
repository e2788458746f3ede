/*
 * Holds the state behind the bus route result pages: the cached bus result, the plan the user has
 * chosen, the search parameters and the flags that say how the page was entered. parseArguments
 * copies the shared search parameters and sets the entry flags, and refreshRouteLists then builds
 * padded, parallel lists of legs and step items from the cached result. Search responses come back
 * through update, either from the SearchModel observer or from the RouteResultDispatcher listener
 * that registerListeners adds. Those responses are parsed into RouteDataManager and either posted
 * as RouteEventMessage events on the EventBus or used to move to the foot, bike, indoor or car
 * detail page. Favorite, share and feedback actions use the current routeIndex and searchParam.
 */
package com.baidu.baidumaps.route.bus.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.route.RouteEventMessage;
import com.baidu.baidumaps.route.bus.adapter.RouteResultBusDetailAdapter;
import com.baidu.baidumaps.route.bus.item.BusLegItem;
import com.baidu.baidumaps.route.bus.item.BusStepItem;
import com.baidu.baidumaps.route.bus.page.RouteResultBusDMPage;
import com.baidu.baidumaps.route.bus.page.RouteResultBusPage;
import com.baidu.baidumaps.route.car.page.RouteResultDetailMapPage;
import com.baidu.baidumaps.route.footbike.page.RouteResultBikeDetailMapPage;
import com.baidu.baidumaps.route.footbike.page.RouteResultFootDetailMapPage;
import com.baidu.baidumaps.route.input.RouteBaseController;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.page.RouteResultIndoorMapPage;
import com.baidu.baidumaps.route.search.RouteResponse;
import com.baidu.baidumaps.route.search.RouteResultCache;
import com.baidu.baidumaps.route.search.RouteResultDispatcher;
import com.baidu.baidumaps.route.util.BikePlanHelper;
import com.baidu.baidumaps.route.util.BusRouteSelector;
import com.baidu.baidumaps.route.util.FeedbackReporter;
import com.baidu.baidumaps.route.util.FollowDataBuilder;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.baidumaps.route.util.RouteFavoriteManager;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.baidumaps.route.util.WalkPlanHelper;
import com.baidu.baidumaps.ugc.commonplace.CommonAddrPage;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.CurrentCity;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.BusRouteShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comjni.tools.AppTools;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Singleton controller that observes search results; getInstance is the only place that sets up
 * routeMessage and the "from" value, so instances are meant to come from there.
 */
public class BusRouteResultManager extends RouteBaseController implements Observer {

    /**
     * Created lazily in getInstance and kept for the life of the process, so the flags and lists
     * below carry over between page visits unless resetFlags or refreshRouteLists clears them.
     */
    private static BusRouteResultManager instance = null;
    private Activity activity;
    /** 步骤列表*/
    public List<BusLegItem> routeItems = new ArrayList<>();
    /** 具体的步骤信息列表*/
    public List<List<BusStepItem>> stepBeanLists = new ArrayList<>();
    // 搜索条件
    private RouteSearchParam searchParam = null;
    /**
     * A single message object that shareRoute and handleSearchResult change and post; subscribers
     * get the same instance each time, with whatever eventType was set last.
     */
    private RouteEventMessage routeMessage = null;
    // 当前的Bus路线方案Index
    private int routeIndex = 0;
    /**
     * Public view cache and detail holder that other classes fill in; this class only declares
     * them.
     */
    public Map<Integer,View> viewMap = new HashMap<>();
    public RouteResultBusDetailAdapter.ViewHolder detailListener = null;
    private boolean openApiRoute;
    private boolean callTarget;
    private boolean nearStart;
    private boolean fromFavorite;
    private boolean navigateBack;
    private boolean fromSegment;
    private boolean navigating;
    private boolean fromResultList;
    public boolean needRefresh = false;
    public String source = null;

    /**
     * Application context, so navigation and toasts do not depend on the lifetime of any one
     * Activity.
     */
    private Context context = MapSdk.getAppContext();

    /**
     * The bus result lives in RouteResultCache, so a favorite swap in parseArguments changes what
     * every caller of getBus sees.
     */
    public Bus getBus() {
        return RouteResultCache.getInstance().busResult;
    }

    /**
     * Both registrations are needed: update handles SearchModel notifications with an Integer
     * result type and dispatcher notifications carrying a RouteResponse.
     */
    public void registerListeners() {
        RouteResultDispatcher.getInstance().addListener(this);
        SearchResolver.getInstance().regSearchModel(this);
    }

    public void unregisterListeners() {
        RouteResultDispatcher.getInstance().removeListener(this);
        SearchResolver.getInstance().unRegSearchModel(this);
        // Also detaches the bus result listener held by RouteDataManager, which registerListeners
        // never sets.
        RouteDataManager.getInstance().busResultListener = null;
    }

    /**
     * Needs at least one route in the cached result. Each list gets count + 2 entries, so a pager
     * can wrap around. With 3 routes, routeItems holds routes [2, 0, 1, 2, 0], and padded position
     * p maps to route p - 1.
     */
    public void refreshRouteLists() {
        routeItems.clear();
        stepBeanLists.clear();
        // 首尾分别补上最后一条和第一条路线
        routeItems.add(new BusLegItem(getBus().getRoutes(getBus().getRoutesCount() - 1).getLegs(0)));
        for (int i = 0; i < getBus().getRoutesCount(); i++) {
            routeItems.add(new BusLegItem(getBus().getRoutes(i).getLegs(0)));
        }
        routeItems.add(new BusLegItem(getBus().getRoutes(0).getLegs(0)));

        // stepBeanLists is kept in the same padded order as routeItems, so the same position
        // indexes both lists.
        stepBeanLists.add(buildStepBeans(getBus().getRoutesCount() - 1));
        for (int i = 0; i < getBus().getRoutesCount(); i++) {
            stepBeanLists.add(buildStepBeans(i));
        }
        stepBeanLists.add(buildStepBeans(0));
    }

    /**
     * Turns one route's first leg into display items that start with the origin and end with the
     * destination. An index past the last route returns an empty list rather than throwing.
     */
    public List<BusStepItem> buildStepBeans(int index){
        List<BusStepItem> beans = new ArrayList<BusStepItem>();
        if (getBus().getRoutesCount() >= index + 1) {
            beans.add(BusStepItem.fromStart(getBus().getOption().getStart()));

            Bus.Routes.Legs leg = getBus().getRoutes(index).getLegs(0);
            for (Bus.Routes.Legs.Steps step : leg.getStepsList()) {
                // Only the first sub-step of each step is classified. Type 5 becomes a walk item,
                // and type 3 with a vehicle becomes a ride item when the vehicle type is 1 and a
                // bus item otherwise. Steps of any other type add nothing.
                Bus.Routes.Legs.Steps.Step parseStep = step.getStep(0);
                int type = parseStep.getType();
                if (type == 5) {
                    beans.add(BusStepItem.fromWalkStep(step.getStep(0)));
                }
                if (type == 3&&parseStep.hasVehicle()&&parseStep.getVehicle().getType()!=1) {
                    beans.add(BusStepItem.fromBusStep(step.getStep(0)));
                }
                if (type == 3 && parseStep.hasVehicle()&&parseStep.getVehicle().getType()==1){
                    beans.add(BusStepItem.fromRideStep(step.getStep(0)));
                }
            }
            beans.add(BusStepItem.fromEnd(getBus().getOption().getEnd()));
        }

        return beans;
    }

    /**
     * Call setNavigateBack first, because navigateBack decides whether the result data is
     * re-initialised and whether nearStart is recomputed. The flags are only ever set here, never
     * cleared, so resetFlags must run before a fresh entry. Returns true only when the cached bus
     * result has at least one route.
     */
    public boolean parseArguments(Bundle args) {
        // 测试是否有效
        boolean success = false;
        if (args != null) {
            searchParam = new RouteSearchParam();
            // Works on a copy, so later changes to searchParam do not reach RouteDataManager until
            // a build*Bundle or buildRouteBundle method writes it back.
            searchParam.copy(RouteDataManager.getInstance().getRouteSearchParam());
            if (searchParam != null) {
                if (args.containsKey("is_from_favorite_page")
                        && args.getBoolean("is_from_favorite_page")) {
                    // The favorite result replaces the cached result before the success check
                    // below, so a favorite with no routes makes parsing fail.
                    RouteResultCache.getInstance().busResult = RouteDataManager.getInstance().favBusResult;
                    fromFavorite = true;
                }

                String routeFrom = args.getString("from");
                if ("FROM_RESULT_LIST".equals(routeFrom)) {
                    fromResultList = true;
                }

                // On a return from another page nearStart keeps its earlier value, because
                // checkNearStart is skipped.
                if (!navigateBack) { // 不是从其它页面返回时，才开始解析
                    RouteDataManager.getInstance().initResultData();

                    checkNearStart();
                }
                // A "Segment" or "taxi" source only counts when navigateBack is set; on a first
                // entry both are ignored.
                if (navigateBack && "Segment".equals(args.getString("from"))) {
                    fromSegment = true;
                }
                if (navigateBack && "taxi".equals(args.getString("from"))) {
                    fromSegment = true;
                }
                if (isNearStart()) {
                    loadFollowData();
                }
                // The open-API fields are read only when the key is present. Otherwise routeIndex
                // keeps its previous value, which may belong to an earlier result.
                if (args.containsKey("open_api_route")) {
                    openApiRoute = args.getBoolean("open_api_route", false);
                    // 当前bus结果
                    routeIndex = args.getInt("bus_result_index", 0);
                    callTarget = args.getBoolean("call_target", false);
                }
                if (RouteResultCache.getInstance().busResult != null && RouteResultCache.getInstance().busResult.getRoutesCount() != 0) {
                    success = true;
                }
            }
        }
        return success;
    }

    /**
     * Builds the follow list from the bus detail items and stores it in RouteDataManager. Returns
     * null when the builder throws NullPointerException or produces nothing, and nothing is stored
     * in either case.
     */
    public List<HashMap<String, Object>> loadFollowData() {
        List<HashMap<String, Object>> result = null;
        List<HashMap<String, Object>> followData = null;
        try {
            followData = FollowDataBuilder.build(RouteDataManager.getInstance().getBusDetailListItems(),
                    RouteDataManager.getInstance().getFollowSource());
        } catch (NullPointerException e) {
            return null;
        }
        if (followData != null && !followData.isEmpty()) {
            RouteDataManager.getInstance().setFollowData(followData);
            result = followData;
        }
        return result;
    }

    /**
     * 检查是否 从定位点发起的路线搜索
     */
    public void checkNearStart() {
        // nearStart is true only when a start point exists and lies within 200, in the units
        // getDistanceByMc returns, of the current position. With no start node or no start point
        // it is false.
        if (searchParam != null && searchParam.mStartNode != null) {
            Point startPoint = searchParam.mStartNode.pt;
            Point currPos = RouteDataManager.getInstance().getCurrentPoint();
            // Falls back to the live location, with longitude and latitude truncated to int to
            // form the map point.
            if (currPos == null) {
                currPos = new Point((int) LocationManager.getInstance().getCurLocation(null).longitude,
                        (int) LocationManager.getInstance().getCurLocation(null).latitude);
            }

            if (startPoint == null) {
                nearStart = false;
            } else if ((int) AppTools.getDistanceByMc(startPoint, currPos) > 200) {
                nearStart = false;
            } else {
                nearStart = true;
            }
        } else {
            nearStart = false;
        }
    }

    /**
     * 构建带来源信息的bundle
     */
    public Bundle buildRouteBundle() {
        Bundle args = new Bundle();
        // Writing searchParam back is a side effect the next page depends on, because it reads the
        // search parameters from RouteDataManager.
        RouteDataManager.getInstance().setRouteSearchParam(searchParam);
        if (getFrom() != null) {
            args.putString("from", getFrom());
        }
        return args;
    }

    /**
     * 路线中含步行导航步骤时上报一次展示统计
     */
    public void logWalkNaviShow(int index) {
        // Looks only at the detail list for the given plan index. It logs once at the first step
        // flagged for foot navigation, and an index out of range does nothing.
        ArrayList<ArrayList<HashMap<String, Object>>> steps = RouteDataManager.getInstance().getBusDetailListItems();
        if (steps == null || index < 0 || index >= steps.size()) {
            return;
        }
        ArrayList<HashMap<String, Object>> lists = steps.get(index);
        for (HashMap<String, Object> stepInfo : lists) {
            if (stepInfo.containsKey("step_foot_navi")
                    && (Boolean) stepInfo.get("step_foot_navi")) {
                ControlLogStatistics.getInstance().addLog("BusRouteD_WN_Show");
                return;
            }
        }
    }

    public void shareRoute() {
        boolean success = false;
        // Both ends need valid points. Otherwise no share search is sent and the failure event is
        // posted.
        if (searchParam != null && searchParam.mStartNode != null && RouteUtils2.isValidPoint(searchParam.mStartNode.pt)
                && searchParam.mEndNode != null && RouteUtils2.isValidPoint(searchParam.mEndNode.pt)) {
            BusRouteShareUrlSearchWrapper busUrlSearchWrapper = new BusRouteShareUrlSearchWrapper(searchParam.mCurrentCityId, searchParam.mStartNode.pt,
                    searchParam.mStartNode.keyword, searchParam.mEndNode.pt, searchParam.mEndNode.keyword,
                    routeIndex, "");
            int ret = SearchManager.getInstance().busRouteShareUrlSearch(busUrlSearchWrapper);

            // A non-zero return from busRouteShareUrlSearch counts as the request being sent. The
            // share URL itself comes back later through the search result path.
            if (ret != 0) {
                success = true;
            } else {
                success = false;
            }
        }
        // Posts eventType 1006 on success and 1007 on failure, using the shared routeMessage.
        if (success) {
            routeMessage.eventType = 1006;
        } else {
            routeMessage.eventType = 1007;
        }
        EventBus.getDefault().post(routeMessage);
    }

    /**
     * Builds the feedback choices for the route at routeIndex, which must be a valid index into
     * the routes list. Line entries pair a station with the line name for each named vehicle whose
     * type is not 1, and station entries say a stop position is wrong.
     */
    public String[] buildFeedbackInfo() {
        Bus.Routes route = getBus().getRoutesList().get(routeIndex);
        List<String> busLineList = new ArrayList<String>();
        List<String> busStationList = new ArrayList<String>();
        Bus.Routes.Legs leg = route.getLegs(0);
        for (int j = 0, countStep = leg.getStepsCount(); j < countStep; ++j) {
            Bus.Routes.Legs.Steps step = leg.getSteps(j);
            for (int k = 0, countStepStep = step.getStepCount(); k < countStepStep; ++k) {
                Bus.Routes.Legs.Steps.Step stepStep = step.getStep(k);
                if (stepStep.getVehicle() != null) {
                    if (!TextUtils.isEmpty(stepStep.getVehicle().getName()) && stepStep.getVehicle().getType() != 1) {
                        if (!TextUtils.isEmpty(stepStep.getVehicle().getStartName())) {
                            String busLeft = String.format("%s无%s", stepStep.getVehicle().getStartName(),
                                    stepStep.getVehicle().getName());
                            busLineList.add(busLeft);
                        }
                        if (!TextUtils.isEmpty(stepStep.getVehicle().getEndName())) {
                            String busRight = String.format("%s无%s", stepStep.getVehicle().getEndName(),
                                    stepStep.getVehicle().getName());
                            busLineList.add(busRight);
                        }
                    }
                    // Station entries are checked for duplicates, so a transfer stop that ends one
                    // ride and starts the next is listed once. Line entries are not checked for
                    // duplicates.
                    if (!TextUtils.isEmpty(stepStep.getVehicle().getStartName())) {
                        String startError = String.format("%s位置有误", stepStep.getVehicle().getStartName());
                        if (!busStationList.contains(startError)) {
                            busStationList.add(startError);
                        }
                    }
                    if (!TextUtils.isEmpty(stepStep.getVehicle().getEndName())) {
                        String endError = String.format("%s位置有误", stepStep.getVehicle().getEndName());
                        if (!busStationList.contains(endError)) {
                            busStationList.add(endError);
                        }
                    }
                }
            }
        }

        // The preset values are passed to FeedbackReporter, with ret[0] replaced by the city name.
        String[] ret = new String[2];
        ret[0] = "";
        ret[1] = "无";

        String[] busLines = busLineList.toArray(new String[] {});
        String[] busStations = busStationList.toArray(new String[] {});

        if (busStations != null && busLines != null) {
            CurrentCity cityInfo = getBus().getCurrentCity();
            // Without city information no feedback is built and null is returned.
            if (cityInfo != null) {
                ret[0] = cityInfo.getName();
                return FeedbackReporter.getInstance().buildFeedbackInfo(ret, cityInfo.getCode(), busLines, busStations);
            }
        }

        return null;
    }

    public String getFavKey() {
        return RouteFavoriteManager.getInstance().getFavKey(routeIndex, searchParam);
    }

    /**
     * The favorite store is changed on an AsyncTask worker thread, and the outcome is posted from
     * the UI thread in onPostExecute.
     */
    public void toggleFavorite() {
        new FavoriteToggleTask().execute();
    }

    private class FavoriteToggleTask extends AsyncTask<Void, Void, RouteEventMessage> {

        @Override
        protected RouteEventMessage doInBackground(Void... params) {
            // A null key means the current plan is not yet a favorite, so the task adds it;
            // otherwise it removes the existing entry.
            String favKey = getFavKey();
            // Uses its own message object, so the default messageType stays if the add result
            // matches none of the cases below.
            RouteEventMessage routeMessage = new RouteEventMessage();
            if (favKey == null) {
                ControlLogStatistics.getInstance().addLog("bus_collect_set");
                int result = RouteFavoriteManager.getInstance().addFavorite(
                        10, routeIndex, searchParam, 1);
                // addFavorite results map to events as follows: 1 gives 1000, 0 gives 1001, -1
                // gives 1005 and -2 gives 1004. On success the key is read again, so the page can
                // show the entry that was just created.
                if (result == 1) {
                    routeMessage.eventType = 1000;
                    Bundle bundle = new Bundle();
                    bundle.putString("favKey", getFavKey());
                    routeMessage.setBundle(bundle);
                } else if (result == 0) {
                    routeMessage.eventType = 1001;
                } else if (result == -1) {
                    routeMessage.eventType = 1005;
                } else if (result == -2) {
                    routeMessage.eventType = 1004;
                }
            } else {
                ControlLogStatistics.getInstance().addLog("bus_collect_cancel");
                // Posts 1002 when the removal succeeds and 1003 when it fails.
                if (RouteFavoriteManager.getInstance().removeFavorite(favKey)) {
                    routeMessage.eventType = 1002;
                } else {
                    routeMessage.eventType = 1003;
                }
            }
            return routeMessage;
        }

        @Override
        protected void onPostExecute(RouteEventMessage routeMsg) {
            postResult(routeMsg);
        }

        protected void postResult(RouteEventMessage routeMsg) {
            EventBus.getDefault().post(routeMsg);
        }
    }

    /**
     * Turns a padded list position (see refreshRouteLists) into a route index. With 3 routes,
     * position 0 gives 2, position 4 gives 0 and position 2 gives 1.
     */
    public int previousRouteIndex(int currentIndex) {
        int count = getBus().getRoutesCount();
        if (currentIndex < 1) {
            return getBus().getRoutesCount() - 1;
        } else if (currentIndex > count) {
            return 0;
        } else {
            return currentIndex - 1;
        }
    }

    /**
     * Moves the wrap-around padding positions onto the real item positions 1..count. With 3
     * routes, position 0 gives 3, position 4 gives 1, and positions 1 to 3 are returned unchanged.
     */
    public int clampRouteIndex(int currentIndex) {
        int count = getBus().getRoutesCount();
        if (currentIndex < 1) {
            return count;
        } else if (currentIndex > count) {
            return 1;
        } else {
            return currentIndex;
        }
    }

    /**
     * Shows the title and every optional view when the text is non-empty and hides them all (GONE)
     * otherwise. Returns true only when the text was shown. A null titleView leaves every view
     * untouched and returns false.
     */
    public boolean setTextOrHide(String text, TextView titleView, View... optionalViews) {
        boolean result = false;
        if (titleView == null) {
            return result;
        }

        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
            titleView.setVisibility(View.VISIBLE);
            setViewsVisibility(View.VISIBLE, optionalViews);
            result = true;
        } else {
            titleView.setVisibility(View.GONE);
            setViewsVisibility(View.GONE, optionalViews);
        }
        return result;
    }

    /**
     * Same rule as setTextOrHide, but the text is parsed as HTML, so markup in the text styles it
     * instead of being shown as is.
     */
    public boolean setHtmlTextOrHide(String text, TextView titleView, View... optionalViews) {
        boolean result = false;
        if (titleView == null) {
            return result;
        }

        if (!TextUtils.isEmpty(text)) {
            titleView.setText(Html.fromHtml(text));
            titleView.setVisibility(View.VISIBLE);
            setViewsVisibility(View.VISIBLE, optionalViews);
            result = true;
        } else {
            titleView.setVisibility(View.GONE);
            setViewsVisibility(View.GONE, optionalViews);
        }

        return result;
    }

    /**
     * Every optional view must be non-null; the loop calls setVisibility on each one.
     */
    private void setViewsVisibility(int visibility, View... views) {
        for (int i = 0; i < views.length; i++) {
            views[i].setVisibility(visibility);
        }
    }

    /**
     * 按gb2312编码计算字符串的字节长度
     *
     * @param str 要计算的字符串
     * @return 字符串的字节长度，编码不支持时为字符数
     */
    public int getGbkByteLength(String str) {
        int len = 0;
        if (TextUtils.isEmpty(str)) {
            return len;
        }

        try {
            // Decoding the gb2312 bytes as iso-8859-1 yields one char per byte, so the length is
            // the byte count. For example, "ab" plus one Chinese character gives 2 + 2 = 4.
            str = new String(str.getBytes("gb2312"), "iso-8859-1");
            len = str.length();
        } catch (UnsupportedEncodingException e) {
            len = str.length();
        }

        return len;
    }

    /**
     * Reads position 0 of routeItems, which after refreshRouteLists is the padding copy of the
     * last route's leg. Returns "0" when the list is empty or the leg has no distance.
     */
    public String getDistance() {
        String distance = "0";
        if (routeItems.size() > 0 && routeItems.get(0).leg != null && routeItems.get(0).leg.hasDistance()) {
            distance = String.valueOf(routeItems.get(0).leg.getDistance());
        }
        return distance;
    }

    // Helper to remove fragment
    public void removeFragment(FragmentManager manager, Fragment fragment) {
        // commitAllowingStateLoss lets the commit go ahead after the host state is saved. Both
        // exceptions are swallowed, so the caller cannot tell whether the fragment was removed.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
        } catch (IllegalArgumentException e) {
        }
    }

    // Helper to add fragment
    public void addFragment(
            FragmentManager manager, Fragment fragment, int container) {
        // Same commit and exception handling as removeFragment, adding the fragment to the
        // container view id.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(container, fragment);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * 生成收藏的intent
     */
    public Intent buildFavIntent(FavSyncRoute favRoute, String favKey) {
        // Both nodes of favRoute and their points must be non-null, since each field is read
        // without checks. The extras give the entry activity a complete route with pathtype 1 and
        // the given favKey.
        Bundle favBundle = new Bundle();
        favBundle.putString("startname", favRoute.startNode.name);
        favBundle.putInt("startpointx", favRoute.startNode.pt.getIntX());
        favBundle.putInt("startpointy", favRoute.startNode.pt.getIntY());
        favBundle.putString("startuid", favRoute.startNode.uId);
        favBundle.putInt("starttype", favRoute.startNode.type);
        favBundle.putInt("startcityid", favRoute.startNode.cityId);

        favBundle.putString("endname", favRoute.endNode.name);
        favBundle.putInt("endpointx", favRoute.endNode.pt.getIntX());
        favBundle.putInt("endpointy", favRoute.endNode.pt.getIntY());
        favBundle.putString("enduid", favRoute.endNode.uId);
        favBundle.putInt("endtype", favRoute.endNode.type);
        favBundle.putInt("endcityid", favRoute.endNode.cityId);

        favBundle.putInt("busid", favRoute.busId);
        favBundle.putInt("pathtype", 1);
        favBundle.putString("favKey", favKey);
        // The intent comes from EntryHelper, so the launch target is whatever entry it sets; only
        // the extras are added here.
        Intent intent = EntryHelper.getEntryIntent();
        favBundle.putString(CommonAddrPage.KEY_TYPE, "收藏");
        favBundle.putString("nav_short_cut", "nav_custom_fav");
        intent.putExtras(favBundle);
        return intent;
    }

    public boolean searchBusRoute() {
        int searchFlag = RouteUtils.convertPrefer(RouteUtils.getSavedPreference());

        Map<String,Object> params = new HashMap<>();
        params.put("prefer", searchFlag);
        boolean success = false;
        // The result is whatever searchBus returns for the current searchParam; the response
        // arrives later through update.
        success = RouteDataManager.getInstance().searchBus(searchParam);
        return success;
    }


    /** Searches the car route between the ends of the bus plan shown. */
    public boolean searchCarRoute() {
        // The second argument to searchCar is always 1 here.
        return RouteDataManager.getInstance().searchCar(searchParam, 1);
    }

    public boolean searchWalkRoute() {
        return RouteDataManager.getInstance().searchWalk(searchParam);
    }

    public boolean searchBikeRoute() {
        return RouteDataManager.getInstance().searchBike(searchParam);
    }

    /** On a return to the page the overlay of the plan is still on the map. */
    public boolean isOverlayShown() {
        // Reports the navigateBack flag that was set before parseArguments.
        return navigateBack;
    }

    /** While the arrival reminder guides the plan, the list keeps its scroll position. */
    public boolean isScrollLocked() {
        // Same value as isNavigating; nothing in this class sets navigating to true, and
        // resetFlags clears it.
        return navigating;
    }

    public boolean checkRouteData() {
        return RouteDataManager.getInstance().checkSearchParam(searchParam);
    }

    /**
     * Runs the same searchParam check as checkRouteData.
     */
    public boolean checkNavigationReady() {
        return RouteDataManager.getInstance().checkSearchParam(searchParam);
    }

    public static BusRouteResultManager getInstance() {
        // 实现双重锁定
        if (instance == null) {
            // Lock-and-recheck, so concurrent first callers get a single instance with
            // routeMessage and "from" already set.
            synchronized (BusRouteResultManager.class) {
                if (instance == null) {
                    instance = new BusRouteResultManager();
                    instance.routeMessage = new RouteEventMessage();
                    instance.setFrom("FROM_RESULT_DM");
                }
            }
        }
        return instance;
    }

    public int getRouteIndex() {
        return routeIndex;
    }

    /**
     * Not range-checked; buildFeedbackInfo and the favorite calls trust the value, and
     * handleSearchResult maps a negative value to 0.
     */
    public void setRouteIndex(int currentIndex) {
        this.routeIndex = currentIndex;
    }

    public boolean isCallTarget() {
        return callTarget;
    }

    public boolean isFromFavorite() {
        return fromFavorite;
    }

    public boolean isNearStart() {
        return nearStart;
    }

    public void setNavigateBack(boolean mIsNavigateBack) {
        this.navigateBack = mIsNavigateBack;
    }

    /**
     * Sets the route type before the bundle is built. When no walk plan is cached the bundle is
     * null and nothing happens. The bus result pages are removed from the history unless
     * navigating is set.
     */
    private void navigateToFootDetail() {
        if (RouteConfig.getInstance() != null) {
            RouteConfig.getInstance().setRouteType(2);
        }
        Bundle bundle = buildFootBundle();
        if (bundle != null){
            if (!isNavigating()) {
                clearBusHistory();
            }
            TaskManagerFactory.getTaskManager().navigateTo(context,RouteResultFootDetailMapPage.class.getName(), bundle);
        }
    }

    /**
     * Same order as the foot path, with the bike plan and route type 3.
     */
    private void navigateToBikeDetail() {
        if (RouteConfig.getInstance() != null) {
            RouteConfig.getInstance().setRouteType(3);
        }
        Bundle bundle = buildBikeBundle();
        if (bundle != null) {
            if (!isNavigating()) {
                clearBusHistory();
            }
            TaskManagerFactory.getTaskManager().navigateTo(context,RouteResultBikeDetailMapPage.class.getName(), bundle);
        }
    }

    /**
     * Goes to the indoor page without a bundle and without setting the route type.
     */
    private void navigateToIndoorDetail() {
        if (!isNavigating()) {
            clearBusHistory();
        }
        TaskManagerFactory.getTaskManager().navigateTo(MapSdk.getAppContext(), RouteResultIndoorMapPage.class.getName());
    }

    /**
     * buildCarBundle never returns null, so this always navigates after setting route type 0.
     */
    private void navigateToCarDetail() {
        if (RouteConfig.getInstance() != null) {
            RouteConfig.getInstance().setRouteType(0);
        }
        Bundle bundle = buildCarBundle();
        if (bundle != null){
            if (!isNavigating()) {
                clearBusHistory();
            }
            TaskManagerFactory.getTaskManager().navigateTo(context,RouteResultDetailMapPage.class.getName(), bundle);
        }
    }

    /**
     * Removes both the bus detail-map page and the bus list page from the task stack, so Back from
     * the detail page does not return to either of them.
     */
    private void clearBusHistory() {
        TaskManagerFactory.getTaskManager().removeStackRecord(
                new HistoryRecord(MapsActivity.class.getName(), RouteResultBusDMPage.class.getName()));
        TaskManagerFactory.getTaskManager().removeStackRecord(
                new HistoryRecord(MapsActivity.class.getName(), RouteResultBusPage.class.getName()));
    }

    @Override
    public void update(Observable observable, Object data) {
        // Integer notifications from a SearchModel are parsed and may be posted as events.
        // RouteResponse notifications from the dispatcher either lead to navigation or show an
        // error toast. Any other pair is ignored.
        if (data instanceof Integer && observable instanceof SearchModel) {

            Integer resultTypeWrapper = (Integer) data;
            int resultType = resultTypeWrapper.intValue();
            String json = (String) SearchResolver.getInstance().querySearchResult(resultType, SearchResolver.RESULT_TYPE_JSON);
            handleSearchResult(json, resultType);

        } else if (data instanceof RouteResponse) {
            RouteResponse response = (RouteResponse) data;

            if (response.success) {
                handleResultType(response.requestType);
            } else {
                handleErrorResponse(response);
            }

        }
    }

    private void handleSearchResult(String json, int resultType) {
        // Nothing is posted or updated when parsing fails.
        boolean success = RouteDataManager.getInstance().parseResult(json, resultType, true, searchParam);
        if (success) {
            switch (resultType) {
                case 0: {
                    // Result type 0 posts the shared message with eventType 0 and the error info
                    // for RouteDataManager's errorResultType.
                    routeMessage.eventType = 0;
                    routeMessage.errorInfo = SearchResolver.getInstance().getSearchErrorInfo(RouteDataManager.getInstance().errorResultType);
                    EventBus.getDefault().post(routeMessage);
                    break;
                }
                case 7: {
                    // 请求bus结果完成之后，需要更新到BusSelector里面
                    if (getBus().getRoutesCount() != 0&& getBus().getRoutesList().size() > routeIndex) {
                        Bus.Routes routes = getBus().getRoutesList().get(routeIndex >= 0 ? routeIndex : 0);
                        BusRouteSelector.getInstance().updateRoute(searchParam, routes);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Dismisses any progress dialog before showing the server's error text.
     */
    private void handleErrorResponse(RouteResponse response) {
        MProgressDialog.dismiss();
        MToast.show(context, response.errorMessage);
    }

    private void handleResultType(int resultType) {
        String json = (String) SearchResolver.getInstance().querySearchResult(resultType, SearchResolver.RESULT_TYPE_JSON);
        // The parse result is ignored; navigation below depends only on the result type.
        RouteDataManager.getInstance().parseResult(json, resultType, true, searchParam);

        // For result type 7 the progress dialog is left open; every other type closes it.
        if (resultType != 7) {
            // 关闭搜索进度框
            MProgressDialog.dismiss();
        }

        if (resultType != -1) {
            // 9 opens the foot detail page, 25 bike, 22 indoor and 18 car. Any other type only
            // parses.
            switch (resultType) {
                case 9: {
                    navigateToFootDetail();
                    break;
                }
                case 25: {
                    navigateToBikeDetail();
                    break;
                }
                case 22: {
                    navigateToIndoorDetail();
                    break;
                }
                case 18: {
                    navigateToCarDetail();
                    break;
                }
                default:
                    break;
            }
        }

    }

    public RouteSearchParam getSearchParam() {
        return searchParam;
    }

    /**
     * Always returns a bundle tagged with result and route type 18, and writes searchParam back to
     * RouteDataManager for the car page to read.
     */
    public Bundle buildCarBundle() {
        Bundle paramBundle = new Bundle();
        paramBundle.putInt("result_type", 18);
        RouteDataManager.getInstance().setRouteSearchParam(searchParam);
        paramBundle.putInt("routeType", 18);
        if (getFrom() != null) {
            paramBundle.putString("from", getFrom());
        }
        return paramBundle;
    }

    /**
     * Returns null when WalkPlanHelper has no plan, and searchParam is written back only when a
     * bundle is built.
     */
    public Bundle buildFootBundle() {
        Bundle bundle = null;
        WalkPlan walk_result = WalkPlanHelper.getPlan();
        if (walk_result != null) {
            bundle = new Bundle();
            bundle.putInt("result_type", 9);
            RouteDataManager.getInstance().setRouteSearchParam(searchParam);
            bundle.putInt("routeType", 9);
            if (getFrom() != null) {
                bundle.putString("from", getFrom());
            }
        }
        return bundle;
    }

    /**
     * Same as buildFootBundle, but checks BikePlanHelper for a plan and tags the bundle with type
     * 25.
     */
    public Bundle buildBikeBundle() {
        Bundle bundle = null;
        WalkPlan walkResult = BikePlanHelper.getPlan();
        if (walkResult != null) {
            bundle = new Bundle();
            bundle.putInt("result_type", 25);
            RouteDataManager.getInstance().setRouteSearchParam(searchParam);
            bundle.putInt("routeType", 25);
            if (getFrom() != null) {
                bundle.putString("from", getFrom());
            }
        }
        return bundle;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean isNavigating() {
        return navigating;
    }

    public boolean isFromSegment() {
        return fromSegment;
    }

    public boolean isFromResultList() {
        return fromResultList;
    }

    /**
     * Clears only the entry flags. routeIndex, needRefresh, source and the route lists keep their
     * values, so callers that need a fresh state must reset those separately.
     */
    public void resetFlags() {
        openApiRoute = false;
        callTarget = false;
        nearStart = false;
        fromFavorite = false;
        navigateBack = false;
        fromSegment = false;
        navigating = false;
        fromResultList = false;
    }


}
