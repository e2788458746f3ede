/*
 * Overrides only onExit, where it releases the RouteUtilManager singleton through its release
 * method.
 */
package com.baidu.baidumaps;

import com.baidu.baidumaps.route.util.RouteUtilManager;
import com.baidu.mapframework.app.AppLifecycleCallbacks;

/** 退出时释放路线工具的回调 */
class RouteCacheCallback extends AppLifecycleCallbacks.Adapter {
    @Override
    public void onExit() {
        RouteUtilManager.getInstance().release();
    }
}
