/*
 * Wraps a CarTrack as a footprint list row or store record, with a name to display.
 */
package com.baidu.baidumaps.track.model;

/** A list row / store record holding a car trip. */
public class CarTrackHolder extends TrackBase {
    private CarTrack carTrack;
    private String displayName;

    public CarTrack getCarTrack() {
        return carTrack;
    }

    public CarTrack getData() {
        return carTrack;
    }

    public void setCarTrack(CarTrack carTrack) {
        this.carTrack = carTrack;
        // Copies the trip's guid into the inherited guid once; a later change to the trip's guid
        // is not seen, and a null trip clears it.
        guid = carTrack == null ? null : carTrack.getGuid();
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
