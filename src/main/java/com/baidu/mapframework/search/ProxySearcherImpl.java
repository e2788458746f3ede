/*
 * Sends each search either to the online Searcher or to an offline lookup, and falls back to
 * offline data when an online request fails with a retryable error. search picks one of three
 * paths from network state, the request's query type, its parameter class and whether the last
 * location is inside the service area. It stores the online, offline and fallback request ids in
 * fields, so the wrapped listeners can tell which request a result belongs to. Each wrapper may
 * start an offline retry, reassign offline ids to the online id, update the cache mode and log
 * statistics before forwarding. Each new search overwrites the fields that the callbacks read.
 */
package com.baidu.mapframework.search;

import android.text.TextUtils;

import com.baidu.baidumaps.component.ComponentRouter;
import com.baidu.offlinesearch.CityLookup;
import com.baidu.offlinesearch.CityLookupException;
import com.baidu.mapframework.common.cloud.prompt.PromptConfig;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.DefaultSearchUrlProvider;
import com.baidu.platform.comapi.newsearch.OnSearchResultListener;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchUrlProvider;
import com.baidu.platform.comapi.newsearch.Searcher;
import com.baidu.platform.comapi.newsearch.SearcherFactory;
import com.baidu.platform.comapi.newsearch.params.RequestBuilder;
import com.baidu.platform.comapi.newsearch.params.busline.PoiDetailParams;
import com.baidu.platform.comapi.newsearch.params.nearby.AreaSearchParams;
import com.baidu.platform.comapi.newsearch.params.nearby.OneSearchParams;
import com.baidu.platform.comapi.newsearch.params.search.CenterSearchParams;
import com.baidu.platform.comapi.newsearch.params.search.ReverseGeoCodeParams;
import com.baidu.platform.comapi.newsearch.params.search.SuggestParams;
import com.baidu.platform.comapi.newsearch.result.SearchCountResult;
import com.baidu.platform.comapi.newsearch.result.SearchErrorResult;
import com.baidu.platform.comapi.newsearch.result.ListSearchResult;
import com.baidu.platform.comapi.newsearch.result.SearchResult;
import com.baidu.platform.comapi.newsearch.result.SearchSuccessResult;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.google.protobuf.micro.MessageMicro;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：离线支持
 */
public class ProxySearcherImpl implements SearchCache {

    /**
     * Status codes passed as the sta argument of logSearchStatus.
     */
    private static final int STATE_IDLE = 1;
    private static final int STATE_RUNNING = 2;
    private static final int STATE_DONE = 4;
    private static final int STATE_ERROR = 5;
    /**
     * Log names that logSearchStatus picks for searchType 11, 21, 44 and 506 in that order.
     */
    public static final String ONE_SEARCH_TAG = "poneS";
    public static final String AREA_SEARCH_TAG = "pareaS";
    public static final String GEO_SEARCH_TAG = "pgeoS";
    public static final String SUG_SEARCH_TAG = "psugS";
    public static final int SEARCH_MODE_ONLINE = 0x01;
    public static final int SEARCH_MODE_OFFLINE = 0x02;
    public static final int SEARCH_MODE_MIXED = 0x03;
    private static final String TAG = "ProxySearcherImpl";
    /**
     * Serves online requests and also the offline requests that sendOfflineSearch sends with the
     * offline flag set.
     */
    Searcher searcher;
    /**
     * Reported by getMode. It becomes online or offline from result ids and errors, and
     * intenationoffline when a CityLookup result arrives for an offline query type.
     */
    private CacheMode searchState;
    /**
     * Holds the last online error, which handleErrorResult and reportOfflineStartFailure can
     * report in place of a new error.
     */
    private SearchResult currentResult;
    /**
     * Every registered wrapper receives the same result object, so this identity guard lets only
     * the first wrapper handle an offline error.
     */
    private SearchResult handledOfflineError;
    private String searchName;
    private int onlineRequestId;
    private int offlineRequestId;
    /**
     * Set to offlineRequestId on the no-network path and to -1 after an online-to-offline
     * fallback. Results carrying this id keep it and are logged with sType 3.
     */
    private int fallbackRequestId;
    /**
     * Holds the CityLookup id, or the online id that CityLookup results are reported under.
     * setCapacity cancels the lookup by this id.
     */
    private int currentRequestId;
    private int centerX;
    private int centerY;
    private int searchIndex;
    /**
     * Allows a searcher-based offline retry when the online request fails. search sets it, and it
     * is cleared once a fallback has been sent or when a paged online search has no earlier
     * offline result.
     */
    private boolean supportOffline = false;
    private int searchType;
    private RequestBuilder currentParams;
    /**
     * Set when an offline result or fallback arrives and cleared by a non-negative-id single
     * result. search reads it to decide whether a paged search stays offline.
     */
    private boolean offlineResultReceived;
    /**
     * Builds the JSON that the type checks and CityLookup parse. It is separate from the provider
     * given to setOption.
     */
    private final SearchUrlProvider paramKeyProvider = new DefaultSearchUrlProvider();
    /**
     * True from the start of a CityLookup search until its callback or start failure, so
     * setCapacity knows whether to cancel it.
     */
    private boolean offlineRunning = false;
    /**
     * Maps each caller listener to its wrapper, so removeSearchListener can unregister the
     * wrapper. The keys also receive CityLookup results and handleErrorResult errors directly,
     * without passing through a wrapper.
     */
    private Map<SearchResultListener, OnSearchResultListener> listenerMap = new HashMap<>();
    private Set<IntCallback> offlineListeners = new HashSet<>();
    private int lastErrorCode = 0;
    /**
     * Start times keyed by offline request id. A success reads the entry to log the elapsed time,
     * and an error removes it.
     */
    private HashMap<Integer, Long> requestStartTimes = new HashMap<>();

    ProxySearcherImpl() {
        searcher = SearcherFactory.create();
    }

    ProxySearcherImpl(int cachesize) {
        searcher = SearcherFactory.create(cachesize);
    }

    @Override
    public CacheMode getMode() {
        return this.searchState;
    }

    /**
     * Marks the mode offline and picks one error to report. An error whose id matches
     * fallbackRequestId becomes code 8 under that id; otherwise the stored online error is used,
     * or a new code 8 under onlineRequestId. Example: with no network and offlineRequestId 0,
     * search passes an error with id 0, which matches fallbackRequestId 0, so listeners get code 8
     * with id 0.
     */
    private void handleErrorResult(SearchErrorResult abstractSearchResult) {
        searchState = CacheMode.offline;
        if (abstractSearchResult != null) {
            lastErrorCode = abstractSearchResult.getErrorCode();
        }
        if (fallbackRequestId == abstractSearchResult.getRequestId()) {
            currentResult = new SearchErrorResult(fallbackRequestId,
                    abstractSearchResult.getResultType(),
                    8);
        }
        if (currentResult == null) {
            currentResult = new SearchErrorResult(onlineRequestId,
                    searchType, 8);
        }
        // Calls the caller listeners directly, so the wrapper logic does not run again for this
        // error.
        for (SearchResultListener key : listenerMap.keySet()) {
            key.onGetResult(currentResult);
        }
        ControlLogStatistics.getInstance().addArg("index", searchIndex);
        ControlLogStatistics.getInstance().addArg("name", searchName);
        if (searchType == 11) {
            ControlLogStatistics.getInstance().addArg("type", 0);
        } else if (searchType == 21) {
            ControlLogStatistics.getInstance().addArg("type", 1);
        }
        ControlLogStatistics.getInstance().addArg("city", GlobalConfig.getInstance().getLastLocationCityCode());
        // Logs the error code minus 20; for example, code 23 is logged as 3.
        ControlLogStatistics.getInstance().addArg("err", abstractSearchResult.getErrorCode() - 20);
        ControlLogStatistics.getInstance().addLog("offline_search_noresult");
        // Drops the start time so this request is never reported as a timed success.
        if (null != requestStartTimes && requestStartTimes.containsKey(offlineRequestId)) {
            requestStartTimes.remove(offlineRequestId);
        }
        // sType 3 marks the error of a no-network offline request, and 2 any other offline error.
        if (fallbackRequestId
                == abstractSearchResult.getRequestId()) {
            logSearchStatus(searchType, STATE_ERROR, 0,
                    abstractSearchResult.getErrorCode(), 0, 3);
        } else {
            logSearchStatus(searchType, STATE_RUNNING, 0,
                    abstractSearchResult.getErrorCode(), 0, 2);
        }
    }

    @Override
    public void search(SearchRequest input) {
        // The "NSPoiOffline" setting decides whether offline fallback is allowed, and defaults to
        // true when it is absent.
        boolean isOfflineSearchEnabled = PromptConfig.getInstance().getBoolean("NSPoiOffline", true);
        search(input, isOfflineSearchEnabled);
    }

    /**
     * Returns the id that CityLookup.search gives, or 0 when input is null or the start throws. In
     * the throwing case listeners are told at once through reportOfflineStartFailure.
     */
    private int startOfflineSearch(RequestBuilder input, final boolean isOnlineSearch) {
        int result = 0;
        if (input != null) {
            String json = input.build(paramKeyProvider);
            LogUtil2.d(TAG, "发起港澳台离线搜索");
            try {
                final CityLookup.Callback callback = new CityLookup.Callback() {
                    @Override
                    public void onSuccess(int reqId, int resultType, List<MessageMicro> msgs) {
                        offlineRunning = false;
                        //注意在线搜索，发生了容灾。
                        if (isOnlineSearch == true) {
                            // For a fallback, the result takes onlineRequestId, so callers see it
                            // as the answer to the online request they sent.
                            currentRequestId = onlineRequestId;
                        } else {
                            currentRequestId = reqId;
                        }

                        // Several messages become a ListSearchResult and exactly one a
                        // SearchSuccessResult. An empty list delivers nothing.
                        if (msgs.size() > 1) {
                            notifyResult(searcher, new ListSearchResult(currentRequestId,
                                    resultType, msgs));
                        } else if (msgs.size() == 1) {
                            notifyResult(searcher, new SearchSuccessResult(currentRequestId,
                                    resultType, msgs.get(0)));
                        }
                    }

                    @Override
                    public void onError(int reqId, int resultType, int errorCode) {
                        offlineRunning = false;
                        if (isOnlineSearch == true) {
                            currentRequestId = onlineRequestId;
                        } else {
                            currentRequestId = reqId;
                        }
                        notifyResult(searcher, new SearchErrorResult(currentRequestId,
                                resultType, errorCode));
                    }
                };
                // Set before the lookup starts so setCapacity can cancel it while it is pending.
                // Each callback and the failure path clear it again.
                offlineRunning = true;
                CityLookup offlineAPI = CityLookup.getInstance();
                result = offlineAPI.search(json, callback);

            } catch (CityLookupException ex) {
                reportOfflineStartFailure(isOnlineSearch);
            } catch (Exception ex) {
                reportOfflineStartFailure(isOnlineSearch);
            }
        }

        return result;
    }

    /**
     * Ends a CityLookup search that failed to start. An online fallback reports the stored online
     * error; otherwise listeners get error code 19.
     */
    private void reportOfflineStartFailure(boolean isOnlineSearch) {
        offlineRunning = false;
        SearchResult error = (isOnlineSearch && currentResult != null) ? currentResult
                : new SearchErrorResult(0, searchType, 19);
        for (SearchResultListener key : listenerMap.keySet()) {
            key.onGetResult(error);
        }
    }

    /**
     * Ignores a null result. It delivers straight to the caller listeners, so the wrapper id logic
     * does not apply to CityLookup results.
     */
    private void notifyResult(Searcher searcher, SearchResult result) {
        if (result != null) {
            if (isOfflineQueryType(currentParams) == true) {
                searchState = CacheMode.intenationoffline;
            }
            for (SearchResultListener key : listenerMap.keySet()) {
                key.onGetResult(result);
            }
        }
    }

    /**
     * True only for the six offline-capable parameter classes, and only when their built JSON is
     * not empty.
     */
    public boolean isOfflineSupported(RequestBuilder request) {
        return (request != null) && !TextUtils.isEmpty(request.build(paramKeyProvider)) &&
                (request instanceof OneSearchParams || request instanceof AreaSearchParams
                || request instanceof PoiDetailParams || request instanceof ReverseGeoCodeParams
                || request instanceof SuggestParams || request instanceof CenterSearchParams);
    }

    /**
     * 判断是否s测详情检索
     */
    public boolean isOfflineQueryRequest(SearchRequest request) {
        boolean result = false;

        if (null != request && null != request.getParams() &&
                !TextUtils.isEmpty(request.getParams().build(paramKeyProvider))) {
            try {
                String requestType = new JSONObject(request.getParams().build(paramKeyProvider)).getJSONObject("uri_param").optString("qt");
                if (TextUtils.equals(requestType, "s")) {
                    result = true;
                }
            } catch (JSONException ex) {
                result = false;
            }
        }
        return result;
    }

    /**
     * The qt values that isOfflineQueryType accepts for a CityLookup search.
     */
    private static final String[] OFFLINE_QUERY_TYPES = new String[]{"s", "bus", "cars", "bd2", "walkplan"};

    /**
     * Returns true as soon as qt matches an entry; for example, {"uri_param":{"qt":"bus"}} gives
     * true. A missing qt yields "" from optString, which matches nothing.
     */
    public boolean isOfflineQueryType(RequestBuilder request) {
        boolean result = false;
        if (request != null) {
            String urlJson = request.build(paramKeyProvider);
            if (!TextUtils.isEmpty(urlJson)) {
                try {
                    String requestType = new JSONObject(urlJson).getJSONObject("uri_param").optString("qt");
                    for (String type : OFFLINE_QUERY_TYPES) {
                        if (TextUtils.equals(requestType, type)) {
                            return true;
                        }
                    }
                } catch (JSONException ex) {
                    result = false;
                }
            }
        }

        return result;
    }

    @Override
    public void search(SearchRequest input, boolean isSupportOffline) {

        if (input == null) {
            return;
        }
        RequestBuilder curSearchParams = input.getParams();
        // Stored before the searcher check, because later callbacks and sendOfflineSearch read
        // currentParams rather than the request.
        currentParams = curSearchParams;
        LogUtil2.d(TAG, "sendRequest");

        if (searcher == null) {
            return;
        }
        if (curSearchParams != null) {
            if (curSearchParams instanceof OneSearchParams) {
                OneSearchParams curParams = ((OneSearchParams) curSearchParams);
                searchName = curParams.getWord();
                searchIndex = curParams.getPageNum();
                MapBound bound = curParams.getCurrentMapBound();
                // Without a bound, the center coordinates keep the values from the previous
                // search.
                if (bound != null) {
                    centerX = bound.getCenterPt().getIntX();
                    centerY = bound.getCenterPt().getIntY();
                }
                // Any filter key in the extra params keeps this search online-only. This method
                // sets supportOffline afresh for each such search. It is also cleared in the paged
                // online path below or after a fallback has been sent.
                supportOffline = isSupportOffline && hasNoFilterParams(curParams.getExtraParams());
                searchType = 11;
            } else if (curSearchParams instanceof AreaSearchParams) {
                AreaSearchParams curParams = ((AreaSearchParams) curSearchParams);
                searchName = curParams.getWord();
                searchIndex = curParams.getPageNum();
                MapBound bound = curParams.getAreaBound();
                if (bound != null) {
                    centerX = bound.getCenterPt().getIntX();
                    centerY = bound.getCenterPt().getIntY();
                }
                supportOffline = isSupportOffline && hasNoFilterParams(curParams.getExtraParams());
                searchType = 21;
            } else if (curSearchParams instanceof ReverseGeoCodeParams) {
                // Unlike the two cases above, a false flag leaves supportOffline at its previous
                // value for these four types.
                if (isSupportOffline) {
                    supportOffline = true;
                }
                searchType = 44;
            } else if (curSearchParams instanceof PoiDetailParams) {
                if (isSupportOffline) {
                    supportOffline = true;
                }
                searchType = 6;
            } else if (curSearchParams instanceof SuggestParams) {
                if (isSupportOffline) {
                    supportOffline = true;
                }
                searchType = 506;
            } else if (curSearchParams instanceof CenterSearchParams) {
                if (isSupportOffline) {
                    supportOffline = true;
                }
                searchType = 4;
            } else {
                // Other parameter classes take the current map center, truncated to int.
                // searchType -1 has no tag in logSearchStatus, so no status is logged for them.
                centerX = (int) MapInfoProvider.getMapInfo().getMapCenter().getLongitude();
                centerY = (int) MapInfoProvider.getMapInfo().getMapCenter().getLatitude();
                searchType = -1;
            }
            // Adds rp_filter=transfer unless the key is already there, writing into the caller's
            // own map. This runs after hasNoFilterParams, and rp_filter is not one of its keys, so
            // it does not block offline fallback.
            if (curSearchParams instanceof OneSearchParams) {
                OneSearchParams oneSearchParams = (OneSearchParams) curSearchParams;
                Map<String, String> transitExtraParam = oneSearchParams.getExtraParams();
                if (transitExtraParam != null) {
                    if (!transitExtraParam.containsKey("rp_filter")) {
                        transitExtraParam.put("rp_filter", "transfer");
                    }
                } else {
                    Map<String, String> extParam = new HashMap<>();
                    extParam.put("rp_filter", "transfer");
                    oneSearchParams.setExtraParams(extParam);
                }
            } else if (curSearchParams instanceof AreaSearchParams) {
                AreaSearchParams areaParams = (AreaSearchParams) curSearchParams;
                Map<String, String> transitAreaParam = areaParams.getExtraParams();
                if (transitAreaParam != null) {
                    if (!transitAreaParam.containsKey("rp_filter")) {
                        transitAreaParam.put("rp_filter", "transfer");
                    }
                } else {
                    Map<String, String> extParam = new HashMap<>();
                    extParam.put("rp_filter", "transfer");
                    areaParams.setExtraParams(extParam);
                }
            }
        }

        // Path one: with no network, an accepted qt and the location in the service area,
        // CityLookup serves the request. Its id, or 0 on failure, is written back into the
        // request.
        if (NetworkUtil.isNetworkAvailable(MapSdk.getAppContext()) != true &&
                isOfflineQueryType(input.getParams()) == true &&
                ComponentRouter.getInstance().isLastLocationInServiceArea(centerX, centerY) == true) {
            currentRequestId = startOfflineSearch(input.getParams(), false);
            input.setRequestId(currentRequestId);
        } else if (NetworkUtil.isNetworkAvailable(MapSdk.getAppContext()) != true &&
                isOfflineSupported(curSearchParams) == true) {
            //如果无网络，去请求离线数据
            LogUtil2.d(TAG, "没网，转离线");
            retryOffline();
            input.setRequestId(offlineRequestId);
            LogUtil2.d(TAG, "send:" + System.currentTimeMillis());
            fallbackRequestId = offlineRequestId;
            // An id of 0 means no offline request was made, so an error with code 19 is reported
            // through handleErrorResult.
            if (offlineRequestId == 0) {
                handleErrorResult(new SearchErrorResult(0, searchType, 19));
            }
        } else {
            // Path three: the online request. Its id is read back from the request after
            // searcher.search.
            searcher.search(input);
            if (input != null) {
                onlineRequestId = input.getRequestId();
                LogUtil2.d(TAG, "发起在线搜索：onlineRequestId=" +
                        onlineRequestId);
                // For a later page (index above 0) with an earlier offline result recorded, the
                // online request just sent is cancelled and replaced by an offline one. Without
                // such a result, fallback is turned off for this search.
                if (supportOffline && searchIndex > 0) {
                    if (offlineResultReceived) {//如果有离线数据
                        //取消在线搜索
                        searcher.cancel(onlineRequestId);
                        retryOffline();
                    } else {
                        supportOffline = false;
                    }
                }
            }
        }
    }

    /**
     * True when the map is null or holds none of the eight keys; for example, a map holding
     * pl_sort_type gives false.
     */
    private boolean hasNoFilterParams(Map<String, String> extParam) {
        return !(extParam != null && (extParam.containsKey("pl_brand_id")
                || extParam.containsKey("pl_sub_type")
                || extParam.containsKey("pl_sort_type")
                || extParam.containsKey("pl_sort_rule")
                || extParam.containsKey("pl_wise_price_section")
                || extParam.containsKey("pl_groupon_section")
                || extParam.containsKey("pl_support_imax_section")
                || extParam.containsKey("pl_movie_book_section")));
    }

    @Override
    public void setCapacity(int reqId) {
        if (searcher != null) {
            searcher.cancel(reqId);
        }
        if (offlineRunning == true) {
            CityLookup offlineAPI = CityLookup.getInstance();
            offlineAPI.cancel(currentRequestId);
        }
        if (reqId != 0) {
            Set<IntCallback> tmp = offlineListeners;
            for (IntCallback callback : tmp) {
                callback.onResult(reqId);
            }
        }
    }

    @Override
    public void addSearchListener(SearchResultListener listener) {
        if (searcher != null) {
            OnSearchResultListener proxyListener = wrapListener(listener);
            searcher.addListener(proxyListener);
        }

    }

    @Override
    public void removeSearchListener(SearchResultListener listener) {
        if (searcher != null) {
            if (listenerMap != null && listenerMap.containsKey(listener)) {
                searcher.removeListener(listenerMap.get(listener));
                listenerMap.remove(listener);
            }
        }

    }

    /**
     * Each caller listener gets its own wrapper, so with several listeners every result passes
     * through this logic once per wrapper. The identity checks keep the once-only steps from
     * repeating.
     */
    private OnSearchResultListener wrapListener(final SearchResultListener listener) {
        OnSearchResultListener proxyListener = new OnSearchResultListener() {

            @Override
            public void onGetResult(SearchResult abstractSearchResult) {
                if (abstractSearchResult != null) {
                    int curRequestId = abstractSearchResult.getRequestId();
                    if (abstractSearchResult instanceof SearchErrorResult) {
                        LogUtil2.d(TAG, "收到Error：id=" + abstractSearchResult.getRequestId());
                        //判断是否属于在线请求id
                        if (curRequestId == onlineRequestId) {
                            // Identity comparison: the first wrapper stores the error, and the
                            // ones after it see the same object and do not start a second
                            // CityLookup.
                            boolean alreadyHandled = currentResult == abstractSearchResult;
                            currentResult = abstractSearchResult;

                            searchState = CacheMode.online;
                            //判断是否在容灾范围内
                            if (isRetryableError((SearchErrorResult) abstractSearchResult) &&
                                    isOfflineQueryType(currentParams) == true &&
                                    ComponentRouter.getInstance().isLastLocationInServiceArea(centerX, centerY) == true) {
                                if (!alreadyHandled) {
                                    currentRequestId = startOfflineSearch(currentParams, true);
                                }
                                return;
                            }
                            // Second fallback: the searcher's offline mode. Clearing
                            // supportOffline makes it send only once, and later offline results
                            // whose negative id differs from fallbackRequestId are reassigned
                            // onlineRequestId.
                            if (supportOffline && isRetryableError((SearchErrorResult) abstractSearchResult) &&
                                    isOfflineSupported(currentParams)) {
                                sendOfflineSearch(true);
                                supportOffline = false;
                                offlineResultReceived = true;
                                fallbackRequestId = -1;
                                if (offlineRequestId == 0) {
                                    handleErrorResult(new SearchErrorResult(0, searchType, 19));
                                }
                                return;//do not return the online error to user yet.
                            }
                            // The online error is forwarded after logging with sType 1.
                            logSearchStatus(searchType, STATE_RUNNING, 0,
                                    ((SearchErrorResult) abstractSearchResult).getErrorCode(), 0, 1);
                        }
                    }
                    // Offline errors are never forwarded here, because handleErrorResult sends its
                    // own error to the caller listeners.
                    if (curRequestId == offlineRequestId) {//说明是离线搜索的结果
                        if (abstractSearchResult instanceof SearchErrorResult) {
                            LogUtil2.d(TAG, "收到离线搜索结果：type=SearchError, id="
                                    + abstractSearchResult.getRequestId() + ",code=" + ((SearchErrorResult) abstractSearchResult).getErrorCode());
                            if (handledOfflineError != abstractSearchResult) {
                                handledOfflineError = abstractSearchResult;
                                handleErrorResult((SearchErrorResult) abstractSearchResult);
                            }
                            return;
                        } else {
                            offlineResultReceived = true;
                            LogUtil2.d(TAG, "收到离线搜索结果： type="
                                    + abstractSearchResult.getResultType() + ",id="
                                    + abstractSearchResult.getRequestId());
                            // sType 3 marks a success of the no-network request, and 2 a success
                            // of a fallback.
                            if (curRequestId == fallbackRequestId) {
                                logSearchStatus(searchType, STATE_DONE, 0, 0, 0, 3);
                            } else {
                                logSearchStatus(searchType, STATE_DONE, 0, 0, 0, 2);
                            }
                            if (null != requestStartTimes && requestStartTimes.containsKey(offlineRequestId)) {
                                // Milliseconds since sendOfflineSearch recorded the start, cast to
                                // int for the log.
                                long tm = System.currentTimeMillis() - requestStartTimes.get(offlineRequestId);
                                ControlLogStatistics.getInstance().addArg("tm", (int) tm);
                                ControlLogStatistics.getInstance().addLog("offline_search_success");
                                requestStartTimes.remove(offlineRequestId);
                            }
                        }
                    }
                    // The handlers may rewrite the result's request id and the mode before the
                    // listener sees it. Their exceptions are swallowed so the listener is still
                    // called.
                    try {
                        if (abstractSearchResult instanceof ListSearchResult) {
                            handleListResult((ListSearchResult) abstractSearchResult);
                        } else if (abstractSearchResult instanceof SearchSuccessResult) {
                            handleSingleResult((SearchSuccessResult) abstractSearchResult);
                        } else if (abstractSearchResult instanceof SearchCountResult) {
                            handleCountResult((SearchCountResult) abstractSearchResult);
                        }
                    } catch (Exception e) {

                    }

                    listener.onGetResult(abstractSearchResult);
                }
            }
        };

        try {
            // Registering the same listener again replaces its map entry, so removeSearchListener
            // reaches only the newest wrapper.
            listenerMap.put(listener, proxyListener);
        } catch (Exception ex) {

        }

        return proxyListener;
    }

    private boolean isRetryableError(SearchErrorResult searchError) {
        // Every error code except 11 allows a retry.
        return (searchError.getErrorCode() != 11) ;
    }

    private void retryOffline() {
        sendOfflineSearch(false);
    }

    /**
     * Marks currentParams itself as offline and sends it through the searcher, storing the new id
     * in offlineRequestId. isOnline2Off is only logged as the offline argument.
     */
    private void sendOfflineSearch(boolean isOnline2Off) {
        LogUtil2.d(TAG, "sendOfflineSearch");
        if (currentParams != null) {
            if (currentParams instanceof OneSearchParams) {
                ((OneSearchParams) currentParams).setOfflineSearch(true);
                SearchRequest request = new SearchRequest(currentParams);
                searcher.search(request);
                // Only the six listed parameter classes assign offlineRequestId; for any other
                // class the previous id stays and gets the new start time.
                if (request != null) {
                    offlineRequestId = request.getRequestId();
                }
                LogUtil2.d(TAG, "sendOfflineSearch:OneSearch, id=" + offlineRequestId);
            } else if (currentParams instanceof AreaSearchParams) {
                ((AreaSearchParams) currentParams).setOfflineSearch(true);
                SearchRequest request = new SearchRequest(currentParams);
                searcher.search(request);
                if (request != null) {
                    offlineRequestId = request.getRequestId();
                }
                LogUtil2.d(TAG, "sendOfflineSearch:AreaSearch, id=" + offlineRequestId);
            } else if (currentParams instanceof SuggestParams) {
                ((SuggestParams) currentParams).setOfflineSearch(true);
                SearchRequest request = new SearchRequest(currentParams);
                searcher.search(request);
                if (request != null) {
                    offlineRequestId = request.getRequestId();
                }
                LogUtil2.d(TAG, "sendOfflineSearch:SuggestionSearch, id="
                        + offlineRequestId);
            } else if (currentParams instanceof ReverseGeoCodeParams) {
                ((ReverseGeoCodeParams) currentParams).setOfflineSearch(true);
                SearchRequest request = new SearchRequest(currentParams);
                searcher.search(request);
                if (request != null) {
                    offlineRequestId = request.getRequestId();
                }
                LogUtil2.d(TAG, "sendOfflineSearch:ReverseGeoCodeSearch, id=" + offlineRequestId);
            } else if (currentParams instanceof PoiDetailParams) {
                ((PoiDetailParams) currentParams).setOfflineSearch(true);
                SearchRequest request = new SearchRequest(currentParams);
                searcher.search(request);
                if (request != null) {
                    offlineRequestId = request.getRequestId();
                }
                LogUtil2.d(TAG, "sendOfflineSearch:PoiDetailSearch, id=" + offlineRequestId);
            } else if (currentParams instanceof CenterSearchParams) {
                ((CenterSearchParams) currentParams).setOfflineSearch(true);
                SearchRequest request = new SearchRequest(currentParams);
                searcher.search(request);
                if (request != null) {
                    offlineRequestId = request.getRequestId();
                }
                LogUtil2.d(TAG, "sendOfflineSearch:CurrentCitySearch, id=" + offlineRequestId);
            }
            //开始计上报时间
            requestStartTimes.put(offlineRequestId, System.currentTimeMillis());
        }

        // Statistics are logged only for OneSearch, AreaSearch and ReverseGeoCode parameters. A
        // sug value that is not an integer is left out.
        boolean isNeedLog = false;
        if (currentParams instanceof OneSearchParams) {
            isNeedLog = true;
            ControlLogStatistics.getInstance().addArg("type", 0);
            Map<String, String> map = ((OneSearchParams) currentParams).getExtraParams();
            if (map != null && !map.isEmpty() && map.containsKey("sug")) {
                try {
                    ControlLogStatistics.getInstance().addArg("sug", Integer.valueOf(map.get("sug")).intValue());
                } catch (NumberFormatException nfe) {
                }
            }
        } else if (currentParams instanceof AreaSearchParams) {
            isNeedLog = true;
            ControlLogStatistics.getInstance().addArg("type", 1);
            Map<String, String> map = ((AreaSearchParams) currentParams).getExtraParams();
            if (map != null && map.size() > 0 && map.containsKey("sug")) {
                try {
                    ControlLogStatistics.getInstance().addArg("sug", Integer.valueOf(map.get("sug")).intValue());
                } catch (NumberFormatException nfe) {
                }
            }
        } else if (currentParams instanceof ReverseGeoCodeParams) {
            isNeedLog = true;
            ControlLogStatistics.getInstance().addArg("type", 2);
        }

        if (isNeedLog == true) {
            ControlLogStatistics.getInstance().addArg("index", searchIndex);
            ControlLogStatistics.getInstance().addArg("name", searchName);
            if (isOnline2Off) {
                ControlLogStatistics.getInstance().addArg("offline", 1);
            } else {
                ControlLogStatistics.getInstance().addArg("offline", 0);
            }
            ControlLogStatistics.getInstance().addArg("city", GlobalConfig.getInstance().getLastLocationCityCode());
            ControlLogStatistics.getInstance().addLog("offline_search");
        }
    }

    @Override
    public void setOption(SearchUrlProvider provider) {
        if (searcher != null) {
            searcher.setUrlProvider(provider);
        }

    }

    @Override
    public void setEnabled(boolean enable) {

    }

    /**
     * With more than one entry, only the entry at index 1 goes through handleSingleResult. This
     * can log a status or clear offlineResultReceived, without changing what the listener
     * receives.
     */
    private void handleListResult(ListSearchResult listResult) {

        if (listResult.getResults().size() > 1) {
            handleSingleResult(new SearchSuccessResult(listResult.getRequestId(), listResult.getResultType(), listResult.getResults().get(1)));
        }
        // A negative id marks an offline result. It is reassigned onlineRequestId unless it is the
        // no-network fallback id.
        if (listResult.getRequestId() < 0) {
            if (fallbackRequestId != listResult.getRequestId()) {
                LogUtil2.d(TAG, "设置回在线id, id=" + onlineRequestId);
                listResult.setRequestId(onlineRequestId);
            }
            searchState = CacheMode.offline;
        }
    }

    /**
     * A negative id means offline: the id is moved to onlineRequestId unless it equals
     * fallbackRequestId. A non-negative id means online: offlineResultReceived is cleared and
     * status 1 is logged.
     */
    private void handleSingleResult(SearchSuccessResult abstractSearchResult) {

        abstractSearchResult.getResultType();
        int requestId = abstractSearchResult.getRequestId();
        abstractSearchResult.getData();
        if (requestId < 0) {
            if (fallbackRequestId != requestId) {
                LogUtil2.d(TAG, "设置回在线id, id=" + onlineRequestId);
                abstractSearchResult.setRequestId(onlineRequestId);
            }
            searchState = CacheMode.offline;
        } else {
            offlineResultReceived = false;
            searchState = CacheMode.online;
            logSearchStatus(searchType, 1, 0, 0, 0, 1);
        }
    }

    /**
     * Logs status 1 only for a positive id. A count result with id 0 or below is not logged.
     */
    private void handleCountResult(SearchCountResult abstractSearchResult) {
        abstractSearchResult.getResultType();
        int requestId = abstractSearchResult.getRequestId();

        if (requestId > 0) {
            logSearchStatus(searchType, 1, 0, 0, 0, 1);
        }
    }

    /**
     * Only searchType 11, 21, 44 and 506 map to a tag. Any other type, such as 6 or -1, leaves s
     * empty and logs nothing.
     */
    private void logSearchStatus(int searchType, int sta, long tm, int err, int offline, int online2offline) {
        String s = "";
        switch (searchType) {
            case 11:
                s = ONE_SEARCH_TAG;
                break;
            case 21:
                s = AREA_SEARCH_TAG;
                break;
            case 44:
                s = GEO_SEARCH_TAG;
                break;
            case 506:
                s = SUG_SEARCH_TAG;
                break;
        }
        if (TextUtils.isEmpty(s) != true) {
            ControlLogStatistics.getInstance().addArg("sta", sta);
            ControlLogStatistics.getInstance().addArg("err", err);
            ControlLogStatistics.getInstance().addArg("offline", offline);
            ControlLogStatistics.getInstance().addArg("sType", online2offline);
            ControlLogStatistics.getInstance().addLog(s);
        }
    }

    @Override
    public void addIntCallback(IntCallback listener) {
        // Callbacks that setCapacity notifies with a cancelled id. Being a set, it holds each
        // callback once however often it is added.
        offlineListeners.add(listener);
    }

    @Override
    public void removeIntCallback(IntCallback listener) {
        offlineListeners.remove(listener);
    }

    @Override
    public int getSize() {
        return lastErrorCode;
    }
}
