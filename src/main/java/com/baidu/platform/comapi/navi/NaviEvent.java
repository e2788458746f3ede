/*
 * Immutable event carrying a navigation type, of which CAR_NAVI is the only one, and an int
 * result.
 */
package com.baidu.platform.comapi.navi;

/**
 * 导航结束后的里程积分刷新：导航类型与结果（1 成功，0 失败）
 */
public class NaviEvent {
    public enum EventType {
        CAR_NAVI
    }

    public final EventType type;
    public final int data;

    public NaviEvent(EventType type, int data) {
        this.type = type;
        this.data = data;
    }
}
