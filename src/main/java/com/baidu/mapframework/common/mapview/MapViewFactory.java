/*
 * Keeps one map view for the whole app, created on the first request from the application context.
 * The new view starts from the status saved by the last saveMapStatus, or from the defaults.
 * relayoutMapView moves that same view between page containers. saveMapStatus writes its level,
 * centre, rotation and overlooking to SharedPreferences. destroy detaches and drops the view, so
 * the next getMapView builds a new one from the saved status.
 */
package com.baidu.mapframework.common.mapview;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.dataengine.MapDataEngine;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

/**
 * 全应用共用的一个地图视图：建立、在各页面的容器间移动、保存与恢复地图状态
 */
public class MapViewFactory {
    private static final String PREFS_NAME = "map_status";
    /** 没有保存过状态时的地图中心（北京，墨卡托坐标）与级别 */
    static final double DEFAULT_CENTER_X = 12958034;
    static final double DEFAULT_CENTER_Y = 4853598;
    static final float DEFAULT_LEVEL = 12.0f;

    private static final MapViewFactory INSTANCE = new MapViewFactory();

    private MapGLSurfaceView mapView;

    public static MapViewFactory getInstance() {
        return INSTANCE;
    }

    public synchronized MapGLSurfaceView getMapView() {
        if (mapView == null) {
            Context context = MapSdk.getAppContext();
            if (context == null) {
                // Nothing is cached here, so a later call, once a context exists, still creates
                // the view.
                return null;
            }
            mapView = new MapGLSurfaceView(context);
            mapView.setMapStatus(loadMapStatus(context));
        }
        return mapView;
    }

    /**
     * 0：把地图视图移到 container 里铺满；1：把地图视图从 container 里移走
     */
    public void relayoutMapView(ViewGroup container, int mode) {
        MapGLSurfaceView view = getMapView();
        if (view == null || container == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (mode == 0) {
            if (parent == container) {
                return;
            }
            // A view can have only one parent, so it is taken out of its old container first;
            // otherwise addView would throw.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (mode == 1 && parent == container) {
            container.removeView(view);
        }
    }

    public void startDataEngineThread() {
        // Each call starts a new thread, so MapDataEngine.getInstance runs away from the caller's
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MapDataEngine.getInstance();
            }
        }, "MapDataEngine").start();
    }

    public synchronized void saveMapStatus() {
        Context context = MapSdk.getAppContext();
        if (mapView == null || context == null) {
            return;
        }
        MapStatus st = mapView.getMapStatus();
        // The centre coordinates are stored as strings because SharedPreferences has no double
        // type; loadMapStatus reads the same keys back.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putFloat("level", st.level)
                .putString("x", String.valueOf(st.centerPtX))
                .putString("y", String.valueOf(st.centerPtY))
                .putInt("rotation", st.rotation)
                .putInt("overlooking", st.overlooking)
                .apply();
    }

    /** 替身引擎没有瓦片缓存，退到后台时保存的就是地图状态 */
    public void saveMapCache() {
        saveMapStatus();
    }

    public synchronized void destroy() {
        if (mapView != null) {
            ViewParent parent = mapView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mapView);
            }
            mapView = null;
        }
    }

    private static MapStatus loadMapStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        MapStatus st = new MapStatus();
        // With nothing saved, this gives level 12, the default centre, rotation 0 and overlooking
        // 0.
        st.level = sp.getFloat("level", DEFAULT_LEVEL);
        st.centerPtX = Double.parseDouble(sp.getString("x", String.valueOf(DEFAULT_CENTER_X)));
        st.centerPtY = Double.parseDouble(sp.getString("y", String.valueOf(DEFAULT_CENTER_Y)));
        st.rotation = sp.getInt("rotation", 0);
        st.overlooking = sp.getInt("overlooking", 0);
        return st;
    }
}
