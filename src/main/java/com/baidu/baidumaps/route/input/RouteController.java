/*
 * Holds one working route search parameter set and turns it into car, bus, walk or bike searches,
 * either through RouteDataManager or by building request wrappers for RouteRequestManager. Callers
 * fill the start, end and through nodes through setters, address picks, history records, a launch
 * bundle or a scheme bundle, then start a search chosen by the vehicle type. Results reach
 * observers registered with RouteResultDispatcher. The return*Result methods then save suggestion
 * history, publish the parameters to RouteDataManager, pack a Bundle for the result page and may
 * reset the page stack. The vehicle type is mirrored into RouteConfig, and the "from" and
 * clear-stack flags from the launch bundle steer how the result pages are opened.
 */
package com.baidu.baidumaps.route.input;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.component.ComponentRouter;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUtils;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUtils.CompositePoint;
import com.baidu.baidumaps.route.adapter.RouteParamAdapter.RouteSuggestion;
import com.baidu.baidumaps.route.citycrossbus.page.RouteResultCityCrossBusPage;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.baidumaps.route.search.RouteRequestManager;
import com.baidu.baidumaps.route.search.RouteResponse;
import com.baidu.baidumaps.route.search.RouteResultDispatcher;
import com.baidu.baidumaps.route.util.BikePlanHelper;
import com.baidu.baidumaps.route.util.BusStrategyMapper;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.baidumaps.route.util.RouteParamResultHelper;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.baidumaps.route.util.SearchSchemeParser;
import com.baidu.baidumaps.route.util.WalkPlanHelper;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.wrapper.NaviEngineInitListener;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Mrtl;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.search2.KeywordSearchCallback;
import com.baidu.mapframework.common.search2.SearchManager2;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.RoutePlanByBikeSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RoutePlanByBusSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RoutePlanByCarSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RoutePlanByFootSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavNode;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.favorite.RouteHistoryInfo;
import com.baidu.platform.comapi.newsearch.params.RequestBuilder;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;
import com.baidu.platform.comapi.search.AddrListResult;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every search and bundle method works on the searchParam field, which the constructor creates and
 * the RouteUtils2 helpers may replace with the instance they return.
 */
public class RouteController extends RouteBaseController {
    // 成员
    private RouteSearchParam searchParam = null;

    /**
     * The value picks the branch in every vehicle switch: 0 car, 1 bus, 2 walk, 3 bike; the
     * default 1 takes the bus path.
     */
    private int vehicleType = 1;
    /**
     * Copied from the launch bundle and passed on only in the car result bundle.
     */
    private boolean ttsPlayDuration = false;

    /**
     * Held only for its getter and setter; resetSearchResult sets it back to null.
     */
    private Mrtl routeMrtl;

    /**
     * Cancelling the progress dialog cancels the pending search for the current vehicle's result
     * type, for example car 0 maps to 18; vehicle type 3 has no case in getResultTypeForVehicle
     * and gives 0.
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            RouteDataManager.getInstance().cancelSearch(getResultTypeForVehicle(getVehicleType()));
            MProgressDialog.dismiss();
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds this controller, so
     * handleMessage runs on that thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Only what 0 is acted on; it expects a parcelable under "param" and requests a car
            // route with it, and any other what is ignored.
            if (message.what == 0) {
                RouteSearchParam param = message.getData().getParcelable("param");
                RouteDataManager.getInstance().requestCarRoute(param);
            }
        }
    };

    /**
     * Creating searchParam here lets the null-guarded setters take effect from the first call.
     */
    public RouteController() {
        initSearchParam();
    }

    public void switchStartEnd() {
        if (searchParam != null) {
            searchParam.switchStartAndEnd();
        }
    }

    public void setSuggestionType(int mSuggType) {
        if (searchParam != null) {
            searchParam.mSuggestionType = mSuggType;
        }
    }

    public void setCurrentCityId(int cityId) {
        if (searchParam != null) {
            searchParam.mCurrentCityId = cityId;
        }
    }

    /**
     * nodetype 0 sets the start city, 1 the end city and 2 the through city; any other value
     * changes nothing.
     */
    public void setCityIdByNodeType(int cityId, int nodetype) {
        if (searchParam != null) {
            switch (nodetype) {
                case 0:
                    searchParam.mStartCityId = cityId;
                    break;
                case 1:
                    searchParam.mEndCityId = cityId;
                    break;
                case 2:
                    searchParam.mThroughCityId = cityId;
                    break;
            }
        }
    }

    /**
     * Falls back to 1, the bus path, when RouteConfig has no instance.
     */
    public void loadVehicleType() {
        int vtType;
        RouteConfig routeConfig = RouteConfig.getInstance();
        if (routeConfig != null) {
            vtType = routeConfig.getRouteType();
        } else {
            vtType = 1;
        }
        vehicleType = vtType;
    }

    public int getVehicleType() {
        return vehicleType;
    }

    /**
     * Writing through to RouteConfig keeps loadVehicleType and applyLaunchBundle in step with the
     * choice made here.
     */
    public void setVehicleType(int vehicleType) {
        this.vehicleType = vehicleType;
        if (RouteConfig.getInstance() != null) {
            RouteConfig.getInstance().setRouteType(vehicleType);
        }
    }

    /**
     * RouteUtils2 returns the parameter set to keep, which replaces the field; with no field set
     * the call does nothing.
     */
    public void updateStartFromAddr(AddrListResult addrListResult, int poiIdx,
                                    String keyword) {
        if (searchParam != null) {
            searchParam = RouteUtils2.applyStartPoint(searchParam, addrListResult, poiIdx, keyword);
        }
    }

    /**
     * Same replace-with-result rule as the start update; throughNodeIndex picks the through slot.
     */
    public void updateThroughFromAddr(AddrListResult addrListResult, int poiIdx,
                                      String keyword, int throughNodeIndex) {
        if (searchParam != null) {
            searchParam = RouteUtils2.applyThroughPoint(searchParam, addrListResult, poiIdx, keyword, throughNodeIndex);
        }
    }

    public void updateEndFromAddr(AddrListResult addrListResult, int poiIdx,
                                  String keyword) {
        if (searchParam != null) {
            searchParam = RouteUtils2.applyEndPoint(searchParam, addrListResult, poiIdx, keyword);
        }
    }

    /**
     * Builds the history list shown under the input fields: at most 15 keys are read with an empty
     * prefix, each full record is reloaded by its key, and a clear-history row is appended after
     * the entries. For example, three records with one through-point record give two rows plus the
     * clear row on the bus path, and four rows on the car path.
     */
    public ArrayList<RouteSuggestion> getRouteHistorySuggestions() {
        FavoriteHistory fHistory = FavoriteHistory.getSearchHistoryInstance();
        ArrayList<RouteHistoryInfo> routeHistories = fHistory.getRouteHisKey("", 15);
        ArrayList<RouteSuggestion> dataList = new ArrayList<RouteSuggestion>();
        if (routeHistories != null && routeHistories.size() > 0) {
            for (RouteHistoryInfo perHistory : routeHistories) {
                // Records that can no longer be loaded by their own key are skipped instead of
                // stopping the list.
                RouteHistoryInfo routeHisInfo = fHistory.getRouteHisInfo(perHistory.generateKey());
                if (routeHisInfo == null) {
                    continue;
                }
                if (routeHisInfo.throughNode != null) {
                    // routes with a through point are only offered for car
                    if (getVehicleType() == 0) {
                        // Suggestions take the end name first and the start name second; the 2 and
                        // the history key tie the row back to this record for applyHistoryRecord.
                        dataList.add(new RouteSuggestion(routeHisInfo.endNode.name,
                                routeHisInfo.startNode.name, routeHisInfo.throughNode.name,
                                R.drawable.icon_poi_history, 2, routeHisInfo.generateKey()));
                    }
                } else {
                    dataList.add(new RouteSuggestion(routeHisInfo.endNode.name,
                            routeHisInfo.startNode.name, R.drawable.icon_poi_history, 2, routeHisInfo.generateKey()));
                }

            }
            // The clear row is added only when at least one entry went in, so an empty history
            // gives an empty list.
            if (dataList.size() > 0) {
                dataList.add(RouteSuggestion.CLEAR_HISTORY);
            }

        }
        return dataList;
    }

    /**
     * Refills the parameters from a stored route and runs the search for the current vehicle type,
     * returning its result. A stored "my location" node needs a current location, and without one
     * the method returns false before any search. When the record can't be loaded, the search runs
     * on the freshly re-initialised parameters; a vehicle type outside 0 to 3 returns false.
     */
    public boolean applyHistoryRecord(Context context, RouteSuggestion suggestion, HashMap<String, Object> extParams) {
        searchParam.reInit();
        FavoriteHistory fHistory = FavoriteHistory.getSearchHistoryInstance();
        RouteHistoryInfo routeHisInfo = fHistory.getRouteHisInfo(suggestion.historyKey);
        if (routeHisInfo != null && searchParam != null) {
            searchParam.mCurrentCityId = routeHisInfo.curCityId;
            FavNode startNode = routeHisInfo.startNode;
            RouteSearchNode startRouteSearchNode = searchParam.mStartNode;
            startRouteSearchNode.keyword = startNode.name;
            // The history keeps the literal name, so this node is resolved from the live location
            // and not from the stored point.
            if ("我的位置".equals(startNode.name)) {
                if (RouteUtils2.isLocationAvailable()) {
                    setStartToMyLocation(context);
                    // The current city follows the located city instead of the city saved with the
                    // record.
                    searchParam.mCurrentCityId = RouteUtils2.getLocationCityId();
                } else {
                    return false;
                }
            } else {
                // Point, city, uid, type, floor and building are copied so the search can use the
                // saved place directly instead of looking it up by keyword.
                startRouteSearchNode.pt = startNode.pt;
                searchParam.mStartCityId = startNode.cityId;
                startRouteSearchNode.uid = startNode.uId;
                startRouteSearchNode.type = startNode.type;
                startRouteSearchNode.floorId = startNode.floor;
                startRouteSearchNode.buildingId = startNode.buildingId;
            }

            FavNode throuNodeHis = routeHisInfo.throughNode;
            // Only one through point is restored, into slot 0 of mThroughNodes.
            if (throuNodeHis != null) {
                RouteSearchNode throuSearchNode = new RouteSearchNode();
                throuSearchNode.keyword = throuNodeHis.name;
                // On this path the helper sets the through point, and the node built above is not
                // put into the list.
                if ("我的位置".equals(throuNodeHis.name)) {
                    if (RouteUtils2.isLocationAvailable()) {
                        setThroughToMyLocation(context);
                    } else {
                        return false;
                    }
                } else {
                    throuSearchNode.pt = throuNodeHis.pt;
                    searchParam.mThroughCityId = throuNodeHis.cityId;
                    throuSearchNode.uid = throuNodeHis.uId;
                    throuSearchNode.type = throuNodeHis.type;
                    throuSearchNode.floorId = throuNodeHis.floor;
                    throuSearchNode.buildingId = throuNodeHis.buildingId;
                    // Slot 0 is overwritten when present, so restoring never grows the list past
                    // what it already holds.
                    if (searchParam.mThroughNodes.size() > 0) {
                        searchParam.mThroughNodes.set(0, throuSearchNode);
                    } else {
                        searchParam.mThroughNodes.add(throuSearchNode);
                    }
                }
            }

            FavNode endNodeHis = routeHisInfo.endNode;
            RouteSearchNode endRouteSearchNode = searchParam.mEndNode;
            endRouteSearchNode.keyword = endNodeHis.name;
            if ("我的位置".equals(endNodeHis.name)) {
                if (RouteUtils2.isLocationAvailable()) {
                    setEndToMyLocation(context);
                } else {
                    return false;
                }
            } else {
                endRouteSearchNode.pt = endNodeHis.pt;
                searchParam.mEndCityId = endNodeHis.cityId;
                endRouteSearchNode.uid = endNodeHis.uId;
                endRouteSearchNode.type = endNodeHis.type;
                endRouteSearchNode.floorId = endNodeHis.floor;
                endRouteSearchNode.buildingId = endNodeHis.buildingId;
            }
        }
        boolean result = false;

        // Each branch adds extParams in its own way: searchCar replaces the log map, while the
        // others merge into it.
        switch (vehicleType) {
            case 0:
                result = searchCar(extParams);
                break;
            case 1:
                result = searchBus(context, extParams);
                break;
            case 2:
                result = searchWalk(extParams);
                break;
            case 3:
                result = searchBike(extParams);
                break;
        }
        return result;
    }

    /**
     * A new list replaces the old one instead of clearing it, so a list reference taken earlier
     * keeps its items.
     */
    public void clearThroughNodes() {
        searchParam.mThroughNodes = new ArrayList<>();
    }

    public RouteSearchParam getSearchParam() {
        return searchParam;
    }

    public String getStartKeyword() {
        return RouteUtils2.getStartKeyword(searchParam);
    }

    public String getEndKeyword() {
        return RouteUtils2.getEndKeyword(searchParam);
    }

    public String getThroughKeyword(int throughIndex) {
        return RouteUtils2.getThroughKeyword(searchParam, throughIndex);
    }

    /**
     * For start and end, a "map location" or "my location" keyword with a valid point is searched
     * by point (type 1); any other node gets the map-centre city as its cityID. The cross-city
     * fields go back to fixed defaults before every bus search, and extParams are merged into
     * sugLog, not replacing it.
     */
    public boolean searchBus(Context context, HashMap<String, Object> extParams) {
        if (searchParam != null) {
            if (searchParam.mStartNode != null) {
                String snName = getStartKeyword();
                if ((isMapLocation(context, snName) || isMyLocation(context, snName))
                        && isValidPoint(searchParam.mStartNode.pt)) {
                    searchParam.mStartNode.type = 1; // 重置状态
                } else {
                    // Map-centre city 1 gives a null cityID and any other id its decimal text,
                    // e.g. 131 gives "131"; the call is made twice and both must return the same
                    // id.
                    String cityId = RouteUtils2.getMapCenterCityId() == 1 ? null
                            : String.valueOf(RouteUtils2.getMapCenterCityId());
                    searchParam.mStartNode.cityID = cityId;
                }
            }

            if (searchParam.mEndNode != null) {
                String enName = getEndKeyword();
                if ((isMapLocation(context, enName) || isMyLocation(context, enName))
                        && isValidPoint(searchParam.mEndNode.pt)) {// 地图位置
                    searchParam.mEndNode.type = 1; // 重置状态
                } else {
                    String cityId = RouteUtils2.getMapCenterCityId() == 1 ? null
                            : String.valueOf(RouteUtils2.getMapCenterCityId());
                    searchParam.mEndNode.cityID = cityId;
                }
            }

            // These defaults undo any cross-city choices left in the shared parameters from an
            // earlier search.
            searchParam.mCrossCityBusStrategy = 5;
            searchParam.mCrossCityBusStartTimeRange = "";
            searchParam.mCrossCityTrainNumStrategy = 0;
            searchParam.mCrossCityBusStartStation = "";
            if (extParams != null) {
                searchParam.sugLog.putAll(extParams);
            }
        }
        // Written after the merge, so these two keys win over the same keys passed in extParams.
        searchParam.sugLog.put("ic_info", 0);
        searchParam.sugLog.put("da_src", "BusRouteLisPG.damoreShortcutBt");
        return RouteDataManager.getInstance().searchBus(searchParam);
    }

    /**
     * Starts a search for the current vehicle type by building a request wrapper from searchParam.
     * For walk, bike and for car without navigation routing, the return value is whether
     * RouteRequestManager gave a non-zero request id. The navigation branch and unknown types
     * return false.
     */
    public boolean searchByVehicleType() {
        boolean ret = false;
        switch (vehicleType) {
            case 0:
                // With navigation routing the car search goes through RouteDataManager instead of
                // a request wrapper, and ret stays false on this branch even when a search is
                // started.
                if (RouteConfig.getInstance().isNaviRouteEnabled()) {
                    RouteDataManager.getInstance().carSearchMode = 7;
                    // When the navigation base engine is not ready, the search waits for the
                    // engine's success callback; a failed start sends no search.
                    if (!BaiduNaviManager.sIsBaseEngineInitialized) {
                        Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
                        BaiduNaviManager.getInstance().initBaseEngine(activity, new NaviEngineInitListener() {

                            @Override
                            public void engineInitSuccess() {
                                RouteDataManager.getInstance().searchCar(searchParam, 1);
                            }

                            @Override
                            public void engineInitStart() {
                            }

                            @Override
                            public void engineInitFail() {

                            }
                        });
                        break;
                    }
                    RouteDataManager.getInstance().searchCar(searchParam, 1);
                    break;
                }
                // City names are normalised in place, so the stored parameters keep the normalised
                // names after this call.
                searchParam.mCurrentCityName = RouteUtils2.normalizeCityName(searchParam.mCurrentCityName);
                searchParam.mStartCityName = RouteUtils2.normalizeCityName(searchParam.mStartCityName);
                searchParam.mEndCityName = RouteUtils2.normalizeCityName(searchParam.mEndCityName);
                HashMap<String, Object> param = new HashMap<String, Object>();
                // The current position goes in as "(x,y)" of int-cast coordinates, which truncates
                // toward zero: 123.9 and 45.6 give "(123,45)". Without a valid fix the key is left
                // out.
                if (LocationManager.getInstance().isLocationValid()) {
                    param.put("loc", "("
                            + (int) LocationManager.getInstance()
                            .getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).longitude
                            + ","
                            + (int) LocationManager.getInstance()
                            .getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).latitude + ")");
                }

                // The request id 0 counts as failure. Any other value counts as sent.
                if (RouteRequestManager.getInstance().startCarRoute(
                        new RoutePlanByCarSearchWrapper(searchParam.mStartNode,
                                null, searchParam.mEndNode, searchParam.mCurrentCityName,
                                searchParam.mStartCityName, searchParam.mEndCityName, null,
                                searchParam.mMapLevel, 0, 1, param)) == 0) {
                    ret = false;
                } else {
                    ret = true;
                }
                break;
            case 1:
                searchParam.mCurrentCityName = RouteUtils2.normalizeCityName(searchParam.mCurrentCityName);
                searchParam.mStartCityName = RouteUtils2.normalizeCityName(searchParam.mStartCityName);
                searchParam.mEndCityName = RouteUtils2.normalizeCityName(searchParam.mEndCityName);
                // Unlike the other branches, the position goes into sugLog itself, so it stays on
                // the parameters for later searches.
                if (LocationManager.getInstance().isLocationValid()) {
                    searchParam.sugLog.put("loc", "("
                            + (int) LocationManager.getInstance()
                            .getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).longitude
                            + ","
                            + (int) LocationManager.getInstance()
                            .getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).latitude + ")");
                }

                // A start or end city id of 0 is passed as null, any other id as its decimal text.
                if (RouteRequestManager.getInstance().startBusRoute(
                        new RoutePlanByBusSearchWrapper(
                                searchParam.mStartNode,
                                searchParam.mEndNode,
                                searchParam.mCurrentCityName,
                                searchParam.mStartCityId == 0 ? null
                                        : String.valueOf(searchParam.mStartCityId),
                                searchParam.mEndCityId == 0 ? null : String
                                .valueOf(searchParam.mEndCityId),
                                searchParam.mMapBound, searchParam.mMapLevel,
                                searchParam.mBusStrategy,
                                searchParam.mCrossCityBusStrategy,
                                searchParam.mCrossCityBusType,
                                searchParam.mCrossCityBusDate, searchParam.sugLog)) == 0) {
                    ret = false;
                } else {
                    ret = true;
                }
                break;
            // Walk and bike requests include the through nodes, and their position entry goes into
            // a fresh map, so sugLog is not changed.
            case 2: {
                HashMap<String, Object> extParams = new HashMap<String, Object>();
                if (LocationManager.getInstance().isLocationValid()) {
                    extParams.put("loc", "("
                            + (int) LocationManager.getInstance()
                            .getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).longitude
                            + ","
                            + (int) LocationManager.getInstance()
                            .getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).latitude + ")");
                }

                if (RouteRequestManager.getInstance().startFootRoute(
                        new RoutePlanByFootSearchWrapper(searchParam.mStartNode, searchParam.mEndNode, searchParam.mThroughNodes, searchParam.mCurrentCityName,
                                searchParam.mStartCityName, searchParam.mEndCityName, null,
                                searchParam.mMapLevel, extParams)) == 0) {
                    ret = false;
                } else {
                    ret = true;
                }
            }
            break;
            case 3: {
                HashMap<String, Object> extParams = new HashMap<String, Object>();
                if (LocationManager.getInstance().isLocationValid()) {
                    extParams.put("loc", "("
                            + (int) LocationManager.getInstance()
                            .getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).longitude
                            + ","
                            + (int) LocationManager.getInstance()
                            .getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).latitude + ")");
                }

                if (RouteRequestManager.getInstance().startBikeRoute(
                        new RoutePlanByBikeSearchWrapper(searchParam.mStartNode, searchParam.mEndNode, searchParam.mThroughNodes, searchParam.mCurrentCityName,
                                searchParam.mStartCityName, searchParam.mEndCityName, null,
                                searchParam.mMapLevel, extParams)) == 0) {
                    ret = false;
                } else {
                    ret = true;
                }
            }
            break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Avoid-congestion picks strategy 2, otherwise 0. A non-null extParams replaces the whole
     * sugLog, dropping earlier entries, while null keeps sugLog as it is.
     */
    public boolean searchCar(HashMap<String, Object> extParams) {
        if (RouteConfig.getInstance().isAvoidCongestion()) {
            searchParam.mCarStrategy = 2;
        } else {
            searchParam.mCarStrategy = 0;
        }
        if (extParams != null) {
            searchParam.sugLog.clear();
            searchParam.sugLog.putAll(extParams);
        }
        return RouteDataManager.getInstance().searchCar(searchParam, 1);
    }

    /**
     * Merges into sugLog, so keys from earlier searches stay unless extParams overrides them.
     */
    public boolean searchWalk(HashMap<String, Object> extParams) {
        if (extParams != null) {
            searchParam.sugLog.putAll(extParams);
        }

        return RouteDataManager.getInstance().searchWalk(searchParam);
    }

    public boolean searchBike(HashMap<String, Object> extParams) {
        if (extParams != null) {
            searchParam.sugLog.putAll(extParams);
        }

        return RouteDataManager.getInstance().searchBike(searchParam);
    }

    /**
     * Returns null when no plan is held, which the return methods turn into an error toast. It
     * also publishes searchParam to RouteDataManager so the result page reads the parameters that
     * produced the plan.
     */
    public Bundle buildWalkPlanBundle() {
        WalkPlan walkPlan = BikePlanHelper.getPlan();
        Bundle bundle = null;
        if (walkPlan != null) {
            bundle = new Bundle();
            bundle.putInt("result_type", 25);
            RouteDataManager.getInstance().setRouteSearchParam(this.searchParam);
            bundle.putInt("routeType", 25);
            if (getFrom() != null) {
                bundle.putString("from", getFrom());
            }
        }
        return bundle;
    }

    /**
     * Same shape as buildWalkPlanBundle but with the WalkPlanHelper plan and type 9 under both
     * keys.
     */
    public Bundle buildRideResultBundle() {
        WalkPlan walkPlan = WalkPlanHelper.getPlan();
        Bundle bundle = null;
        if (walkPlan != null) {
            bundle = new Bundle();
            bundle.putInt("result_type", 9);
            RouteDataManager.getInstance().setRouteSearchParam(this.searchParam);
            bundle.putInt("routeType", 9);
            if (getFrom() != null) {
                bundle.putString("from", getFrom());
            }
        }
        return bundle;
    }

    /**
     * 0 reads the start, 1 the end and 2 the through keyword at throughIndex; any other value
     * returns "".
     */
    public String getInputKey(int startOrEnd, int throughIndex) {
        String key = "";
        switch (startOrEnd) {
            case 0:
                key = getStartKeyword();
                break;
            case 1:
                key = getEndKeyword();
                break;
            case 2:
                key = getThroughKeyword(throughIndex);
                break;
        }
        return key;
    }

    public Bundle buildInputBundle(int startOrEnd, String hintText) {
        return RouteUtils2.buildInputBundle(startOrEnd, hintText, searchParam);
    }

    /**
     * Never returns null; the tts flag from the launch bundle travels only with this bundle.
     */
    public Bundle buildCarResultBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("result_type", 18);
        RouteDataManager.getInstance().setRouteSearchParam(this.searchParam);
        bundle.putInt("routeType", 18);
        if (getFrom() != null) {
            bundle.putString("from", getFrom());
        }
        bundle.putBoolean("tts_play_duration", this.ttsPlayDuration);
        return bundle;
    }

    /**
     * Null when RouteDataManager holds no bus result; this and buildBusResultBundle read the same
     * result and differ only in result_type, and neither sets routeType.
     */
    public Bundle buildTransitResultBundle() {
        Bundle bundle = null;
        Bus transit = RouteDataManager.getInstance().busResult;
        if (transit != null) {
            bundle = new Bundle();
            bundle.putInt("result_type", 19);
            RouteDataManager.getInstance().setRouteSearchParam(this.searchParam);
            if (getFrom() != null) {
                bundle.putString("from", getFrom());
            }
        }
        return bundle;
    }

    public Bundle buildBusResultBundle() {
        Bundle bundle = null;
        Bus busRoutePlan = RouteDataManager.getInstance().busResult;
        if (busRoutePlan != null) {
            bundle = new Bundle();
            bundle.putInt("result_type", 10);
            RouteDataManager.getInstance().setRouteSearchParam(this.searchParam);
            if (getFrom() != null) {
                bundle.putString("from", getFrom());
            }
        }
        return bundle;
    }

    public AddrListResult getAddrListResult() {
        return RouteDataManager.getInstance().addrListResult;
    }

    /**
     * A null context gives false; the keyword is compared with the localised "my location" text
     * through RouteUtils2.isTextEqual.
     */
    public boolean isMyLocation(Context context, String keyword) {
        return context != null
                && RouteUtils2.isTextEqual(
                context.getString(R.string.nav_text_mylocation), keyword);
    }

    /**
     * Unlike isMyLocation there is no null check, so context must be non-null.
     */
    public boolean isMapLocation(Context context, String keyword) {
        return TextUtils.equals(keyword,
                context.getString(R.string.nav_text_maplocation));
    }

    /**
     * Both coordinates must be strictly positive: (0, 5) and null are invalid, (1, 1) is valid.
     */
    public boolean isValidPoint(Point pt) {
        return pt != null && pt.getIntX() > 0 && pt.getIntY() > 0;
    }

    /**
     * Saves the start, the first through node and the end to search history, skipping any that
     * reads "my location" or "map location". Only through slot 0 is considered, and a null context
     * or null parameters save nothing.
     */
    public void saveSuggestInfo(Context context) {
        if (context != null && searchParam != null) {
            if (!isMyLocation(context, getStartKeyword())
                    && !isMapLocation(context, getStartKeyword())
                    && searchParam.mStartNode != null) {
                RouteUtils2.saveSearchHistory(searchParam.mStartNode.sugInfo,
                        RouteUtils2.getStartUid(searchParam),
                        RouteUtils2.getStartFloorId(searchParam),
                        RouteUtils2.getStartBuildingId(searchParam));
            }
            if (!isMyLocation(context, getThroughKeyword(0))
                    && !isMapLocation(context, getThroughKeyword(0))
                    && searchParam != null
                    && searchParam.mThroughNodes != null
                    && searchParam.mThroughNodes != null
                    && searchParam.mThroughNodes.size() > 0) {
                RouteUtils2.saveSearchHistory(
                        searchParam.mThroughNodes.get(0).sugInfo,
                        RouteUtils2.getThroughUid(searchParam, 0),
                        RouteUtils2.getThroughFloorId(searchParam, 0), RouteUtils2
                                .getThroughBuildingId(searchParam, 0));
            }
            if (!isMyLocation(context, getEndKeyword())
                    && !isMapLocation(context, getEndKeyword())
                    && searchParam.mEndNode != null) {
                RouteUtils2.saveSearchHistory(searchParam.mEndNode.sugInfo,
                        RouteUtils2.getEndUid(searchParam),
                        RouteUtils2.getEndFloorId(searchParam), RouteUtils2.getEndBuildingId(searchParam));
            }
        }
    }

    /**
     * The helper returns the parameter set to keep; a null context leaves everything unchanged.
     */
    public void setStartToMyLocation(Context context) {
        if (context != null) {
            searchParam = RouteUtils2.setStartToMyLocation(context.getString(R.string.nav_text_mylocation),
                    searchParam);
        }
    }

    public void setThroughToMyLocation(Context context) {
        if (context != null) {
            searchParam = RouteUtils2.setThroughToMyLocation(
                    context.getString(R.string.nav_text_mylocation), searchParam);
        }

    }

    public void setEndToMyLocation(Context context) {
        if (context != null) {
            searchParam = RouteUtils2.setEndToMyLocation(context.getString(R.string.nav_text_mylocation),
                    searchParam);
        }
    }

    /**
     * Reads the stored JSON result for the given type from SearchResolver and parses it into
     * searchParam, returning the flag parseResult gives.
     */
    public boolean handleSearchResult(int type) {
        boolean bFocus = true;
        String jsonStr = null;
        if (19 == type) {
            jsonStr = (String) SearchResolver.getInstance().querySearchResult(
                    type, SearchResolver.RESULT_TYPE_JSON);
            bFocus = RouteDataManager.getInstance().parseResult(jsonStr, type, true,
                    searchParam);
        } else {
            jsonStr = (String) SearchResolver.getInstance().querySearchResult(
                    type, SearchResolver.RESULT_TYPE_JSON);
            bFocus = RouteDataManager.getInstance().parseResult(jsonStr, type, true,
                    searchParam);
        }
        return bFocus;
    }

    /**
     * Prepares the controller when the input page opens: a null bundle changes nothing. Otherwise
     * the shared parameters from RouteDataManager overwrite the local set, duplicate "my location"
     * entries are cleared, the vehicle type is reloaded, and the optional bundle keys are applied.
     */
    public void applyLaunchBundle(Context context, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        if (searchParam == null) {
            searchParam = new RouteSearchParam();
        }
        searchParam.copy(RouteDataManager.getInstance().getRouteSearchParam());
        // A missing key reads as 0, so an absent "input_start_end" is treated as editing the
        // start.
        int startOrEnd = bundle.getInt("input_start_end");

        // the edited input is "my location": clear any other node that also holds it
        if (isMyLocation(context, getInputKey(startOrEnd, 0))) {
            // Only the slot being edited keeps "my location". For example, setting the end (1)
            // while the start also reads "my location" blanks the start's keyword, extra and
            // sugInfo. A through match clears the whole through list, not just slot 0.
            switch (startOrEnd) {
                case 0:
                    if (isMyLocation(context, getInputKey(
                            2, 0))) {
                        searchParam.mThroughNodes = new ArrayList<RouteSearchNode>();
                    }
                    if (isMyLocation(context,
                            getInputKey(1, 0))) {
                        searchParam.mEndNode.keyword = "";
                        searchParam.mEndNode.extra = "";
                        searchParam.mEndNode.sugInfo = null;
                    }
                    break;
                case 1:
                    if (isMyLocation(context, getInputKey(
                            2, 0))) {
                        searchParam.mThroughNodes = new ArrayList<RouteSearchNode>();
                    }
                    if (isMyLocation(context,
                            getInputKey(0, 0))) {
                        searchParam.mStartNode.keyword = "";
                        searchParam.mStartNode.extra = "";
                        searchParam.mStartNode.sugInfo = null;
                    }
                    break;
                case 2:
                    if (isMyLocation(context,
                            getInputKey(0, 0))) {
                        searchParam.mStartNode.keyword = "";
                        searchParam.mStartNode.extra = "";
                        searchParam.mStartNode.sugInfo = null;
                    }
                    if (isMyLocation(context,
                            getInputKey(1, 0))) {
                        searchParam.mEndNode.keyword = "";
                        searchParam.mEndNode.extra = "";
                        searchParam.mEndNode.sugInfo = null;
                    }
                    break;
            }
        }
        RouteConfig routeConfig = RouteConfig.getInstance();
        if (routeConfig != null) {
            // The vehicle type is reloaded only when RouteConfig exists; otherwise the current
            // value stays.
            vehicleType = routeConfig.getRouteType();
        }
        if (bundle != null) {
            if (bundle.containsKey("from")) {
                setFrom(bundle.getString("from"));
            }

            if (bundle.containsKey("is_clear_stack")) {
                setClearStack(bundle.getBoolean("is_clear_stack"));
            }

            // The car preference is stored globally through RouteUtils, not on searchParam.
            if (bundle.containsKey("mcar_prefer_type")) {
                int prefer = bundle.getInt("mcar_prefer_type");
                RouteUtils.savePreference(prefer);
            }

            if (bundle.containsKey("tts_play_duration")) {
                this.ttsPlayDuration = bundle.getBoolean("tts_play_duration", false);
            }

            // crossBus maps to 2, train to 0 and air to 1; any other value leaves
            // mCrossCityBusType as it was.
            if (bundle.containsKey("type")) {
                String type = bundle.getString("type");
                if (TextUtils.equals(type, "crossBus")) {
                    searchParam.mCrossCityBusType = 2;
                } else if (TextUtils.equals(type, "train")) {
                    searchParam.mCrossCityBusType = 0;
                } else if (TextUtils.equals(type, "air")) {
                    searchParam.mCrossCityBusType = 1;
                }
            }
        }
    }

    /**
     * Runs a search straight from a scheme bundle: the keys are parsed into fresh start and end
     * nodes, city ids, a search type and a strategy, then written into RouteDataManager's shared
     * parameters. The search type starts at -1, and if no key sets it, the parameters are still
     * updated but no search starts.
     */
    public void searchFromBundle(Bundle bundle) {
        if (bundle != null) {
            RouteSearchNode startNode;
            RouteSearchNode endNode;
            int searchtype = -1;
            int strategy = -1;
            int opt = -1;
            int cucityid = -1;
            int scityid = -1;
            int ecityid = -1;
            // The "wd" text is cut from this index, and the separator search starts at the same
            // index.
            int subStringPos = 1;
            startNode = new RouteSearchNode();
            endNode = new RouteSearchNode();
            String strWord = null;
            boolean bSimpleSearch = false;
            // "bt" pairs the bus option code with search type 1 and "nav" the car option code with
            // type 0; the "s" key below is read later, so it wins when both keys are present.
            if (bundle.containsKey("sms") && opt == -1) {
                if (bundle.getString("sms").equals("bt")) {
                    opt = 11020101;
                    searchtype = 1;
                } else if (bundle.getString("sms").equals("nav")) {
                    opt = 11020102;
                    searchtype = 0;
                }
            }
            if (bundle.containsKey("en")) {
                SearchSchemeParser.parseNode(bundle.getString("en"),
                        endNode);
            }
            // A city id of -1 means the key was absent, and the id later falls back to cucityid. A
            // key that is present but not numeric gives 0, which is then used as given.
            if (bundle.containsKey("sn")) {
                SearchSchemeParser.parseNode(bundle.getString("sn"),
                        startNode);

            }
            if (bundle.containsKey("ec")) {
                ecityid = 0;
                try {
                    ecityid = Integer.parseInt(bundle.getString("ec"));
                } catch (NumberFormatException ex) {
                    ecityid = 0;
                }
            }
            if (bundle.containsKey("sc")) {
                scityid = 0;
                try {
                    scityid = Integer.parseInt(bundle.getString("sc"));
                } catch (NumberFormatException ex) {
                    scityid = 0;
                }
            }
            // A value containing a comma is skipped and cucityid stays -1.
            if (bundle.containsKey("c")
                    && !bundle.getString("c").contains(",")) {
                cucityid = 0;
                try {
                    cucityid = Integer.parseInt(bundle.getString("c"));
                } catch (NumberFormatException ex) {
                    cucityid = 0;
                }
            }
            if (bundle.containsKey("s")) {
                if (bundle.getString("s").equals("bt")) {
                    opt = 11020101;
                    searchtype = 1;
                } else if (bundle.getString("s").equals("nav")) {
                    opt = 11020102;
                    searchtype = 0;
                } else if (bundle.getString("s").equals("s")) {
                    bSimpleSearch = true;
                }
            }
            if (bundle.containsKey("wd")) {
                strWord = bundle.getString("wd");
            }
            // Only used once "sms" or "s" chose bt or nav; a non-numeric value resets it to -1, so
            // the default strategy applies.
            if (bundle.containsKey("sy")) {
                try {
                    if (opt == 11020101) {
                        strategy = Integer.parseInt(bundle.getString("sy"));
                    } else if (opt == 11020102) {
                        strategy = Integer.parseInt(bundle.getString("sy"));
                    }
                } catch (NumberFormatException ex) {
                    strategy = -1;
                }
            }
            // Forces the bike search type over any earlier choice. The current city is the last
            // located city, and a region of 0 or a missing region falls back to it. A JSON parse
            // error keeps type 3 with whatever nodes and cities were already parsed.
            if (bundle.containsKey("cycle")) {
                String cycleStr = bundle.getString("cycle");
                searchtype = 3;
                try {
                    JSONObject cycleJson = new JSONObject(cycleStr);
                    String startPtStr = cycleJson.optString("origin");
                    parseNodeFromString(startNode, startPtStr, "起点");
                    String endPtStr = cycleJson.optString("destination");
                    parseNodeFromString(endNode, endPtStr, "终点");
                    cucityid = GlobalConfig.getInstance().getLastLocationCityCode();
                    scityid = cycleJson.optInt("origin_region");
                    ecityid = cycleJson.optInt("destination_region");
                    if (scityid == 0) {
                        scityid = cucityid;
                    }
                    if (ecityid == 0) {
                        ecityid = cucityid;
                    }
                } catch (JSONException e) {
                }
            }
            // A search runs only when both nodes received a keyword.
            if (endNode.keyword != null && startNode.keyword != null) {

                // This local shadows the field, so everything below edits the shared parameters
                // and not this controller's own set.
                RouteSearchParam searchParam = RouteDataManager.getInstance().getRouteSearchParam();
                if (bSimpleSearch && strWord != null) {
                    // "wd" holds "<prefix><start>到<end>"
                    String tmp = strWord.substring(subStringPos);
                    // Example: "XAB到CD" gives tmp "AB到CD", the separator is found at 2, and the
                    // start becomes "AB" and the end "CD". Text without the separator returns
                    // before any parameter is written.
                    int end = tmp.indexOf("到", subStringPos);
                    if (-1 == end) {
                        return;
                    }
                    startNode.keyword = tmp.substring(0, end);
                    endNode.keyword = tmp.substring(end + 1);
                }
                // A nav strategy is stored raw as the car strategy, and a bt strategy goes through
                // BusStrategyMapper; without one, car falls back to 0 and bus to RECOMMEND.
                if (strategy != -1) {
                    if (opt == 11020102) {
                        searchParam.mCarStrategy = strategy;
                    }
                    if (opt == 11020101) {
                        searchParam.mBusStrategy = BusStrategyMapper.toBusStrategy(strategy);
                    }
                } else {
                    if (opt == 11020102) {
                        searchParam.mCarStrategy = 0;
                    }
                    if (opt == 11020101) {
                        searchParam.mBusStrategy = RoutePlanByBusStrategy.RECOMMEND;
                    }
                }
                // A missing or non-numeric "csy" gives cross-city strategy 5, the same default
                // searchBus sets.
                if (bundle.containsKey("csy")) {
                    try {
                        searchParam.mCrossCityBusStrategy = Integer.parseInt(bundle
                                .getString("csy"));
                    } catch (NumberFormatException ex) {
                        searchParam.mCrossCityBusStrategy = 5;
                    }
                } else {
                    searchParam.mCrossCityBusStrategy = 5;
                }
                // cucityid is stored as parsed and may be -1; start and end use their own id when
                // given and cucityid otherwise.
                searchParam.mCurrentCityId = cucityid;
                if (scityid != -1) {
                    searchParam.mStartCityId = scityid;
                } else {
                    searchParam.mStartCityId = cucityid;
                }
                if (ecityid != -1) {
                    searchParam.mEndCityId = ecityid;
                } else {
                    searchParam.mEndCityId = cucityid;
                }
                searchParam.mStartNode = startNode;
                searchParam.mEndNode = endNode;
                if (bundle.containsKey("type")) {
                    String type = bundle.getString("type");
                    if (TextUtils.equals(type, "crossBus")) {
                        searchParam.mCrossCityBusType = 2;
                    } else if (TextUtils.equals(type, "train")) {
                        searchParam.mCrossCityBusType = 0;
                    } else if (TextUtils.equals(type, "air")) {
                        searchParam.mCrossCityBusType = 1;
                    }
                }
                // Type 1 searches bus, 2 walk and 3 bike. For car with navigation routing, having
                // no network while the map centre is in the service area uses searchCar, and every
                // other case uses requestCarRoute.
                switch (searchtype) {
                    case 1:
                        RouteDataManager.getInstance().searchBus(searchParam);
                        break;
                    case 0:
                        if (RouteConfig.getInstance().isNaviRouteEnabled()) {
                            if (!NetworkUtil.isNetworkAvailable(MapSdk
                                    .getAppContext())
                                    && ComponentRouter
                                    .getInstance()
                                    .isLastLocationInServiceArea(
                                            MapInfoProvider.getMapInfo()
                                                    .getMapCenter()
                                                    .getLongitude(),
                                            MapInfoProvider.getMapInfo()
                                                    .getMapCenter()
                                                    .getLatitude())) {
                                RouteDataManager.getInstance().searchCar(searchParam, 1);
                            } else {
                                RouteDataManager.getInstance().requestCarRoute(searchParam);
                            }
                        } else {
                            RouteDataManager.getInstance().searchCar(searchParam, 1);
                        }
                        break;
                    case 2:
                        RouteDataManager.getInstance().searchWalk(searchParam);
                        break;
                    case 3:
                        RouteDataManager.getInstance().searchBike(searchParam);
                        break;
                }
            }
        }
    }

    /**
     * A valid point makes a point node (type 1) named from the parsed name, or from the label
     * passed in when the name is empty. Otherwise the raw text becomes a keyword node (type 2)
     * with no point.
     */
    private void parseNodeFromString(RouteSearchNode startNode, String startPtStr, String extra) {
        CompositePoint compositePoint = OpenApiUtils.parseCompositePoint(startPtStr, "bd09mc", "latlng", "name");
        if (isValidPoint(compositePoint.point)) {
            startNode.keyword = OpenApiUtils.valueOrDefault(compositePoint.name, extra);
            startNode.pt = compositePoint.point;
            startNode.type = 1;
        } else {
            startNode.keyword = startPtStr;
            startNode.type = 2;
        }
    }

    /**
     * Set from the launch bundle and read through hasNaviTask by the return methods.
     */
    private boolean clearStack;

    /** Set from the launch bundle: the result page is to reset the page stack to the search page. */
    public void setClearStack(boolean clearStack) {
        this.clearStack = clearStack;
    }

    /**
     * Returns the clear-stack flag as is.
     */
    private boolean hasNaviTask() {
        return clearStack;
    }

    /**
     * Drops the results; the points searched stay, so coming back shows them again. With a param,
     * starts over with it. The shared result cache stays: the search page resets on leaving, while
     * the result page it opened still reads the result.
     */
    public void resetSearchResult(RouteSearchParam param) {
        // A null param keeps the current parameters and clears only the held Mrtl.
        if (param != null) {
            searchParam = param;
        }
        routeMrtl = null;
    }

    /**
     * Only called from the constructor, where the field is still null.
     */
    private void initSearchParam() {
        if (searchParam == null) {
            searchParam = new RouteSearchParam();
        }
    }

    public RouteSearchParam getCurrentSearchParam() {
        return searchParam;
    }

    public void addRouteObserver(Observer observer) {
        RouteResultDispatcher.getInstance().addListener(observer);
    }

    /**
     * Also clears RouteDataManager's last result and address list, so removing any one observer
     * drops those shared results for all readers.
     */
    public void removeRouteObserver(Observer observer) {
        RouteResultDispatcher.getInstance().removeListener(observer);
        RouteDataManager.getInstance().lastResult = null;
        RouteDataManager.getInstance().addrListResult = null;
    }

    /**
     * Publishes searchParam to RouteDataManager and carries only the "from" value.
     */
    public Bundle buildFromBundle() {
        Bundle bundle = new Bundle();
        RouteDataManager.getInstance().setRouteSearchParam(this.searchParam);
        if (getFrom() != null) {
            bundle.putString("from", getFrom());
        }
        return bundle;
    }

    public void clearRouteHistory() {
        FavoriteHistory fHistory = FavoriteHistory.getSearchHistoryInstance();
        if (fHistory != null) {
            fHistory.clearAllRouteHis();
        }
    }

    public Mrtl getRouteMrtl() {
        return routeMrtl;
    }

    public void setRouteMrtl(Mrtl routeMrtl) {
        this.routeMrtl = routeMrtl;
    }

    /**
     * Shared order for the return methods: save suggestions, build the bundle, then reset the
     * stack to the search page only when clear-stack was set and the page was not opened from taxi
     * or track. A null bundle shows error text 11 and returns null.
     */
    public Bundle returnRideResult() {
        Bundle bundle = null;
        Context context = TaskManagerFactory.getTaskManager().getContext();
        saveSuggestInfo(context);
        bundle = buildRideResultBundle();
        if (bundle != null) {
            if (!isTaxiMode() && !isTrackMode() && hasNaviTask()) {
                resetToSearchPage();
            }
        } else {
            MToast.show(context, SearchResolver.getInstance()
                    .getSearchErrorInfo(11));
        }
        return bundle;
    }

    public Bundle returnWalkResult() {
        Bundle bundle = null;
        Context context = TaskManagerFactory.getTaskManager().getContext();
        saveSuggestInfo(context);
        bundle = buildWalkPlanBundle();
        if (bundle != null) {
            if (!isTaxiMode() && !isTrackMode() && hasNaviTask()) {
                resetToSearchPage();
            }
        } else {
            MToast.show(context, SearchResolver.getInstance()
                    .getSearchErrorInfo(11));
        }
        return bundle;
    }

    /**
     * Uses the application context for saving and hands searchParam to RouteParamResultHelper; the
     * returned bundle is always empty.
     */
    public Bundle returnRouteParams() {
        saveSuggestInfo(MapSdk.getAppContext());

        RouteParamResultHelper.deliver(searchParam);

        return new Bundle();
    }

    /**
     * The preference from the car result's option is saved before the bundle is built, and focus
     * goes back to the first route.
     */
    public Bundle returnCarResult() {
        Bundle bundle = null;
        Context context = TaskManagerFactory.getTaskManager().getContext();
        saveSuggestInfo(context);
        if (RouteDataManager.getInstance().carResult != null
                && RouteDataManager.getInstance().carResult.getOption() != null) {
            int prefer = RouteDataManager.getInstance().carResult.getOption().getPrefer();
            RouteUtils.savePreference(prefer);
        }
        RouteDataManager.getInstance().setFocusIndex(0);
        bundle = buildCarResultBundle();
        if (bundle != null) {
            if (!isTaxiMode() && !isTrackMode() && hasNaviTask()) {
                resetToSearchPage();
            }
        } else {
            MToast.show(context, SearchResolver.getInstance()
                    .getSearchErrorInfo(11));
        }
        return bundle;
    }

    public Bundle returnBusResult() {
        Bundle bundle = null;
        Context context = TaskManagerFactory.getTaskManager().getContext();
        saveSuggestInfo(context);
        bundle = buildBusResultBundle();
        if (bundle != null) {
            if (!isTaxiMode() && !isTrackMode() && hasNaviTask()) {
                resetToSearchPage();
            }
            // The position comes from getCurLocation(null) and is truncated to int, then stored
            // for the bus result page.
            Point currPos = new Point((int) LocationManager.getInstance()
                    .getCurLocation(null).longitude
                    , (int) LocationManager.getInstance()
                    .getCurLocation(null).latitude);
            RouteDataManager.getInstance().setCurrentPosition(currPos);
        } else {
            MToast.show(context, SearchResolver.getInstance()
                    .getSearchErrorInfo(11));
        }
        return bundle;
    }

    public Bundle returnTransitResult() {
        Bundle bundle = null;
        Context context = TaskManagerFactory.getTaskManager().getContext();
        saveSuggestInfo(context);
        bundle = buildTransitResultBundle();
        if (bundle != null) {
            if (!isTaxiMode() && !isTrackMode() && hasNaviTask()) {
                resetToSearchPage();
            }
        } else {
            MToast.show(context, SearchResolver.getInstance()
                    .getSearchErrorInfo(11));
        }
        return bundle;
    }

    /**
     * Handles only the bus case (1) when the error result type is 48: it opens the cross-city bus
     * result page with "noresult" set and returns true. Error codes 11, 404 and 4 mark "neterr"
     * false and any other code true; every other case returns false, and routeResponse must be
     * non-null on the handled path.
     */
    public boolean handleNoResultError(int vehicleType, RouteResponse routeResponse) {
        if (vehicleType == 1
                && SearchResolver.getInstance().getSearchResultTypeWhenError() == 48) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("noresult", true);

            if (routeResponse.errorCode == 11
                    || routeResponse.errorCode == 404
                    || routeResponse.errorCode == 4) {
                bundle.putBoolean("neterr", false);
            } else {
                bundle.putBoolean("neterr", true);
            }

            RouteUtils2.navigateToPage(
                    RouteResultCityCrossBusPage.class.getName(),
                    bundle);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Resets the task stack to a record of the route search page inside MapsActivity.
     */
    private void resetToSearchPage() {
        HistoryRecord mHistoryRecord = new HistoryRecord(MapsActivity.class.getName(), RouteSearchPage.class.getName());
        TaskManagerFactory.getTaskManager().resetStackStatus(mHistoryRecord);
    }

    private boolean isTaxiMode() {
        return getFrom() != null && getFrom().equals("taxi");
    }

    private boolean isTrackMode() {
        return getFrom() != null && getFrom().equals("track");
    }

    public void requestKeywordSearch(RequestBuilder requestParams, KeywordSearchCallback callback) {
        SearchManager2.getInstance().search(requestParams, callback);
    }

    /**
     * Maps vehicle type to result type: 0 gives 18, 1 gives 10, 2 gives 9, and any other value,
     * bike included, gives 0.
     */
    public int getResultTypeForVehicle(int vehicleType) {
        int resultType = 0;
        switch (vehicleType) {
            case 0:
                resultType = 18;
                break;
            case 1:
                resultType = 10;
                break;
            case 2:
                resultType = 9;
                break;
        }
        return resultType;
    }
}
