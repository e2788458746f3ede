package com.baidu.baidumaps.track.model;

/**
 * A footprint campaign switched on or off: type 0 is the "my world" campaign, active whether it
 * runs now.
 */
public class TrackActivityEvent {
    public int type;
    public boolean active;

    public TrackActivityEvent(int type, boolean active) {
        this.type = type;
        this.active = active;
    }
}
