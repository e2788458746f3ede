// Stand-in for the native cloud-control module (JNI) and its server: no network. It keeps the
// cloud data synchronised into it per key; data for a key someone listens to is handed on as a
// cloud message (engine message 522) that the Java side reads back with GetCloudData. At start-up
// the server's data comes from clouddata.json beside this class (one entry a command: the
// realtime-bus cities, the login reward, the component platform's update switches and silent
// sign-in).
package com.baidu.platform.comjni.map.cloudcontrol;

import com.baidu.platform.comjni.engine.MessageProxy;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class JNICloudControl {
    public static final int MSG_CLOUD_CONTROL = 522;

    private static int nextHandle = 1;
    private static int nextMessageId = 1;
    private static final Map<String, String> data = new HashMap<String, String>();
    private static final Set<String> listened = new HashSet<String>();
    private static final Map<Integer, String> messages = new HashMap<Integer, String>();
    private static final Set<Integer> acknowledged = new HashSet<Integer>();
    private static int handle;
    private static boolean started;

    public static synchronized int Init(String cfgPath, boolean firstStartup) {
        if (handle == 0) {
            handle = nextHandle++;
        }
        return handle;
    }

    public static synchronized void UnInit(int h) {
        if (h == handle) {
            handle = 0;
            started = false;
            listened.clear();
            messages.clear();
        }
    }

    public static synchronized void Startup(int h) {
        if (h != handle) {
            return;
        }
        started = true;
        data.putAll(serverData());
        for (String key : listened) {
            if (data.containsKey(key)) {
                post(key);
            }
        }
    }

    public static synchronized boolean RegCloudControlListener(int h, String key) {
        if (h != handle || key == null) {
            return false;
        }
        listened.add(key);
        if (started && data.containsKey(key)) {
            post(key);
        }
        return true;
    }

    public static synchronized boolean UnRegCloudControlListener(int h, String key) {
        return h == handle && listened.remove(key);
    }

    public static synchronized boolean IsExist(int h, String key) {
        return h == handle && data.containsKey(key);
    }

    public static synchronized boolean Remove(int h, String key) {
        return h == handle && data.remove(key) != null;
    }

    public static synchronized boolean SynCloudData(int h, String key, String content) {
        if (h != handle || key == null) {
            return false;
        }
        data.put(key, content);
        if (started && listened.contains(key)) {
            post(key);
        }
        return true;
    }

    public static synchronized String GetCloudData(int h, int messageId) {
        return h == handle ? messages.remove(messageId) : null;
    }

    public static synchronized void DoCallback(int h, String callbackData) {
        try {
            acknowledged.add(new JSONObject(callbackData).optInt("id"));
        } catch (JSONException ignored) {
            // 回执格式不对时不记
        }
    }

    static synchronized boolean isAcknowledged(int messageId) {
        return acknowledged.contains(messageId);
    }

    /** What the cloud-control server sends at start-up, command by command. */
    private static Map<String, String> serverData() {
        try (InputStream in = JNICloudControl.class.getResourceAsStream("clouddata.json")) {
            if (in == null) {
                throw new IllegalStateException("no cloudcontrol/clouddata.json");
            }
            JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            Map<String, String> answer = new HashMap<String, String>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                answer.put(key, json.get(key).toString());
            }
            return answer;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("bad cloudcontrol/clouddata.json", e);
        }
    }

    private static void post(String key) {
        int id = nextMessageId++;
        JSONObject msg = new JSONObject();
        try {
            msg.put("id", id);
            msg.put("type", key);
            msg.put("content", data.get(key));
        } catch (JSONException e) {
            return;
        }
        messages.put(id, msg.toString());
        MessageProxy.dispatchMessage(MSG_CLOUD_CONTROL, 0, id, null);
    }
}
