/*
 * Holds one walk navigation trip. Its start and end names resolve through an optional user rename
 * kept apart from the TrackPoint, so a rename doesn't touch the place's own name.
 */
package com.baidu.baidumaps.track.model;

/** A walk navigation trip: its guid, start time (s), title and description, start and end places and their renames. */
public class WalkTrack {
    private String guid;
    private int ctime;
    private TrackPoint startPoint;
    private TrackPoint endPoint;
    private String startRename;
    private String endRename;
    private String title;
    private String description;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getCtime() {
        return ctime;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public TrackPoint getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(TrackPoint startPoint) {
        this.startPoint = startPoint;
    }

    public TrackPoint getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(TrackPoint endPoint) {
        this.endPoint = endPoint;
    }

    /** The start's name: the user's rename, else the start place's name. */
    public String getStartName() {
        // Example: startRename "Home" gives "Home" whatever the start place is called; with no
        // rename and no start point the result is null. An empty rename still wins, as only null
        // falls through.
        return startRename != null ? startRename : startPoint == null ? null : startPoint.getName();
    }

    public void setStartName(String name) {
        startRename = name;
    }

    public String getEndName() {
        return endRename != null ? endRename : endPoint == null ? null : endPoint.getName();
    }

    public void setEndName(String name) {
        // Passing null clears the rename, so getEndName falls back to the end place's name.
        endRename = name;
    }

    public boolean hasRename() {
        // A rename counts as present when either end has one, even an empty string.
        return startRename != null || endRename != null;
    }

    public String getStartRename() {
        return startRename;
    }

    public String getEndRename() {
        return endRename;
    }
}
