/*
 * Forwards create, foreground, background and exit events to the LocalMapController singleton. On
 * exit it also destroys the LocalMapManager, after the controller's own exit step has run.
 */
package com.baidu.baidumaps;

import com.baidu.baidumaps.base.localmap.LocalMapController;
import com.baidu.mapframework.app.AppLifecycleCallbacks;
import com.baidu.platform.comapi.map.LocalMapManager;

/** 离线地图相关的回调 */
class LocalMapCallback extends AppLifecycleCallbacks.Adapter {
    @Override
    public void onCreate() {
        LocalMapController.getInstance().onCreate();
    }

    @Override
    public void onForeground() {
        LocalMapController.getInstance().onForeground();
    }

    @Override
    public void onBackground() {
        LocalMapController.getInstance().onBackground();
    }

    @Override
    public void onExit() {
        LocalMapController.getInstance().onExit();
        LocalMapManager.getInstance().destroy();
    }
}
