/*
 * Stores the app's settings, city choices, splash data and layer options as named values in one
 * private SharedPreferences file, reached through a single lazily created instance. Each setting
 * accessor reads or writes one key through a typed private helper, and hot icon keys are built
 * from a prefix plus a tag. The helpers fetch the preferences object on first use from the SDK's
 * application context, so that context is needed at the first read or write. Getters pass a
 * default that is returned until the key has been written. Setters save with apply, so later reads
 * see the new value at once while the disk write happens in the background.
 */
package com.baidu.mapframework.common.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platform.comapi.MapSdk;

/**
 * 全局配置：各开关、城市、闪屏等设置，保存在本机的 SharedPreferences 里
 */
public class GlobalConfig {
    /**
     * File name of the preferences; changing it would start from a fresh file, and every getter
     * would fall back to its default.
     */
    private static final String PREFS_NAME = "global_config";

    /**
     * These key strings are what is stored on disk, so renaming one leaves earlier saved values
     * under the old key and the getter returns its default.
     */
    private static final String LAST_LOC_CITY_CODE = "last_location_city_code";
    private static final String LAST_LOC_CITY_NAME = "last_location_city_name";
    private static final String ROAM_CITY_ID = "roam_city_id";
    private static final String AUTO_SYNC_ROUTE = "auto_sync_route";
    private static final String AUTO_SYNC_POI = "auto_sync_poi";
    private static final String RECEIVE_PUSH = "receive_push";
    private static final String SIRI_ON = "siri_on";
    private static final String RECOMMAND_LAYER = "recommand_layer_on";
    private static final String RECOMMAND_LOC_UPDATE = "recommand_loc_update";
    private static final String RECOMMAND_UPDATE_TIME = "recommand_update_time";
    private static final String RECOMMAND_UPDATE_DISTANCE = "recommand_update_distance";
    private static final String GUIDE_PAGE_SHOW = "guide_page_show";
    private static final String APP_FIRST_LAUNCH = "app_first_launch";
    private static final String ANIMATION_ENABLED = "animation_enabled";
    private static final String OPEN_3D = "open_3d";
    private static final String OPEN_OVERLOOK = "open_overlook";
    private static final String AUTO_DOWNLOAD = "auto_download";
    private static final String TRAFFIC_RADIO_ENABLED = "traffic_radio_enabled";
    private static final String TRAFFIC_RADIO_ON = "traffic_radio_on";
    private static final String POI_DETAIL_GUIDE = "poi_detail_guide";
    private static final String FAVOURITE_LAYER = "favourite_layer_on";
    private static final String HOT_MAP_LAYER = "hot_map_layer_on";
    private static final String HOT_MAP_LAYER_NEW = "hot_map_layer_new";
    private static final String STREET_ROAD = "street_road";
    private static final String FLOOR_GUIDE_HOT = "floor_guide_hot";
    private static final String ALL_BRIGHT = "all_bright";
    private static final String CLEAR_OVERLAY = "clear_overlay";
    private static final String MONITOR_PID = "monitor_pid";
    private static final String SPLASH_PIC_PATH = "splash_pic_path";
    private static final String SPLASH_START = "splash_start_time";
    private static final String SPLASH_END = "splash_end_time";
    private static final String SPLASH_INTERVAL = "splash_interval";
    private static final String LOC_OPERATE_ENABLE = "loc_operate_enable";
    private static final String LOC_OPERATE_URL = "loc_operate_url";
    private static final String LOC_OPERATE_TXT = "loc_operate_txt";
    private static final String LOC_OPERATE_ICON = "loc_operate_icon_path";
    private static final String LOC_OPERATE_ARROW = "loc_operate_arrow_path";
    private static final String LOCAL_MAP_POPUP_WIFI = "local_map_popup_wifi";
    private static final String LOCAL_MAP_POPUP_NO_WIFI = "local_map_popup_no_wifi";
    /**
     * Prefix for the per-tag keys built in getHotIconId and setHotIconId; for example, tag "bus"
     * gives the key "hot_icon_bus".
     */
    private static final String HOT_ICON_PREFIX = "hot_icon_";

    /** 推荐图层默认刷新间隔（毫秒）与距离（米） */
    private static final long DEFAULT_RECOMMAND_UPDATE_TIME = 10 * 60 * 1000L;
    /**
     * Default distance of 1000 metres, returned by getRecommandUpdateDistance until a value is
     * stored.
     */
    private static final int DEFAULT_RECOMMAND_UPDATE_DISTANCE = 1000;

    /**
     * Holder is loaded only when getInstance first runs, so the instance is created lazily, and
     * JVM class initialization makes that creation happen once even with concurrent callers.
     */
    private static class Holder {
        static final GlobalConfig INSTANCE = new GlobalConfig();
    }

    /**
     * Cached preferences object, filled on first use by prefs() and guarded by that method's lock.
     */
    private SharedPreferences preferences;

    public static GlobalConfig getInstance() {
        return Holder.INSTANCE;
    }

    private synchronized SharedPreferences prefs() {
        // Lazy lookup, so constructing the singleton never touches the context; synchronized so
        // that concurrent first calls don't each do the lookup and assignment.
        if (preferences == null) {
            // MODE_PRIVATE keeps the file readable only by this app.
            preferences = MapSdk.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    private boolean getBoolean(String key, boolean def) {
        // Returns def when the key is absent. SharedPreferences throws ClassCastException if the
        // key holds another type, so each key must keep one type across its getter and setter.
        return prefs().getBoolean(key, def);
    }

    private void putBoolean(String key, boolean value) {
        // Each put opens its own editor and applies at once. apply updates memory immediately and
        // writes to disk asynchronously, without reporting failure.
        prefs().edit().putBoolean(key, value).apply();
    }

    private int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    private void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    private void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    private String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    private void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    // 定位城市与漫游城市

    public int getLastLocationCityCode() {
        // 0 when no location city has been saved yet.
        return getInt(LAST_LOC_CITY_CODE, 0);
    }

    public void setLastLocationCityCode(int cityCode) {
        putInt(LAST_LOC_CITY_CODE, cityCode);
    }

    public String getLastLocationCityName() {
        return getString(LAST_LOC_CITY_NAME, "");
    }

    public void setLastLocationCityName(String cityName) {
        putString(LAST_LOC_CITY_NAME, cityName);
    }

    public int getRoamCityId() {
        return getInt(ROAM_CITY_ID, 0);
    }

    public void setRoamCityId(int cityId) {
        putInt(ROAM_CITY_ID, cityId);
    }

    // 同步与推送

    public boolean shouldAutoSyncRoute() {
        return getBoolean(AUTO_SYNC_ROUTE, false);
    }

    public void setAutoSyncRoute(boolean on) {
        putBoolean(AUTO_SYNC_ROUTE, on);
    }

    public boolean shouldAutoSyncPoi() {
        return getBoolean(AUTO_SYNC_POI, false);
    }

    public void setAutoSyncPoi(boolean on) {
        putBoolean(AUTO_SYNC_POI, on);
    }

    public boolean isReceivePush() {
        // Defaults to true, so push stays on until the user turns it off.
        return getBoolean(RECEIVE_PUSH, true);
    }

    public void setIsReceivePush(boolean on) {
        putBoolean(RECEIVE_PUSH, on);
    }

    // 设置页开关

    public boolean isSiriOn() {
        return getBoolean(SIRI_ON, false);
    }

    public void setIsSiriOn(boolean on) {
        putBoolean(SIRI_ON, on);
    }

    public boolean isOpen3D() {
        // On by default, like the overlook setting below.
        return getBoolean(OPEN_3D, true);
    }

    public void setmOpen3D(boolean on) {
        putBoolean(OPEN_3D, on);
    }

    public boolean isOpenOverlook() {
        return getBoolean(OPEN_OVERLOOK, true);
    }

    public void setOpenOverlook(boolean on) {
        putBoolean(OPEN_OVERLOOK, on);
    }

    public boolean isAutoDownload() {
        return getBoolean(AUTO_DOWNLOAD, false);
    }

    public void setIsAutoDownload(boolean on) {
        putBoolean(AUTO_DOWNLOAD, on);
    }

    public boolean isAllBright() {
        return getBoolean(ALL_BRIGHT, false);
    }

    public void setAllBright(boolean on) {
        putBoolean(ALL_BRIGHT, on);
    }

    public boolean isAnimationEnabled() {
        // Defaults to true when the key was never written.
        return getBoolean(ANIMATION_ENABLED, true);
    }

    public boolean isTrafficRadioEnabled() {
        return getBoolean(TRAFFIC_RADIO_ENABLED, false);
    }

    public void setTrafficRadioEnabled(boolean enabled) {
        putBoolean(TRAFFIC_RADIO_ENABLED, enabled);
    }

    public boolean isTrafficRadioOn() {
        return getBoolean(TRAFFIC_RADIO_ON, false);
    }

    public void setTrafficRadioOn(boolean on) {
        putBoolean(TRAFFIC_RADIO_ON, on);
    }

    // 首次启动与引导

    public boolean isAppFirstLaunch() {
        // True until setAppFirstLaunch(false) is stored, so a fresh install or cleared app data
        // counts as a first launch.
        return getBoolean(APP_FIRST_LAUNCH, true);
    }

    public void setAppFirstLaunch(boolean first) {
        putBoolean(APP_FIRST_LAUNCH, first);
    }

    public boolean isGuidePageShow() {
        return getBoolean(GUIDE_PAGE_SHOW, false);
    }

    public void setGuidePageShow(boolean show) {
        putBoolean(GUIDE_PAGE_SHOW, show);
    }

    public boolean needShowPoiDetailGuide() {
        // Starts true. disableShowPoiDetailGuide is the only writer in this class and it stores
        // false, so once disabled the guide stays off unless app data is cleared.
        return getBoolean(POI_DETAIL_GUIDE, true);
    }

    public void disableShowPoiDetailGuide() {
        putBoolean(POI_DETAIL_GUIDE, false);
    }

    public boolean isFloorGuideHot() {
        return getBoolean(FLOOR_GUIDE_HOT, true);
    }

    public void setFloorGuideHot(boolean hot) {
        putBoolean(FLOOR_GUIDE_HOT, hot);
    }

    // 图层

    public boolean isFavouriteLayerOn() {
        return getBoolean(FAVOURITE_LAYER, false);
    }

    public void setFavouriteLayerOnOff(boolean on) {
        putBoolean(FAVOURITE_LAYER, on);
    }

    public boolean isHotMapLayerOn() {
        return getBoolean(HOT_MAP_LAYER, false);
    }

    public void setHotMapLayerOnOff(boolean on) {
        putBoolean(HOT_MAP_LAYER, on);
    }

    public boolean isHotMapLayerNewOn() {
        // Defaults to true; setLayerNewOnOff writes this same key.
        return getBoolean(HOT_MAP_LAYER_NEW, true);
    }

    public void setLayerNewOnOff(boolean on) {
        putBoolean(HOT_MAP_LAYER_NEW, on);
    }

    public boolean isStreetRoad() {
        return getBoolean(STREET_ROAD, false);
    }

    public void setStreetRoad(boolean on) {
        putBoolean(STREET_ROAD, on);
    }

    public int getClearOverlay() {
        // Stored as a plain int with default 0; this class gives the values no meaning.
        return getInt(CLEAR_OVERLAY, 0);
    }

    public void setClearOverlay(int value) {
        putInt(CLEAR_OVERLAY, value);
    }

    // 推荐图层

    public boolean isRecommandLayerOn() {
        return getBoolean(RECOMMAND_LAYER, true);
    }

    public void setRecommandLayerOnOff(boolean on) {
        putBoolean(RECOMMAND_LAYER, on);
    }

    public boolean isRecommandLocUpdate() {
        return getBoolean(RECOMMAND_LOC_UPDATE, true);
    }

    public void setRecommandLocUpdate(boolean on) {
        putBoolean(RECOMMAND_LOC_UPDATE, on);
    }

    /**
     * 推荐图层开关是否出现在图层列表里：云控打开了推荐更新（"ad" 为 1）时出现
     */
    public boolean isRecommandSwitchShow() {
        // Reads the same key as isRecommandLocUpdate, so both always agree and
        // setRecommandLocUpdate changes both.
        return isRecommandLocUpdate();
    }

    public long getRecommandUpdateTime() {
        // With no stored value this returns the default 10 * 60 * 1000 = 600000 ms, which is ten
        // minutes.
        return getLong(RECOMMAND_UPDATE_TIME, DEFAULT_RECOMMAND_UPDATE_TIME);
    }

    public void setRecommandUpdateTime(long time) {
        putLong(RECOMMAND_UPDATE_TIME, time);
    }

    public int getRecommandUpdateDistance() {
        return getInt(RECOMMAND_UPDATE_DISTANCE, DEFAULT_RECOMMAND_UPDATE_DISTANCE);
    }

    public void setRecommandUpdateDistance(int distance) {
        putInt(RECOMMAND_UPDATE_DISTANCE, distance);
    }

    // 进程

    /**
     * 监控进程号；没有记下时是本进程
     */
    public int getMonitorPid() {
        // The default myPid() is evaluated on each call, so with nothing stored every process gets
        // its own pid back rather than one shared value.
        return getInt(MONITOR_PID, android.os.Process.myPid());
    }

    // 闪屏

    public String getSplashPicPath() {
        return getString(SPLASH_PIC_PATH, "");
    }

    public void clearSplashPicPath() {
        // Writes an empty string instead of removing the key, which is the same value
        // getSplashPicPath returns for a never-written key, so callers can't tell the two cases
        // apart.
        putString(SPLASH_PIC_PATH, "");
    }

    public long getSplashStartTime() {
        // 0 when nothing is stored, as with the end time and interval below.
        return getLong(SPLASH_START, 0);
    }

    public void setSplashStartTime(int time) {
        // The int argument widens to long and is stored with putLong, so getSplashStartTime reads
        // it back with the matching long type.
        putLong(SPLASH_START, time);
    }

    public long getSplashEndTime() {
        return getLong(SPLASH_END, 0);
    }

    public long getSplashInterval() {
        return getLong(SPLASH_INTERVAL, 0);
    }

    // 我的位置运营位

    public boolean isLocOperateEnable() {
        // Off by default; the URL, text and icon path getters below default to empty strings.
        return getBoolean(LOC_OPERATE_ENABLE, false);
    }

    public String getLocOperateUrl() {
        return getString(LOC_OPERATE_URL, "");
    }

    public String getLocOperateTxt() {
        return getString(LOC_OPERATE_TXT, "");
    }

    public String getLocOperateIconPath() {
        return getString(LOC_OPERATE_ICON, "");
    }

    public String getLocOperateArrowPath() {
        return getString(LOC_OPERATE_ARROW, "");
    }

    // 离线地图提示

    public boolean isLocalMapPopupWifiShow() {
        // Both popup flags start false until the matching setter stores true.
        return getBoolean(LOCAL_MAP_POPUP_WIFI, false);
    }

    public void setLocalMapPopupWifiShow(boolean shown) {
        putBoolean(LOCAL_MAP_POPUP_WIFI, shown);
    }

    public boolean isLocalMapPopupNoWifiShow() {
        return getBoolean(LOCAL_MAP_POPUP_NO_WIFI, false);
    }

    public void setLocalMapPopupNoWifiShow(boolean shown) {
        putBoolean(LOCAL_MAP_POPUP_NO_WIFI, shown);
    }

    // 热点图标已读记录

    public String getHotIconId(String tag) {
        // Returns the item id last saved for this tag; a null tag becomes the key "hot_icon_null"
        // through string concatenation.
        return getString(HOT_ICON_PREFIX + tag, "");
    }

    public void setHotIconId(String tag, String itemId) {
        // One key per tag, so saving again for the same tag overwrites the earlier id.
        putString(HOT_ICON_PREFIX + tag, itemId);
    }
}
