/*
 * Relays each of the four lifecycle events it overrides (create, foreground, background and exit)
 * to the method of the same name on the PlatformEvents singleton, adding no logic of its own.
 */
package com.baidu.baidumaps;

import com.baidu.mapframework.app.AppLifecycleCallbacks;
import com.baidu.platform.comapi.event.PlatformEvents;

/** 基础事件的回调 */
class PlatformEventCallback extends AppLifecycleCallbacks.Adapter {
    @Override
    public void onCreate() {
        PlatformEvents.getInstance().onCreate();
    }

    @Override
    public void onForeground() {
        PlatformEvents.getInstance().onForeground();
    }

    @Override
    public void onBackground() {
        PlatformEvents.getInstance().onBackground();
    }

    @Override
    public void onExit() {
        PlatformEvents.getInstance().onExit();
    }
}
