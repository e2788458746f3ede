/*
 * Immutable event that pairs a task type, here only timeline sharing, with its result text.
 */
package com.baidu.platform.comapi.task;

/**
 * 用户中心任务的结果：任务类型与结果（如分享后得到的动态 id；失败时为空）
 */
public class TaskResultEvent {
    public enum Type {
        TIMELINE_SHARE
    }

    public final Type type;
    public final String result;

    public TaskResultEvent(Type type, String result) {
        this.type = type;
        this.result = result;
    }
}
