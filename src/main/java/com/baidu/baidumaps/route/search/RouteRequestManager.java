/*
 * Keeps at most one outstanding route or search request per search-type slot and cancels the older
 * request when a new one starts in the same slot. Each start method builds its request and calls
 * clearRequestType for its slot. It then sends the request to SearchManager, the navigation
 * manager or CityLookup, and stores the returned id, or a fixed negative marker for navigation
 * calls, in pendingRequests. RouteResultDispatcher reads this map through hasRequestId,
 * hasNavPending and getRequestType to decide whether an incoming result still belongs to a live
 * request, and removes the id once the result is handled. Several methods share slot 18, so
 * starting any one of them cancels whichever of the others is still pending.
 */
package com.baidu.baidumaps.route.search;

import android.os.Handler;

import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.offlinesearch.CityLookup;
import com.baidu.offlinesearch.CityLookupException;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.provider.search.controller.BNearSearchWrapper;
import com.baidu.mapframework.provider.search.controller.CancelSearchWrapper;
import com.baidu.mapframework.provider.search.controller.CarRouteShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RealTimeBusSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RoutePlanByBikeSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RoutePlanByBusSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RoutePlanByCarSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RoutePlanByFootSearchWrapper;
import com.baidu.mapframework.provider.search.controller.RouteTrafficSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.controller.SuggestionSearchWrapper;
import com.baidu.mapframework.provider.search.controller.WNearSearchWrapper;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 类描述：搜索请求管理类
 */
public class RouteRequestManager {

    private static RouteRequestManager instance;

    /**
     * Search type to the id of its latest request; a put for a type replaces the previous id, so
     * each slot holds one id at a time.
     */
    private Map<Integer, Integer> pendingRequests;

    /**
     * Creates the single instance on first use, and through the constructor also the dispatcher.
     */
    public static RouteRequestManager getInstance() {
        if (instance == null) {
            instance = new RouteRequestManager();
        }
        return instance;
    }

    private RouteRequestManager() {
        // Creating the dispatcher here registers it with the navigation notifier and
        // SearchResolver, so requests started through this manager have a listener for their
        // results.
        RouteResultDispatcher.getInstance();

        //Key:searchType, Value:requestId
        pendingRequests = new HashMap<Integer, Integer>();
    }
    
    /**
     * 发起到NavSDK的算路请求
     */
    public int routeToNavi(RouteNode startPoint, RouteNode endPoint, 
            List<RouteNode> wayPoints, int preference, int intervel, int tackTimeOut, int month) {
        // Delegates with entry 3, so the caller always gets the marker -1 rather than an id from
        // the navigation manager.
        return routeToNaviWithEntry(startPoint, endPoint, wayPoints, preference, intervel, tackTimeOut, month, 3);
    }
    
    public int routeToNaviWithEntry(RouteNode startPoint, RouteNode endPoint, 
            List<RouteNode> wayPoints, int preference, int intervel, int tackTimeOut, int month, int entry) {
        clearRequestType(18); // 发起导航请求之前先清除历史请求
        
        BaiduNaviManager.getInstance().calcRouteToNaviRoute(startPoint, endPoint, 
                wayPoints, preference, intervel, tackTimeOut, month, entry);
        LogUtil.d("NavLog", entry + "");
        // The navigation call returns no id, so the fixed marker -1 stands for this request;
        // cancelRequest sends -1 back to the navigation manager's cancel call.
        int requestId = -1;
        pendingRequests.put(18, requestId);
        return requestId;
    }

    /**
     * 发起对公交查询的请求
     * 
     * @param params 搜索参数
     * @return 当前搜索请求的id
     */
    public int searchBusRoute(RouteSearchParam params) {
        RoutePlanByBusSearchWrapper wrapper = new RoutePlanByBusSearchWrapper(
                params.mStartNode, params.mEndNode, String.valueOf(params.mCurrentCityId),
                String.valueOf(params.mStartCityId), String.valueOf(params.mEndCityId), params.mMapBound,
                params.mMapLevel, params.mBusStrategy, params.mCrossCityBusStrategy,
                params.mCrossCityTrainNumStrategy, params.mCrossCityBusType, 
                params.mCrossCityBusDate, params.sugLog);
        return startBusRoute(wrapper);
    }

    public int startBusRoute(RoutePlanByBusSearchWrapper wrapper) {
        clearRequestType(10); // 发起公交请求之前先清除历史请求
        // Storing the SearchManager id under slot 10 lets the next bus search cancel this one, and
        // lets the dispatcher match the bus result by id.
        int requestId = SearchManager.getInstance().routePlanByBus(wrapper);
        pendingRequests.put(10, requestId);
        return requestId;
    }
    
    public boolean calcPbRoute(RouteNode sNode, RouteNode eNode, List<RouteNode> sList, int want, String carnum, int entry) {
        clearRequestType(18); // 发起驾车导航请求之前先清除历史请求
        
        boolean result = BaiduNaviManager.getInstance().calcRouteForPBData(sNode, eNode, sList, want, 15, 120, 1, 2, carnum, entry);
        LogUtil.d("NavLog", entry + "");
        
        // The marker -4 is stored whatever calcRouteForPBData returns, so slot 18 stays pending
        // even when result is false; the caller receives only the boolean, not the id.
        int requestId = -4;
        pendingRequests.put(18, requestId);
        return result;
    }

    /**
     * 发起对驾车查询的请求
     * 
     * @return 当前搜索请求的id
     */
    public int searchCarRoute(RouteSearchParam params, String curCity, String startCity,
                              String endCity, int routeType) {
        // a via point set on the result page (mViaNodes), else the through points typed
        RoutePlanByCarSearchWrapper wrapper = new RoutePlanByCarSearchWrapper(params.mStartNode,
                params.mViaNodes != null && !params.mViaNodes.isEmpty() ? params.mViaNodes : params.mThroughNodes, 
                params.mEndNode, curCity, startCity, endCity, params.mMapBound, 
                params.mMapLevel, params.mCarStrategy, routeType, params.sugLog);
        int searchId = startCarRoute(wrapper);
        return searchId;
    }

    public int startCarRoute(RoutePlanByCarSearchWrapper wrapper) {
        // Slot 18 is shared with routeToNaviWithEntry, calcPbRoute and sendJsonRequest. A car
        // search therefore cancels any of those still pending, including a navigation calculation
        // through the -1/-4 branch of cancelRequest.
        clearRequestType(18); // 发起驾车请求之前先清除历史请求
        int requestId = SearchManager.getInstance().routePlanByCar(wrapper);
        pendingRequests.put(18, requestId);
        return requestId;
    }
    
    /**
     * 发起对步行查询的请求
     * 
     * @return 当前搜索请求的id
     */
    public int searchFootRoute(RouteSearchParam params, ArrayList<RouteSearchNode> walkList) {
        RoutePlanByFootSearchWrapper wrapper = new RoutePlanByFootSearchWrapper(params.mStartNode,
            params.mEndNode, walkList, String.valueOf(params.mCurrentCityId),
            String.valueOf(params.mStartCityId), String.valueOf(params.mEndCityId),
            params.mMapBound, params.mMapLevel, params.sugLog);
        return startFootRoute(wrapper);
    }

    public int startFootRoute(RoutePlanByFootSearchWrapper wrapper) {
        // Slot 9 is the type the dispatcher checks for the walking too-far and same-start-end
        // replies.
        clearRequestType(9);
        int requestId = SearchManager.getInstance().routePlanByFoot(wrapper);
        pendingRequests.put(9, requestId);
        return requestId;
    }
    
    /**
     * 发起对骑行查询的请求
     * 
     * @return 当前搜索请求的id
     */
    public int searchBikeRoute(RouteSearchParam params, ArrayList<RouteSearchNode> walkList) {
        RoutePlanByBikeSearchWrapper wrapper = new RoutePlanByBikeSearchWrapper(params.mStartNode,
            params.mEndNode, walkList, String.valueOf(params.mCurrentCityId),
            String.valueOf(params.mStartCityId), String.valueOf(params.mEndCityId),
            params.mMapBound, params.mMapLevel, params.sugLog);
        return startBikeRoute(wrapper);
    }

    public int startBikeRoute(RoutePlanByBikeSearchWrapper wrapper) {
        // Cycling has its own slot 25, so a walking and a cycling search can be pending at the
        // same time.
        clearRequestType(25);
        int requestId = SearchManager.getInstance().routePlanByBike(wrapper);
        pendingRequests.put(25, requestId);
        return requestId;
    }
    
    public int realTimeBusSearch(RealTimeBusSearchWrapper.RealTimeBusParams params) {
        clearRequestType(23);
        RealTimeBusSearchWrapper searchImpl = new RealTimeBusSearchWrapper(params);
        int requestId = SearchManager.getInstance().realTimeBusSearch(searchImpl);
        
        pendingRequests.put(23, requestId);
        return requestId;
    }

    public int suggestionSearch(String keyword, RouteSearchParam params, Point newPoint,
                                int fields) {
        // Each keyword cancels the previous suggestion request, so only the latest keyword's
        // result passes the dispatcher's id check.
        clearRequestType(13);
        int requestId = SearchManager.getInstance().suggestionSearch(
                new SuggestionSearchWrapper(keyword, params.mSuggestionType, params.mEndCityId,
                        params.mMapBound, params.mMapLevel, newPoint, fields));

        pendingRequests.put(13, requestId);
        return requestId;
    }

    public int routeTrafficSearch(List<Map<String, Object>> multiCityParams) {
        // 注意：支路实况请求之前，不清除历史请求
        RouteTrafficSearchWrapper searchImpl = new RouteTrafficSearchWrapper(multiCityParams);
        int requestId = SearchManager.getInstance().routeTrafficSearch(searchImpl);

        // With no clearRequestType, put just overwrites slot 20. The earlier request is not
        // cancelled, but its id leaves the map, so hasRequestId no longer accepts its result.
        pendingRequests.put(20, requestId);
        return requestId;
    }
    
    public boolean mapPoiSearch(String keyword,	int sType, int batch, int ptCount, int pgNum, Handler handler) {
    	clearRequestType(27); // 发起导航检索请求之前先清除历史请求
    	boolean result = BaiduNaviManager.getInstance().routeSearchForMapPoiResultPB(1, keyword, sType, 1, RouteUtils.toNaviSearchPosition(batch), ptCount, pgNum, handler);
    	
    	// The marker -5 in slot 27 keeps hasNavPending true until it is removed, whatever the
    	// boolean result was.
    	int requestId = -5;
        pendingRequests.put(27, requestId);
        return result;
    }
    
    public int wNearSearch(RouteSearchParam params, String chTypes) {
        clearRequestType(24);
        WNearSearchWrapper searchImpl = new WNearSearchWrapper(
        		params.mStartNode, params.mEndNode, params.mThroughNodes, chTypes
        );
        int requestId = SearchManager.getInstance().wNearSearch(searchImpl);
        pendingRequests.put(24, requestId);
        
        return requestId;
    }

    public int poiDetailSearch(PoiDetailSearchWrapper poiDetailSearchWrapper) {
        int searchType = 6;
        clearRequestType(searchType);
        
        int requestId = SearchManager.getInstance().poiDetailSearch(poiDetailSearchWrapper);
        // The id from SearchManager goes under slot 6, which the dispatcher accepts as a supported
        // type.
        pendingRequests.put(searchType, requestId);
        
        return requestId;
    }

    public int bNearSearch(RouteSearchParam params, String chTypes) {
        clearRequestType(26);
        // the via point set on the result page (mViaNodes), else the through points typed, as the route searched
        BNearSearchWrapper searchImpl = new BNearSearchWrapper(params.mStartNode, params.mEndNode,
            params.mViaNodes != null && !params.mViaNodes.isEmpty() ? params.mViaNodes : params.mThroughNodes, chTypes);
        int requestId = SearchManager.getInstance().bNearSearch(searchImpl);
        pendingRequests.put(26, requestId);

        return requestId;
    }
    
    public int carRouteShareUrlSearch(CarRouteShareUrlSearchWrapper carRouteShareUrlSearchWrapper) {
        clearRequestType(7);
        int requestId = SearchManager.getInstance().carRouteShareUrlSearch(carRouteShareUrlSearchWrapper);
        pendingRequests.put(7, requestId);
        return requestId;
    }

    public int sendJsonRequest(String urlStr, CityLookup.Callback cityLookupCallback) throws CityLookupException {
        clearRequestType(18);
        CityLookup cl = CityLookup.getInstance();
        // If search throws CityLookupException, the older slot-18 request has already been
        // cancelled and no new id is recorded, so slot 18 is left empty.
        int requestId = cl.search(urlStr, cityLookupCallback);
        pendingRequests.put(18, requestId);
        return requestId;
    }

    /**
     * 取消对应的搜索请求
     * 
     * @param id the searchId returned when you search
     */
    public void cancelRequest(int id) {
    	// The route calculation markers -1 and -4 go to the navigation manager. Every other id,
    	// including -5, is handed to SearchManager.
    	switch(id){
    	case -1:
    	case -4:
    		BaiduNaviManager.getInstance().cancleCalcRouteRequest();
    		break;
    	default:
    		CancelSearchWrapper cancelImpl = new CancelSearchWrapper(id);
    		SearchManager.getInstance().cancelSearchRequest(cancelImpl);
    		break;
    	}
    	
        // Runs after either branch; an id not found in the map leaves it unchanged.
        removeRequestId(id);
    }

    /**
     * 清除指定请求id的记录
     * 
     * @param id the requestId returned when you search
     */
    public void removeRequestId(int id) {
        if (pendingRequests == null || pendingRequests.isEmpty()) {
            return;
        }
        // Linear scan over at most one entry per type; comparing the int with the Integer value
        // unboxes it. If two slots hold the same id, only the first in HashMap iteration order is
        // removed.
        for (Iterator<Integer> iterator = pendingRequests.keySet().iterator(); iterator
                .hasNext();) {
            int key = iterator.next();
            if (id == pendingRequests.get(key)) {
                // Removing through the map instead of the iterator works here only because the
                // method returns at once, before the iterator is advanced again.
                pendingRequests.remove(key);
                return;
            }
        }
    }
    
    /**
     * 清除指定请求类型的记录
     * 
     * @param key
     */
    public void removeRequestType(int key) {
        if (pendingRequests == null || pendingRequests.isEmpty()) {
            return;
        }
        
        if (pendingRequests.containsKey(key)) {
            pendingRequests.remove(key);
        }
    }
    
    /**
    * 根据当前searchType取消对应的搜索请求，并清除历史请求记录
    * @param searchType 取消请求的类型
    */
    public void cancelRequestType(int searchType) {
        if (pendingRequests.containsKey(searchType)) {
            cancelRequest(pendingRequests.get(searchType));
            // cancelRequest removes the first entry holding this id, which could be another slot
            // when ids repeat; removing by key as well makes sure this slot itself ends empty.
            pendingRequests.remove(searchType);
        }
    }

    /**
     * 用于判断当前的searchType对应的搜索是否已经有pending的请求
     * 
     * @param searchType the type of RouteSearch
     * @return true 如果searchType对应的搜索类型已经存在pending的搜索，
     *         false 如果searchType对应的搜索没有pending搜索
     */
    public boolean hasRequestType(int searchType) {
        return pendingRequests != null && pendingRequests.containsKey(searchType);
    }

    /**
     * 用于判断请求id是否已存在
     * 
     * @param id the requestId returned when you search
     * @return true 如果当前请求id存在 
     *         false 如果当前请求id没有存在
     */
    public boolean hasRequestId(int id) {
        if (pendingRequests == null || pendingRequests.isEmpty()) {
            return false;
        }
        // Same scan as removeRequestId. An id of 0 is found only if some slot holds 0, which
        // matters because the dispatcher passes 0 when a result carries no id.
        for (Iterator<Integer> iterator = pendingRequests.keySet().iterator(); iterator
                .hasNext();) {
            int key = iterator.next();
            if (id == pendingRequests.get(key)) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Reverse lookup that returns 0 when the map is empty or no slot holds the id. logUserData
     * depends on the entry still being present, so it must be called before removeRequestId.
     */
    public int getRequestType(int id) {
        if (pendingRequests == null || pendingRequests.isEmpty()) {
            return 0;
        }
        for (Iterator<Integer> iterator = pendingRequests.keySet().iterator(); iterator
                .hasNext();) {
            int key = iterator.next();
            if (id == pendingRequests.get(key)) {
                return key;
            }
        }

        return 0;
    }

    /**
     * 清除历史同类请求：
     * 1.取消请求
     * 2.删除指定请求类型记录
     * 3.删除指定请求id记录
     * 
     * @param searchType 请求类型
     */
    public void clearRequestType(final int searchType) {
        // An unused slot means there is nothing to cancel; cancelRequestType repeats the same
        // containsKey check.
        if (hasRequestType(searchType)) {
            cancelRequestType(searchType);
        }
    }
    
    /**
     * 判断是否有导航相关的pending请求
     * */
    public boolean hasNavPending() {
    	// Slot 18 also holds car route and CityLookup requests, so a pending car search makes this
    	// true as well as a navigation calculation or a map POI search in slot 27.
    	return hasRequestType(18) || hasRequestType(27);
    }

}
