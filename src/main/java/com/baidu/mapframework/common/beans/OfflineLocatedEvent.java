/*
 * LocatedEvent subtype for offline results; the field and getter come from LocatedEvent.
 */
package com.baidu.mapframework.common.beans;

import com.baidu.mapframework.location.LocationManager;

/**
 * 没有网络时的定位结果
 */
public class OfflineLocatedEvent extends LocatedEvent {
    public OfflineLocatedEvent(LocationManager.LocData locData) {
        super(locData);
    }
}
