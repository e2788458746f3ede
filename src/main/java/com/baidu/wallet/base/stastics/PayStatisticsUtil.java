/*
 * Static helpers for statistics strings: the app version name, a line of joined values ending in a
 * timestamp, the active network name and the timestamp itself. initMTJForOnce keeps a single flag,
 * so statistics are marked initialized once per process, from the first call that has a non-null
 * context. The event, duration, page and lifecycle methods record nothing: the shorter overloads
 * forward to longer ones, and those return without effect.
 */
package com.baidu.wallet.base.stastics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.baidu.wallet.core.beans.BeanConstants;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 统计工具类，事件与页面统计接口当前为空实现
 */
public final class PayStatisticsUtil {

    /**
     * Set by the first initMTJForOnce call with a non-null context and never cleared.
     */
    private static boolean mtjInitialized = false;

    /**
     * Private, so the class is never instantiated.
     */
    private PayStatisticsUtil() {

    }

    /**
     * Falls back to BeanConstants.VERSION_NAME both when the package's version name is empty and
     * when the lookup throws, for example NameNotFoundException.
     */
    private static String getAppVersionName(Context context) {
        String versionName;

        try {
            String pkName = context.getPackageName();
            versionName = context.getPackageManager().getPackageInfo(pkName,
                    0).versionName;
            if(TextUtils.isEmpty(versionName)){
                versionName = BeanConstants.VERSION_NAME;
            }
        } catch (Exception e) {
            e.printStackTrace();
            versionName = BeanConstants.VERSION_NAME;
        }
        return versionName;
    }

    /***
     * 取集合数据，组合成一行
     * 
     * @param args
     * @return
     */
    public final static String getGroupStr(String... args) {
        // A null array gives an empty string with no timestamp.
        if (args == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            // Null and empty values add nothing but still get their separator, so field positions
            // stay fixed: ("pay", null, "ok") gives "pay__ok_" followed by the 14-digit time, and
            // no arguments give just the time.
            if (!TextUtils.isEmpty(args[i])) {
                text.append(args[i]);
            } else {
                text.append("");
            }
            text.append("_");
        }
        text.append(getTime());

        return text.toString();
    }

    /***
     * 取当前网络类型
     * 
     * @param context
     * @return
     */
    @SuppressLint("DefaultLocale")
    public static String getNetName(Context context) {
        String net = "";
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != cm) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (null != ni) {
                // Wi-Fi is reported as "wifi"; any other type gives its extra info in lower case,
                // or "" when the type name or extra info is null. No connectivity service or no
                // active network also gives "".
                if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                    net = "wifi";
                } else {
                    if (ni.getTypeName() != null && ni.getExtraInfo() != null) {
                        net = ni.getExtraInfo().toLowerCase();
                    } 
                }
            }
        }
        return net;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getTime() {
        Date t = new Date();
        // A new formatter on each call, in the default locale and time zone; "yyyyMMddHHmmss"
        // yields 14 digits, year first, so the values sort as text in time order.
        SimpleDateFormat sb = new SimpleDateFormat("yyyyMMddHHmmss");
        return sb.format(t);
    }

    /***
     * 统计功能初始化，只标记一次
     * 
     * @param context
     */
    public static void initMTJForOnce(Context context) {
        try {

            // A null context returns without setting the flag, so a later call that has a context
            // still does the one-time marking.
            if (null == context) {
                return;
            } else {
                if (mtjInitialized) {
                    return;
                } else {
                    mtjInitialized = true;
                }

            }

        } catch (Exception e) {
        }
    }

    /**
     * 事件统计，当前为空实现
     * 
     * @param context
     * @param event
     */
    public static void onEvent(Context context, String event) {

        // Forwards with an empty label to the three-argument form, which returns early on a null
        // context or empty event and otherwise does nothing.
        onEvent(context, event, "");

    }

    /**
     * 事件统计，当前为空实现
     * 
     * @param event
     */
    public static void onEvent(Context context, String event, int value) {
        // Forwards with an empty label to the four-argument form, whose body is empty.
        onEvent(context, event, "", value);
    }

    /**
     * 事件统计，当前为空实现
     * 
     * @param event
     */
    public static void onEvent(Context context, String event, String label) {
        if (context == null || TextUtils.isEmpty(event)) {
            return;
        }

    }

    /**
     * 事件统计，当前为空实现
     * 
     * @param event
     */
    public static void onEvent(Context context, String event, String label,
            int value) {

    }

    /**
     * 事件时长统计，当前为空实现
     * 
     * @param event
     * @param milliseconds
     */
    public static void onEventDuration(Context context, String event,
            long milliseconds) {
        // Forwards with an empty label to the four-argument form, whose body is empty.
        onEventDuration(context, event, "", milliseconds);

    }

    /**
     * 事件时长统计，当前为空实现
     * 
     * @param event
     * @param milliseconds
     */
    public static void onEventDuration(Context context, String event,
            String label, long milliseconds) {
    }

    /**
     * 事件开始统计，与onEventEnd成对使用，当前为空实现
     * 
     * @param event
     *            为事件ID
     */
    public static void onEventStart(Context context, String event) {
        // Forwards with an empty label to the three-argument form, whose body is empty.
        onEventStart(context, event, "");
    }

    /**
     * 事件开始统计，与onEventEnd成对使用，当前为空实现
     * 
     * @param event
     *            为事件ID
     */
    public static void onEventStart(Context context, String event, String label) {
    }

    /**
     * 事件结束统计，与onEventStart成对使用，当前为空实现
     * 
     * @param event
     *            为事件ID
     */
    public static void onEventEnd(Context context, String event) {
        // Forwards with an empty label to the three-argument form, whose body is empty.
        onEventEnd(context, event, "");
    }

    /**
     * 事件结束统计，与onEventStart成对使用，当前为空实现
     * 
     * @param event
     *            为事件ID
     */
    public static void onEventEnd(Context context, String event, String label) {

    }

    /***
     * 记录一个页面的开始时间，当前为空实现
     * 
     * @param context
     * @param pageName
     */
    public static void onPageStart(Context context, String pageName, String name) {

    }

    /***
     * 与 onPageStart成对使用，当前为空实现
     * 
     * @param context
     * @param pageName
     */
    public static void onPageEnd(Context context, String pageName, String name) {

    }

    /***
     * Activity暂停时调用，当前为空实现
     * @param context
     */
    public static void onPause(Context context, String cls_name) {


    }

    /***
     * Activity恢复时调用，当前为空实现
     * @param context
     */
    public static void onResume(Context context, String cls_name) {

    }

    /***
     * Fragment暂停时调用，当前为空实现
     *
     * @param fragment
     */
    public static void onPause(Fragment fragment, String cls_name) {
    }

    /**
     * Fragment恢复时调用，当前为空实现
     *
     * @param fragment
     */
    public static void onResume(Fragment fragment, String cls_name) {

    }

}
