package com.baidu.baidumaps.poi.controller;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.poi.adapter.BasePoiSubAdapter;
import com.baidu.baidumaps.poi.model.PoiDetailEvent;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.mvc.BaseController;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.widget.ComPlaceFilter;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.search.convert.ResultCache;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * The controller of the place result list: it keeps the list's search state (the filter state
 * holder), starts the searches the list asks for (a keyword in the city, or around the nearby
 * centre), takes each search result while the list shows and hands it on to the list.
 */
public class PoiListController extends BaseController {
    /** Sub-place action of a result row: open its detail. */
    public static final int ACTION_DETAIL = 0;

    public ComPlaceFilter.StateHolder stateHolder;
    private int currentCityId;
    private boolean searchRegistered;

    private final BasePoiSubAdapter.OnSubPoiActionListener listCallback =
            new BasePoiSubAdapter.OnSubPoiActionListener() {
                @Override
                public void onSubPoiAction(int action, int index) {
                    if (action == ACTION_DETAIL) {
                        EventBus.getDefault().post(new PoiDetailEvent(index));
                    }
                }
            };

    /**
     * Takes the list's search arguments: the keyword, the search kind (11 keyword, 21 nearby),
     * the centre and the result page. With useCachedResult the result the search answered last
     * becomes the list's result.
     */
    public void initFromBundle(Bundle bundle, boolean useCachedResult) {
        if (bundle == null) {
            return;
        }
        if (stateHolder == null) {
            stateHolder = new ComPlaceFilter.StateHolder();
        }
        stateHolder.searchBundle = (Bundle) bundle.clone();
        stateHolder.curKey = bundle.getString("search_key", stateHolder.curKey);
        stateHolder.resultType = bundle.getInt("search_type", stateHolder.resultType);
        stateHolder.isNearBySearch = bundle.getBoolean("is_nearby_search", stateHolder.isNearBySearch)
                || stateHolder.resultType == 21;
        stateHolder.centerX = bundle.getInt("center_pt_x", stateHolder.centerX);
        stateHolder.centerY = bundle.getInt("center_pt_y", stateHolder.centerY);
        stateHolder.pageIndex = bundle.getInt("page_index", stateHolder.pageIndex);
        if (useCachedResult) {
            ResultCache.Item item = SearchResolver.getInstance().querySearchResultCache(ResultKey.PoiList);
            if (item != null && item.messageLite instanceof PoiResult) {
                setResult((PoiResult) item.messageLite);
            }
        }
        if (stateHolder.poiResult != null && stateHolder.poiResult.hasCurrentCity()) {
            currentCityId = stateHolder.poiResult.getCurrentCity().getCode();
        }
    }

    public void updateCurrentCity(int cityId) {
        currentCityId = cityId;
    }

    /** Takes search results while the list shows. */
    public void resume() {
        if (!searchRegistered) {
            SearchResolver.getInstance().regSearchModel(this);
            searchRegistered = true;
        }
    }

    public void pause() {
        if (searchRegistered) {
            SearchResolver.getInstance().unRegSearchModel(this);
            searchRegistered = false;
        }
    }

    /**
     * A search answered: a list result becomes the list's result; every answer (its Integer
     * code) goes on to the list.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (!(observable instanceof SearchModel) || !(data instanceof Integer)) {
            return;
        }
        if ((Integer) data == ResultKey.PoiList && stateHolder != null) {
            ResultCache.Item item = SearchResolver.getInstance().querySearchResultCache(ResultKey.PoiList);
            if (item != null && item.messageLite instanceof PoiResult) {
                setResult((PoiResult) item.messageLite);
            }
        }
        notifyChange(data);
    }

    /**
     * The list's result, the kind of places it holds (the server's data and business type) and
     * how many places the search found in all.
     */
    private void setResult(PoiResult result) {
        stateHolder.poiResult = result;
        stateHolder.placeType = result.hasPlaceInfo() ? result.getPlaceInfo().getDDataType() : null;
        stateHolder.bussinessType = result.hasPlaceInfo() ? result.getPlaceInfo().getDBusinessType() : null;
        stateHolder.totalPoi = result.hasOption() ? result.getOption().getTotal() : result.getContentsCount();
    }

    public BasePoiSubAdapter.OnSubPoiActionListener getListCallback() {
        return listCallback;
    }

    /** The search id of the list's result, or "" without one. */
    public String getQid() {
        PoiResult result = stateHolder == null ? null : stateHolder.poiResult;
        if (result != null && result.hasOption() && result.getOption().hasQid()) {
            return result.getOption().getQid();
        }
        return "";
    }

    /** The arguments that open this result list again. */
    public Bundle getResultBundle() {
        Bundle bundle = stateHolder != null && stateHolder.searchBundle != null
                ? (Bundle) stateHolder.searchBundle.clone() : new Bundle();
        if (stateHolder != null) {
            bundle.putString("search_key", stateHolder.curKey);
            bundle.putInt("search_type", stateHolder.resultType);
            bundle.putInt("page_index", stateHolder.pageIndex);
            bundle.putBoolean("is_nearby_search", stateHolder.isNearBySearch);
            bundle.putInt("center_pt_x", stateHolder.centerX);
            bundle.putInt("center_pt_y", stateHolder.centerY);
        }
        return bundle;
    }

    public int search(String type, String keyword) {
        return search(type, keyword, new HashMap<String, Object>());
    }

    /**
     * Searches the keyword again: "area" around the nearby centre (the radius of the arguments,
     * 5 km without one), anything else in the list's city. Returns the request id, 0 when
     * nothing was searched. The result arrives through update.
     */
    public int search(String type, String keyword, Map<String, Object> ext) {
        if (TextUtils.isEmpty(keyword) || stateHolder == null) {
            return 0;
        }
        Bundle args = stateHolder.searchBundle != null ? stateHolder.searchBundle : new Bundle();
        MapBound mapBound = null;
        int mapLevel = 12;
        MapStatus status = MapInfoProvider.getMapInfo().getMapStatus();
        if (status != null) {
            mapBound = new MapBound();
            mapBound.leftBottomPt = new Point((int) status.geoRound.left, (int) status.geoRound.bottom);
            mapBound.rightTopPt = new Point((int) status.geoRound.right, (int) status.geoRound.top);
            mapLevel = (int) status.level;
        }
        Point loc = new Point(0.0, 0.0);
        LocationManager location = LocationManager.getInstance();
        if (location.isLocationValid()) {
            loc.setIntX((int) location.getCurLocation(null).longitude);
            loc.setIntY((int) location.getCurLocation(null).latitude);
        }
        Map<String, Object> extParams = ext != null ? ext : new HashMap<String, Object>();
        int requestId;
        if ("area".equals(type)) {
            int radius = args.getInt("nearby_search_radius", 0);
            if (radius <= 0) {
                radius = 5000;
            }
            MapBound area = new MapBound();
            area.leftBottomPt = new Point(stateHolder.centerX - radius, stateHolder.centerY - radius);
            area.rightTopPt = new Point(stateHolder.centerX + radius, stateHolder.centerY + radius);
            requestId = SearchManager.getInstance().areaSearch(new AreaSearchWrapper(keyword,
                    currentCityId, 0, mapLevel, area, mapBound, loc, extParams));
        } else {
            requestId = SearchManager.getInstance().oneSearch(new OneSearchWrapper(keyword,
                    String.valueOf(currentCityId), 0, mapBound, mapLevel, loc, extParams));
        }
        stateHolder.tmpBundle = (Bundle) args.clone();
        stateHolder.tmpBundle.putString("search_key", keyword);
        return requestId;
    }
}
