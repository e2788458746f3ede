/*
 * Turns each search call into a parameter builder, submits it through one shared search cache, and
 * routes the asynchronous result back to the caller's callback by request id. Convenience
 * overloads fill in the city, bound, level and location from the current map info and the device
 * location, then delegate to a full overload. Every full overload ends in doSearch, which stores
 * the callback under the id the request carries. The single listener registered in the constructor
 * looks up the callback by that id and dispatches to it. A NewSearchCallback receives the raw
 * result, while other callbacks receive either an error message or the JSON text together with the
 * result object.
 */
package com.baidu.mapframework.api;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.search.SearchCache;
import com.baidu.mapframework.search.SearchCacheFactory;
import com.baidu.mapframework.search.SearchResultListener;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.RequestBuilder;
import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.baidu.platform.comapi.newsearch.params.busline.PoiDetailParams;
import com.baidu.platform.comapi.newsearch.params.nearby.AreaSearchParams;
import com.baidu.platform.comapi.newsearch.params.nearby.ForceSearchParams;
import com.baidu.platform.comapi.newsearch.params.nearby.OneSearchParams;
import com.baidu.platform.comapi.newsearch.params.search.BackgroundDataParams;
import com.baidu.platform.comapi.newsearch.params.search.SuggestParams;
import com.baidu.platform.comapi.newsearch.params.search.ReverseGeoCodeParams;
import com.baidu.platform.comapi.newsearch.params.share.Long2ShortParams;
import com.baidu.platform.comapi.newsearch.params.share.StreetScapeShareParams;
import com.baidu.platform.comapi.newsearch.result.SearchErrorResult;
import com.baidu.platform.comapi.newsearch.result.JsonSearchResult;
import com.baidu.platform.comapi.newsearch.result.SearchResult;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.HashMap;
import java.util.Map;

public class ComNewSearchApiImp implements ComNewSearchApi {
    /**
     * Capacity passed to SearchCacheFactory.create when the cache is built in the constructor.
     */
    private static final int CATCH_SIZE = 10;
    private SearchCache searcher;
    /**
     * Maps request id to callback; doSearch writes it and comSearchListener reads it, and a later
     * put under the same id replaces the earlier callback.
     */
    private Map<Integer, ICallBack> mapIdToCallbadk;
    private String comId;

    /**
     * Shared listener for every request this instance submits; the constructor registers it once
     * on the cache.
     */
    private SearchResultListener comSearchListener = new SearchResultListener() {
        @SuppressWarnings({"rawtypes", "unchecked"})
        @Override
        public void onGetResult(SearchResult abstractSearchResult) {
            int requestId = abstractSearchResult.getRequestId();
            ICallBack callback = mapIdToCallbadk.get(requestId);
            // Results whose id was never stored by doSearch are logged and dropped.
            if (callback == null) {
                LogUtil2.log("no search callback for request id: " + requestId);
                return;
            }

            // A NewSearchCallback gets every result through handleResult, errors included, so the
            // error and JSON branches below apply only to plain ICallBack instances.
            if (callback instanceof NewSearchCallback) {
                NewSearchCallback newSearchCallBack = (NewSearchCallback) callback;
                newSearchCallBack.handleResult(abstractSearchResult);
            } else if (abstractSearchResult instanceof SearchErrorResult) {
                String errorMsg = "search error: " + ((SearchErrorResult) abstractSearchResult).getErrorCode();
                callback.onError(errorMsg);
            } else {
                // Stays null for results that are neither errors nor JSON, so onComplete can
                // receive a null string alongside the result object.
                String jsonResult = null;
                if (abstractSearchResult instanceof JsonSearchResult) {
                    jsonResult = ((JsonSearchResult) abstractSearchResult).getData();
                }
                callback.onComplete(jsonResult, abstractSearchResult);
            }

        }
    };

    /**
     * The listener is registered here, before any doSearch can run, because results reach
     * callbacks only through it.
     */
    public ComNewSearchApiImp(String comId) {
        this.comId = comId;
        mapIdToCallbadk = new HashMap<>();
        searcher = SearchCacheFactory.create(CATCH_SIZE);
        searcher.addSearchListener(comSearchListener);
    }

    public String getComId() {
        return comId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    @Override
    public int getSuggestion(String keyword, int searchType, int cityId, MapBound mapBound, int mapLevel,
            Point mapLoc, ICallBack callback) {
        SuggestParams params = new SuggestParams();
        params.setCityId(cityId);
        params.setKeyword(keyword);
        params.setLevel(mapLevel);
        params.setBound(mapBound);
        params.setPoint(mapLoc);
        params.setType(searchType);
        params.setDataFormat(SearchRequest.DataFormat.JSON);
        return doSearch(params, callback);
    }

    @Override
    public int longUrlToShort(String url, Map<String, String> urlParams, ICallBack callback) {
        Long2ShortParams params = new Long2ShortParams(url, urlParams);
        return doSearch(params, callback);
    }

    /**
     * Fills the city, bound and level from the current map info and searches with type 0. The
     * device location is added only when LocationManager exists and reports a valid fix; otherwise
     * the point stays null. Both coordinates are truncated to int.
     */
    @Override
    public int getSuggestion(String keyword, String highLightFlag, ICallBack callback) {
        Point loc = null;
        if (LocationManager.getInstance() != null && LocationManager.getInstance().isLocationValid()) {
            int longitude = (int) LocationManager.getInstance().getCurLocation(null).longitude,
                    latitude = (int) LocationManager.getInstance().getCurLocation(null).latitude;
            loc = new Point(longitude, latitude);
        }
        return getSuggestion(keyword, 0, MapInfoProvider.getMapInfo().getMapCenterCity(),
                MapInfoProvider.getMapInfo().getMapBound(), (int) MapInfoProvider.getMapInfo().getMapLevel(), loc,
                callback);
    }

    /**
     * Delegates with bt set to 2 and no extra parameters.
     */
    @Override
    public int reverseGeoCode(int lon, int lat, ICallBack callback) {
        return reverseGeoCode(lon, lat, 2, callback);
    }

    @Override
    public int reverseGeoCode(int lon, int lat, int bt, ICallBack callback) {
        return reverseGeoCode(lon, lat, bt, null, callback);
    }

    /**
     * bt is put first, so an extParams entry keyed bt overrides it; a null or empty extParams
     * leaves only bt in the map.
     */
    @Override
    public int reverseGeoCode(int lon, int lat, int bt, Map<String, Integer> extParams, ICallBack callback) {
        Point point = new Point(lon, lat);

        ReverseGeoCodeParams params = new ReverseGeoCodeParams();
        params.setPoint(point);
        HashMap<String, Integer> mapParams = new HashMap<String, Integer>();
        mapParams.put("bt", bt);
        if (extParams != null && !extParams.isEmpty()) {
            mapParams.putAll(extParams);
        }
        params.setExtParams(mapParams);
        return doSearch(params, callback);
    }

    /**
     * Returns -1 without calling anything when callback is null, and returns -1 after onError when
     * the query is empty. Otherwise it normalises the radius and page, builds a square search
     * bound around the given point, and delegates to the full areaSearch with the visible map
     * bound and level.
     */
    @Override
    public int nearbySearch(String query, int longitude, int latitude, int radius, int pageNum,
                            Map<String, Object> extParams, ICallBack callback) {
        int requestId = -1;
        if (callback == null) {
            return requestId;
        }
        if (TextUtils.isEmpty(query)) {
            callback.onError("query is empty");
            return requestId;
        }

        // A zero or negative radius becomes 5000, in the same units as the coordinates, since it
        // is added to them below.
        if (radius <= 0) {
            radius = 5000;
        }
        if (extParams == null) {
            extParams = new HashMap<>();
        }
        // The distance limit is added only when the caller has not asked for a business or
        // district area; a non-null extParams from the caller is modified in place.
        if (!(extParams.containsKey("business_name") || extParams.containsKey("district_name"))) {
            extParams.put("distance", radius);
        }

        if (pageNum < 0) {
            pageNum = 0;
        }
        // mapInfo
        MapInfo provider = MapInfoProvider.getMapInfo();
        int cityId = provider.getMapCenterCity();
        MapStatus st = provider.getMapStatus();
        MapBound mapBound = new MapBound();
        // The visible bound comes from the map status geoRound rectangle, with each edge truncated
        // to int.
        mapBound.leftBottomPt = new Point((int) st.geoRound.left, (int) st.geoRound.bottom);
        mapBound.rightTopPt = new Point((int) st.geoRound.right, (int) st.geoRound.top);
        int mapLevel = (int) st.level;

        // mLocBound
        MapBound mLocBound = new MapBound();
        int centerX = longitude, centerY = latitude;
        // Builds a square of side 2*radius centred on the query point; for example, centre (1000,
        // 2000) with radius 5000 gives (-4000, -3000) to (6000, 7000).
        mLocBound.leftBottomPt = new Point(centerX - radius, centerY - radius);
        mLocBound.rightTopPt = new Point(centerX + radius, centerY + radius);

        // Stays at (0, 0) when there is no valid location fix, whereas getSuggestion passes null
        // in that case.
        Point loc = new Point(0.0, 0.0);
        if (LocationManager.getInstance().isLocationValid()) {
            loc.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
            loc.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
        }

        requestId = areaSearch(query, cityId, pageNum, mapLevel, mLocBound, mapBound, loc, extParams, callback);
        return requestId;
    }

    /**
     * Uses the share-package PoiDetailParams, a different class from the busline-package one
     * imported for poiDetailSearch.
     */
    @Override
    public int sharePoi(String uid, ICallBack callback) {
        com.baidu.platform.comapi.newsearch.params.share.PoiDetailParams params = new com.baidu.platform.comapi.newsearch.params.share.PoiDetailParams(uid);
        return doSearch(params, callback);
    }

    /**
     * Uses the map centre city, page 0, the current map bound and level, and no location point.
     */
    @Override
    public int areaSearch(String keyword, MapBound searchAreaBound, Map<String, Object> extParam, ICallBack callback) {
        return areaSearch(keyword, MapInfoProvider.getMapInfo().getMapCenterCity(), 0, (int) MapInfoProvider
                .getMapInfo().getMapLevel(), searchAreaBound, MapInfoProvider.getMapInfo().getMapBound(), null,
                extParam, callback);
    }

    /**
     * The city id is sent as a string, and each extra value is converted with toString. The extra
     * map is set only when the caller passed at least one entry.
     */
    @Override
    public int areaSearch(String keyword, int cityId, int pageNum, int mapLevel, MapBound searchAreaBound,
            MapBound mapBound, Point mapLoc, Map<String, Object> extParam, ICallBack callback) {
        AreaSearchParams params = new AreaSearchParams(keyword, searchAreaBound, mapBound, mapLevel, mapLoc, pageNum);
        params.setCity(String.valueOf(cityId));
        if (extParam != null && !extParam.isEmpty()) {
            Map<String, String> extParams = new HashMap<>();
            for (Map.Entry<String, Object> entry : extParam.entrySet()) {
                String key = entry.getKey();
                // Each value must be non-null, because toString is called on it directly.
                extParams.put(key, entry.getValue().toString());
            }
            params.setExtraParams(extParams);
        }

        return doSearch(params, callback);
    }

    /**
     * Builds a SearchRequest, hands it to the cache, then stores the callback under the request's
     * id and returns that id, which comSearchListener later uses to find the callback.
     */
    protected int doSearch(RequestBuilder params, ICallBack callback) {
        SearchRequest request = new SearchRequest(params);
        searcher.search(request, false);

        int requestId = request.getRequestId();
        mapIdToCallbadk.put(requestId, callback);
        return requestId;
    }

    /**
     * Extra values are converted with toString. Afterwards version 5 and sub_version 4 are always
     * added, overriding any caller entries with those keys, and the extra map is set even when the
     * caller passed none.
     */
    @Override
    public int oneSearch(String keyword, String cityName, int pageNum, MapBound mapBound, int mapLevel, Point mapLoc,
            Map<String, Object> extParam, ICallBack callback) {
        OneSearchParams params =
                new OneSearchParams(keyword, mapBound, mapLevel, mapLoc, pageNum);
        params.setCityId(cityName);
        Map<String, String> extParams = new HashMap<>();
        if (extParam != null && !extParam.isEmpty()) {
            for (Map.Entry<String, Object> entry : extParam.entrySet()) {
                extParams.put(entry.getKey(), entry.getValue().toString());
            }
            params.setExtraParams(extParams);
        }
        extParams.put("version", "5");
        extParams.put("sub_version", "4");
        params.setExtraParams(extParams);
        return doSearch(params, callback);
    }

    /**
     * Sends the map centre city as a string, with page 0, the current bound and level, and no
     * location point.
     */
    @Override
    public int oneSearch(String keyword, Map<String, Object> extParam, ICallBack callback) {
        return oneSearch(keyword, String.valueOf(MapInfoProvider.getMapInfo().getMapCenterCity()), 0, MapInfoProvider
                .getMapInfo().getMapBound(), (int) MapInfoProvider.getMapInfo().getMapLevel(), null, extParam, callback);
    }

    /**
     * Follows the same flow as areaSearch but with ForceSearchParams; extras are set only when
     * non-empty, and no version keys are added.
     */
    @Override
    public int forceSearch(String keyword, int cityId, int pageNum, MapBound mapBound, int mapLevel, Point mapLoc,
            Map<String, Object> extParam, ICallBack callback) {
        ForceSearchParams params =
                new ForceSearchParams(keyword, mapBound, mapLevel, mapLoc, pageNum);
        params.setCityId("" + cityId);
        if (extParam != null && !extParam.isEmpty()) {
            Map<String, String> extParams = new HashMap<>();
            for (Map.Entry<String, Object> entry : extParam.entrySet()) {
                extParams.put(entry.getKey(), entry.getValue().toString());
            }
            params.setExtraParams(extParams);
        }
        return doSearch(params, callback);
    }

    /**
     * Fills the city, bound and level from the current map info, with page 0 and no location
     * point.
     */
    @Override
    public int forceSearch(String keyword, Map<String, Object> extParam, ICallBack callback) {
        return forceSearch(keyword, MapInfoProvider.getMapInfo().getMapCenterCity(), 0, MapInfoProvider.getMapInfo()
                .getMapBound(), (int) MapInfoProvider.getMapInfo().getMapLevel(), null, extParam, callback);
    }

    @Override
    public int generalPOISearch(String keyword, int poiCount, ICallBack callBack) {
        // Builds the area list from the current map status through SearchUtil.getPoiBkgUrl and
        // asks for poiCount rows.
        MapStatus st = MapInfoProvider.getMapInfo().getMapStatus();
        String areaLocInfo[] = SearchUtil.getPoiBkgUrl(st);
        return generalPOISearch(keyword, areaLocInfo, MapInfoProvider.getMapInfo().getMapCenterCity(), poiCount, MapInfoProvider.getMapInfo()
                .getMapBound(), (int) MapInfoProvider.getMapInfo().getMapLevel(), callBack);
    }

    /**
     * Sets the keyword, city, row count, zoom level, bound and area points on the background data
     * params, then submits them.
     */
    @Override
    public int generalPOISearch(String keyword, String[] areaLocInfo, int cityId, int poiCount, MapBound mapBound,
            int mapLevel, ICallBack callback) {
        BackgroundDataParams params = new BackgroundDataParams();
        params.setKeyword(keyword);
        params.setCityId(cityId);
        params.setRowCount(poiCount);
        params.setZoomLevel(mapLevel);
        params.setBound(mapBound);
        params.setXyPoints(areaLocInfo);
        return doSearch(params, callback);
    }

    /**
     * Takes the caller's area points but fills the city, bound and level from the current map
     * info.
     */
    @Override
    public int generalPOISearch(String keyword, String[] areaLocInfo, int poiCount, ICallBack callBack) {
        return generalPOISearch(keyword, areaLocInfo, MapInfoProvider.getMapInfo().getMapCenterCity(), poiCount, MapInfoProvider.getMapInfo()
                .getMapBound(), (int) MapInfoProvider.getMapInfo().getMapLevel(), callBack);
    }

    /**
     * Bundle values are converted with toString into a string map; a null or empty Bundle passes
     * null extras to PoiDetailParams.
     */
    @Override
    public int poiDetailSearch(String uid, Bundle extParam, ICallBack callback) {
        HashMap<String, String> extParams = null;
        if (extParam != null && !extParam.isEmpty()) {
            extParams = new HashMap<>();
            for (String key : extParam.keySet()) {
                extParams.put(key, extParam.get(key).toString());
            }
        }
        PoiDetailParams params =
                new PoiDetailParams(uid, extParams);
        return doSearch(params, callback);
    }

    /**
     * pid and iid are set after construction, and the remaining values go to the constructor.
     */
    @Override
    public int streetScapeShareUrlSearch(String panoId, String pid, String iid, String panoType, int heading, int pitch,
            ICallBack callBack) {
        StreetScapeShareParams params = new StreetScapeShareParams(panoId, panoType, heading, pitch);
        params.setPid(pid);
        params.setIid(iid);
        return doSearch(params, callBack);
    }

    @Override
    public Object getSearchObjectResult(int type) {
        return null;
    }

    @Override
    public String getSearchJsonResult(int type) {
        return null;
    }

    @Override
    public void cancleRequest(int requestId) {
        searcher.setCapacity(requestId);
    }

    @Override
    public int customSearch(int method, String url, Map<String, String> params, NewSearchCallback callback) {
//        默认加手机信息并加签
        return customSearch(method, url, params, true, true, callback);
    }

    /**
     * Parses the part after the first ? into key/value pairs. With no ?, indexOf returns -1, so
     * index + 1 is 0 and the whole string is parsed; for example, a=1&b=2 gives {a=1, b=2}.
     */
    private Map<String, String> getCustomParams(String url) {
        Map<String, String> param = new HashMap<>();
        int index = url.indexOf("?");
        if (index + 1 < url.length()) {
            String paramStrings = url.substring(index + 1, url.length());
            if (!TextUtils.isEmpty(paramStrings)) {
                String[] paramArray = paramStrings.split("&");
                if (paramArray != null) {
                    parseParams(param, paramArray);
                }
            }
        }
        return param;
    }

    /**
     * Entries without = are skipped, and the key ends at the first =. So a=b=c gives key a with
     * value b=c, a= keeps an empty value, and =x is dropped for its empty key. Later duplicates
     * overwrite earlier ones.
     */
    private void parseParams(Map<String, String> param, String[] paramArray) {
        for (String paramStr : paramArray) {
            if (paramStr.contains("=")) {
                String key = "", value = "";
                int equalIndex = paramStr.indexOf("=");
                if (0 < equalIndex) {
                    key = paramStr.substring(0, equalIndex);
                }
                if (1 + equalIndex < paramStr.length()) {
                    value = paramStr.substring(1 + equalIndex, paramStr.length());
                }
                if (!TextUtils.isEmpty(key)) {
                    param.put(key, value);
                }
            }
        }
    }

    /**
     * Returns the text before the first ?, or the whole url when ? is absent or is the first
     * character.
     */
    private String getServerUrl(String url) {
        String serverUrl;
        int index = url.indexOf('?');
        if (0 < index) {
            serverUrl = url.substring(0, index);
        } else {
            serverUrl = url;
        }
        return serverUrl;
    }

    /**
     * Method 0 means GET in the full overload, since only 1 selects POST.
     */
    @Override
    public int customSearch(String url, Map<String, String> params, NewSearchCallback callback) {
        return customSearch(0, url, params, callback);
    }

    @Override
    public int customSearch(String url, NewSearchCallback callback) {
        return customSearch(0, url, null, callback);
    }

    @Override
    public int customSearch(int method, String url, Map<String, String> params, boolean hasPhoneInfo,
            boolean hasSign, NewSearchCallback callback) {
//        默认对参数进行URLEncoder编码
        return customSearch(method, url, params, hasPhoneInfo, hasSign, true, callback);
    }

    /**
     * An empty url triggers onError and returns -1 without building a request, so callback must be
     * non-null here. Method 1 selects POST, and any other value selects GET.
     */
    @Override
    public int customSearch(int method, String url, Map<String, String> params, boolean hasPhoneInfo,
            boolean hasSign, boolean doUrlEncoder, NewSearchCallback callback) {
        int result;
        if (TextUtils.isEmpty(url)) {
            callback.onError("search url is empty");
            result = -1;
        } else {
            SearchRequest.HttpMethod httpMethod = SearchRequest.HttpMethod.GET;
            if (method == 1) {
                httpMethod = SearchRequest.HttpMethod.POST;
            }
            SearchParams param = new SearchParams(url, httpMethod, params, true);
//          设置是否加手机信息
            param.setHasPhoneInfo(hasPhoneInfo);
//          设置是否加签
            param.setHasSign(hasSign);
//          设置参数是否需要URLEncoder编码
            param.setEncode(doUrlEncoder);
            result = doSearch(param, callback);
        }
        return result;
    }
}
