/*
 * Declares the search calls a component can make, each returning the request id under which its
 * result later reaches the given callback. Most calls answer through ICallBack; the custom
 * searches take NewSearchCallback, which also receives the raw SearchResult. The returned id is
 * what cancleRequest takes. getSearchObjectResult and getSearchJsonResult read a result by its
 * type instead of through a callback.
 */
package com.baidu.mapframework.api;

import android.os.Bundle;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.Map;

/**
 * Map searches for components. Each search returns its request id; the result comes to the
 * callback under that id.
 */
public interface ComNewSearchApi {

    /**
     * The getSuggestion overloads differ in context: this one carries search type, city, map
     * bound, level and location, while the three-argument one carries only a highlight flag.
     */
    int getSuggestion(String keyword, int searchType, int cityId, MapBound mapBound, int mapLevel, Point mapLoc, ICallBack callback);

    int longUrlToShort(String url, Map<String, String> urlParams, ICallBack callback);

    int getSuggestion(String keyword, String highLightFlag, ICallBack callback);

    /**
     * Each reverseGeoCode overload adds to the previous one, first the bt value and then a map of
     * extra integer parameters.
     */
    int reverseGeoCode(int lon, int lat, ICallBack callback);

    int reverseGeoCode(int lon, int lat, int bt, ICallBack callback);

    int reverseGeoCode(int lon, int lat, int bt, Map<String, Integer> extParams, ICallBack callback);

    int nearbySearch(String query, int longitude, int latitude, int radius, int pageNum, Map<String, Object> extParams, ICallBack callback);

    int sharePoi(String uid, ICallBack callback);

    int areaSearch(String keyword, MapBound searchAreaBound, Map<String, Object> extParam, ICallBack callback);

    int areaSearch(String keyword, int cityId, int pageNum, int mapLevel, MapBound searchAreaBound, MapBound mapBound, Point mapLoc, Map<String, Object> extParam, ICallBack callback);

    int oneSearch(String keyword, String cityName, int pageNum, MapBound mapBound, int mapLevel, Point mapLoc, Map<String, Object> extParam, ICallBack callback);

    int oneSearch(String keyword, Map<String, Object> extParam, ICallBack callback);

    int forceSearch(String keyword, int cityId, int pageNum, MapBound mapBound, int mapLevel, Point mapLoc, Map<String, Object> extParam, ICallBack callback);

    int forceSearch(String keyword, Map<String, Object> extParam, ICallBack callback);

    int generalPOISearch(String keyword, int poiCount, ICallBack callBack);

    int generalPOISearch(String keyword, String[] areaLocInfo, int cityId, int poiCount, MapBound mapBound, int mapLevel, ICallBack callback);

    int generalPOISearch(String keyword, String[] areaLocInfo, int poiCount, ICallBack callBack);

    int poiDetailSearch(String uid, Bundle extParam, ICallBack callback);

    int streetScapeShareUrlSearch(String panoId, String pid, String iid, String panoType, int heading, int pitch, ICallBack callBack);

    Object getSearchObjectResult(int type);

    String getSearchJsonResult(int type);

    void cancleRequest(int requestId);

    /**
     * The customSearch overloads run from a bare URL up to method, parameters, phone-info and
     * signing flags and URL encoding; the shorter forms leave those choices to the implementation.
     */
    int customSearch(int method, String url, Map<String, String> params, NewSearchCallback callback);

    int customSearch(String url, Map<String, String> params, NewSearchCallback callback);

    int customSearch(String url, NewSearchCallback callback);

    int customSearch(int method, String url, Map<String, String> params, boolean hasPhoneInfo, boolean hasSign, NewSearchCallback callback);

    int customSearch(int method, String url, Map<String, String> params, boolean hasPhoneInfo, boolean hasSign, boolean doUrlEncoder, NewSearchCallback callback);
}
