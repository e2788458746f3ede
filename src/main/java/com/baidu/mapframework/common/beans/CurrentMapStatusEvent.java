/*
 * Immutable event holding the PositionStatus being left, set once in the constructor and read
 * through getLaststatus.
 */
package com.baidu.mapframework.common.beans;

import com.baidu.mapframework.common.mapview.MapViewConfig;

/**
 * 定位状态变化：带离开的那个状态
 */
public class CurrentMapStatusEvent {
    private final MapViewConfig.PositionStatus lastStatus;

    public CurrentMapStatusEvent(MapViewConfig.PositionStatus lastStatus) {
        this.lastStatus = lastStatus;
    }

    public MapViewConfig.PositionStatus getLaststatus() {
        return lastStatus;
    }
}
