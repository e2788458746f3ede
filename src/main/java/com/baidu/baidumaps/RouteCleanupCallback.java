/*
 * Overrides only onExit, where it clears the stored route search result held by RouteDataManager.
 */
package com.baidu.baidumaps;

import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.mapframework.app.AppLifecycleCallbacks;

/** 退出时清理路线相关数据的回调 */
class RouteCleanupCallback extends AppLifecycleCallbacks.Adapter {
    @Override
    public void onExit() {
        RouteDataManager.getInstance().clearSearchResult();
    }
}
