/*
 * Immutable holder of one LocData; FirstLocatedEvent and OfflineLocatedEvent reuse its field and
 * getter.
 */
package com.baidu.mapframework.common.beans;

import com.baidu.mapframework.location.LocationManager;

/**
 * 收到定位结果
 */
public class LocatedEvent {
    private final LocationManager.LocData locData;

    public LocatedEvent(LocationManager.LocData locData) {
        this.locData = locData;
    }

    public LocationManager.LocData getLocData() {
        return locData;
    }
}
