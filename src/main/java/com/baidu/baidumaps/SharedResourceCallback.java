/*
 * Registers the HotWordsManager when the app is created and asks it to refresh each time the app
 * returns to the foreground.
 */
package com.baidu.baidumaps;

import com.baidu.baidumaps.common.hotwords.HotWordsManager;
import com.baidu.mapframework.app.AppLifecycleCallbacks;

/** 共享资源相关的回调 */
class SharedResourceCallback extends AppLifecycleCallbacks.Adapter {
    @Override
    public void onCreate() {
        HotWordsManager.getInstance().register();
    }

    @Override
    public void onForeground() {
        HotWordsManager.getInstance().refresh();
    }
}
