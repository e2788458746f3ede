/*
 * Singleton that runs one synchronous network check and calls exactly one of the two callback
 * methods on the calling thread.
 */
package com.baidu.mapframework.common.check;

import android.app.Activity;

import com.baidu.platform.comapi.util.NetworkUtil;

/**
 * 检查网络：有网回调 onConnected，没网回调 onDisconnected
 */
public class ConnectionChecker {
    private static final ConnectionChecker INSTANCE = new ConnectionChecker();

    public interface Callback {
        void onConnected();

        void onDisconnected();
    }

    public static ConnectionChecker getInstance() {
        return INSTANCE;
    }

    public void check(Activity activity, Callback callback) {
        // A null callback returns before any check is made.
        if (callback == null) {
            return;
        }
        // The answer comes from NetworkUtil.isNetworkAvailable with the given activity.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            callback.onConnected();
        } else {
            callback.onDisconnected();
        }
    }
}
