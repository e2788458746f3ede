package com.baidu.baidumaps.common.event;

import com.baidu.platform.comapi.map.MapStatus;

/**
 * Moves the main map to a status: animated over the duration in ms when it is above 0, else at once.
 */
public class MapStatusEvent {

    private final MapStatus mapStatus;
    private final long duration;

    public MapStatusEvent(MapStatus mapStatus, long duration) {
        this.mapStatus = mapStatus;
        this.duration = duration;
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public long getDuration() {
        return duration;
    }
}
