/*
 * Holds one recorded track as plain fields and converts it to and from the footprint store's JSON
 * record. Unlike CarTrack, the record uses snake_case and short keys (start, end, desc, kind,
 * source), which toJson and fromJson must keep in step. The recording kind is worked out on each
 * call from invokeSource rather than stored. The end names come from the user's renames first.
 */
package com.baidu.baidumaps.track.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A recorded (custom) track: its guid, which also keys its points, the figures (distance in m,
 * duration in s, speeds in m/s and km/h), the start and end places and how it was started.
 */
public class CustomTrack {

    /** The kind of recording, from the source that started it. */
    public enum RecordState {
        /**
         * Chosen when the source string matches none of the known values, null included.
         */
        CUSTOM,
        CUSTOMCAR,
        CUSTOMWALK,
        CUSTOMRIDING,
        /**
         * Returned for the bike_navi source.
         */
        REALRDING
    }

    private String guid;
    private String avgSpeed;
    private int startTime;
    private String maxSpeed;
    private String userDescTitle;
    private String userDescContent;
    private TrackPoint startPoint;
    private TrackPoint endPoint;
    private String distance;
    private String duration;
    /**
     * Only stored and restored; getType does not look at it.
     */
    private String trackKind;
    private String invokeSource;
    private String startRename;
    private String endRename;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /** The kind of recording: car, walk or riding by the source that started it, or a bike navigation. */
    public RecordState getType() {
        // Putting the constant first in equals makes a null invokeSource fall through every branch
        // to CUSTOM. Example: track_custom_walk gives CUSTOMWALK, while an empty string gives
        // CUSTOM.
        if ("track_custom_car".equals(invokeSource)) {
            return RecordState.CUSTOMCAR;
        } else if ("track_custom_walk".equals(invokeSource)) {
            return RecordState.CUSTOMWALK;
        } else if ("track_custom_riding".equals(invokeSource)) {
            return RecordState.CUSTOMRIDING;
        } else if ("bike_navi".equals(invokeSource)) {
            return RecordState.REALRDING;
        }
        return RecordState.CUSTOM;
    }

    /** Average speed in m/s. */
    public String getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(String avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    /** Start time in seconds. */
    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    /**
     * Same value as getStartTime, in seconds.
     */
    public int getTime() {
        return startTime;
    }

    /** Top speed in m/s. */
    public String getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    /**
     * The title is userDescTitle, which toJson writes under the title key.
     */
    public String getTitle() {
        return userDescTitle;
    }

    public void setUserDescTitle(String userDescTitle) {
        this.userDescTitle = userDescTitle;
    }

    public String getDescription() {
        return userDescContent;
    }

    public void setUserDescContent(String userDescContent) {
        this.userDescContent = userDescContent;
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
        // Trace: with startRename null and startPoint named X it gives X; any non-null rename,
        // empty included, wins; with neither it gives null.
        return startRename != null ? startRename : startPoint == null ? null : startPoint.getName();
    }

    public void setStartName(String name) {
        startRename = name;
    }

    public String getEndName() {
        return endRename != null ? endRename : endPoint == null ? null : endPoint.getName();
    }

    public void setEndName(String name) {
        endRename = name;
    }

    /**
     * True when either end has a non-null rename.
     */
    public boolean hasRename() {
        return startRename != null || endRename != null;
    }

    public String getStartRename() {
        return startRename;
    }

    public String getEndRename() {
        return endRename;
    }

    /** Distance in metres. */
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /** Duration in seconds. */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getTrackKind() {
        return trackKind;
    }

    public void setTrackKind(String trackKind) {
        this.trackKind = trackKind;
    }

    public String getInvokeSource() {
        return invokeSource;
    }

    public void setInvokeSource(String invokeSource) {
        this.invokeSource = invokeSource;
    }

    /** The track as kept in the footprint store. */
    public JSONObject toJson() throws JSONException {
        // Each put returns the same object, so the chain builds one record; org.json's put drops a
        // key whose value is null, so unset fields are left out.
        return new JSONObject().put("guid", guid).put("avg_speed", avgSpeed).put("start_time", startTime)
                .put("max_speed", maxSpeed).put("title", userDescTitle).put("desc", userDescContent)
                .put("start", startPoint == null ? null : startPoint.toJson())
                .put("end", endPoint == null ? null : endPoint.toJson()).put("start_rename", startRename)
                .put("end_rename", endRename)
                .put("distance", distance).put("duration", duration).put("kind", trackKind)
                .put("source", invokeSource);
    }

    /** The track kept in the footprint store as json. */
    public static CustomTrack fromJson(JSONObject json) {
        CustomTrack t = new CustomTrack();
        t.guid = json.optString("guid", null);
        t.avgSpeed = json.optString("avg_speed", null);
        // A missing start_time reads as 0.
        t.startTime = json.optInt("start_time");
        t.maxSpeed = json.optString("max_speed", null);
        t.userDescTitle = json.optString("title", null);
        t.userDescContent = json.optString("desc", null);
        // The ends are nested objects under start and end; optJSONObject gives null when the key
        // is missing or not an object.
        t.startPoint = TrackPoint.fromJson(json.optJSONObject("start"));
        t.endPoint = TrackPoint.fromJson(json.optJSONObject("end"));
        // Absent renames stay null, so a track that was never renamed has hasRename false after a
        // round trip.
        t.startRename = json.optString("start_rename", null);
        t.endRename = json.optString("end_rename", null);
        t.distance = json.optString("distance", null);
        t.duration = json.optString("duration", null);
        t.trackKind = json.optString("kind", null);
        // invokeSource comes back as stored, so getType gives the same kind after a round trip.
        t.invokeSource = json.optString("source", null);
        return t;
    }
}
