/*
 * Keeps the route page settings in one private preferences file, reached through a single instance
 * that is built on first use with the application context from MapSdk. Each getter reads its key
 * with a fixed default, and each setter writes one or two keys with apply, so the disk write
 * happens in the background while later reads in the process already see the value. The
 * route-active flag alone lives only in memory. Reminder settings are stored per reminder type,
 * under keys that start with that type.
 */
package com.baidu.baidumaps.route.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platform.comapi.MapSdk;

/**
 * Route settings kept in the "route_config" preferences: the route mode last chosen
 * (0 car, 1 bus, 2 walk, 3 bike), car preferences and the home/company commute reminders.
 */
public class RouteConfig {
    private static final String PREFS = "route_config";
    private static RouteConfig instance;

    private final SharedPreferences prefs;
    /**
     * Held in memory only, not in the preferences, so it starts false in every new process.
     */
    private boolean routeActive;

    private RouteConfig(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads calling it first cannot build two instances.
     */
    public static synchronized RouteConfig getInstance() {
        if (instance == null) {
            instance = new RouteConfig(MapSdk.getAppContext());
        }
        return instance;
    }

    public int getRouteType() {
        // With nothing saved the default is 1, the bus mode.
        return prefs.getInt("route_type", 1);
    }

    public void setRouteType(int type) {
        prefs.edit().putInt("route_type", type).apply();
    }

    public int getCarPreference() {
        return prefs.getInt("car_preference", 0);
    }

    public void setCarPreference(int preference) {
        prefs.edit().putInt("car_preference", preference).apply();
    }

    public boolean isAvoidCongestion() {
        // Bit 0x10 of the saved car preference carries avoid-congestion: a saved 0x11 gives true,
        // 0x01 gives false, and the other bits don't matter.
        return (getCarPreference() & 0x10) != 0;
    }

    public boolean isNaviRouteEnabled() {
        return prefs.getBoolean("navi_route_enabled", false);
    }

    public void setNaviRouteReady(boolean ready) {
        prefs.edit().putBoolean("navi_route_ready", ready).apply();
    }

    public boolean isNaviRouteReady() {
        // The ready flag only counts while the enabled flag is on, so a ready value of true still
        // reads as false when navi_route_enabled is false or was never saved.
        return isNaviRouteEnabled() && prefs.getBoolean("navi_route_ready", false);
    }

    public boolean isThroughPointEnabled() {
        return prefs.getBoolean("through_point_enabled", true);
    }

    public boolean isRouteActive() {
        return routeActive;
    }

    public void setRouteActive(boolean active) {
        routeActive = active;
    }

    public void setRouteConditionShown(boolean shown) {
        prefs.edit().putBoolean("route_condition_shown", shown).apply();
    }

    public boolean isRouteConditionShown() {
        return prefs.getBoolean("route_condition_shown", false);
    }

    /** Realtime bus state of the located city; 2 means the city has no realtime bus. */
    public int getCityState() {
        // Defaults to 2, so a city that was never stored is treated as having no realtime bus.
        return prefs.getInt("city_state", 2);
    }

    public void setCityState(int state) {
        prefs.edit().putInt("city_state", state).apply();
    }

    public void setHomeNode(String name, String point) {
        // Name and point go in one edit, so both keys are written together.
        prefs.edit().putString("home_name", name).putString("home_point", point).apply();
    }

    public void setCompanyNode(String name, String point) {
        prefs.edit().putString("company_name", name).putString("company_point", point).apply();
    }

    /** The home name saved by a reminder sync, null when none was saved. */
    public String getHomeAddress() {
        return prefs.getString("home_name", null);
    }

    public String getCompanyAddress() {
        return prefs.getString("company_name", null);
    }

    public String getHomePoint() {
        return prefs.getString("home_point", null);
    }

    public String getCompanyPoint() {
        return prefs.getString("company_point", null);
    }

    public void setRemindKey(String type, String key) {
        prefs.edit().putString(type + "_remind_key", key).apply();
    }

    public String getRemindKey(String type) {
        // Key names are built from the type, so type "home" reads "home_remind_key". Unlike the
        // home and company getters, these default to an empty string, so callers should test for
        // empty rather than null.
        return prefs.getString(type + "_remind_key", "");
    }

    /** Saves the weekdays parsed from the repeat text and the repeat text itself ("1,2,3"). */
    public void setRemindRepeat(String type, String cycle, String repeat) {
        prefs.edit().putString(type + "_remind_cycle", cycle)
                .putString(type + "_remind_repeat", repeat).apply();
    }

    public String getRemindCycle(String type) {
        return prefs.getString(type + "_remind_cycle", "");
    }

    public String getRemindRepeat(String type) {
        return prefs.getString(type + "_remind_repeat", "");
    }

    public void setRemindTime(String type, String time) {
        prefs.edit().putString(type + "_remind_time", time).apply();
    }

    public String getRemindTime(String type) {
        return prefs.getString(type + "_remind_time", "");
    }

    public void setRemindOpen(String type, boolean open) {
        prefs.edit().putBoolean(type + "_remind_open", open).apply();
    }

    public boolean isRemindOpen(String type) {
        // A reminder counts as off until a value is saved.
        return prefs.getBoolean(type + "_remind_open", false);
    }
}
