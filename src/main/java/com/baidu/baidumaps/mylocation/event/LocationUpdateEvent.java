package com.baidu.baidumaps.mylocation.event;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Asks for the my-location card at a point: its title, the point (map coordinates, latitude
 * first) and the indoor floor, which also keys the nearby search there.
 */
public class LocationUpdateEvent {
    private final String title;
    private final GeoPoint point;
    private final String floorId;

    public LocationUpdateEvent(String title, GeoPoint point, String floorId) {
        this.title = title;
        this.point = point;
        this.floorId = floorId;
    }

    public String getLocationTag() {
        return title;
    }

    public int getCenterX() {
        return point == null ? 0 : (int) point.getLongitude();
    }

    public int getCenterY() {
        return point == null ? 0 : (int) point.getLatitude();
    }

    public String getSearchKey() {
        return floorId;
    }
}
