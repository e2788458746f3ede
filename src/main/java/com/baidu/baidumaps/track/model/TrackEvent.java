package com.baidu.baidumaps.track.model;

/**
 * The outcome of keeping the current position as a footprint: 100 kept, 101 no usable address,
 * 103 the search failed; with the place when one was found.
 */
public class TrackEvent {
    public int resultCode;
    public TrackLocation location;

    public TrackEvent(int resultCode, TrackLocation location) {
        this.resultCode = resultCode;
        this.location = location;
    }

    @Override
    public String toString() {
        return "TrackEvent{resultCode=" + resultCode + "}";
    }
}
