// Stand-in for the favourite-sync engine and its server. The "server" is kept in memory per
// account: a sync applies the sent adds and deletes to the account's copy and answers with the
// whole copy ({"pois":[...]} or {"routes":[...]}), posted as engine message 521.
package com.baidu.platform.comapi.sync;

import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comjni.engine.MessageProxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SyncEngine {
    public static final int MSG_SYNC_RESULT = 521;

    private static final SyncEngine INSTANCE = new SyncEngine();

    private final Map<String, Map<String, JSONObject>> serverPois = new HashMap<String, Map<String, JSONObject>>();
    private final Map<String, Map<String, JSONObject>> serverRoutes = new HashMap<String, Map<String, JSONObject>>();
    private final CopyOnWriteArrayList<SyncListener> listeners = new CopyOnWriteArrayList<SyncListener>();
    private String bduss = "";
    private String result;
    private boolean cancelled;

    public static SyncEngine getInstance() {
        return INSTANCE;
    }

    public synchronized String getBduss() {
        return bduss;
    }

    public synchronized void setBduss(String bduss) {
        this.bduss = bduss == null ? "" : bduss;
    }

    public void registerListener(SyncListener listener) {
        listeners.addIfAbsent(listener);
    }

    public synchronized String getSyncResult() {
        return result;
    }

    public synchronized void cancel() {
        cancelled = true;
    }

    public void syncPois(List<FavSyncPoi> pois, int version) {
        Map<String, JSONObject> store = store(serverPois);
        synchronized (this) {
            cancelled = false;
            for (FavSyncPoi p : pois) {
                String key = p.poiName;
                if (p.getActionType() == FavSyncPoi.ACTION_DELETE) {
                    store.remove(key);
                } else {
                    store.put(key, poiJson(p));
                }
            }
        }
        answer("pois", store);
    }

    public void syncRoutes(List<FavSyncRoute> routes, int version) {
        Map<String, JSONObject> store = store(serverRoutes);
        synchronized (this) {
            cancelled = false;
            for (FavSyncRoute r : routes) {
                String key = r.pathType + "|" + (r.startNode == null ? "" : r.startNode.name) + "|"
                        + (r.endNode == null ? "" : r.endNode.name);
                if (r.getActionType() == FavSyncPoi.ACTION_DELETE) {
                    store.remove(key);
                } else {
                    store.put(key, routeJson(r));
                }
            }
        }
        answer("routes", store);
    }

    private synchronized Map<String, JSONObject> store(Map<String, Map<String, JSONObject>> all) {
        Map<String, JSONObject> s = all.get(bduss);
        if (s == null) {
            s = new LinkedHashMap<String, JSONObject>();
            all.put(bduss, s);
        }
        return s;
    }

    private void answer(String name, Map<String, JSONObject> store) {
        String json;
        synchronized (this) {
            if (cancelled) {
                return;
            }
            JSONArray arr = new JSONArray();
            for (JSONObject o : store.values()) {
                arr.put(o);
            }
            try {
                json = new JSONObject().put(name, arr).toString();
            } catch (JSONException e) {
                json = null;
            }
            result = json;
        }
        for (SyncListener l : listeners) {
            l.onSyncResult(json, MSG_SYNC_RESULT);
        }
        MessageProxy.dispatchMessage(MSG_SYNC_RESULT, 0, 0, null);
    }

    private static JSONObject poiJson(FavSyncPoi p) {
        JSONObject o = new JSONObject();
        try {
            o.put("uid", p.poiId).put("name", p.poiName).put("content", p.content).put("data", p.poiJsonData)
                    .put("city", p.cityid).put("type", p.poiType).put("style", p.poiStyle);
            if (p.pt != null) {
                o.put("x", p.pt.getDoubleX()).put("y", p.pt.getDoubleY());
            }
        } catch (JSONException ignored) {
            // 值都是可序列化的
        }
        return o;
    }

    private static JSONObject routeJson(FavSyncRoute r) {
        JSONObject o = new JSONObject();
        try {
            o.put("name", r.routeName).put("data", r.routeJsonData).put("bus_id", r.busId).put("path", r.pathType)
                    .put("plan", r.planKind).put("prefer", r.userPrefer).put("city", r.cityId);
            if (r.startNode != null) {
                o.put("start", new JSONObject().put("name", r.startNode.name));
            }
            if (r.endNode != null) {
                o.put("end", new JSONObject().put("name", r.endNode.name));
            }
        } catch (JSONException ignored) {
            // 值都是可序列化的
        }
        return o;
    }
}
