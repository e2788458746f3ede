/*
 * Decides whether street view may be used and opens it through the component manager. Connectivity
 * comes from NetworkUtil on the application context. isCloudEnabled adds the cloud-control config,
 * and isStreetViewEnabled also requires a component manager. The helpers turn bubble JSON or a URL
 * query into key/value pairs, and dispatch merges them into a ComBaseParams and sends a DISPATCH
 * request to the streetscape component. The three open methods only forward to dispatch.
 */
package com.baidu.mapframework.common.network;

import android.net.Uri;
import android.os.Bundle;

import com.baidu.mapframework.common.cloudcontrol.CloudControlManager;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;

/**
 * 街景入口：判断网络与云控是否允许街景，把街景参数整理好交给街景组件打开
 */
public class NetworkMonitor {
    private static final String TAG = "NetworkMonitor";
    /** 街景组件的组件号 */
    public static final String STREETSCAPE_COMPONENT = "streetscape";
    private static final String CLOUD_KEY = "streetscape";

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        return NetworkUtil.isNetworkAvailable(MapSdk.getAppContext());
    }

    public boolean isAvailable() {
        // isAvailable and isEnabled give the same answer as isConnected.
        return isConnected();
    }

    public boolean isEnabled() {
        return isConnected();
    }

    /** 有网且云控没有关掉街景 */
    public boolean isCloudEnabled() {
        if (!isConnected()) {
            return false;
        }
        try {
            JSONObject cfg = CloudControlManager.getInstance().getConfig(CLOUD_KEY);
            // A missing config, or an enable value other than 0, leaves street view on. Only
            // enable 0 turns it off, and a config read that throws counts as on.
            return cfg == null || cfg.optInt("enable", 1) != 0;
        } catch (JSONException e) {
            return true;
        }
    }

    /** 街景组件装上了才有街景缓存可清 */
    public boolean isStreetViewEnabled() {
        return ComponentManager.getComponentManager() != null && isCloudEnabled();
    }

    public void clearStreetCache() {
        deleteDir(new File(MapSdk.getAppContext().getCacheDir(), "streetscape"));
    }

    public void clearIndoorCache() {
        deleteDir(new File(MapSdk.getAppContext().getCacheDir(), "indoor"));
    }

    private static void deleteDir(File dir) {
        // Deletion is depth first: children are deleted before their directory, because
        // File.delete fails on a directory that is not empty.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDir(f);
                } else {
                    f.delete();
                }
            }
        }
        dir.delete();
    }

    /** 地图上街景气泡的数据（JSON）变成打开街景的参数 */
    public Bundle buildBundle(String data) {
        if (data == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(data);
            Bundle bundle = new Bundle();
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String k = it.next();
                // Every value is stored as a string, so a nested object or array becomes its JSON
                // text. Text that is not a JSON object gives null.
                bundle.putString(k, json.optString(k));
            }
            return bundle;
        } catch (JSONException e) {
            return null;
        }
    }

    public ComBaseParams buildParams(ComBaseParams params, String data) {
        Bundle bundle = buildBundle(data);
        // Returns null when data is null or not JSON, or when params is null.
        return copy(params, bundle);
    }

    /** 街景页面地址里的查询参数变成 Bundle */
    public Bundle parseBundle(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        // A URL without a query gives null rather than an empty Bundle.
        if (uri.getQuery() == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (String k : uri.getQueryParameterNames()) {
            // For a repeated key, getQueryParameter returns only the first value, already decoded.
            bundle.putString(k, uri.getQueryParameter(k));
        }
        return bundle;
    }

    public ComBaseParams parseParams(ComBaseParams params, String url) {
        return copy(params, parseBundle(url));
    }

    private static ComBaseParams copy(ComBaseParams params, Bundle bundle) {
        if (params == null || bundle == null) {
            return null;
        }
        for (String k : bundle.keySet()) {
            // Every bundle entry is put into params, and the same params object is returned.
            params.putBaseParameter(k, bundle.get(k));
        }
        return params;
    }

    public boolean openStreet(Bundle bundle, ComBaseParams params) {
        return dispatch(bundle, params);
    }

    public boolean openStreetScape(Bundle bundle, ComBaseParams params) {
        return dispatch(bundle, params);
    }

    public boolean startStreetView(Bundle bundle, ComBaseParams params) {
        return dispatch(bundle, params);
    }

    /**
     * 交给街景组件打开；参数以 params 为主，bundle 里有而 params 没有的补进去
     */
    public boolean dispatch(Bundle bundle, ComBaseParams params) {
        // params takes priority: a bundle entry is added only when params has no value for its
        // key. With params a=1 and bundle a=2, b=3, the request carries a=1 and b=3.
        ComBaseParams p = params != null ? params : new ComBaseParams();
        if (bundle != null) {
            for (String k : bundle.keySet()) {
                if (p.getBaseParameter(k) == null) {
                    p.putBaseParameter(k, bundle.get(k));
                }
            }
        }
        ComRequest request = new DefaultComRequestFactory().newComRequest(STREETSCAPE_COMPONENT, "DISPATCH");
        request.setParams(p);
        try {
            // Returns false when there is no component manager or the dispatch throws
            // ComException; otherwise returns the manager's own answer.
            return ComponentManager.getComponentManager() != null
                    && ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
            LogUtil2.logException(TAG, e);
            return false;
        }
    }
}
