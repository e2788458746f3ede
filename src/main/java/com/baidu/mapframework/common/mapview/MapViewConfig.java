/*
 * Stores map display settings in one process-wide instance. Map mode and traffic are loaded from
 * SharedPreferences on the first get and then kept in fields. Setters change the field and then
 * save with apply, which writes in the background. Position status and the foreground traffic flag
 * live only in fields, so each new process starts them at NORMAL and false. Every getter and
 * setter of the settings is synchronized on the instance.
 */
package com.baidu.mapframework.common.mapview;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platform.comapi.MapSdk;

/**
 * 地图显示配置：图面模式、路况开关（保存在本机），定位按钮状态（只在本进程内）
 */
public class MapViewConfig {
    public enum MapMode {
        _2D, _3D, SATELLITE
    }

    public enum PositionStatus {
        NORMAL, LOCATING, FOLLOWING, COMPASS, TRACKING
    }

    private static final String PREFS_NAME = "map_view_config";
    private static final String KEY_MAP_MODE = "map_mode";
    private static final String KEY_TRAFFIC = "traffic";

    private static final MapViewConfig INSTANCE = new MapViewConfig();

    private PositionStatus positionStatus = PositionStatus.NORMAL;
    private boolean trafficOpenWhenForeground;
    /**
     * mapMode and traffic are null only until the first get or set; after that, reads return the
     * field even if storage was missing when it was loaded.
     */
    private MapMode mapMode;
    private Boolean traffic;

    public static MapViewConfig getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = MapSdk.getAppContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public synchronized MapMode getMapMode() {
        if (mapMode == null) {
            SharedPreferences sp = prefs();
            String name = sp == null ? null : sp.getString(KEY_MAP_MODE, null);
            // 2D is set first so a missing or unknown name keeps it: a stored "SATELLITE" loads as
            // SATELLITE, but "satellite" fails valueOf and stays 2D.
            mapMode = MapMode._2D;
            if (name != null) {
                try {
                    mapMode = MapMode.valueOf(name);
                } catch (IllegalArgumentException ignored) {
                    // 旧值无法识别时用 2D
                }
            }
        }
        return mapMode;
    }

    public synchronized void setMapMode(MapMode mode) {
        // mode must not be null, since its name is what gets saved.
        mapMode = mode;
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(KEY_MAP_MODE, mode.name()).apply();
        }
    }

    public synchronized boolean isTraffic() {
        if (traffic == null) {
            SharedPreferences sp = prefs();
            traffic = sp != null && sp.getBoolean(KEY_TRAFFIC, false);
        }
        return traffic;
    }

    public synchronized void setTraffic(boolean on) {
        traffic = on;
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putBoolean(KEY_TRAFFIC, on).apply();
        }
    }

    public synchronized PositionStatus getPositionStatus() {
        return positionStatus;
    }

    public synchronized void setPositionStatus(PositionStatus status) {
        positionStatus = status;
    }

    public synchronized boolean getTrafficOpenWhenForeground() {
        return trafficOpenWhenForeground;
    }

    public synchronized void setTrafficOpenWhenForeground(boolean open) {
        trafficOpenWhenForeground = open;
    }
}
