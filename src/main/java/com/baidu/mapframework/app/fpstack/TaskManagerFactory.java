package com.baidu.mapframework.app.fpstack;

/**
 * Holds the one TaskManager of the process.
 */
public final class TaskManagerFactory {
    private static final TaskManager TASK_MANAGER = new TaskManager();

    private TaskManagerFactory() {
    }

    public static TaskManager getTaskManager() {
        return TASK_MANAGER;
    }
}
