/*
 * Package-private store behind favourites and history. The constructor loads favorite/<name>.json
 * under the app files directory into an insertion-ordered map. Every put, remove or clear bumps a
 * version counter and rewrites the whole file as {"version":n,"items":{key:object,...}}. All
 * accessors are synchronized on the instance, and loading happens only once, inside the
 * constructor.
 */
package com.baidu.platform.comapi.favorite;

import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.LogUtil2;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 收藏与历史的本机存储：键到 JSON 的有序表，每次改动后整体写回应用目录下的一个文件
 */
class FavStore {
    private static final String TAG = "FavStore";
    private static final String KEY_VERSION = "version";
    private static final String KEY_ITEMS = "items";

    private final File file;
    private final LinkedHashMap<String, JSONObject> items = new LinkedHashMap<String, JSONObject>();
    private int version;

    FavStore(String name) {
        // Depends on MapSdk already holding the app context when a store is constructed.
        File dir = new File(MapSdk.getAppContext().getFilesDir(), "favorite");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        file = new File(dir, name + ".json");
        load();
    }

    private void load() {
        // A missing file leaves the store empty, at version 0.
        if (!file.exists()) {
            return;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            byte[] data;
            try {
                // read may return fewer bytes than requested, so the loop keeps reading until the
                // buffer is full or the stream ends.
                data = new byte[(int) file.length()];
                int off = 0;
                while (off < data.length) {
                    int n = in.read(data, off, data.length - off);
                    if (n < 0) {
                        break;
                    }
                    off += n;
                }
            } finally {
                in.close();
            }
            JSONObject root = new JSONObject(new String(data, "UTF-8"));
            version = root.optInt(KEY_VERSION);
            JSONObject obj = root.optJSONObject(KEY_ITEMS);
            if (obj != null) {
                Iterator<String> it = obj.keys();
                while (it.hasNext()) {
                    String k = it.next();
                    // getJSONObject throws for a value that is not an object. The catch below only
                    // logs it, so loading stops at that entry and keeps the entries read before
                    // it.
                    items.put(k, obj.getJSONObject(k));
                }
            }
        } catch (IOException e) {
            LogUtil2.logException(TAG, e);
        } catch (JSONException e) {
            LogUtil2.logException(TAG, e);
        }
    }

    private void save() {
        try {
            JSONObject obj = new JSONObject();
            for (Map.Entry<String, JSONObject> e : items.entrySet()) {
                obj.put(e.getKey(), e.getValue());
            }
            JSONObject root = new JSONObject();
            root.put(KEY_VERSION, version);
            root.put(KEY_ITEMS, obj);
            // The file is overwritten with a full snapshot each time. Write errors are only
            // logged, and the in-memory change stays in place.
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(root.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LogUtil2.logException(TAG, e);
        } catch (JSONException e) {
            LogUtil2.logException(TAG, e);
        }
    }

    synchronized JSONObject get(String key) {
        return key == null ? null : items.get(key);
    }

    synchronized boolean contains(String key) {
        return key != null && items.containsKey(key);
    }

    /** 放入（已有的键移到最后） */
    synchronized void put(String key, JSONObject value) {
        // Removing first moves an existing key to the end, which put alone would not do on a
        // LinkedHashMap: keys [a,b] after put(a) become [b,a].
        items.remove(key);
        items.put(key, value);
        version++;
        save();
    }

    synchronized boolean remove(String key) {
        // An absent key returns false, with no version bump and no write.
        if (items.remove(key) == null) {
            return false;
        }
        version++;
        save();
        return true;
    }

    synchronized void clear() {
        items.clear();
        version++;
        save();
    }

    /** 键，按放入先后 */
    synchronized ArrayList<String> keys() {
        // Returns a copy, so callers can reorder or change it without affecting the store.
        return new ArrayList<String>(items.keySet());
    }

    synchronized int size() {
        return items.size();
    }

    synchronized int version() {
        return version;
    }
}
