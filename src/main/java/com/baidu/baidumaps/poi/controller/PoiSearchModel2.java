/*
 * Turns an entry's Bundle into search parameters, starts either a city search or an area search
 * through SearchManager, and passes each answer on to the registered Handler as a message. Callers
 * use it in order: init, then setHandler and setSearchBundle, then startSearch, which marks the
 * model active and clears the previous results. The overridden handle* callbacks store what
 * arrives in poiResult, cityListResult or cityInfo and send a message only while searchActive is
 * set. Once the page has the answer, the build* methods turn searchParams, the entry bundle and
 * the stored results into page arguments. destroy unregisters the model and drops the handler.
 */
package com.baidu.baidumaps.poi.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.SearchLauncher;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.AreaSearchWrapper;
import com.baidu.mapframework.provider.search.controller.OneSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.search.CityInfo;
import com.baidu.platform.comapi.search.CityListResult;

import java.util.HashMap;
import java.util.Map;

/**
 * The place search an entry (another app, a link, a shortcut) asks for: it searches the keyword
 * of its search arguments, in the city (the one "city_name" names, else the location's) or, with "is_from_nearby", in the area, and
 * tells the entry's handler what came back: 101 places, 102 cities to choose from, 107 a city,
 * 109 an error (arg1), 110 a route query (obj the text, arg1 its kind), or the server
 * launcher's own codes. It builds the arguments of the page that shows the answer.
 */
public class PoiSearchModel2 extends SearchResultHandler {
    /** What the entry asked for. */
    public static class SearchParams {
        public String searchKey;
        public int cityId;
        /** The city an entry names (an open-API link's region); it wins over cityId. */
        public String cityName;
        public int centerX;
        public int centerY;
        public int radius = 5000;
        public MapBound mapBound;
        public int mapLevel = 12;
        public boolean isAreaSearch;
        public boolean lastAreaSearch;
        public boolean isForceSearch;
    }

    /**
     * The instance is final and reused, so setSearchBundle overwrites its fields in place. A field
     * it does not set keeps its earlier value: lastAreaSearch does, and so do mapBound and
     * mapLevel when neither the bundle nor the map status provides them.
     */
    public final SearchParams searchParams = new SearchParams();
    public PoiResult poiResult;
    public CityListResult cityListResult;
    private CityInfo cityInfo;
    private Handler handler;
    private Bundle searchBundle;
    /**
     * Gates every answer callback. startSearch sets it, and destroy or setSearchActive(false)
     * clears it.
     */
    private boolean searchActive;

    public void init() {
        // Paired with unregisterSearchModel in destroy.
        registerSearchModel();
    }

    public void destroy() {
        unregisterSearchModel();
        searchActive = false;
        // With the handler gone, send drops every message, even if a late answer gets past the
        // flag.
        handler = null;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** While inactive, answers are dropped. */
    public void setSearchActive(boolean active) {
        searchActive = active;
    }

    public void setSearchBundle(Bundle bundle) {
        searchBundle = bundle;
        // A null bundle is read as an empty one, so every key takes its default: no keyword,
        // centre (0, 0), radius 5000, not nearby. searchBundle itself stays null, so there are no
        // ext params and the list bundle starts empty.
        Bundle b = bundle != null ? bundle : new Bundle();
        searchParams.searchKey = b.getString("search_key");
        searchParams.centerX = b.getInt("center_pt_x");
        searchParams.centerY = b.getInt("center_pt_y");
        searchParams.radius = b.getInt("search_radius", 5000);
        // The city id is always the last located city. An entry can choose another city only
        // through city_name.
        searchParams.cityId = GlobalConfig.getInstance().getLastLocationCityCode();
        searchParams.cityName = b.getString("city_name");
        // Only the two x keys are checked. A missing y key reads as 0.
        if (b.containsKey("left_bottom_pt_x") && b.containsKey("right_top_pt_x")) {
            MapBound bound = new MapBound();
            bound.leftBottomPt = new Point(b.getInt("left_bottom_pt_x"), b.getInt("left_bottom_pt_y"));
            bound.rightTopPt = new Point(b.getInt("right_top_pt_x"), b.getInt("right_top_pt_y"));
            searchParams.mapBound = bound;
        } else {
            // Without a bound in the bundle, the visible map's geographic rectangle and its level
            // are used. The int casts truncate any fractional coordinates.
            MapStatus status = MapInfoProvider.getMapInfo().getMapStatus();
            if (status != null) {
                MapBound bound = new MapBound();
                bound.leftBottomPt = new Point((int) status.geoRound.left, (int) status.geoRound.bottom);
                bound.rightTopPt = new Point((int) status.geoRound.right, (int) status.geoRound.top);
                searchParams.mapBound = bound;
                searchParams.mapLevel = (int) status.level;
            }
        }
        searchParams.isAreaSearch = b.getBoolean("is_from_nearby", false);
        searchParams.isForceSearch = false;
    }

    /** Searches the keyword of the arguments; without a keyword the handler gets an error. */
    @SuppressWarnings("unchecked")
    public void startSearch(Context context) {
        // A key of only spaces trims to "" and becomes error 109 with arg1 0. No search starts and
        // searchActive is left as it was.
        String key = searchParams.searchKey == null ? "" : searchParams.searchKey.trim();
        if (key.length() == 0) {
            send(109, 0, null);
            return;
        }
        // The flag is set before the request so the answer is not dropped. Earlier results are
        // cleared so the correction words and bundle builders cannot read the last search's data.
        searchActive = true;
        poiResult = null;
        cityListResult = null;
        // The progress dialog appears only for a FragmentActivity context. In this class it is
        // dismissed in showSearchError.
        if (context instanceof android.support.v4.app.FragmentActivity) {
            MProgressDialog.show((android.support.v4.app.FragmentActivity) context, null, "正在搜索...",
                    cancelListener);
        }
        // ext_params is used only when it is a Map; otherwise an empty map goes with the request.
        // The unchecked cast assumes its keys are strings.
        Map<String, Object> ext = searchBundle != null && searchBundle.getSerializable("ext_params") instanceof Map
                ? (Map<String, Object>) searchBundle.getSerializable("ext_params") : new HashMap<String, Object>();
        // Without a valid location, (0, 0) is sent as the user's position.
        Point loc = new Point(0, 0);
        if (LocationManager.getInstance().isLocationValid()) {
            loc = new Point((int) LocationManager.getInstance().getCurLocation(null).longitude,
                    (int) LocationManager.getInstance().getCurLocation(null).latitude);
        }
        // Records which kind of search actually ran, so buildListBundle describes it even if
        // isAreaSearch changes afterwards.
        searchParams.lastAreaSearch = searchParams.isAreaSearch;
        if (searchParams.isAreaSearch) {
            // The area is a square with sides of twice the radius around the centre. For example,
            // centre (1000, 2000) with radius 5000 gives corners (-4000, -3000) and (6000, 7000).
            MapBound area = new MapBound();
            area.leftBottomPt = new Point(searchParams.centerX - searchParams.radius,
                    searchParams.centerY - searchParams.radius);
            area.rightTopPt = new Point(searchParams.centerX + searchParams.radius,
                    searchParams.centerY + searchParams.radius);
            SearchManager.getInstance().areaSearch(new AreaSearchWrapper(key, searchParams.cityId, 0,
                    searchParams.mapLevel, area, searchParams.mapBound, loc, ext));
        } else {
            // A non-empty city name wins. Otherwise the id is sent as decimal text, so 289 becomes
            // "289".
            String city = searchParams.cityName != null && searchParams.cityName.length() > 0
                    ? searchParams.cityName : String.valueOf(searchParams.cityId);
            SearchManager.getInstance().oneSearch(new OneSearchWrapper(key, city, 0, searchParams.mapBound,
                    searchParams.mapLevel, loc, ext));
        }
    }

    /**
     * arg2 is always 0. Without a handler the message is silently dropped.
     */
    private void send(int what, int arg1, Object obj) {
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, what, arg1, 0, obj));
        }
    }

    @Override
    public void handlePoiResult(PoiResult result) {
        // The superclass is called first, even for answers that the flag then drops.
        super.handlePoiResult(result);
        if (searchActive) {
            poiResult = result;
            // arg1 carries the resultType inherited from the superclass.
            send(101, resultType, null);
        }
    }

    @Override
    public void handleCityListResult(CityListResult result) {
        super.handleCityListResult(result);
        if (searchActive) {
            cityListResult = result;
            send(102, 0, null);
        }
    }

    @Override
    public void handleCityInfo(CityInfo info) {
        super.handleCityInfo(info);
        if (searchActive) {
            cityInfo = info;
            send(107, 0, null);
        }
    }

    @Override
    public void handleTypedText(String text, int userData) {
        super.handleTypedText(text, userData);
        if (searchActive) {
            // arg1 is the caller's userData and obj is the typed text.
            send(110, userData, text);
        }
    }

    @Override
    public void handleSearchLauncher(SearchLauncher launcher) {
        super.handleSearchLauncher(launcher);
        if (searchActive) {
            // Launcher codes pass straight through the inherited dispatcher, unlike the fixed
            // codes of the other callbacks.
            dispatchToHandler(launcher, handler);
        }
    }

    @Override
    public void showSearchError(int errorcode) {
        // The dialog is dismissed before the flag is checked, so it closes even for a dropped
        // error.
        MProgressDialog.dismiss();
        if (searchActive) {
            send(109, errorcode, null);
        }
    }

    /** The words the server suggests for a keyword with no result; null without any. */
    public String[] getCorrectionWords() {
        // One word per server suggestion, in the server's order.
        if (poiResult == null || poiResult.getSuggestQueryCount() == 0) {
            return null;
        }
        String[] words = new String[poiResult.getSuggestQueryCount()];
        for (int i = 0; i < words.length; i++) {
            words[i] = poiResult.getSuggestQuery(i).getQuery();
        }
        return words;
    }

    /** True while the result list is the page on top: it takes the answer itself. */
    public boolean hasPoiLayer() {
        // The top page is identified by comparing the class name stored in its history record.
        HistoryRecord top = TaskManagerFactory.getTaskManager().getLatestRecord();
        return top != null && PoiListPage.class.getName().equals(top.pageName);
    }

    public Bundle buildListBundle(PoiResult result) {
        if (result == null) {
            return null;
        }
        // The entry bundle is copied, so its extra keys survive while the keys below overwrite any
        // with the same names. The entry's own bundle is not changed.
        Bundle bundle = searchBundle != null ? new Bundle(searchBundle) : new Bundle();
        bundle.putString("search_key", searchParams.searchKey);
        bundle.putInt("search_type", searchParams.lastAreaSearch ? 21 : 11);
        bundle.putBoolean("is_nearby_search", searchParams.lastAreaSearch);
        bundle.putInt("center_pt_x", searchParams.centerX);
        bundle.putInt("center_pt_y", searchParams.centerY);
        // The radius is written even after a city search.
        bundle.putInt("nearby_search_radius", searchParams.radius);
        return bundle;
    }

    /** The map state for the result: its bound when the search had one; null without a result. */
    public Bundle buildMapBundle(PoiResult result, int resultType, Context context) {
        if (result == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        // Unlike buildListBundle, the search type here is the caller's resultType and is not
        // derived from lastAreaSearch.
        bundle.putInt("search_type", resultType);
        bundle.putString("search_key", searchParams.searchKey);
        bundle.putInt("poi_index", 0);
        bundle.putBoolean("is_poilist", true);
        // The corner and level keys are written only when a bound exists. Otherwise the bundle has
        // no bound at all.
        if (searchParams.mapBound != null) {
            bundle.putInt("left_bottom_pt_x", searchParams.mapBound.leftBottomPt.getIntX());
            bundle.putInt("left_bottom_pt_y", searchParams.mapBound.leftBottomPt.getIntY());
            bundle.putInt("right_top_pt_x", searchParams.mapBound.rightTopPt.getIntX());
            bundle.putInt("right_top_pt_y", searchParams.mapBound.rightTopPt.getIntY());
            bundle.putInt("map_level", searchParams.mapLevel);
        }
        return bundle;
    }

    public Bundle buildCarRouteBundle(int resultType) {
        // All three route builders return the same bundle; the mode argument is only the result
        // type.
        return routeBundle(resultType);
    }

    public Bundle buildFootRouteBundle(int resultType) {
        return routeBundle(resultType);
    }

    public Bundle buildBusRouteBundle(int resultType) {
        return routeBundle(resultType);
    }

    private Bundle routeBundle(int resultType) {
        Bundle bundle = new Bundle();
        bundle.putInt("result_type", resultType);
        bundle.putBoolean("isDoSearch", false);
        return bundle;
    }

    /** The home map as it was. */
    public Bundle buildMapFrameBundle() {
        return new Bundle();
    }

    /** The home map centred on the city the keyword named. */
    public Bundle buildMapPageBundle(Context context) {
        Bundle bundle = new Bundle();
        // Without a city answer the bundle stays empty. The point keys are written only when the
        // city has coordinates.
        if (cityInfo != null) {
            bundle.putString("search_key", cityInfo.mCityName);
            bundle.putInt("level", cityInfo.mLevel);
            if (cityInfo.mCityGeo != null) {
                bundle.putInt("ptx", cityInfo.mCityGeo.getIntX());
                bundle.putInt("pty", cityInfo.mCityGeo.getIntY());
            }
        }
        return bundle;
    }
}
