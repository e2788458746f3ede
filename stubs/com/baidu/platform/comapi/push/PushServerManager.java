// Stand-in for the push server of the map app: no network. It answers in-process: while push is
// on, requestApiKey hands out this install's push API key (made once, kept in the local setting
// "push_server"); the enabled switch and the reported bind state are kept.
package com.baidu.platform.comapi.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platform.comapi.MapSdk;

import java.util.UUID;

public class PushServerManager {
    private static final PushServerManager INSTANCE = new PushServerManager();

    private PushServerCallback callback;
    private boolean pushEnabled;
    private String boundUserId;
    private int bindState;
    private boolean syncedEnabled;

    public static PushServerManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setCallback(PushServerCallback callback) {
        this.callback = callback;
    }

    public synchronized void setPushEnabled(boolean enabled) {
        pushEnabled = enabled;
    }

    public synchronized boolean isPushEnabled() {
        return pushEnabled;
    }

    /** 推送开着时应答本机的推送密钥（状态 1），关着时应答解绑（状态 0） */
    public void requestApiKey() {
        PushServerCallback cb;
        String apiKey = null;
        synchronized (this) {
            cb = callback;
            if (pushEnabled) {
                SharedPreferences server = MapSdk.getAppContext().getSharedPreferences("push_server", Context.MODE_PRIVATE);
                apiKey = server.getString("api_key", null);
                if (apiKey == null) {
                    apiKey = UUID.randomUUID().toString().replace("-", "");
                    server.edit().putString("api_key", apiKey).apply();
                }
            }
        }
        if (cb != null) {
            cb.onResult(apiKey, apiKey != null ? 1 : 0);
        }
    }

    /** 把本机的推送开关同步给服务端：没有服务端，记下最后同步的开关 */
    public synchronized void syncUserState() {
        syncedEnabled = pushEnabled;
    }

    public synchronized void reportBindState(String userId, int state) {
        boundUserId = userId;
        bindState = state;
    }

    public synchronized int getBindState() {
        return bindState;
    }
}
