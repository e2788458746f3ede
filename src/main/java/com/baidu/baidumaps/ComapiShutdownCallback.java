/*
 * Overrides only onExit, where it releases the Comapi layer by calling ComapiShutdown.release().
 */
package com.baidu.baidumaps;

import com.baidu.mapframework.app.AppLifecycleCallbacks;
import com.baidu.platform.comapi.shutdown.ComapiShutdown;

/** 退出时释放 Comapi 的回调 */
class ComapiShutdownCallback extends AppLifecycleCallbacks.Adapter {
    @Override
    public void onExit() {
        ComapiShutdown.release();
    }
}
