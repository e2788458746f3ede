/*
 * Passes foreground and background events to NavMapAdapter and destroys it on exit. Each step runs
 * only when NavigationSupport reports navigation enabled, which its shown code always does.
 */
package com.baidu.baidumaps;

import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.mapframework.app.AppLifecycleCallbacks;

/** 导航生命周期回调 */
class NavigationLifecycleCallback extends AppLifecycleCallbacks.Adapter {
    @Override
    public void onForeground() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            NavMapAdapter.getInstance().onForeground();
        }
    }

    @Override
    public void onBackground() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            NavMapAdapter.getInstance().onBackground();
        }
    }

    @Override
    public void onExit() {
        if (NavigationSupport.getInstance().isNavigationEnabled()) {
            NavMapAdapter.destroy();
        }
    }
}
