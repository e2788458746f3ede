/*
 * Lazily created singleton over a FavStore named remind_busline, which maps each key to a
 * reminder's JSON form. Adding stamps the key into the info and writes through to the store.
 * Listing reads the keys newest first and rebuilds each info from its JSON.
 */
package com.baidu.platform.comapi.favorite;

import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 公交到站提醒的本机记录
 */
public class BusLineRemindHistory {
    private static BusLineRemindHistory instance;

    private final FavStore store = new FavStore("remind_busline");

    public static synchronized BusLineRemindHistory getSearchHistoryInstance() {
        if (instance == null) {
            instance = new BusLineRemindHistory();
        }
        return instance;
    }

    /**
     * A null key or info returns false without touching the store. A key that is already present
     * is replaced and moves to the newest position.
     */
    public boolean addSearchHisInfo(String key, BusLineRemindHistoryInfo info) {
        if (key == null || info == null) {
            return false;
        }
        // Changes the caller's object before serialising it, so the stored JSON carries the same
        // key.
        info.key = key;
        try {
            store.put(key, info.toJson());
            return true;
        } catch (JSONException e) {
            LogUtil2.logException("BusLineRemindHistory", e);
            return false;
        }
    }

    public boolean deletFavRouteHis(String key) {
        return store.remove(key);
    }

    public ArrayList<String> getAllRouteHisKey() {
        return store.keys();
    }

    /** 键里含该词的提醒，最新的在前，最多 num 条 */
    public ArrayList<BusLineRemindHistoryInfo> getRouteHisKey(String keyword, int num) {
        ArrayList<BusLineRemindHistoryInfo> out = new ArrayList<BusLineRemindHistoryInfo>();
        List<String> keys = store.keys();
        // The store returns keys in insertion order, so reversing puts the most recent put first.
        // keys() returns a copy, so the store's own order is not changed.
        Collections.reverse(keys);
        for (String k : keys) {
            // The limit is checked before each match, so a num of 0 or less returns an empty list.
            if (out.size() >= num) {
                break;
            }
            if (keyword == null || keyword.length() == 0 || k.contains(keyword)) {
                BusLineRemindHistoryInfo b = BusLineRemindHistoryInfo.fromJson(store.get(k));
                if (b != null) {
                    out.add(b);
                }
            }
        }
        return out;
    }
}
