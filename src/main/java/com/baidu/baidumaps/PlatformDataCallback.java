/*
 * Overrides only onExit, where it releases PlatformData by calling PlatformData.release().
 */
package com.baidu.baidumaps;

import com.baidu.mapframework.app.AppLifecycleCallbacks;
import com.baidu.platform.comapi.data.PlatformData;

class PlatformDataCallback extends AppLifecycleCallbacks.Adapter {
    @Override
    public void onExit() {
        PlatformData.release();
    }
}
