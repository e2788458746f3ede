/*
 * Keeps search history in three separate stores (place, route and real-time bus) behind one lazily
 * created shared instance. An add writes straight to a store and then trims that store to
 * MAX_COUNT records. Lookups walk the keys from the end so that newer records come first, filter
 * by keyword and stop at the requested count. Each clear method empties one store.
 */
package com.baidu.platform.comapi.favorite;

import android.text.TextUtils;

import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 检索历史：地点历史、路线历史、实时公交历史，各存一份，新的在后
 */
public class FavoriteHistory {
    private static final String TAG = "FavoriteHistory";
    /** addSearchHisInfo 的类型 */
    public static final int TYPE_POI = 1;
    public static final int TYPE_REALTIME_BUS = 2;
    public static final int TYPE_ROUTE_POI = 3;
    /** 每种历史最多留的条数 */
    public static final int MAX_COUNT = 100;

    private static FavoriteHistory instance;

    private final FavStore poiStore = new FavStore("his_poi");
    private final FavStore routeStore = new FavStore("his_route");
    private final FavStore busStore = new FavStore("his_rtbus");

    /**
     * Created on the first call; after destroySearchHistory, the next call builds a new instance
     * with new stores.
     */
    public static synchronized FavoriteHistory getSearchHistoryInstance() {
        if (instance == null) {
            instance = new FavoriteHistory();
        }
        return instance;
    }

    public static synchronized void destroySearchHistory() {
        instance = null;
    }

    /** 记一条地点历史；同键的旧记录被替换并移到最新 */
    public boolean addSearchHisInfo(String key, FavHistoryInfo info, int type) {
        if (TextUtils.isEmpty(key) || info == null) {
            return false;
        }
        // Only TYPE_REALTIME_BUS goes to the bus store; every other type, TYPE_ROUTE_POI included,
        // goes to the place store.
        FavStore store = type == TYPE_REALTIME_BUS ? busStore : poiStore;
        try {
            store.put(key, info.toJson());
        } catch (JSONException e) {
            LogUtil2.logException(TAG, e);
            return false;
        }
        trim(store);
        return true;
    }

    /**
     * Drops the first keys.size() - MAX_COUNT keys, so 103 keys remove the first 3; with keys()
     * listed oldest first, as the class comment says, these are the oldest. At 100 keys or fewer
     * the loop does nothing.
     */
    private static void trim(FavStore store) {
        List<String> keys = store.keys();
        for (int i = 0; i < keys.size() - MAX_COUNT; i++) {
            store.remove(keys.get(i));
        }
    }

    /** 含有该词的地点历史，最新的在前，最多 num 条；词为空时取全部 */
    public ArrayList<FavHistoryInfo> getPoiHisKey(String keyword, int num) {
        ArrayList<FavHistoryInfo> out = new ArrayList<FavHistoryInfo>();
        List<String> keys = poiStore.keys();
        // Reversing puts the newest first; a num of 0 or less returns an empty list, because the
        // size check stops the loop at once.
        Collections.reverse(keys);
        for (String key : keys) {
            if (out.size() >= num) {
                break;
            }
            FavHistoryInfo h = FavHistoryInfo.fromJson(poiStore.get(key));
            // An empty keyword accepts every record; otherwise a record with a null strHisValue
            // never matches.
            if (h != null && (TextUtils.isEmpty(keyword)
                    || (h.strHisValue != null && h.strHisValue.contains(keyword)))) {
                out.add(h);
            }
        }
        return out;
    }

    /** 含有该词的路线历史（按起终点名称），最新的在前，最多 num 条 */
    public ArrayList<RouteHistoryInfo> getRouteHisKey(String keyword, int num) {
        ArrayList<RouteHistoryInfo> out = new ArrayList<RouteHistoryInfo>();
        List<String> keys = routeStore.keys();
        Collections.reverse(keys);
        for (String key : keys) {
            if (out.size() >= num) {
                break;
            }
            RouteHistoryInfo r = RouteHistoryInfo.fromJson(routeStore.get(key));
            // Matches against the start|through|end key, so keyword B finds a history whose key is
            // A||B.
            if (r != null && (TextUtils.isEmpty(keyword) || r.generateKey().contains(keyword))) {
                out.add(r);
            }
        }
        return out;
    }

    public RouteHistoryInfo getRouteHisInfo(String key) {
        return RouteHistoryInfo.fromJson(routeStore.get(key));
    }

    public void clearAllPoiHis() {
        poiStore.clear();
    }

    public void clearAllRouteHis() {
        routeStore.clear();
    }

    public void clearAllRealTimeBusHis() {
        busStore.clear();
    }

    /** 每次改动都已写回文件，这里不用再写 */
    public void saveFavHisCache() {
        // Only logs the three store sizes, in place/route/bus order.
        LogUtil2.d(TAG, "history saved: " + poiStore.size() + "/" + routeStore.size() + "/" + busStore.size());
    }
}
