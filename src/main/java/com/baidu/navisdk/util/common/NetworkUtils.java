package com.baidu.navisdk.util.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.navisdk.BNaviModuleManager;

/** Network state as the navigation pages check it. */
public class NetworkUtils {
    /** Connection type: 0 none, 1 Wi-Fi, 2 mobile. */
    public static final int CONNECT_NONE = 0;
    public static final int CONNECT_WIFI = 1;
    public static final int CONNECT_MOBILE = 2;

    public static boolean isNetworkAvailable(Context context) {
        return getConnectType(context) != CONNECT_NONE;
    }

    /** Whether the device is connected now. */
    public static boolean getConnectStatus() {
        return isNetworkAvailable(BNaviModuleManager.getContext());
    }

    @SuppressWarnings("deprecation")
    public static int getConnectType(Context context) {
        if (context == null) {
            return CONNECT_NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return CONNECT_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? CONNECT_WIFI : CONNECT_MOBILE;
    }
}
