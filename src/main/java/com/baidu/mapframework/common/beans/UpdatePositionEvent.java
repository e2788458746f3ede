/*
 * Immutable event holding the LocData to update the position with; the same shape as LocatedEvent
 * but a separate type.
 */
package com.baidu.mapframework.common.beans;

import com.baidu.mapframework.location.LocationManager;

/**
 * 按定位结果更新我的位置
 */
public class UpdatePositionEvent {
    private final LocationManager.LocData locData;

    public UpdatePositionEvent(LocationManager.LocData locData) {
        this.locData = locData;
    }

    public LocationManager.LocData getLocData() {
        return locData;
    }
}
