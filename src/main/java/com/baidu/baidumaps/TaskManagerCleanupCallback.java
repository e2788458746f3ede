/*
 * On exit, takes the task manager from TaskManagerFactory, clears it and then destroys it, asking
 * the factory once per step.
 */
package com.baidu.baidumaps;

import com.baidu.mapframework.app.AppLifecycleCallbacks;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

/** 退出时清理 TaskManager 的回调 */
class TaskManagerCleanupCallback extends AppLifecycleCallbacks.Adapter {
    @Override
    public void onExit() {
        // 清理 TaskManager
        TaskManagerFactory.getTaskManager().clear();
        TaskManagerFactory.getTaskManager().destroy();
    }
}
