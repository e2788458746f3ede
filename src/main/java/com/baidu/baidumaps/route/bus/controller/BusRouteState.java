/*
 * Holds the state behind a bus route result screen: a RouteSearchParam, the selected plan index, a
 * pause flag and the realtime bus refresher. After registerObserver, update receives each
 * RouteResultDispatcher response, parses successful ones into RouteDataManager against
 * searchParam, and re-broadcasts the response to this object's own observers. selectRoutes draws
 * the cached Bus result through BusOverlayManager and sets routeReady when a realtime bus is
 * present. startRealtimeRefresh then creates or resumes an RtdReminder whose ticks arrive in
 * onRemind. The bundle builders publish searchParam to RouteDataManager before returning their
 * keys, so the receiver reads the param from there.
 */
package com.baidu.baidumaps.route.bus.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.RtdReminder;
import com.baidu.baidumaps.route.bus.adapter.RouteBusPreferencesAdapter;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.input.RouteBaseController;
import com.baidu.baidumaps.route.search.RouteResponse;
import com.baidu.baidumaps.route.search.RouteResultCache;
import com.baidu.baidumaps.route.search.RouteResultDispatcher;
import com.baidu.baidumaps.route.util.BikePlanHelper;
import com.baidu.baidumaps.route.util.BusOverlayManager;
import com.baidu.baidumaps.route.util.CrossCityRouteUtil;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.baidumaps.route.util.WalkPlanHelper;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.commonlib.date.DateTime;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;

import java.util.List;
import java.util.Observable;
import java.util.TimeZone;

public class BusRouteState extends RouteBaseController implements RtdReminder.ReminderCallback {
    /**
     * Set only by selectRoutes, when the overlay has a realtime bus and paused is false; cleared
     * by stopRealtimeRefresh. startRealtimeRefresh starts a refresher only while this is true.
     */
    private boolean routeReady;
    private RouteSearchParam searchParam = null;
    /**
     * -1, or any index outside the route list, makes selectRoutes draw every route; a valid index
     * draws just that route.
     */
    private int planIndex = -1;
    private boolean paused = false;
    /**
     * Null until updateRealtimeRefresher finds a positive update time; stopRealtimeRefresh nulls
     * it again so the next start rebuilds it with a fresh interval.
     */
    private RtdReminder realtimeRefresher;
    /**
     * Kind of the last search started here: 10 from toggleFavorite, 18 from searchCrossCity, 9
     * from searchWalk. cancelListener passes it to cancelSearch.
     */
    private int resultType = 10;
    private boolean fromBaidu = false;


    public BusRouteState() {
        // Ensures searchParam is non-null from the start, since setCurrentCityId and the log
        // methods dereference it without a check.
        initSearchParam();
    }

    public void setPlanIndex(int index) {
        planIndex  = index;
    }

    public boolean isFromBaidu(){
        return fromBaidu;
    }

    public void setFromBaidu(boolean isFromBaidu){
        this.fromBaidu = isFromBaidu;
    }

    public void registerObserver() {
        RouteResultDispatcher.getInstance().addListener(this);
    }

    public void unregisterObserver() {
        RouteResultDispatcher.getInstance().removeListener(this);
    }

    private void initSearchParam() {
        if(searchParam == null){
            searchParam = new RouteSearchParam();
        }
    }

    public RouteSearchParam getSearchParam(){
        return searchParam;
    }

    public boolean isMyLocation(Context context,String text){
        // True only when context is non-null, the my-location string is non-empty, and text
        // matches it by RouteUtils2.isTextEqual; a null context gives false.
        if (null != context && !TextUtils.isEmpty(context.getString(R.string.nav_text_mylocation))
                && RouteUtils2.isTextEqual(context.getString(R.string.nav_text_mylocation), text)) {
            return true;
        }
        return false;
    }

    public void setCurrentCityId(int cityId) {
        searchParam.mCurrentCityId = cityId;
    }

    public void restoreSearchParam(Context context){
        // The field is reassigned to the returned object, so a reference taken earlier from
        // getSearchParam is not updated.
        searchParam = RouteUtils2.setStartToMyLocation(context.getString(R.string.nav_text_mylocation), searchParam);
    }

    public void clearSearchParam(Context context){
        searchParam = RouteUtils2.setEndToMyLocation(context.getString(R.string.nav_text_mylocation), searchParam);
    }

    public String getSearchParamSummary(){
       return RouteUtils2.getStartKeyword(searchParam);
    }

    public String getSearchParamDetail(){
        return RouteUtils2.getEndKeyword(searchParam);
    }

    public boolean hasValidLocation(){
        return RouteUtils2.isLocationAvailable();
    }

    public void restoreState(Bundle bundle) {
        // Does nothing for a null bundle. The param is copied from RouteDataManager's shared one,
        // not from the bundle, and this object is then stored back as the shared param.
        if (null != bundle) {
            if (searchParam == null) {
                searchParam = new RouteSearchParam();
            }
            searchParam.copy(RouteDataManager.getInstance().getRouteSearchParam());
            RouteDataManager.getInstance().setRouteSearchParam(searchParam);

            if (bundle.containsKey("plan_index"))
                planIndex = bundle.getInt("plan_index");
            CrossCityRouteUtil.checkSearchParam(searchParam);

            // A missing "from" key resets from to null, whereas a missing plan_index or
            // is_from_baidu leaves the current value.
            if (bundle.containsKey("from")) {
                setFrom(bundle.getString("from"));
            } else {
                setFrom((String) null);
            }
            if(bundle.containsKey("is_from_baidu")){
                fromBaidu = bundle.getBoolean("is_from_baidu");
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // The cast assumes every notification carries a RouteResponse; any other type throws
        // ClassCastException. Failed responses skip parsing but are still forwarded below.
        RouteResponse response = (RouteResponse) data;
        if (response.success) {
            if (19 == response.requestType) {
                // Request type 19 is parsed and the progress dialog is dismissed here.
                String result = (String) SearchResolver.getInstance().querySearchResult(response.requestType, SearchResolver.RESULT_TYPE_JSON);
                RouteDataManager.getInstance().parseResult(result, response.requestType, true, searchParam);
                if (response.requestType != 13) {
                    MProgressDialog.dismiss();
                }
            } else {
                String result = (String) SearchResolver.getInstance().querySearchResult(response.requestType, SearchResolver.RESULT_TYPE_JSON);
                // For other types a false parse result rewrites requestType to -1, so observers
                // see the response as not started.
                boolean start = RouteDataManager.getInstance().parseResult(result, response.requestType, true, searchParam);
                if (!start) {
                    response.requestType = -1;
                }
            }
        }

        // setChanged must come first; java.util.Observable drops notifyObservers otherwise.
        setChanged();
        notifyObservers(response);
    }

    public Bus.Taxi getTaxi() {
        Bus routePlan = getRoutePlan();
        if (routePlan != null)
            return routePlan.getTaxi();
        return null;
    }

    public Bundle toBundle() {
        // Carries only "from"; the search param travels through RouteDataManager, which
        // restoreState copies back.
        Bundle bundle = new Bundle();

        RouteDataManager.getInstance().setRouteSearchParam(searchParam);

        if (getFrom() != null)
            bundle.putString("from", getFrom());

        return bundle;
    }

    public Bus getRoutePlan(){
        return RouteResultCache.getInstance().busResult;
    }

    public int getOptionSy() {
        if (getRoutePlan() != null && getRoutePlan().getOption() != null) {
            return getRoutePlan().getOption().getSy();
        }
        // Default when there is no cached plan or option.
        return 1;
    }

    /**
     * @return the plan's inter-city option, or -1 when the plan has none
     */
    public int getInterCityOption() {
        int result = -1;
        Bus r = getRoutePlan();
        if (r != null && r.hasOption() && r.getOption().hasInterCity()) {
            result = r.getOption().getInterCity();
        }
        return result;
    }

    /**
     * Example: with 3 routes, planIndex 1 draws only route 1, while -1 or 3 draws routes 0, 1 and
     * 2. A null plan or empty route list leaves the overlay untouched, including not clearing it.
     */
    public void selectRoutes() {
        Bus routePlan = getRoutePlan();
        if (routePlan != null) {
            List<Bus.Routes> routes = routePlan.getRoutesList();
            if (routes != null && routes.size() != 0) {
                BusOverlayManager.getInstance().clear();
                if (planIndex >= 0 && planIndex < routes.size()) {
                    BusOverlayManager.getInstance().addRoute(routes, planIndex, searchParam.mStartNode, searchParam.mEndNode);
                    if(BusOverlayManager.getInstance().hasRealtimeBus()){
                        if (paused) {
                            routeReady = false;
                        } else {
                            routeReady = true;
                        }
                    }
                } else {
                    for (int i = 0; i < routes.size(); i++) {
                        BusOverlayManager.getInstance().addRoute(routes, i, searchParam.mStartNode, searchParam.mEndNode);
                    }
                    if(BusOverlayManager.getInstance().hasRealtimeBus()){
                        if (paused) {
                            routeReady = false;
                        } else {
                            routeReady = true;
                        }
                    }
                }

                // Applies the cleared and added routes to the map in one step.
                BusOverlayManager.getInstance().commit();

            }
        }
    }

    /**
     * Returns "现在" when the plan's exptime is within 30 seconds either side of now; an exptime 20
     * s ago gives now - expire = 20000, inside the window. Otherwise it formats the exptime, or
     * the current time when there is no plan, option or exptime.
     */
    public String formatExpireTime(boolean isShow) {
        Bus r = getRoutePlan();
        DateTime mExpetiTime = DateTime.now(TimeZone.getDefault());
        if (r != null && r.getOption() != null) {
            String mExpetiTime_S = r.getOption().getExptime();
            if (!TextUtils.isEmpty(mExpetiTime_S)) {
                long now = mExpetiTime.getMilliseconds(TimeZone.getDefault());
                mExpetiTime = new DateTime(r.getOption().getExptime());
                long expire = mExpetiTime.getMilliseconds(TimeZone.getDefault());
                if (now - expire > -30 * 1000 && now - expire < 30 * 1000) {
                    return "现在";
                }

            } else {
                mExpetiTime = DateTime.now(TimeZone.getDefault());
            }
        }
        if (null == mExpetiTime) {
            mExpetiTime = DateTime.now(TimeZone.getDefault());
        }
        String text = "";
        if (isShow) {
            // Short display form when isShow, full timestamp form otherwise.
            text = mExpetiTime.format("M月D日 hh:mm");
        } else {
            text = mExpetiTime.format("YYYY-MM-DD hh:mm:ss");
        }
        return text;
    }

    public void logExpireTime(String exptime) {
        // Tags the param's suggestion log with the chosen departure time under exptype "depall".
        searchParam.sugLog.put("exptype", "depall");
        searchParam.sugLog.put("exptime", exptime);
    }

    public void logTick() {
        searchParam.sugLog.put("tick", System.currentTimeMillis());
    }

    public boolean toggleFavorite() {
        // Starts a bus search with the current param. On success, planIndex goes back to -1 so the
        // next selectRoutes draws all routes, and the param is published to RouteDataManager.
        final boolean added = RouteDataManager.getInstance().searchBus(searchParam);
        setResultType(10);
        if (added) {
            planIndex = -1;
            syncSearchParam();
        }
        return added;
    }

    private void syncSearchParam() {
        RouteDataManager.getInstance().setRouteSearchParam(searchParam);
    }

    public boolean searchCrossCity() {
        setResultType(18);
        return RouteDataManager.getInstance().searchBus(searchParam, 1);
    }

    public boolean searchWalk() {
        setResultType(9);
        return RouteDataManager.getInstance().searchWalk(searchParam);
    }

    public boolean isRouteValid() {
        return RouteDataManager.getInstance().checkSearchParam(searchParam);
    }

    public void startRealtimeRefresh(Context context) {
        // Null context does nothing while ready; when paused or not ready, any running refresher
        // is torn down, which also turns off realtime on the overlay.
        if (!paused && routeReady) {
            if (context != null) {
                updateRealtimeRefresher(context);
            }
        } else {
            stopRealtimeRefresh();
        }
    }

    private void updateRealtimeRefresher(Context context) {
        // Needs a cached plan here, since routePlan is dereferenced without a null check. Later
        // calls resume a paused reminder or restart a running one instead of rebuilding it.
        if (realtimeRefresher == null) {
            Bus routePlan = getRoutePlan();
            List<Bus.Routes> routeList = routePlan.getRoutesList();
            // Refresh interval is the largest realtime update time (seconds) among the routes' first legs
            int updateTime = 0;
            for (Bus.Routes routes : routeList) {
                if (routes.getLegsCount() > 0 && updateTime < routes.getLegs(0).getRtbusUpdateTime()) {
                    updateTime = routes.getLegs(0).getRtbusUpdateTime();
                }
            }
            // Example: first legs with update times 30, 60 and 0 give 60, so the reminder fires
            // every 60000 ms. When no first leg reports a positive time, no refresher is made and
            // the next call recomputes.
            if (updateTime > 0) {
                realtimeRefresher = new RtdReminder(context, this, updateTime * 1000);
                realtimeRefresher.start();
            }
        } else if (realtimeRefresher.isPaused()) {
            realtimeRefresher.resume();
        } else {
            realtimeRefresher.restart();
        }
    }

    public void stopRealtimeRefresh() {
        if (realtimeRefresher != null) {
            // Clearing routeReady means a later startRealtimeRefresh won't restart until
            // selectRoutes marks the route ready again.
            routeReady = false;
            BusOverlayManager.getInstance().setRealtimeEnabled(false);
            realtimeRefresher.stop();
            realtimeRefresher = null;
        }
    }

    @Override
    public void onRemind(Context context) {
        // A tick that arrives while paused tears the refresher down instead of being skipped.
        if (paused) {
            stopRealtimeRefresh();
        } else {
            // The reminder queues the next tick once this returns; observers receive Integer 16
            // as the refresh signal.
            setChanged();
            notifyObservers(Integer.valueOf(16));
        }
    }

    public Bundle getCrossCityBundle() {
        // result_type and routeType are both 18; the search param is passed through
        // RouteDataManager rather than the bundle.
        Bundle paramBundle = new Bundle();
        paramBundle.putInt("result_type", 18);
        RouteDataManager.getInstance().setRouteSearchParam(searchParam);
        paramBundle.putInt("routeType", 18);
        if (getFrom() != null) {
            paramBundle.putString("from", getFrom());
        }
        return paramBundle;
    }

    public Bundle getWalkBundle() {
        // Returns null when WalkPlanHelper has no plan, so callers must check; otherwise both type
        // keys are 9.
        WalkPlan walkPlan = WalkPlanHelper.getPlan();
        Bundle bundle;
        if (walkPlan != null) {
            bundle = new Bundle();
            bundle.putInt("result_type", 9);
            RouteDataManager.getInstance().setRouteSearchParam(searchParam);
            bundle.putInt("routeType", 9);
            if (getFrom() != null) {
                bundle.putString("from", getFrom());
            }
        } else {
            bundle = null;
        }
        return bundle;
    }

    public Bundle getBikeBundle() {
        // Same pattern as getWalkBundle with type 25, reading BikePlanHelper's plan into a
        // WalkPlan variable.
        WalkPlan walkPlan = BikePlanHelper.getPlan();
        Bundle bundle;
        if (walkPlan != null) {
            bundle = new Bundle();
            bundle.putInt("result_type", 25);
            RouteDataManager.getInstance().setRouteSearchParam(searchParam);
            bundle.putInt("routeType", 25);
            if (getFrom() != null) {
                bundle.putString("from", getFrom());
            }
        } else {
            bundle = null;
        }
        return bundle;
    }

    public Bundle getBusBundle(Context context) {
        // Null when there is no cached bus result; sets result_type 19 but no routeType key.
        Bus bus = getRoutePlan();
        Bundle bundle;
        if (bus != null) {
            bundle = new Bundle();
            bundle.putInt("result_type", 19);
            RouteDataManager.getInstance().setRouteSearchParam(searchParam);
            if (getFrom() != null) {
                bundle.putString("from", getFrom());
            }
        } else {
            bundle = null;
        }
        return bundle;
    }

    public String getStrategyName(int busStrategy) {
        // Linear scan matching each preference's native strategy value; returns "" when none
        // matches.
        for (RouteBusPreferencesAdapter.PreferenceItem preference : RouteBusPreferencesAdapter.preferences) {
            if (busStrategy == preference.strategy.getNativeValue()) {
                return preference.title;
            }
        }
        return "";
    }

    public int getStrategyIndex(int busStrategy) {
        for (int i = 0; i < RouteBusPreferencesAdapter.preferences.size(); i++) {
            if (busStrategy == RouteBusPreferencesAdapter.preferences.get(i).strategy.getNativeValue()) {
                return i;
            }
        }
        // An unknown strategy falls back to 0, which cannot be told apart from a match on the
        // first preference.
        return 0;
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int type) {
        resultType = type;
    }

    /**
     * Cancelling the progress dialog cancels the search of the last set result type and then
     * dismisses the dialog.
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            RouteDataManager.getInstance().cancelSearch(getResultType());
            MProgressDialog.dismiss();
        }
    };

}
