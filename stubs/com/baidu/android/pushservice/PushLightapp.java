/*
 * Stand-in for the push SDK's light-app subscriptions (com.baidu.android.pushservice). It keeps
 * the registered packages and the subscribed light apps in memory and answers each call at once
 * through the listener, result code 0 on success. There is no server.
 */
package com.baidu.android.pushservice;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class PushLightapp {
    private static PushLightapp instance;

    private final Set<String> registered = new LinkedHashSet<String>();
    /** appid → channel id. */
    private final Map<String, String> subscriptions = new LinkedHashMap<String, String>();

    private PushLightapp() {
    }

    public static void getInstanceAsync(Context context, IPushLightappListener listener) {
        synchronized (PushLightapp.class) {
            if (instance == null) {
                instance = new PushLightapp();
            }
        }
        if (listener != null) {
            listener.initialComplete(instance);
        }
    }

    public synchronized boolean register(String hostPackage, String packageName) {
        if (hostPackage == null || packageName == null) {
            return false;
        }
        registered.add(hostPackage + "/" + packageName);
        return true;
    }

    public void subscribeLight(String appid, String channelId, boolean addShortcut,
                               IPushLightappListener listener) {
        int code = subscribe(appid, channelId);
        if (listener != null) {
            listener.onSubscribeResult(code, code == 0 ? "" : "invalid appid");
        }
    }

    public void subscribeLightByApiKey(String apiKey, String channelId, boolean addShortcut,
                                       String paramJson, IPushLightappListener listener) {
        int code = subscribe(apiKey, channelId);
        if (listener != null) {
            listener.onSubscribeByApiKey(code, code == 0 ? "" : "invalid api key");
        }
    }

    public void unsubscribeLight(String appid, String channelId, IPushLightappListener listener) {
        boolean removed;
        synchronized (this) {
            removed = appid != null && subscriptions.remove(appid) != null;
        }
        if (listener != null) {
            listener.onUnsubscribeResult(removed ? 0 : 1, removed ? "" : "not subscribed");
        }
    }

    private synchronized int subscribe(String appid, String channelId) {
        if (appid == null || appid.length() == 0) {
            return 1;
        }
        subscriptions.put(appid, channelId == null ? "" : channelId);
        return 0;
    }

    /** The subscribed appids as a JSON array. */
    public synchronized String getSubcribeApps() {
        return new JSONArray(subscriptions.keySet()).toString();
    }

    /** The subscribed appids, comma separated. */
    public synchronized String getSubscribedAppids() {
        StringBuilder sb = new StringBuilder();
        for (String id : subscriptions.keySet()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        return sb.toString();
    }

    /** For each asked appid that is subscribed: {"appid": …, "channel_id": …}, as a JSON array. */
    public synchronized String getSubscribedAppinfos(String appids) {
        JSONArray out = new JSONArray();
        if (appids != null) {
            for (String id : appids.split(",")) {
                String channel = subscriptions.get(id.trim());
                if (channel != null) {
                    try {
                        out.put(new JSONObject().put("appid", id.trim()).put("channel_id", channel));
                    } catch (JSONException ignore) {
                    }
                }
            }
        }
        return out.toString();
    }
}
