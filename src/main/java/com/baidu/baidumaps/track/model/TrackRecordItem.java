/*
 * Wraps a WalkTrack as a footprint row with a display name; getData and getWalkTrack return the
 * same track.
 */
package com.baidu.baidumaps.track.model;

/** A list row holding a walk trip. */
public class TrackRecordItem extends TrackBase {
    private WalkTrack walkTrack;
    private String displayName;

    public WalkTrack getWalkTrack() {
        return walkTrack;
    }

    public WalkTrack getData() {
        return walkTrack;
    }

    public void setWalkTrack(WalkTrack walkTrack) {
        this.walkTrack = walkTrack;
        // Copies the walk's guid into the inherited field, or null for a null walk.
        guid = walkTrack == null ? null : walkTrack.getGuid();
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
