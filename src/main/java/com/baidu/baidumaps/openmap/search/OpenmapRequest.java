/*
 * Builds a GET query for one page of open-map results and hands it to the shared search manager,
 * then passes the raw answer back on the main thread. The query holds the map id, data table,
 * brand, page, distance choice and the last location's city code. It also holds a location: the
 * user's position when nearMe is set and a fix is valid, otherwise the map centre. send keeps its
 * callback in a field until deliver clears it. deliver either gives the answer's bytes to
 * onSuccess, or clears the manager's isRequesting flag and calls onFailure.
 */
package com.baidu.baidumaps.openmap.search;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.baidumaps.openmap.model.OpenmapCallback;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search2.KeywordSearchCallback;
import com.baidu.mapframework.common.search2.SearchManager2;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.SearchParams;
import com.baidu.platform.comapi.newsearch.result.BytesSearchResult;
import com.baidu.platform.comapi.newsearch.result.SearchResult;

/**
 * 开放式地图检索：按地图 id、数据表和品牌，在地图中心（或我的位置）周边取一页结果（Openlist）。
 * 结果在主线程回调。
 */
public class OpenmapRequest {
    private static final String URL = "http://openmap.example/openmap/list";

    /**
     * Bound to the main looper, so deliver runs on the UI thread whatever thread the search
     * manager answers on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Held here because the search manager keeps its callbacks weakly. */
    private KeywordSearchCallback searchCallback;

    /**
     * Sends the request.
     *
     * @param nearMe        search around my location (when known) instead of the map centre
     * @param page          the result page, from 0
     * @param distanceIndex the radius choice of the list (0 the nearest)
     */
    public void send(String id, String geotableId, boolean nearMe, String brand, int page,
                     int distanceIndex, final OpenmapCallback callback) {
        Uri.Builder uri = Uri.parse(URL).buildUpon()
                .appendQueryParameter("qt", "openlist")
                .appendQueryParameter("id", id)
                .appendQueryParameter("geotable_id", geotableId)
                .appendQueryParameter("brand", brand)
                .appendQueryParameter("pn", String.valueOf(page))
                .appendQueryParameter("distance", String.valueOf(distanceIndex))
                .appendQueryParameter("c", String.valueOf(
                        GlobalConfig.getInstance().getLastLocationCityCode()));
        LocationManager location = LocationManager.getInstance();
        // Without a valid fix, a nearMe request falls back to the map centre like any other
        // request.
        if (nearMe && location.isLocationValid()) {
            LocationManager.LocData loc = location.getCurLocation(
                    LocationChangeListener.CoordType.CoordType_BD09);
            // The int casts cut both coordinates to whole numbers, so 12958000.7 is sent as
            // 12958000.
            uri.appendQueryParameter("loc", (int) loc.longitude + "," + (int) loc.latitude);
        } else if (MapViewFactory.getInstance().getMapView() != null) {
            MapStatus status = MapViewFactory.getInstance().getMapView().getMapStatus();
            uri.appendQueryParameter("loc", (int) status.centerPtX + "," + (int) status.centerPtY);
        }
        SearchParams params = new SearchParams(uri.build().toString());
        params.setMethod(SearchRequest.HttpMethod.GET);
        // Caching is turned off, so each page and distance choice is fetched from the server.
        params.setCached(false);
        params.setHasPhoneInfo(true);
        // Each send overwrites this field, so only the latest request's callback stays referenced
        // from here.
        searchCallback = new KeywordSearchCallback() {
            @Override
            public void onGetResult(final SearchResult result) {
                // The answer is posted rather than handled at once, moving it onto the main
                // thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(result, callback);
                    }
                });
            }
        };
        SearchManager2.getInstance().search(params, searchCallback);
    }

    /**
     * Runs on the main thread. An answer counts as success only when it is a BytesSearchResult
     * with non-null data.
     */
    private void deliver(SearchResult result, OpenmapCallback callback) {
        searchCallback = null;
        if (result instanceof BytesSearchResult && ((BytesSearchResult) result).getData() != null) {
            callback.onSuccess(((BytesSearchResult) result).getData());
        } else {
            // On success the flag stays set until parseOpenlist, which clears it first thing,
            // handles the bytes.
            OpenmapDataManager.getInstance().isRequesting = false;
            callback.onFailure(null);
        }
    }
}
