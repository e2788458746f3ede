/*
 * LocatedEvent subtype; the location data is stored and returned by LocatedEvent.
 */
package com.baidu.mapframework.common.beans;

import com.baidu.mapframework.location.LocationManager;

/**
 * 第一次定位成功
 */
public class FirstLocatedEvent extends LocatedEvent {
    public FirstLocatedEvent(LocationManager.LocData locData) {
        super(locData);
    }
}
