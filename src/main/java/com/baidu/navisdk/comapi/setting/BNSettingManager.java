/*
 * Reads and writes single keys of a private preferences file through typed helpers, each of which
 * looks the file up again on every call. When no context is known, the getters return their
 * default and the setters drop the value silently. Setters use apply, so the write reaches disk in
 * the background while later reads in this process see it at once.
 */
package com.baidu.navisdk.comapi.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.navisdk.BNaviModuleManager;

/** The navigation settings, kept in the "navi_setting" preferences. */
public class BNSettingManager {
    private static final String PREFS = "navi_setting";

    /**
     * The navigation module's context is tried first and MapSdk.getAppContext() second; with
     * neither, null is returned and each helper falls back to its default or skips the write.
     */
    private static SharedPreferences prefs() {
        Context c = BNaviModuleManager.getContext();
        if (c == null) {
            c = com.baidu.platform.comapi.MapSdk.getAppContext();
        }
        return c == null ? null : c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static boolean getBoolean(String key, boolean def) {
        SharedPreferences p = prefs();
        // SharedPreferences throws ClassCastException if the key already holds a value of another
        // type.
        return p == null ? def : p.getBoolean(key, def);
    }

    private static void putBoolean(String key, boolean value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putBoolean(key, value).apply();
        }
    }

    private static int getInt(String key, int def) {
        SharedPreferences p = prefs();
        return p == null ? def : p.getInt(key, def);
    }

    private static void putInt(String key, int value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putInt(key, value).apply();
        }
    }

    private static String getString(String key, String def) {
        SharedPreferences p = prefs();
        return p == null ? def : p.getString(key, def);
    }

    private static void putString(String key, String value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putString(key, value).apply();
        }
    }

    /**
     * Off by default, and also whenever no context can be found.
     */
    public static boolean isRoadCondOnOrOff() {
        return getBoolean("road_condition", false);
    }

    public static void setRoadCondOnOff(boolean on) {
        putBoolean("road_condition", on);
    }

    /** 0 normal voice, 1 offline voice pack, 2 online custom voice, 3 offline custom voice. */
    public static int getVoicePersonality() {
        // Stored as a raw int with no range check here, so any int that was set is returned as is.
        return getInt("voice_personality", 0);
    }

    public static void setVoicePersonality(int personality) {
        putInt("voice_personality", personality);
    }

    /**
     * Null until a task id is set.
     */
    public static String getVoiceTaskId() {
        return getString("voice_task_id", null);
    }

    public static void setVoiceTaskId(String taskId) {
        putString("voice_task_id", taskId);
    }

    public static boolean isShowNaviAsr() {
        // True when unset or when no context is available.
        return getBoolean("show_navi_asr", true);
    }

    public static void setShowNaviAsr(boolean show) {
        putBoolean("show_navi_asr", show);
    }

    /** 0 online first, 1 offline, 2 online only. */
    public static int getPrefSearchMode() {
        return getInt("search_mode", 0);
    }

    /** 0 by distance, 1 by relevance. */
    public static int getPoiListSortRuleType() {
        return getInt("poi_sort_rule", 0);
    }

    public static boolean isUsingMapMode() {
        return getBoolean("using_map_mode", true);
    }

    /**
     * Returns 3 until setRouteDetailGuideTextShowTimes stores another count; a stored value,
     * including 0 or a negative one, is returned unchanged.
     */
    public static int getRouteDetailGuideTextShowTimes() {
        return getInt("route_detail_guide_times", 3);
    }

    public static void setRouteDetailGuideTextShowTimes(int times) {
        putInt("route_detail_guide_times", times);
    }

    public static boolean getFellowSwitchStatus() {
        return getBoolean("fellow_switch", true);
    }

    public static void setFellowSupport(boolean support) {
        putBoolean("fellow_support", support);
    }

    public static boolean isFellowButtonClick() {
        return getBoolean("fellow_button_click", false);
    }

    public static void setFellowButtonClick(boolean click) {
        putBoolean("fellow_button_click", click);
    }

    public static boolean isFellowDebug() {
        return getBoolean("fellow_debug", false);
    }

    public static boolean isFellowTipsShow() {
        return getBoolean("fellow_tips_show", false);
    }

    public static void setFellowTipsShow(boolean show) {
        putBoolean("fellow_tips_show", show);
    }

    /**
     * Starts at 0, and the stored count is returned as is, with no cap.
     */
    public static int getFellowTipsTTSPlayCount() {
        return getInt("fellow_tips_tts_count", 0);
    }

    public static void setFellowTipsTTSPlayCount(int count) {
        putInt("fellow_tips_tts_count", count);
    }

    public static String getFellowTipsTTSStr() {
        return getString("fellow_tips_tts", "");
    }
}
