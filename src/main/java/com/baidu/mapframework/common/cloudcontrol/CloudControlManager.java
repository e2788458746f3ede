/*
 * Wraps the platform cloud control manager of the same simple name. It keeps its own
 * command-to-listener map, so listeners registered before init are attached once init succeeds,
 * and it stores each command's config as a JSON string in a KeyValueCache. The map, the notifying
 * set and initialized are guarded by this instance's lock, while calls that hand listeners to the
 * platform are made after leaving it. notifyResult passes a result on to the listeners registered
 * here. The get, save and put variants all read or write the same cache entry.
 */
package com.baidu.mapframework.common.cloudcontrol;

import com.baidu.mapframework.common.cloud.cache.KeyValueCache;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 应用层的云控管理：监听登记（云控模块就绪前登记的在 init 时补上）、各命令配置的本机缓存
 */
public class CloudControlManager {
    private static final CloudControlManager INSTANCE = new CloudControlManager();

    /**
     * LinkedHashMap keeps commands in registration order, so init attaches them in that order;
     * registerListener keeps each list free of duplicates.
     */
    private final Map<String, List<CloudControlListener>> listeners =
            new LinkedHashMap<String, List<CloudControlListener>>();
    /**
     * Commands whose notifyResult is running; a second delivery for the same command is dropped
     * while it stays here.
     */
    private final Set<String> notifying = new HashSet<String>();
    private final KeyValueCache cache = new KeyValueCache("cloud", "config");
    /**
     * True only after the platform's init(true) returned true; uninit sets it back to false.
     */
    private boolean initialized;

    public static CloudControlManager getInstance() {
        return INSTANCE;
    }

    private com.baidu.platform.comapi.cloudcontrol.CloudControlManager platform() {
        return com.baidu.platform.comapi.cloudcontrol.CloudControlManager.getInstance();
    }

    /**
     * 初始化云控模块，把之前登记的监听接上，然后请求云控数据
     */
    public boolean init() {
        // Filled under the lock with copies of each list, so registrations made while attaching do
        // not change what is iterated.
        Map<String, List<CloudControlListener>> attach = new LinkedHashMap<String, List<CloudControlListener>>();
        synchronized (this) {
            if (!initialized) {
                // A false result leaves initialized false, so a later init call tries again.
                initialized = platform().init(true);
                if (initialized) {
                    for (Map.Entry<String, List<CloudControlListener>> e : listeners.entrySet()) {
                        attach.put(e.getKey(), new ArrayList<CloudControlListener>(e.getValue()));
                    }
                }
            }
            // Returns false after a failed attempt, without starting the platform.
            if (!initialized) {
                return false;
            }
        }
        // the platform is called outside this lock: it hands data to the listeners under its own
        // lock, and they call back in here
        for (Map.Entry<String, List<CloudControlListener>> e : attach.entrySet()) {
            for (CloudControlListener l : e.getValue()) {
                platform().registerListener(e.getKey(), l);
            }
        }
        // Runs on every successful call, even when already initialized; attach is then empty, so
        // register() requests data again without attaching any listener twice.
        platform().startup();
        return true;
    }

    /** 再请求一次云控数据（未初始化时先初始化） */
    public void register() {
        init();
    }

    /**
     * The listener map is kept, so a later init attaches all of them again.
     */
    public synchronized void uninit() {
        if (initialized) {
            platform().uninit();
            initialized = false;
        }
    }

    public boolean registerListener(String command, CloudControlListener listener) {
        // A null command or listener is refused with false.
        if (command == null || listener == null) {
            return false;
        }
        synchronized (this) {
            List<CloudControlListener> list = listeners.get(command);
            if (list == null) {
                list = new ArrayList<CloudControlListener>();
                listeners.put(command, list);
            }
            // A listener already listed for this command returns false and the platform is not
            // called.
            if (list.contains(listener)) {
                return false;
            }
            list.add(listener);
            // Before init the listener is only recorded here; init attaches it later.
            if (!initialized) {
                return true;
            }
        }
        // Called outside the lock for the same reason as in init.
        platform().registerListener(command, listener);
        return true;
    }

    public boolean register(String command, CloudControlListener listener) {
        return registerListener(command, listener);
    }

    public boolean unregisterListener(String command, CloudControlListener listener) {
        synchronized (this) {
            List<CloudControlListener> list = listeners.get(command);
            // An unknown command, or a listener not in its list, gives false; an emptied list is
            // removed so init does not iterate it.
            if (list == null || !list.remove(listener)) {
                return false;
            }
            if (list.isEmpty()) {
                listeners.remove(command);
            }
            if (!initialized) {
                return true;
            }
        }
        platform().unregisterListener(command, listener);
        return true;
    }

    /**
     * 把某命令的结果转给登记了该命令的其他监听（正在转发的命令不再重入）
     */
    public void notifyResult(String command, JSONObject result) {
        List<CloudControlListener> copy;
        synchronized (this) {
            // While a delivery for this command is running, another call for it, from a listener
            // or from another thread, returns without delivering.
            if (!notifying.add(command)) {
                return;
            }
            List<CloudControlListener> list = listeners.get(command);
            // Copied under the lock, so listeners may register or unregister during delivery.
            copy = list == null ? new ArrayList<CloudControlListener>() : new ArrayList<CloudControlListener>(list);
        }
        try {
            for (CloudControlListener l : copy) {
                l.onCloudControlResult(command, result);
            }
        } finally {
            // Released in finally, so a listener that throws does not leave later results for this
            // command dropped.
            synchronized (this) {
                notifying.remove(command);
            }
        }
    }

    // 配置缓存：各名字读写同一份

    public JSONObject getConfig(String command) throws JSONException {
        String s = cache.get(command);
        // A missing key gives null; stored text that is not a JSON object throws JSONException.
        return s == null ? null : new JSONObject(s);
    }

    public JSONObject getCloudConfig(String command) throws JSONException {
        return getConfig(command);
    }

    public JSONObject getCloudContent(String command) throws JSONException {
        return getConfig(command);
    }

    public JSONObject getData(String command) throws JSONException {
        return getConfig(command);
    }

    public void saveConfig(String command, JSONObject content) {
        // A null command or content is ignored; a save replaces the earlier content for that
        // command.
        if (command != null && content != null) {
            cache.put(command, content.toString());
        }
    }

    public void saveCloudConfig(String command, JSONObject content) {
        saveConfig(command, content);
    }

    public void saveCloudContent(String command, JSONObject content) {
        saveConfig(command, content);
    }

    public void saveData(String command, JSONObject content) {
        saveConfig(command, content);
    }

    public void putConfig(String command, JSONObject content) {
        saveConfig(command, content);
    }
}
