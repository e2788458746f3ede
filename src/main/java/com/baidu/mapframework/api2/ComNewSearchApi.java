/*
 * Declares the component-facing search calls. Each returns the request id that cancelRequest
 * takes, and every result, errors included, reaches an api2 NewSearchCallback. Compared with the
 * api package's interface, it uses GeoPoint where that one uses Point. It has no nearbySearch, no
 * street view share URL search and no reads of results by type.
 */
package com.baidu.mapframework.api2;

import android.os.Bundle;
import com.baidu.mapframework.api2.NewSearchCallback;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import java.util.Map;

/**
 * Map searches for components; each returns the request id, results come to the callback.
 */
public interface ComNewSearchApi {

    int getSuggestion(String keyWord, NewSearchCallback callback);

    /**
     * There are two reverseGeoCode overloads: coordinates alone, or coordinates with a mode and a
     * map of extra integer parameters.
     */
    int reverseGeoCode(int longitude, int latitude, NewSearchCallback callback);

    int sharePoi(String uid, NewSearchCallback callback);

    int areaSearch(String keyword, MapBound searchBound, Map<String, Object> params, NewSearchCallback callback);

    int areaSearch(String keyword, int cityId, int pageNum, int level, MapBound searchBound, MapBound mapBound, GeoPoint center, Map<String, Object> params, NewSearchCallback callback);

    int oneSearch(String keyword, String cityName, int pageNum, MapBound mapBound, int level, GeoPoint geoPoint, Map<String, Object> params, NewSearchCallback callback);

    int oneSearch(String keyword, Map<String, Object> params, NewSearchCallback callback);

    int forceSearch(String keyword, int cityCode, int pageNum, MapBound bound, int level, GeoPoint center, Map<String, Object> params, NewSearchCallback callback);

    int forceSearch(String keyword, Map<String, Object> params, NewSearchCallback callback);

    int poiDetailSearch(String uid, Bundle bundle, NewSearchCallback callback);

    int reverseGeoCode(int longitude, int latitude, int mode, Map<String, Integer> params, NewSearchCallback callback);

    /**
     * generalPOISearch takes a list of areas and a grid count; the longer form adds city code, map
     * bounds and level.
     */
    int generalPOISearch(String uid, String[] areaList, int gridCount, NewSearchCallback callback);

    int generalPOISearch(String uid, String[] areaList, int cityCode, int gridCount, MapBound mapBounds, int mapLevel, NewSearchCallback callback);

    int getSuggestion(String where, int qt, int cityCode, MapBound mapBounds, int mapLevel, GeoPoint center, NewSearchCallback callback);

    int longUrlToShort(String longurl, Map<String, String> params, NewSearchCallback callback);

    int customSearch(int method, String ss, Map<String, String> params, NewSearchCallback callback);

    /**
     * The able and bignore flags are passed on with the method, URL string and parameters; the
     * shorter overloads omit them.
     */
    int customSearch(int method, String ss, Map<String, String> params, boolean able, boolean bignore, NewSearchCallback callback);

    int customSearch(String ss, Map<String, String> params, NewSearchCallback callback);

    int customSearch(String ss, NewSearchCallback callback);

    void cancelRequest(int requestId);
}
