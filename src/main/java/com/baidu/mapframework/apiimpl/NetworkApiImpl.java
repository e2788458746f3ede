/*
 * Answers network-state queries by passing the MapSdk application context to NetworkUtil, and
 * signs request parameters through the native JNIMD5 helper. No state is kept between calls.
 */
package com.baidu.mapframework.apiimpl;

import android.net.NetworkInfo;

import com.baidu.mapframework.api2.ComNetworkApi;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comjni.util.JNIMD5;

/**
 * 网络信息api实现类
 */
public class NetworkApiImpl implements ComNetworkApi {

    public NetworkApiImpl() {
    }

    @Override
    public boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable(MapSdk.getAppContext());
    }

    @Override
    public boolean isWifiConnected() {
        return NetworkUtil.isWifiConnected(MapSdk.getAppContext());
    }

    @Override
    public boolean isWifiStateEnabled() {
        return NetworkUtil.isWifiState(MapSdk.getAppContext());
    }

    @Override
    public int getNetworkType() {
        // Returns 0 whenever the mode string is not a decimal integer; Integer.parseInt also
        // throws NumberFormatException for null, so a null mode gives 0 as well.
        int rs = 0;
        String mode = NetworkUtil.getCurrentNetMode(MapSdk.getAppContext());
        try {
            rs = Integer.parseInt(mode);
        } catch (NumberFormatException e) {
            //do nothing
        }
        return rs;
    }

    @Override
    public NetworkInfo getActiveNetworkInfo() {
        return NetworkUtil.getActiveNetworkInfo(MapSdk.getAppContext());
    }

    @Override
    public NetworkInfo[] getAllNetworkInfo() {
        return NetworkUtil.getAllNetworkInfo(MapSdk.getAppContext());
    }

    @Override
    public String getParamsSign(String params) {
        // The signature comes straight from the native helper with no change here.
        return JNIMD5.GetSignMD5String(params);
    }
}
