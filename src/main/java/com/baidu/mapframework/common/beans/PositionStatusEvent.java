/*
 * Immutable request for a PositionStatus: unlike CurrentMapStatusEvent, which carries the status
 * being left, this carries the one to switch to.
 */
package com.baidu.mapframework.common.beans;

import com.baidu.mapframework.common.mapview.MapViewConfig;

/**
 * 要求切换到某个定位状态
 */
public class PositionStatusEvent {
    private final MapViewConfig.PositionStatus positionStatus;

    public PositionStatusEvent(MapViewConfig.PositionStatus positionStatus) {
        this.positionStatus = positionStatus;
    }

    public MapViewConfig.PositionStatus getPositionStatus() {
        return positionStatus;
    }
}
