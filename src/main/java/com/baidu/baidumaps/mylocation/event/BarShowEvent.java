package com.baidu.baidumaps.mylocation.event;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * A tap on the my-location point on the map: show the card there.
 */
public class BarShowEvent extends LocationUpdateEvent {
    public BarShowEvent(String title, GeoPoint point, String floorId) {
        super(title, point, floorId);
    }
}
