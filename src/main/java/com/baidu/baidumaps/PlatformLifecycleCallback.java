/*
 * Overrides only onExit, where it tears down the map SDK by calling MapSdk.destroy().
 */
package com.baidu.baidumaps;

import com.baidu.mapframework.app.AppLifecycleCallbacks;
import com.baidu.platform.comapi.MapSdk;

/** 基础设施的生命周期回调 */
class PlatformLifecycleCallback extends AppLifecycleCallbacks.Adapter {
    @Override
    public void onExit() {
        MapSdk.destroy();
    }
}
