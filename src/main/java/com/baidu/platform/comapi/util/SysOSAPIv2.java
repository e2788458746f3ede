/*
 * Gathers device and app facts sent with network requests: a stored install id, screen size and
 * density, app version, OS level, model, channel and network type. getPhoneInfoBundle collects
 * these into a Bundle, getPhoneInfoUrl turns that Bundle into a query string, and getSataInfo
 * builds a comma-separated status line. Every lookup uses the application Context from MapSdk, so
 * that context must be available before anything beyond getInstance is called. A lazily created
 * shared instance caches the install id and keeps the account id set by updateBduid.
 */
package com.baidu.platform.comapi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.baidu.BaiduMap.R;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.Point;

import java.io.File;
import java.util.UUID;

/**
 * 设备与应用信息：设备号、屏幕、版本、渠道、网络，以及请求里带的公共参数
 */
public class SysOSAPIv2 {
    private static final String PREFS_NAME = "sys_os_api";
    private static final String KEY_CUID = "cuid";
    /** 以 160dpi 为 1 时的密度基准 */
    private static final int BASE_DPI = 160;

    /**
     * Created on the first getInstance call. destroy clears it, so the next call builds a fresh
     * instance whose id is reloaded from storage.
     */
    private static SysOSAPIv2 instance;

    private String cuid;
    /**
     * An empty string means no account, and getPhoneInfoBundle adds bduid only when this is
     * non-empty.
     */
    private String bduid = "";

    public static synchronized SysOSAPIv2 getInstance() {
        if (instance == null) {
            instance = new SysOSAPIv2();
        }
        return instance;
    }

    public synchronized void destroy() {
        // The shared reference is cleared only if it still points to this instance, so destroying
        // a stale instance leaves a newer one in place.
        if (instance == this) {
            instance = null;
        }
    }

    private Context context() {
        return MapSdk.getAppContext();
    }

    private DisplayMetrics metrics() {
        return context().getResources().getDisplayMetrics();
    }

    /**
     * 本机安装的设备号：第一次取时生成并保存
     */
    public synchronized String getCuid() {
        if (cuid == null) {
            // The id is read from preferences once per instance and then served from the field.
            SharedPreferences sp = context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            cuid = sp.getString(KEY_CUID, null);
            if (cuid == null) {
                // A random UUID with its dashes removed and letters uppercased gives 32 hex
                // characters.
                cuid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
                // apply writes in the background, but the field already holds the new id, so later
                // calls on this instance do not wait for the write.
                sp.edit().putString(KEY_CUID, cuid).apply();
            }
        }
        return cuid;
    }

    public synchronized void updateBduid(String bduss) {
        // A null value clears the account id to empty.
        bduid = bduss == null ? "" : bduss;
    }

    public float getDensity() {
        return metrics().density;
    }

    public int getDensityDpi() {
        return metrics().densityDpi;
    }

    public float getDpiRatio() {
        // Density relative to 160 dpi: 480 dpi gives 3.0, and 240 gives 1.5.
        return (float) metrics().densityDpi / BASE_DPI;
    }

    public int getXDpi() {
        // The float dpi is truncated, so 403.4 becomes 403.
        return (int) metrics().xdpi;
    }

    public int getYDpi() {
        return (int) metrics().ydpi;
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    public String getVersionName() {
        try {
            PackageInfo info = context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
            // A null versionName or an unknown package both give an empty string, never null.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getPhoneType() {
        return Build.MODEL;
    }

    public String getOSVersion() {
        // The API level is returned as text, so level 29 becomes "29".
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getOem() {
        return context().getString(R.string.oemNumberStr);
    }

    public String getChannel() {
        return getOem();
    }

    public String getNetType() {
        return NetworkUtil.getCurrentNetMode(context());
    }

    public String getMacAddress() {
        // The Wi-Fi service is taken from the application context. A missing service, connection
        // info or MAC all give an empty string.
        WifiManager wm = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return "";
        }
        WifiInfo info = wm.getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    public String getOutputDirPath() {
        File dir = context().getFilesDir();
        return dir.getAbsolutePath();
    }

    /**
     * 请求里带的公共参数
     */
    public Bundle getPhoneInfoBundle() {
        Bundle b = new Bundle();
        b.putString("cuid", getCuid());
        b.putString("sv", getVersionName());
        b.putString("os", "android");
        b.putString("ov", getOSVersion());
        b.putString("mb", getPhoneType());
        b.putString("channel", getChannel());
        b.putString("net", getNetType());
        b.putInt("screen_x", getScreenWidth());
        b.putInt("screen_y", getScreenHeight());
        b.putInt("dpi_x", getXDpi());
        b.putInt("dpi_y", getYDpi());
        // Reading bduid under the same lock as updateBduid keeps the length check and the value
        // consistent.
        synchronized (this) {
            if (bduid.length() > 0) {
                b.putString("bduid", bduid);
            }
        }
        return b;
    }

    /**
     * 公共参数拼成查询串（以 & 开头）
     */
    public String getPhoneInfoUrl() {
        Bundle b = getPhoneInfoBundle();
        StringBuilder sb = new StringBuilder();
        // Bundle does not fix key order, so the order of parameters can differ. Every pair starts
        // with '&', so the result can be appended after an existing query. Values go through
        // Uri.encode, so a space in a model name becomes %20.
        for (String key : b.keySet()) {
            sb.append('&').append(key).append('=').append(Uri.encode(String.valueOf(b.get(key))));
        }
        return sb.toString();
    }

    /**
     * 统计用的状态串：有定位时带定位坐标，之后是屏幕尺寸与网络
     */
    public String getSataInfo(boolean hasLocation, Point location) {
        StringBuilder sb = new StringBuilder();
        // With no location, or a null point, the position is written as 0,0. The string therefore
        // always has five fields, for example 0,0,1080,1920,1.
        if (hasLocation && location != null) {
            sb.append(location.getIntX()).append(',').append(location.getIntY());
        } else {
            sb.append("0,0");
        }
        sb.append(',').append(getScreenWidth()).append(',').append(getScreenHeight());
        sb.append(',').append(getNetType());
        return sb.toString();
    }
}
