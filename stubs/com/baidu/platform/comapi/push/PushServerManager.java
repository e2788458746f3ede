// Stand-in for the push server of the map app: no network. There is no push key to hand out, so
// requestApiKey gets no answer; the enabled switch and the reported bind state are kept.
package com.baidu.platform.comapi.push;

public class PushServerManager {
    private static final PushServerManager INSTANCE = new PushServerManager();

    private PushServerCallback callback;
    private boolean pushEnabled;
    private String boundUserId;
    private int bindState;
    private boolean syncedEnabled;

    /** 没有服务端时的应答状态 */
    public static final int STATUS_NO_SERVER = -1;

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

    /** 没有推送服务端，拿不到推送密钥：回调一个失败状态 */
    public void requestApiKey() {
        PushServerCallback cb;
        synchronized (this) {
            cb = callback;
        }
        if (cb != null) {
            cb.onResult(null, STATUS_NO_SERVER);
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
