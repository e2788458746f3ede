/*
 * Passes three lifecycle events to the shared UsageStats instance: coming to the foreground, going
 * to the background, and exit. Each event goes to its matching record method.
 */
package com.baidu.baidumaps;

import com.baidu.baidumaps.common.usage.UsageStats;
import com.baidu.mapframework.app.AppLifecycleCallbacks;

class CommonStateCallback extends AppLifecycleCallbacks.Adapter {
    @Override
    public void onForeground() {
        UsageStats.getInstance().recordForeground();
    }

    @Override
    public void onBackground() {
        UsageStats.getInstance().recordBackground();
    }

    @Override
    public void onExit() {
        UsageStats.getInstance().recordExit();
    }
}
