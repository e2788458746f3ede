package com.baidu.baidumaps.mylocation.event;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * The location button marked the user's position: show the card, kept until the user moves the
 * map.
 */
public class LocationMarkEvent extends LocationUpdateEvent {
    public LocationMarkEvent(String title, GeoPoint point, String floorId) {
        super(title, point, floorId);
    }
}
