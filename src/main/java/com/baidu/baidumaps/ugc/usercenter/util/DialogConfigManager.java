/*
 * Keeps two dialog on/off flags, one for the set-home-and-company prompt and one for the
 * favourites bubble, in a Preferences store named DialogConfig. Both read as true until they are
 * set to false.
 */
package com.baidu.baidumaps.ugc.usercenter.util;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.platform.comapi.map.config.Preferences;

public class DialogConfigManager {

    private static DialogConfigManager instance;
    private Preferences prefs;

    /**
     * The instance is created on the first call with the application context, and later calls
     * return that same instance.
     */
    public static synchronized DialogConfigManager getInstance() {
        if (instance == null) {
            synchronized (DialogConfigManager.class) {
                instance = new DialogConfigManager();
            }
        }
        return instance;
    }

    private DialogConfigManager() {
        prefs = Preferences.build(BaiduMapApplication.getInstance(),
                "DialogConfig");
    }

    // 设置家&公司弹窗
    public boolean isSetHomeEnabled() {
        return prefs.getBoolean("setHome_config", true);
    }

    public void setSetHomeEnabled(boolean config) {
        prefs.putBoolean("setHome_config", config);
    }

    // 进搜藏页的气泡
    public boolean isFavoriteEnabled() {
        return prefs.getBoolean("favorite_config", true);
    }

    public void setFavoriteEnabled(boolean config) {
        prefs.putBoolean("favorite_config", config);
    }

}
