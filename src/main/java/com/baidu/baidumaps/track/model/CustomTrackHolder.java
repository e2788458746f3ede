/*
 * Wraps a CustomTrack as a footprint row; the track and display name are held as set, and
 * holderType is a plain value with no rules of its own.
 */
package com.baidu.baidumaps.track.model;

/** A list row / store record holding a recorded track. */
public class CustomTrackHolder extends TrackBase {
    private int holderType;
    private CustomTrack customTrack;
    private String displayName;

    public int getHolderType() {
        return holderType;
    }

    public void setHolderType(int holderType) {
        this.holderType = holderType;
    }

    public CustomTrack getCustomTrack() {
        return customTrack;
    }

    public CustomTrack getData() {
        return customTrack;
    }

    public void setCustomTrack(CustomTrack customTrack) {
        this.customTrack = customTrack;
        // Copies the track's guid into the inherited field so the row carries the track's guid; a
        // null track leaves guid null.
        guid = customTrack == null ? null : customTrack.getGuid();
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
