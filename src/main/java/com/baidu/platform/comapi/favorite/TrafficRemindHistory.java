/*
 * Keeps traffic reminder records in one store under keys given by the caller, behind a lazily
 * created shared instance. A write overwrites the record under its key, and a lookup reads a key
 * back into a TrafficRemindHistoryInfo.
 */
package com.baidu.platform.comapi.favorite;

import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 路况提醒的本机记录
 */
public class TrafficRemindHistory {
    private static TrafficRemindHistory instance;

    private final FavStore store = new FavStore("remind_traffic");

    public static synchronized TrafficRemindHistory getSearchHistoryInstance() {
        if (instance == null) {
            instance = new TrafficRemindHistory();
        }
        return instance;
    }

    /** 以 key 为键写入或更新一条提醒 */
    public boolean updateHistoryInfo(String key, TrafficRemindHistoryInfo info) {
        if (key == null || info == null) {
            return false;
        }
        // Changes the caller's object so that its key always equals the store key.
        info.key = key;
        try {
            store.put(key, info.toJson());
            return true;
        } catch (JSONException e) {
            LogUtil2.logException("TrafficRemindHistory", e);
            return false;
        }
    }

    public TrafficRemindHistoryInfo getRouteHisInfo(String key) {
        return TrafficRemindHistoryInfo.fromJson(store.get(key));
    }

    public boolean deletFavRouteHis(String key) {
        return store.remove(key);
    }

    public ArrayList<String> getAllRouteHisKey() {
        return store.keys();
    }

    /** 键里含该词的提醒，最新的在前，最多 num 条 */
    public ArrayList<TrafficRemindHistoryInfo> getRouteHisKey(String keyword, int num) {
        ArrayList<TrafficRemindHistoryInfo> out = new ArrayList<TrafficRemindHistoryInfo>();
        List<String> keys = store.keys();
        Collections.reverse(keys);
        for (String k : keys) {
            if (out.size() >= num) {
                break;
            }
            // The keyword is matched against the key string, not the record's fields; a null or
            // empty keyword takes all, and a num of 0 or less returns an empty list.
            if (keyword == null || keyword.length() == 0 || k.contains(keyword)) {
                TrafficRemindHistoryInfo t = getRouteHisInfo(k);
                // Keys with no readable record are skipped and do not count toward num.
                if (t != null) {
                    out.add(t);
                }
            }
        }
        return out;
    }
}
