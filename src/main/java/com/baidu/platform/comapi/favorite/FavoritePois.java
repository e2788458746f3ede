/*
 * Stores saved places keyed by name, each one a FavSyncPoi in JSON, with a sync state that decides
 * how deletes and sync results act on it. An add writes a pending addition, while deleting a
 * synced record only marks it. handleSyncResult later turns sent additions into synced records,
 * removes sent deletes and merges places from the server reply. The lookups used for the limit,
 * duplicate checks and the map layer skip pending deletes, so those count as gone there, while
 * getFavPoiGenInfo still lists them.
 */
package com.baidu.platform.comapi.favorite;

import android.text.TextUtils;

import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点收藏：以名字为键存在本机；删除先记成待同步删除，同步后才真正去掉
 */
public class FavoritePois {
    private static final String TAG = "FavoritePois";
    /** 本机最多存的收藏数 */
    public static final int MAX_COUNT = 1000;

    /** addFavPoiInfo 的返回：失败、成功、重名或空名、已满 */
    public static final int ADD_FAILED = 0;
    public static final int ADD_OK = 1;
    public static final int ADD_EXISTS = -1;
    public static final int ADD_FULL = -2;

    private static FavoritePois instance;

    private final FavStore store = new FavStore("fav_poi");

    public static synchronized FavoritePois getPoiInstance() {
        if (instance == null) {
            instance = new FavoritePois();
        }
        return instance;
    }

    public static synchronized void destroyPoiFav() {
        instance = null;
    }

    public int addFavPoiInfo(String name, FavSyncPoi poi) {
        if (TextUtils.isEmpty(name) || poi == null) {
            // An empty name or a null place gives ADD_EXISTS, not ADD_FAILED.
            return ADD_EXISTS;
        }
        FavSyncPoi old = getFavPoiInfo(name);
        // A record pending delete under the same name does not block the add; the put below
        // overwrites it as a new addition.
        if (old != null && old.actionType != FavSyncPoi.ACTION_DELETE) {
            return ADD_EXISTS;
        }
        // The limit counts only records not pending delete, so the store can hold more than
        // MAX_COUNT entries while deletes wait for sync.
        if (countShown() >= MAX_COUNT) {
            return ADD_FULL;
        }
        // Changes the caller's object: poiName falls back to the key, the state becomes ACTION_ADD
        // and addTime becomes the current time.
        poi.poiName = poi.poiName == null ? name : poi.poiName;
        poi.actionType = FavSyncPoi.ACTION_ADD;
        poi.addTime = System.currentTimeMillis();
        try {
            store.put(name, poi.toJson());
            return ADD_OK;
        } catch (JSONException e) {
            LogUtil2.logException(TAG, e);
            return ADD_FAILED;
        }
    }

    /** 没同步过的直接去掉；同步过的记为待同步删除 */
    public boolean deleteFavPoi(String key) {
        FavSyncPoi poi = getFavPoiInfo(key);
        if (poi == null) {
            return false;
        }
        // Only a synced record is kept as a pending delete; a record in any other state is removed
        // outright and the store's result is returned.
        if (poi.actionType == FavSyncPoi.ACTION_SYNCED) {
            poi.actionType = FavSyncPoi.ACTION_DELETE;
            try {
                store.put(key, poi.toJson());
                return true;
            } catch (JSONException e) {
                return false;
            }
        }
        return store.remove(key);
    }

    public FavSyncPoi getFavPoiInfo(String key) {
        return FavSyncPoi.fromJson(store.get(key));
    }

    public boolean isExistPoiKey(String key) {
        FavSyncPoi poi = getFavPoiInfo(key);
        return poi != null && poi.actionType != FavSyncPoi.ACTION_DELETE;
    }

    /** 同一个地点（同 uid，或同名同坐标）已收藏时的键 */
    public String getExistKeyByInfo(FavSyncPoi info) {
        if (info == null) {
            return null;
        }
        for (String key : store.keys()) {
            FavSyncPoi p = getFavPoiInfo(key);
            if (p == null || p.actionType == FavSyncPoi.ACTION_DELETE) {
                continue;
            }
            // For each stored record, a non-empty uid is checked first, then an equal point with
            // the same name; the first key that matches either way wins.
            if (!TextUtils.isEmpty(info.poiId) && info.poiId.equals(p.poiId)) {
                return key;
            }
            if (info.pt != null && info.pt.equals(p.pt) && TextUtils.equals(info.poiName, p.poiName)) {
                return key;
            }
        }
        return null;
    }

    /** 全部键（包括待同步删除的） */
    public ArrayList<String> getFavPoiGenInfo() {
        return store.keys();
    }

    public int getDataVersion() {
        return store.version();
    }

    private int countShown() {
        int n = 0;
        for (String key : store.keys()) {
            FavSyncPoi p = getFavPoiInfo(key);
            if (p != null && p.actionType != FavSyncPoi.ACTION_DELETE) {
                n++;
            }
        }
        return n;
    }

    /**
     * 收藏图层的数据：{"dataset":[{"key","name","x","y"}...]}，不含待删除的和没有坐标的
     */
    public String getAllFavInfo() {
        JSONArray arr = new JSONArray();
        try {
            for (String key : store.keys()) {
                FavSyncPoi p = getFavPoiInfo(key);
                // Records without a point are left out, and x and y are the point's integer
                // coordinates; an empty store gives a dataset with an empty array.
                if (p == null || p.actionType == FavSyncPoi.ACTION_DELETE || p.pt == null) {
                    continue;
                }
                JSONObject o = new JSONObject();
                o.put("key", key);
                o.put("name", p.poiName);
                o.put("x", p.pt.getIntX());
                o.put("y", p.pt.getIntY());
                arr.put(o);
            }
            return new JSONObject().put("dataset", arr).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** 退出账号：去掉已同步过的（属于账号的）收藏，留下本机新加的 */
    public void cleanAccountSyncData() {
        for (String key : store.keys()) {
            FavSyncPoi p = getFavPoiInfo(key);
            // Anything not a pending addition is removed, pending deletes included, since those
            // were synced before being marked.
            if (p != null && p.actionType != FavSyncPoi.ACTION_ADD) {
                store.remove(key);
            }
        }
    }

    public void clearAllPois() {
        store.clear();
    }

    /**
     * 同步结果：发出去的新增记为已同步、删除真正去掉；结果里服务端的收藏（{"pois":[...]}) 补进来
     */
    public boolean handleSyncResult(String resultJson, List<FavSyncPoi> sent) {
        // First pass: each sent record is found by findKey, and its stored state decides the
        // outcome: a pending delete is removed, anything else becomes synced. A JSON failure
        // returns false, with earlier records already changed.
        if (sent != null) {
            for (FavSyncPoi s : sent) {
                String key = findKey(s);
                FavSyncPoi p = key == null ? null : getFavPoiInfo(key);
                if (p == null) {
                    continue;
                }
                if (p.actionType == FavSyncPoi.ACTION_DELETE) {
                    store.remove(key);
                } else {
                    p.actionType = FavSyncPoi.ACTION_SYNCED;
                    try {
                        store.put(key, p.toJson());
                    } catch (JSONException e) {
                        return false;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(resultJson)) {
            return true;
        }
        try {
            JSONArray pois = new JSONObject(resultJson).optJSONArray("pois");
            // A reply without a pois array adds nothing and still returns true; a JSON failure
            // partway through returns false and keeps the places already added.
            for (int i = 0; pois != null && i < pois.length(); i++) {
                FavSyncPoi p = FavSyncPoi.fromJson(pois.getJSONObject(i));
                // A server place is added under its name only when the name is non-empty, is not
                // already a key (pending deletes included) and no visible record is the same
                // place; it is stored as synced.
                if (p != null && !TextUtils.isEmpty(p.poiName) && !store.contains(p.poiName)
                        && getExistKeyByInfo(p) == null) {
                    p.actionType = FavSyncPoi.ACTION_SYNCED;
                    store.put(p.poiName, p.toJson());
                }
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /** 发出去的记录在本机存的键：同名、同 uid、同坐标 */
    private String findKey(FavSyncPoi s) {
        // All three must match, and two null points count as equal; pending deletes are searched
        // too, so sent deletes can be found.
        for (String key : store.keys()) {
            FavSyncPoi p = getFavPoiInfo(key);
            if (p != null && TextUtils.equals(p.poiName, s.poiName) && TextUtils.equals(p.poiId, s.poiId)
                    && (p.pt == null ? s.pt == null : p.pt.equals(s.pt))) {
                return key;
            }
        }
        return null;
    }

    /** 存储是同步读写的，没有后台加载任务 */
    public boolean isBackGetFavInfoTaskIsRun() {
        return false;
    }
}
