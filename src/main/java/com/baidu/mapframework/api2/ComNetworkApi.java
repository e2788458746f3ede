/*
 * Lets a component query connectivity, Wi-Fi state and network info, and get a sign string for a
 * parameter string.
 */
package com.baidu.mapframework.api2;

import android.net.NetworkInfo;

/**
 * Network state and request signing for components.
 */
public interface ComNetworkApi {

    boolean isNetworkAvailable();

    boolean isWifiConnected();

    boolean isWifiStateEnabled();

    int getNetworkType();

    NetworkInfo getActiveNetworkInfo();

    NetworkInfo[] getAllNetworkInfo();

    String getParamsSign(String params);
}
