/*
 * Answers connectivity questions from the ConnectivityManager's active network: whether it is
 * connected, whether it is Wi-Fi, and a one-character mode code. A null Context gives null, an
 * empty array or "no network" rather than an exception.
 */
package com.baidu.platform.comapi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {
    /** getCurrentNetMode 的取值：无网、WiFi、移动网络 */
    public static final String NET_NONE = "0";
    public static final String NET_WIFI = "1";
    public static final String NET_MOBILE = "2";

    private static ConnectivityManager manager(Context context) {
        if (context == null) {
            return null;
        }
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = manager(context);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static NetworkInfo[] getAllNetworkInfo(Context context) {
        ConnectivityManager cm = manager(context);
        // With no context this returns an empty array rather than null, so callers can loop over
        // the result without a check.
        return cm == null ? new NetworkInfo[0] : cm.getAllNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Being connected is not enough: a connected mobile network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiState(Context context) {
        return isWifiConnected(context);
    }

    public static String getCurrentNetMode(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // An active network that exists but is not yet connected is reported as NET_NONE.
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        // Any connected type other than Wi-Fi, for example Ethernet, is reported as NET_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
    }
}
