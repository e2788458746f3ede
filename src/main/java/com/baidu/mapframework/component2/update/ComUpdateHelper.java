/*
 * Static helpers for the component update service. Shared preferences hold the scheduling state:
 * when the app was last in the foreground, when a background update last started, how many started
 * today, and the background and flow update switches. shouldStartBackgroundUpdate reads what
 * recordOnForeground and recordStartUpdate write. Other methods broadcast update and patch
 * results, build the statistics query string for the update request, and set timeouts and retries
 * on the HTTP client.
 */
package com.baidu.mapframework.component2.update;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.baidu.mapframework.commonlib.utils.ProcessUtil;
import com.baidu.mapframework.component2.ComConstants;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.update.patch2.PatchInfo;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.tools.JNITools;

import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;

public class ComUpdateHelper implements ComConstants {

    /**
     * Used for both the socket read timeout and the connect timeout, 15 seconds each.
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * Daily limit on background update starts, checked in shouldStartBackgroundUpdate.
     */
    public static final int MAX_START_COUNT = 2;

    private static final long ONE_SECOND_MS = 1000;
    private static final long ONE_MINUTE_MS = 60 * 1000;
    private static final long ONE_HOUR_MS = 60 * 60 * 1000;

    private static final String PREFS_NAME = "com_background_update_config";
    private static final String KEY_ON_FOREGROUND_TIME = "map_on_foreground_time";
    private static final String KEY_START_UPDATE_TIME = "start_update_time";
    private static final String KEY_START_UPDATE_COUNT = "start_update_count";


    private static final long MIN_UPDATE_INTERVAL_MS = 30 * ONE_MINUTE_MS; // 30分钟
    private static final long MAX_FOREGROUND_INTERVAL_MS = 6 * ONE_HOUR_MS; // 6小时
    /**
     * Highest executionCount for which the retry handler set in configureClient still asks for a
     * retry.
     */
    private static final int MAX_RETRY_COUNT = 2;
    private static SharedPreferences prefs;
    private static final String TAG = ComUpdateHelper.class.getCanonicalName();

    static {
        // Preferences load when the class is first used, so the static methods below read prefs
        // without a null check.
        initPrefs();
    }

    private static void initPrefs() {
        if (prefs == null) {
            // From API 11, MODE_MULTI_PROCESS makes getSharedPreferences reload the file, so
            // values written by another process of the app are seen here. Older versions use a
            // private file.
            if (Build.VERSION.SDK_INT >= 11) {
                prefs = MapSdk.getAppContext().getSharedPreferences(
                        PREFS_NAME, Context.MODE_MULTI_PROCESS);
            } else {
                prefs = MapSdk.getAppContext().getSharedPreferences(
                        PREFS_NAME, Context.MODE_PRIVATE);
            }
        }
    }

    /**
     * 判断自己的应用是否在前台
     *
     */
    public static boolean isAppInForeground() {
        Context cxt = MapSdk.getAppContext();
        if (cxt != null) {
            ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
            // Only the entry whose process name equals the package name is checked. If none
            // matches, or there is no app context, the result is false.
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (info.processName.equals(cxt.getPackageName())) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    public static void sendUpdateComs(Context context, List<ComInfo> updateComList) {
        // Nothing is sent for a null context or for a null or empty list. Each ComInfo becomes one
        // element of a JSON array, and the array's text goes in the "update_coms" extra.
        if (context != null && updateComList != null && !updateComList.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (ComInfo comInfo : updateComList) {
                jsonArray.put(comInfo.toJson());
            }
            String extra = jsonArray.toString();

            Intent intent = new Intent();
            intent.putExtra("update_coms", extra);
            intent.setAction("com.baidu.mapframework.component2.DOWNLOAD");
            context.sendBroadcast(intent);
        }
    }

    public static void sendPatches(Context context, List<RemotePackageInfo> remotePackages) {
        if (context != null && remotePackages != null && !remotePackages.isEmpty()) {
            LinkedList<PatchInfo> patches = new LinkedList<PatchInfo>();
            for (RemotePackageInfo remotePackage : remotePackages) {
                // Packages without a dex patch are skipped, and if none carries one no broadcast
                // is sent.
                if (remotePackage.dexPatch != null) {
                    patches.add(new PatchInfo(remotePackage.comId, remotePackage.version,
                            remotePackage.dexPatch.patchFileUrl, remotePackage.dexPatch.patchMd5Sum,
                            remotePackage.dexPatch.checkCode));
                }
            }

            if (!patches.isEmpty()) {
                Intent intent = new Intent();
                intent.putExtra("patches", patches);
                intent.setAction("com.baidu.map.action.PATCH");
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Returns an empty string when no phone info is available. Otherwise every pair starts with
     * "&", so the result can be appended directly to a query that already has parameters.
     */
    public static String buildStatParams() {
        Bundle info = SysOSAPIv2.getInstance().getPhoneInfoBundle();
        if (info == null) {
            return "";
        }
        int dpi_x = info.getInt("dpi_x", 0);
        int dpi_y = info.getInt("dpi_y", 0);
        int width = SysOSAPIv2.getInstance().getScreenWidth();
        int height = SysOSAPIv2.getInstance().getScreenHeight();
        // Screen size and dpi are each formatted as a pair: a 1080 by 1920 screen gives
        // "(1080,1920)" before URL encoding.
        String screen = String.format("(%d,%d)", width, height);
        String dpi = String.format("(%d,%d)", dpi_x, dpi_y);
        String ver = String.valueOf(1);
        // Seconds since the epoch with a fixed fractional part: 1234567890123 ms becomes
        // "1234567890.000000".
        String ctm = String.valueOf(System.currentTimeMillis() / 1000) + ".000000";

        StringBuilder sb = new StringBuilder();
        // Optional keys are written only when the bundle contains them. A key that is present with
        // a null string value is sent with an empty value.
        if (info.containsKey("mb")) {
            sb.append("&" + JNITools.UrlEncode("mb") + "=");
            sb.append(JNITools.UrlEncode(getBundleString(info, "mb", "")));
        }

        if (info.containsKey("os")) {
            sb.append("&" + JNITools.UrlEncode("os") + "=");
            sb.append(JNITools.UrlEncode(getBundleString(info, "os", "")));
        }

        if (info.containsKey("sv")) {
            sb.append("&" + JNITools.UrlEncode("sv") + "=");
            sb.append(JNITools.UrlEncode(getBundleString(info, "sv", "")));
        }

        if (info.containsKey("net")) {
            sb.append("&" + JNITools.UrlEncode("net") + "=");
            sb.append(JNITools.UrlEncode(getBundleString(info, "net", "")));
        }

        if (info.containsKey("resid")) {
            sb.append("&" + JNITools.UrlEncode("resid") + "=");
            sb.append(JNITools.UrlEncode(getBundleString(info, "resid", "")));
        }

        if (info.containsKey("cuid")) {
            sb.append("&" + JNITools.UrlEncode("cuid") + "=");
            sb.append(JNITools.UrlEncode(getBundleString(info, "cuid", "")));
        }
        // bduid is always written, with an empty value.
        sb.append("&" + JNITools.UrlEncode("bduid") + "=");

        if (info.containsKey("channel")) {
            sb.append("&" + JNITools.UrlEncode("channel") + "=");
            sb.append(JNITools.UrlEncode(getBundleString(info, "channel", "")));
        }

        sb.append("&" + JNITools.UrlEncode("screen") + "=");
        sb.append(JNITools.UrlEncode(screen));

        sb.append("&" + JNITools.UrlEncode("dpi") + "=");
        sb.append(JNITools.UrlEncode(dpi));

        sb.append("&" + JNITools.UrlEncode("ver") + "=");
        sb.append(JNITools.UrlEncode(ver));

        sb.append("&" + JNITools.UrlEncode("ctm") + "=");
        sb.append(JNITools.UrlEncode(ctm));

        sb.append("&stat_exc=");
        sb.append(JNITools.UrlEncode("dau"));

        return sb.toString();
    }

    private static String getBundleString(Bundle info, String key, String defaultValue) {
        String result = info.getString(key);
        if (result == null) {
            result = defaultValue;
        }

        return result;
    }

    public static void recordOnForeground() {
        try {
            // Only the main process records the foreground time. Any error, including one from the
            // process check, is logged and ignored.
            if (ProcessUtil.isMainProcess(MapSdk.getAppContext())) {
                prefs.edit()
                        .putLong(KEY_ON_FOREGROUND_TIME, System.currentTimeMillis())
                        .commit();
            }
        } catch (Throwable e) {
            LogUtil2.exception(TAG, "recordOnForeground", e);
        }
    }

    public static void recordStartUpdate() {
        SharedPreferences.Editor editor = prefs.edit();
        // -1 and 0 are the defaults when no start has been recorded yet.
        long start_update_time = prefs.getLong(KEY_START_UPDATE_TIME, -1);
        int start_update_count = prefs.getInt(KEY_START_UPDATE_COUNT, 0);
        // With no earlier record the stored time is -1, which is also before today's start, so the
        // very first start writes a count of 1.
        if (start_update_time < getTodayStartMillis()) { // 之前的更新时间是在今天之前
            // 重置计数
            editor.putInt(KEY_START_UPDATE_COUNT, 1);
        } else {
            editor.putInt(KEY_START_UPDATE_COUNT, start_update_count + 1);
        }

        // The time is written on every start, and commit writes synchronously, so a following
        // shouldStartBackgroundUpdate sees both new values.
        editor.putLong(KEY_START_UPDATE_TIME, System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Subtracts the current local hour, minute and second from the current time. Milliseconds are
     * not removed, so at 14:30:15.250 the result is 00:00:00.250 of today.
     */
    private static long getTodayStartMillis() {
        Date now = new Date(System.currentTimeMillis());
        long result = System.currentTimeMillis() - now.getHours() * ONE_HOUR_MS
                - now.getMinutes() * ONE_MINUTE_MS - now.getSeconds() * ONE_SECOND_MS;
        return result;
    }

    /**
     * 是否应该启动
     */
    public static boolean shouldStartBackgroundUpdate() {
        // 必须连接wifi并且开启了后台更新
        if (!NetworkUtil.isWifiConnected(MapSdk.getAppContext())
                || !isBackgroundUpdateEnabled()) {
            return false;
        }
        // 更新次数不能超过限制
        int start_update_count = prefs.getInt(KEY_START_UPDATE_COUNT, 0);
        long start_update_time = prefs.getLong(KEY_START_UPDATE_TIME, -1);
        // The daily limit applies only while the last start is today. Two starts yesterday do not
        // block today, but two starts today do.
        if (start_update_count >= MAX_START_COUNT && start_update_time >= getTodayStartMillis()) {
            return false;
        }

        long now = System.currentTimeMillis();

        // 距离上次更新时间是否间隔够久
        long time_since_last_update = now - start_update_time;
        // With no recorded start the time is -1, so the difference exceeds 30 minutes and this
        // check passes.
        if (time_since_last_update < MIN_UPDATE_INTERVAL_MS) {
            return false;
        }

        // 是否在最大前台时间以内
        long start_foreground_time = prefs.getLong(KEY_ON_FOREGROUND_TIME, -1);
        // The app must have been in the foreground within the last 6 hours. If recordOnForeground
        // never ran, the stored -1 makes the gap exceed the limit and the method returns false.
        if (now - start_foreground_time > MAX_FOREGROUND_INTERVAL_MS) {
            return false;
        }

        return true;
    }

    public static boolean isBackgroundUpdateEnabled() {
        // Defaults to false until setBackgroundUpdateEnabled stores a value.
        return prefs.getBoolean("background_update", false);
    }

    public static void setBackgroundUpdateEnabled(boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("background_update", enabled);
        editor.commit();
    }

    public static boolean isFlowUpdateEnabled() {
        // Defaults to false until setFlowUpdateEnabled stores a value.
        return prefs.getBoolean("flow_update", false);
    }

    /**
     * 是否允许使用流量更新
     * @param enabled
     */
    public static void setFlowUpdateEnabled(boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("flow_update", enabled);
        editor.commit();
    }

    public static void configureClient(DefaultHttpClient client) {
        HttpParams httpParams = client.getParams();
        HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MS);
        HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MS);
        client.setHttpRequestRetryHandler(new HttpRequestRetryHandler() {
            @Override
            public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
                // Returning true while executionCount is at most 2 lets a request that keeps
                // failing with an IOException be attempted up to three times in all.
                return executionCount <= MAX_RETRY_COUNT;
            }
        });
    }

}
