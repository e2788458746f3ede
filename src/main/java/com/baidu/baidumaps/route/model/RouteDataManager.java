package com.baidu.baidumaps.route.model;

import android.util.SparseArray;

import com.baidu.baidumaps.route.search.RouteRequestManager;
import com.baidu.baidumaps.route.util.CarPlateManager;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.baidumaps.route.search.RouteResultCache;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.Mrtl;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.provider.search.controller.RealTimeBusSearchWrapper;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.AddrListResult;
import com.baidu.platform.comapi.search.ShareUrlResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;

/**
 * Central route state shared by the route pages: the current search param, the results of the last
 * searches (taken from RouteResultCache once the dispatcher loaded them), the chosen indexes and
 * the preferences of the cross-city bus search. Searches go out through RouteRequestManager.
 */
public class RouteDataManager {
    private static RouteDataManager instance;

    public static synchronized RouteDataManager getInstance() {
        if (instance == null) {
            instance = new RouteDataManager();
        }
        return instance;
    }

    private RouteSearchParam searchParam = new RouteSearchParam();

    // results of the last searches, by type: 10 bus, 18 car, 9 walk, 25 bike, 3 address list,
    // 20 traffic of home/company, 13 suggestion
    public Bus busResult;
    public Bus favBusResult;
    public List<Bus> crossCityBusList = new ArrayList<>();
    public Cars carResult;
    public WalkPlan walkPlan;
    public WalkPlan bikePlan;
    public AddrListResult addrListResult;
    public Mrtl mrtl;
    public SusvrResponse suggestionResponse;
    public ShareUrlResult shareUrlResult;
    public Object lastResult;
    public String busJson;
    public String carJson;
    public String footJson;
    public String bikeJson;

    public boolean carPreferEnabled;
    public boolean fromSdk;
    public boolean pendingClear;
    public boolean shouldRemoveStackRecord;
    public int carSearchMode;
    public int entrySource;
    public int errorResultType;
    public int resultType;
    public int searchType;

    private int carFocus;
    private int selectedIndex = -1;
    private Point selectedPoint;
    private int searchState;
    private int remindBusIndex = -1;
    private int busRouteIndex;
    private int busStepIndex = -1;
    private int segmentIndex;
    private Point currentPoint;
    private boolean refreshEnabled = true;
    private PoiResult poiResult;
    private Object selectedRoute;
    private ArrayList<HashMap<String, Object>> routeList;
    private ArrayList<ArrayList<HashMap<String, Object>>> routeGroups;
    private ArrayList<ArrayList<HashMap<String, Object>>> busDetailListItems;
    private List<HashMap<String, Object>> followData;
    private HashMap<String, Object> trainTypePreference;
    private HashMap<String, Object> basicPreference;
    private HashMap<String, Object> stationPreference;
    private SparseArray<HashMap<String, Object>> crossBusPreferences;

    // observers a result page had handed to the manager; cleared when the page leaves
    public Observer busResultListener;
    public Observer resultListener;
    public Observer planListener;
    public Observer routeObserver;
    public Observer routeCallback;
    public Observer searchCallback;

    private RouteDataManager() {
    }

    /** Takes the bus result the dispatcher loaded as the current one. */
    public boolean initResultData() {
        return parseResult(null, 10, true, null);
    }

    /** The bus result the follow data of the detail page is built from. */
    public Bus getFollowSource() {
        return busResult;
    }

    /** True when the car route at index exists in the current route list, so its tips can show. */
    public boolean hasCloudTips(int index) {
        return carResult != null && routeList != null && index >= 0 && index < routeList.size();
    }

    public RouteSearchParam getRouteSearchParam() {
        return searchParam;
    }

    /** Keeps a copy of the param, so later edits of the caller's object do not leak in. */
    public void setRouteSearchParam(RouteSearchParam param) {
        if (param == null) {
            return;
        }
        RouteSearchParam copy = new RouteSearchParam();
        copy.copy(param);
        searchParam = copy;
    }

    public boolean searchBus(RouteSearchParam param) {
        setRouteSearchParam(param);
        searchType = 10;
        return RouteRequestManager.getInstance().searchBusRoute(searchParam) != 0;
    }

    /** routeType: the kind of bus request (1 a plan search, as searchBus). */
    public boolean searchBus(RouteSearchParam param, int routeType) {
        return searchBus(param);
    }

    /**
     * Plans the car route in the navigation engine instead of the search server (where the
     * server has no service): start, via points and end of param, the saved preference.
     */
    public boolean requestCarRoute(RouteSearchParam param) {
        if (param == null || param.mStartNode == null || param.mEndNode == null) {
            return false;
        }
        setRouteSearchParam(param);
        searchType = 18;
        return RouteRequestManager.getInstance().calcPbRoute(toRouteNode(param.mStartNode), toRouteNode(param.mEndNode),
                RouteUtils.getViaRouteNodes(param, null), RouteUtils.toNaviPreference(RouteUtils.getSavedPreference()),
                CarPlateManager.getInstance().getCarPlate(MapSdk.getAppContext()), 1);
    }

    private static RouteNode toRouteNode(RouteSearchNode node) {
        NavMapAdapter adapter = NavMapAdapter.getInstance();
        RouteNode routeNode = adapter.getRouteNode(node.pt != null ? adapter.getGeoPoint(node.pt, false) : null,
                node.keyword, node.uid);
        routeNode.mFromType = node.pt != null && node.pt.getIntX() != 0 ? RouteNode.FROM_MAP_POINT : RouteNode.FROM_SEARCH;
        return routeNode;
    }

    /** routeType is the car plan kind of the request (1 the plan shown on the result page). */
    public boolean searchCar(RouteSearchParam param, int routeType) {
        setRouteSearchParam(param);
        searchType = 18;
        return RouteRequestManager.getInstance().searchCarRoute(searchParam,
                String.valueOf(searchParam.mCurrentCityId), String.valueOf(searchParam.mStartCityId),
                String.valueOf(searchParam.mEndCityId), routeType) != 0;
    }

    public boolean searchWalk(RouteSearchParam param) {
        setRouteSearchParam(param);
        searchType = 9;
        return RouteRequestManager.getInstance().searchFootRoute(searchParam, searchParam.mViaNodes) != 0;
    }

    public boolean searchBike(RouteSearchParam param) {
        setRouteSearchParam(param);
        searchType = 25;
        return RouteRequestManager.getInstance().searchBikeRoute(searchParam, searchParam.mViaNodes) != 0;
    }

    /** Searches a keyword near the walk, bike or car route last searched. */
    public boolean searchNearbyKeyword(RouteSearchParam param, String keyword) {
        setRouteSearchParam(param);
        if (searchType == 25 || searchType == 18) {
            return RouteRequestManager.getInstance().bNearSearch(searchParam, keyword) != 0;
        }
        return RouteRequestManager.getInstance().wNearSearch(searchParam, keyword) != 0;
    }

    /**
     * Asks suggestions for the keyword typed into a node: part 0 the start, 1 the end, otherwise
     * the through node at throughIndex. sugType is the suggestion kind of the route mode.
     */
    public boolean searchSuggestion(RouteSearchParam param, int part, int throughIndex, int sugType) {
        RouteSearchNode node;
        if (part == 0) {
            node = param.mStartNode;
        } else if (part == 1) {
            node = param.mEndNode;
        } else {
            node = param.mThroughNodes != null && throughIndex < param.mThroughNodes.size()
                    ? param.mThroughNodes.get(throughIndex) : null;
        }
        if (node == null || node.keyword == null || node.keyword.trim().length() == 0) {
            return false;
        }
        param.mSuggestionType = sugType;
        return RouteRequestManager.getInstance().suggestionSearch(node.keyword, param, node.pt, 0) != 0;
    }

    /** Asks the next bus of a line at a station (realtime bus, result type 23). */
    public boolean searchRealTimeBus(RealTimeBusSearchWrapper.RealTimeBusParams params) {
        return RouteRequestManager.getInstance().realTimeBusSearch(params) != 0;
    }

    public void cancelSearch(int type) {
        RouteRequestManager.getInstance().cancelRequestType(type);
    }

    /** Cancels every pending route search. */
    public void cancelSearch() {
        for (int type : new int[]{3, 9, 10, 13, 18, 19, 25}) {
            RouteRequestManager.getInstance().cancelRequestType(type);
        }
    }

    /**
     * Takes the result of the given type, which the dispatcher loaded into RouteResultCache, as
     * the current one. False when the search gave no result of that type. With a param, the
     * param searched is copied into it.
     */
    public boolean parseResult(String json, int type, boolean focus, RouteSearchParam param) {
        RouteResultCache cache = RouteResultCache.getInstance();
        // native results (json null) are loaded too: their observers may hear before the dispatcher
        cache.loadByType(type);
        boolean ok;
        switch (type) {
            case 3:
                addrListResult = cache.addrList;
                ok = addrListResult != null;
                break;
            case 9:
                walkPlan = cache.walkPlan;
                ok = walkPlan != null;
                break;
            case 10:
                busResult = cache.busResult;
                ok = busResult != null;
                break;
            case 13:
                suggestionResponse = cache.susvrResponse;
                ok = suggestionResponse != null;
                break;
            case 18:
                carResult = cache.cars;
                ok = carResult != null;
                break;
            case 19:
                busResult = cache.transferBus;
                ok = busResult != null;
                break;
            case 20:
                mrtl = cache.mrtl;
                ok = mrtl != null;
                break;
            case 25:
                bikePlan = cache.bikePlan;
                ok = bikePlan != null;
                break;
            default:
                Object result = SearchResolver.getInstance().querySearchResult(type, SearchResolver.RESULT_TYPE_OBJ);
                if (result instanceof ShareUrlResult) {
                    shareUrlResult = (ShareUrlResult) result;
                }
                ok = result != null || json != null;
                break;
        }
        if (ok) {
            resultType = type;
            lastResult = json;
            if (focus) {
                carFocus = 0;
            }
            if (param != null) {
                param.copy(searchParam);
            }
        } else {
            errorResultType = type;
        }
        return ok;
    }

    /** Stores a result that came back through a callback instead of the dispatcher. */
    public boolean saveResult(int type, Object result) {
        return result != null && parseResult("", type, false, null);
    }

    public void clearSearchResult() {
        RouteResultCache.getInstance().reset();
        busResult = null;
        carResult = null;
        walkPlan = null;
        addrListResult = null;
        mrtl = null;
        suggestionResponse = null;
        bikePlan = null;
        shareUrlResult = null;
        favBusResult = null;
        lastResult = null;
        crossCityBusList.clear();
    }

    /** True when the param has a start and an end to search between. */
    public boolean checkSearchParam(RouteSearchParam param) {
        return param != null && param.mStartNode != null && param.mEndNode != null;
    }

    public int getCarFocus() {
        return carFocus;
    }

    public void setFocusIndex(int index) {
        carFocus = index;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public Point getSelectedPoint() {
        return selectedPoint;
    }

    public void setSelectedPoint(Point point) {
        selectedPoint = point;
    }

    public int getSearchState() {
        return searchState;
    }

    public void setSearchState(int state) {
        searchState = state;
    }

    public int getRemindBusIndex() {
        return remindBusIndex;
    }

    public void setRemindBusIndex(int index) {
        remindBusIndex = index;
    }

    public int getBusRouteIndex() {
        return busRouteIndex;
    }

    public void setBusRouteIndex(int index) {
        busRouteIndex = index;
    }

    public int getBusStepIndex() {
        return busStepIndex;
    }

    public void setBusStepIndex(int index) {
        busStepIndex = index;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public void setSegmentIndex(int index) {
        segmentIndex = index;
    }

    public Point getCurrentPoint() {
        return currentPoint;
    }

    public void setCurrentPosition(Point point) {
        currentPoint = point;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public PoiResult getPoiResult() {
        return poiResult;
    }

    public void setPoiResult(PoiResult result) {
        poiResult = result;
    }

    public Object getSelectedRoute() {
        return selectedRoute;
    }

    public void setSelectedRoute(Object route) {
        selectedRoute = route;
    }

    /** One summary row per route of the result shown (title, time, distance). */
    public ArrayList<HashMap<String, Object>> getRouteList() {
        return routeList;
    }

    public void setGroupListItems(ArrayList<HashMap<String, Object>> items) {
        routeList = items;
    }

    /** The segment rows of each route of the result shown, in route order. */
    public ArrayList<ArrayList<HashMap<String, Object>>> getRouteGroups() {
        return routeGroups;
    }

    public void setListItems(ArrayList<ArrayList<HashMap<String, Object>>> groups) {
        routeGroups = groups;
    }

    public ArrayList<ArrayList<HashMap<String, Object>>> getBusDetailListItems() {
        return busDetailListItems;
    }

    public void setBusDetailListItems(ArrayList<ArrayList<HashMap<String, Object>>> items) {
        busDetailListItems = items;
    }

    public List<HashMap<String, Object>> getFollowData() {
        return followData;
    }

    public void setFollowData(List<HashMap<String, Object>> data) {
        followData = data;
    }

    public HashMap<String, Object> getTrainTypePreference() {
        return trainTypePreference;
    }

    public void setTrainTypePreference(HashMap<String, Object> preference) {
        trainTypePreference = preference;
    }

    public HashMap<String, Object> getBasicPreference() {
        return basicPreference;
    }

    public void setBasicPreference(HashMap<String, Object> preference) {
        basicPreference = preference;
    }

    public HashMap<String, Object> getStationPreference() {
        return stationPreference;
    }

    public void setStationPreference(HashMap<String, Object> preference) {
        stationPreference = preference;
    }

    public SparseArray<HashMap<String, Object>> getCrossBusPreferences() {
        return crossBusPreferences;
    }

    public void setCrossBusPreferences(SparseArray<HashMap<String, Object>> preferences) {
        crossBusPreferences = preferences;
    }
}
