/*
 * Immutable event holding one LocData, set in the constructor; it is a separate type, not a
 * LocatedEvent subtype.
 */
package com.baidu.mapframework.common.beans;

import com.baidu.mapframework.location.LocationManager;

/**
 * 进入跟随我的位置状态
 */
public class OnFollowedPositionEvent {
    private final LocationManager.LocData locData;

    public OnFollowedPositionEvent(LocationManager.LocData locData) {
        this.locData = locData;
    }

    public LocationManager.LocData getLocData() {
        return locData;
    }
}
