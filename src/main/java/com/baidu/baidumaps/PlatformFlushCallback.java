/*
 * Overrides only onExit, where it flushes platform data through PlatformFlusher.flush().
 */
package com.baidu.baidumaps;

import com.baidu.mapframework.app.AppLifecycleCallbacks;
import com.baidu.platform.comapi.flush.PlatformFlusher;

/** 退出时的基础数据回调 */
class PlatformFlushCallback extends AppLifecycleCallbacks.Adapter {
    @Override
    public void onExit() {
        PlatformFlusher.flush();
    }
}
