/*
 * During onCreate, defers the long-link registration of YellowTipManager by queuing it on the
 * shared StartupTaskScheduler with a 3 ms delay, rather than running it inline in onCreate.
 */
package com.baidu.baidumaps;

import com.baidu.baidumaps.base.YellowTipManager;
import com.baidu.baidumaps.common.app.startup.StartupTask;
import com.baidu.baidumaps.common.app.startup.StartupTaskScheduler;
import com.baidu.mapframework.app.AppLifecycleCallbacks;

import java.util.concurrent.TimeUnit;

/** 延迟启动的回调 */
class DelayedStartupCallback extends AppLifecycleCallbacks.Adapter {
    @Override
    public void onCreate() {
        StartupTaskScheduler.getInstance().schedule(new StartupTask() {
            @Override
            public void execute(Object... params) {
                YellowTipManager.getInstance().registerLongLink();
            }
        }, 3, TimeUnit.MILLISECONDS);
    }
}
