/*
 * Exposes search requests for a module, caching one instance per ComToken in a static map. Every
 * request wraps the caller's NewSearchCallback in a SearchCallbackAdapter, converts any GeoPoint
 * center to a Point through PointConverter, and forwards to a ComNewSearchApiImp built from the
 * token string. The int result of the underlying call is returned unchanged, and cancelRequest
 * takes such a value back. The short overloads read the current map center city, bound and level
 * from MapInfoProvider, and they use page 0 and no center point.
 */
package com.baidu.mapframework.apiimpl;

import android.os.Bundle;

import com.baidu.mapframework.api.ComNewSearchApiImp;
import com.baidu.mapframework.api2.ComNewSearchApi;
import com.baidu.mapframework.api2.NewSearchCallback;
import com.baidu.mapframework.apiimpl.adapter.SearchCallbackAdapter;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.component2.message.base.ComToken;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.HashMap;
import java.util.Map;

public class NewSearchApiImpl implements ComNewSearchApi {

    /**
     * Registry of instances keyed by ComToken, so lookups depend on ComToken's equals and
     * hashCode; this class only adds entries and never removes them.
     */
    private static final Map<ComToken, NewSearchApiImpl> instances = new HashMap<>();

    private ComNewSearchApiImp searchImpl;

    public static NewSearchApiImpl getInstance(ComToken comToken) {
        // Locking the map makes check-then-create atomic, so concurrent callers with the same
        // token receive the same instance.
        synchronized (instances) {
            NewSearchApiImpl searchApi = instances.get(comToken);
            if (searchApi == null) {
                searchApi = new NewSearchApiImpl(comToken);
                instances.put(comToken, searchApi);
            }
            return searchApi;
        }
    }

    private NewSearchApiImpl(ComToken comToken) {
        // Every request from this instance carries the token's string form into the underlying
        // search implementation.
        searchImpl = new ComNewSearchApiImp(comToken.toString());
    }

    @Override
    public  int getSuggestion(String keyWord, NewSearchCallback callback) {
        SearchCallbackAdapter adapterCallback  = new SearchCallbackAdapter(callback) ;
        // The second argument is passed as an empty string.
        return  searchImpl.getSuggestion(keyWord, "", adapterCallback);
    }

    @Override
    public int reverseGeoCode(int longitude, int latitude,  NewSearchCallback callback) {
        // Defaults the mode to 2 and the extra params to null.
        return reverseGeoCode(longitude, latitude, 2, null, callback);
    }

    @Override
    public int sharePoi(String uid, NewSearchCallback callback) {
        SearchCallbackAdapter adapterCallback  = new SearchCallbackAdapter(callback) ;
        return  searchImpl.sharePoi(uid, adapterCallback);
    }

    @Override
    public int areaSearch(String keyword, MapBound searchBound, Map<String, Object> params, NewSearchCallback callback) {
        // The caller's searchBound restricts the search, while the separate mapBound argument is
        // filled from the visible map; the map level is truncated to int, so a level of 15.7
        // becomes 15.
        return areaSearch(keyword, MapInfoProvider.getMapInfo().getMapCenterCity(), 0, (int) MapInfoProvider.getMapInfo().getMapLevel(), searchBound, MapInfoProvider.getMapInfo().getMapBound(), null, params, callback);
    }

    @Override
    public int areaSearch(String keyword, int cityId, int pageNum, int level, MapBound searchBound, MapBound mapBound, GeoPoint center, Map<String, Object> params, NewSearchCallback callback) {
        SearchCallbackAdapter adapterCallback  = new SearchCallbackAdapter(callback) ;
        // The center may be null when called from the short overload, and it is converted as
        // given.
        Point centerPt = PointConverter.toPoint(center);
        return  searchImpl.areaSearch(keyword, cityId, pageNum, level, searchBound, mapBound, centerPt, params, adapterCallback);
    }

    @Override
    public int oneSearch(String keyword, String cityName, int pageNum, MapBound mapBound, int level, GeoPoint geoPoint, Map<String, Object> params, NewSearchCallback callback) {
        SearchCallbackAdapter adapterCallback  = new SearchCallbackAdapter(callback) ;
        Point centerPt = PointConverter.toPoint(geoPoint);
        return  searchImpl.oneSearch(keyword, cityName, pageNum, mapBound, level, centerPt, params, adapterCallback);
    }

    @Override
    public int oneSearch(String keyword, Map<String, Object> params, NewSearchCallback callback) {
        // The center city code is turned into a string because this overload takes a city name, so
        // a code of 100 is sent as "100".
        return oneSearch(keyword, String.valueOf(MapInfoProvider.getMapInfo().getMapCenterCity()), 0, MapInfoProvider.getMapInfo().getMapBound(), (int) MapInfoProvider.getMapInfo().getMapLevel(), null, params, callback);
    }

    @Override
    public int forceSearch(String keyword, int cityCode, int pageNum, MapBound bound, int level, GeoPoint center, Map<String, Object> params, NewSearchCallback callback) {
        SearchCallbackAdapter adapterCallback  = new SearchCallbackAdapter(callback) ;
        Point centerPt = PointConverter.toPoint(center);
        return  searchImpl.forceSearch(keyword, cityCode, pageNum, bound, level, centerPt, params, adapterCallback);
    }

    @Override
    public int forceSearch(String keyword, Map<String, Object> params, NewSearchCallback callback) {
        // Same defaults as the short areaSearch, except that here the visible map bound is the
        // only bound passed.
        return forceSearch(keyword, MapInfoProvider.getMapInfo().getMapCenterCity(), 0, MapInfoProvider.getMapInfo().getMapBound(), (int) MapInfoProvider.getMapInfo().getMapLevel(), null, params, callback);
    }

    @Override
    public int poiDetailSearch(String uid, Bundle bundle, NewSearchCallback callback) {
        SearchCallbackAdapter callBack = new SearchCallbackAdapter(callback);
        return searchImpl.poiDetailSearch(uid, bundle, callBack);
    }

    @Override
    public int reverseGeoCode(int longitude, int latitude, int mode, Map<String, Integer> params, NewSearchCallback callback) {
        SearchCallbackAdapter adapterCallback  = new SearchCallbackAdapter(callback) ;
        return searchImpl.reverseGeoCode(longitude, latitude, mode, params, adapterCallback);
    }

    @Override
    public int generalPOISearch(String uid, String[] areaList, int gridCount, NewSearchCallback callback) {
        // Fills the city, bound and level from the current map and keeps the caller's grid count.
        return generalPOISearch(uid, areaList, MapInfoProvider.getMapInfo().getMapCenterCity(), gridCount, MapInfoProvider.getMapInfo().getMapBound(), (int) MapInfoProvider.getMapInfo().getMapLevel(), callback);
    }

    @Override
    public int generalPOISearch(String uid, String[] areaList, int cityCode, int gridCount, MapBound mapBounds, int mapLevel, NewSearchCallback callback) {
        SearchCallbackAdapter adapterCallback  = new SearchCallbackAdapter(callback) ;
        return searchImpl.generalPOISearch(uid, areaList, cityCode, gridCount, mapBounds, mapLevel, adapterCallback);
    }

    @Override
    public int getSuggestion(String where, int qt, int cityCode, MapBound mapBounds, int mapLevel, GeoPoint center, NewSearchCallback callback) {
        SearchCallbackAdapter adapterCallback  = new SearchCallbackAdapter(callback) ;
        Point centerPt = PointConverter.toPoint(center);
        return searchImpl.getSuggestion(where, qt, cityCode, mapBounds, mapLevel, centerPt, adapterCallback);
    }

    @Override
    public int longUrlToShort(String longurl, Map<String, String> params, NewSearchCallback callback) {
        SearchCallbackAdapter adapterCallback  = new SearchCallbackAdapter(callback) ;
        return searchImpl.longUrlToShort(longurl, params, adapterCallback);
    }


    @Override
    public int customSearch(int method, String ss, Map<String, String> params, NewSearchCallback callback) {
        // Both boolean flags default to true.
        return customSearch(method, ss, params, true, true, callback);
    }

    @Override
    public int customSearch(int method, String ss, Map<String, String> params, boolean able, boolean bignore, NewSearchCallback callback) {
        SearchCallbackAdapter adapterCallback  = new SearchCallbackAdapter(callback) ;
        return searchImpl.customSearch(method, ss, params, able, bignore, adapterCallback);
    }

    @Override
    public int customSearch(String ss, Map<String, String> params, NewSearchCallback callback) {
        // Uses method 0 when no method is given.
        return customSearch(0, ss, params, callback);
    }


    @Override
    public int customSearch(String ss, NewSearchCallback callback) {
        // Uses method 0 and null params.
        return customSearch(0, ss, null, callback);
    }

    @Override
    public void cancelRequest(int requestId) {
        // Forwards to the underlying method, whose name is cancleRequest.
        searchImpl.cancleRequest(requestId);
    }
}
