/*
 * Stores saved routes as FavSyncRoute JSON under generated keys, using the same sync states and
 * return codes as the place store. Duplicates are found with sameRoute across every stored record,
 * pending deletes included, so re-adding a route marked for delete reuses its key.
 * handleSyncResult marks sent additions as synced, removes sent deletes and adds routes from the
 * server reply that match nothing stored.
 */
package com.baidu.platform.comapi.favorite;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线收藏：存在本机；删除先记成待同步删除，同步后才真正去掉
 */
public class FavoriteRoutes {
    private static FavoriteRoutes instance;

    private final FavStore store = new FavStore("fav_route");

    public static synchronized FavoriteRoutes getRouteInstance() {
        if (instance == null) {
            instance = new FavoriteRoutes();
        }
        return instance;
    }

    public static synchronized void destroyRouteFav() {
        instance = null;
    }

    public FavSyncRoute getFavRouteInfo(String key) {
        return FavSyncRoute.fromJson(store.get(key));
    }

    /** 同一条路线已收藏（含待删除的）时的键 */
    public String getExistKeyByInfo(FavSyncRoute info) {
        if (info == null) {
            return null;
        }
        for (String key : store.keys()) {
            if (info.sameRoute(getFavRouteInfo(key))) {
                return key;
            }
        }
        return null;
    }

    /** Saves a route: 1 saved, -1 already saved, -2 the store is full, 0 failed (FavoritePois' codes). */
    public int addFavRoute(FavSyncRoute route) {
        if (route == null) {
            // A null route gives ADD_FAILED, whereas the place store answers ADD_EXISTS for bad
            // input.
            return FavoritePois.ADD_FAILED;
        }
        String key = getExistKeyByInfo(route);
        FavSyncRoute old = getFavRouteInfo(key);
        // Only a visible match blocks the add; a match pending delete is overwritten below, under
        // its own key, as a new addition.
        if (old != null && old.actionType != FavSyncPoi.ACTION_DELETE) {
            return FavoritePois.ADD_EXISTS;
        }
        // Counts records not pending delete against FavoritePois.MAX_COUNT, the same 1000 limit as
        // for places.
        int shown = 0;
        for (String k : store.keys()) {
            FavSyncRoute r = getFavRouteInfo(k);
            if (r != null && r.actionType != FavSyncPoi.ACTION_DELETE) {
                shown++;
            }
        }
        if (shown >= FavoritePois.MAX_COUNT) {
            return FavoritePois.ADD_FULL;
        }
        // Changes the caller's object: the state becomes ACTION_ADD and addTime becomes the
        // current time.
        route.actionType = FavSyncPoi.ACTION_ADD;
        route.addTime = System.currentTimeMillis();
        try {
            store.put(key != null ? key : newKey(), route.toJson());
            return FavoritePois.ADD_OK;
        } catch (JSONException e) {
            return FavoritePois.ADD_FAILED;
        }
    }

    /** A route never synced goes at once; a synced one is marked to be deleted at the next sync. */
    public boolean deleteFavRoute(String key) {
        FavSyncRoute route = getFavRouteInfo(key);
        if (route == null) {
            return false;
        }
        if (route.actionType == FavSyncPoi.ACTION_SYNCED) {
            route.actionType = FavSyncPoi.ACTION_DELETE;
            try {
                store.put(key, route.toJson());
                return true;
            } catch (JSONException e) {
                return false;
            }
        }
        return store.remove(key);
    }

    public ArrayList<String> getFavRouteGenInfo() {
        return store.keys();
    }

    public int getDataVersion() {
        return store.version();
    }

    /**
     * Removes every record that is not a pending addition, synced and pending-delete ones alike,
     * so only routes added here since the last sync stay.
     */
    public void cleanAccountSyncData() {
        for (String key : store.keys()) {
            FavSyncRoute r = getFavRouteInfo(key);
            if (r != null && r.actionType != FavSyncPoi.ACTION_ADD) {
                store.remove(key);
            }
        }
    }

    public void clearAllRoutes() {
        store.clear();
    }

    /**
     * 同步结果：发出去的新增记为已同步、删除真正去掉；结果里服务端的路线（{"routes":[...]}) 补进来
     */
    public boolean handleSyncResult(String resultJson, List<FavSyncRoute> sent) {
        try {
            if (sent != null) {
                for (FavSyncRoute s : sent) {
                    // The stored record that matches the sent one by sameRoute decides the
                    // outcome: a pending delete is removed, anything else becomes synced.
                    String key = getExistKeyByInfo(s);
                    FavSyncRoute r = getFavRouteInfo(key);
                    if (r == null) {
                        continue;
                    }
                    if (r.actionType == FavSyncPoi.ACTION_DELETE) {
                        store.remove(key);
                    } else {
                        r.actionType = FavSyncPoi.ACTION_SYNCED;
                        store.put(key, r.toJson());
                    }
                }
            }
            if (TextUtils.isEmpty(resultJson)) {
                return true;
            }
            JSONArray routes = new JSONObject(resultJson).optJSONArray("routes");
            for (int i = 0; routes != null && i < routes.length(); i++) {
                FavSyncRoute r = FavSyncRoute.fromJson(routes.getJSONObject(i));
                // A server route is added under a new key only when no stored record, pending
                // deletes included, is the same route. One try covers both passes, so a JSON
                // failure returns false and keeps the earlier changes.
                if (r != null && getExistKeyByInfo(r) == null) {
                    r.actionType = FavSyncPoi.ACTION_SYNCED;
                    store.put(newKey(), r.toJson());
                }
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    private String newKey() {
        // Builds the key from the current time and the store size: time 5000 with 4 records gives
        // route_5000_4.
        return "route_" + System.currentTimeMillis() + "_" + store.size();
    }

    /** 存储是同步读写的，没有后台加载任务 */
    public boolean isBackGetFavInfoTaskIsRun() {
        return false;
    }
}
