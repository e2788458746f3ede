/*
 * Each time the app comes to the foreground, records that with ComUpdateHelper and then releases
 * the TaskLauncher singleton.
 */
package com.baidu.baidumaps;

import com.baidu.mapframework.app.AppLifecycleCallbacks;
import com.baidu.mapframework.component2.update.ComUpdateHelper;
import com.baidu.mapframework.open.TaskLauncher;

/** 更新模块生命周期回调 */
class UpdateLifecycleCallback extends AppLifecycleCallbacks.Adapter {
    @Override
    public void onForeground() {
        ComUpdateHelper.recordOnForeground();
        TaskLauncher.getInstance().release();
    }
}
