/*
 * Wraps a TrackData as a footprint row; the data is fixed at construction, and its guid is copied
 * into the inherited field only then, so a later setGuid on the data doesn't reach the row.
 */
package com.baidu.baidumaps.track.model;

/** A list row / store record holding a footprint place. */
public class TrackItem extends TrackBase {
    private final TrackData trackData;
    private String displayName;

    public TrackItem(TrackData trackData) {
        this.trackData = trackData;
        guid = trackData.getGuid();
    }

    public TrackData getTrackData() {
        return trackData;
    }

    public TrackData getData() {
        return trackData;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
