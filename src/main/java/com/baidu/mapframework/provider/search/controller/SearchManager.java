/*
 * Holds one SearchCache from SearchCacheFactory, at most one result listener, and the id of the
 * last request that went through send. Each public search method passes its typed wrapper to run,
 * which calls executeSearch on it. cancel falls back to that last id when given 0, which is how
 * the no-argument CancelSearchWrapper cancels the most recent search.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.mapframework.search.SearchCache;
import com.baidu.mapframework.search.SearchCacheFactory;
import com.baidu.mapframework.search.SearchResultListener;
import com.baidu.platform.comapi.newsearch.SearchRequest;

/**
 * The pages' entry to search: each method runs one wrapper and returns its request id (0 when
 * nothing was sent). Results reach the registered listener (SearchModel), which keeps them for
 * SearchResolver.
 */
public class SearchManager {
    /**
     * This cache is fetched once, when the singleton is made, and every call uses it.
     */
    private final SearchCache searcher = SearchCacheFactory.getInstance();
    private SearchResultListener listener;
    /**
     * This stays 0 until send has run; cancel reads it when given id 0.
     */
    private int lastRequestId;

    private SearchManager() {
    }

    /**
     * In the holder idiom, the instance is made on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once, even across threads.
     */
    private static class Holder {
        private static final SearchManager INSTANCE = new SearchManager();
    }

    public static SearchManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Only one listener is held; a new one replaces the old.
     */
    public void regSearchListener(SearchResultListener l) {
        // The old listener is removed first so the cache never holds two from here; passing null
        // just clears the registration.
        unRegSearchListener();
        listener = l;
        if (l != null) {
            searcher.addSearchListener(l);
        }
    }

    public void unRegSearchListener() {
        // This does nothing when no listener is held, so calling it twice is harmless.
        if (listener != null) {
            searcher.removeSearchListener(listener);
            listener = null;
        }
    }

    /**
     * The request goes to the cache and its id is then recorded as the last one, so a later
     * cancel(0) acts on it; after a request with id 7, cancel(0) acts on 7.
     */
    int send(SearchRequest request) {
        searcher.search(request);
        lastRequestId = request.getRequestId();
        return lastRequestId;
    }

    /**
     * Cancels the given request, or the last one sent when no id was given.
     */
    void cancel(int requestId) {
        // An id of 0 means the last request. If no request has gone through send, both values are
        // 0 and nothing is passed to the cache.
        int id = requestId != 0 ? requestId : lastRequestId;
        if (id != 0) {
            searcher.setCapacity(id);
        }
    }

    /**
     * A null wrapper gives 0 without sending anything.
     */
    private int run(SearchWrapper wrapper) {
        return wrapper == null ? 0 : wrapper.executeSearch();
    }

    /**
     * There is one typed entry per wrapper kind, and each returns the value run gives.
     */
    public int oneSearch(OneSearchWrapper wrapper) {
        return run(wrapper);
    }

    public int areaSearch(AreaSearchWrapper wrapper) {
        return run(wrapper);
    }

    public int forceSearch(ForceSearchWrapper wrapper) {
        return run(wrapper);
    }

    public int poiDetailSearch(PoiDetailSearchWrapper wrapper) {
        return run(wrapper);
    }

    public int generalPOISearch(GeneralPOISearchWrapper wrapper) {
        return run(wrapper);
    }

    public int suggestionSearch(SuggestionSearchWrapper wrapper) {
        return run(wrapper);
    }

    public int reverseGeocodeSearch(ReverseGeocodeSearchWrapper wrapper) {
        return run(wrapper);
    }

    public int currentCitySearch(CurrentCitySearchWrapper wrapper) {
        return run(wrapper);
    }

    public int busLineDetailSearch(BusLineDetailSearchWrapper wrapper) {
        return run(wrapper);
    }

    public int busLineListSearch(BusLineListSearchWrapper wrapper) {
        return run(wrapper);
    }

    public int realTimeBusSearch(RealTimeBusSearchWrapper wrapper) {
        return run(wrapper);
    }

    public int routePlanByBus(RoutePlanByBusSearchWrapper wrapper) {
        return run(wrapper);
    }

    public int routePlanByCar(RoutePlanByCarSearchWrapper wrapper) {
        return run(wrapper);
    }

    public int routePlanByFoot(RoutePlanByFootSearchWrapper wrapper) {
        return run(wrapper);
    }

    public int routePlanByBike(RoutePlanByBikeSearchWrapper wrapper) {
        return run(wrapper);
    }

    public int routeTrafficSearch(RouteTrafficSearchWrapper wrapper) {
        return run(wrapper);
    }

    public int wNearSearch(WNearSearchWrapper wrapper) {
        return run(wrapper);
    }

    public int bNearSearch(BNearSearchWrapper wrapper) {
        return run(wrapper);
    }

    public int busRouteShareUrlSearch(BusRouteShareUrlSearchWrapper wrapper) {
        return run(wrapper);
    }

    public int carRouteShareUrlSearch(CarRouteShareUrlSearchWrapper wrapper) {
        return run(wrapper);
    }

    public int poiRGCShareUrlSearch(PoiRGCShareUrlSearchWrapper wrapper) {
        return run(wrapper);
    }

    public int longUrlSearch(LongUrlSearchWrapper wrapper) {
        return run(wrapper);
    }

    /**
     * The id that CancelSearchWrapper returns is dropped, so callers get nothing back.
     */
    public void cancelSearchRequest(CancelSearchWrapper wrapper) {
        run(wrapper);
    }
}
