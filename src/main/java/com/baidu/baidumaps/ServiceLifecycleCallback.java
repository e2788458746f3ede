/*
 * When the app comes to the foreground, asks SyncScheduler to try a sync; on exit, releases
 * ComapiService.
 */
package com.baidu.baidumaps;

import com.baidu.baidumaps.account.SyncScheduler;
import com.baidu.mapframework.app.AppLifecycleCallbacks;
import com.baidu.platform.comapi.service.ComapiService;

class ServiceLifecycleCallback extends AppLifecycleCallbacks.Adapter {
    @Override
    public void onForeground() {
        SyncScheduler.getInstance().trySync();
    }

    @Override
    public void onExit() {
        ComapiService.release();
    }
}
