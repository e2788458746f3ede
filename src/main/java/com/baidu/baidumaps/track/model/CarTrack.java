/*
 * Holds one car navigation trip as plain fields and converts it to and from the footprint store's
 * JSON record. toJson writes every field under its own camelCase key, and fromJson reads those
 * same keys back. The two must change together, or stored trips lose fields. The start and end
 * names come from the user's renames first and fall back to the TrackPoint places.
 */
package com.baidu.baidumaps.track.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A car navigation trip: start and end places, its figures, the driving description, the events
 * seen on the way (JSON arrays of points) and the user's renames of its ends.
 */
public class CarTrack {
    private String guid;
    private String title;
    private String remark;
    private String aveSpeed;
    /**
     * Seconds, kept as an int; fromJson reads a missing key as 0.
     */
    private int ctime;
    private String distance;
    private String duration;
    private String maxSpeed;
    private String descTitle;
    private String descDetail;
    private String accelerateData;
    private String brakeData;
    private String speedingData;
    private String turnData;
    private TrackPoint startPoint;
    private TrackPoint endPoint;
    /**
     * Renames set by the user; null means not renamed, so even an empty string counts as a rename
     * in hasRename and the name getters.
     */
    private String startRename;
    private String endRename;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /** Average speed in km/h. */
    public String getAveSpeed() {
        return aveSpeed;
    }

    public void setAveSpeed(String aveSpeed) {
        this.aveSpeed = aveSpeed;
    }

    /** Start time of the trip, in seconds. */
    public int getCtime() {
        return ctime;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    /** Distance in metres. */
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /** Travel time in seconds. */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public String getDescTitle() {
        return descTitle;
    }

    public void setDescTitle(String descTitle) {
        this.descTitle = descTitle;
    }

    /**
     * Returns descDetail, the field set by setDescDetail and stored under the descDetail key.
     */
    public String getDescription() {
        return descDetail;
    }

    public void setDescDetail(String descDetail) {
        this.descDetail = descDetail;
    }

    /** JSON array of the points of rapid acceleration; the same for brake, speeding and turn. */
    public String getAccelerateData() {
        return accelerateData;
    }

    public void setAccelerateData(String accelerateData) {
        this.accelerateData = accelerateData;
    }

    public String getBrakeData() {
        return brakeData;
    }

    public void setBrakeData(String brakeData) {
        this.brakeData = brakeData;
    }

    public String getSpeedingData() {
        return speedingData;
    }

    public void setSpeedingData(String speedingData) {
        this.speedingData = speedingData;
    }

    public String getTurnData() {
        return turnData;
    }

    public void setTurnData(String turnData) {
        this.turnData = turnData;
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
        // Trace: with startRename null and startPoint named X it gives X; any non-null startRename
        // wins whatever startPoint holds; with both null it gives null.
        return startRename != null ? startRename : startPoint == null ? null : startPoint.getName();
    }

    /**
     * Only the rename changes; startPoint keeps its own name, so clearing the rename to null
     * brings the place's name back.
     */
    public void setStartName(String name) {
        startRename = name;
    }

    public String getEndName() {
        // Same order as getStartName: endRename, then endPoint's name, then null.
        return endRename != null ? endRename : endPoint == null ? null : endPoint.getName();
    }

    public void setEndName(String name) {
        endRename = name;
    }

    /**
     * True as soon as either end has a non-null rename, even one equal to the place's own name.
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

    /** The trip as kept in the footprint store. */
    public JSONObject toJson() throws JSONException {
        // org.json's put drops the key when the value is null, so unset fields are left out of the
        // record rather than written as null.
        JSONObject json = new JSONObject();
        json.put("guid", guid);
        json.put("title", title);
        json.put("remark", remark);
        json.put("aveSpeed", aveSpeed);
        json.put("ctime", ctime);
        json.put("distance", distance);
        json.put("duration", duration);
        json.put("maxSpeed", maxSpeed);
        json.put("descTitle", descTitle);
        json.put("descDetail", descDetail);
        json.put("accelerateData", accelerateData);
        json.put("brakeData", brakeData);
        json.put("speedingData", speedingData);
        json.put("turnData", turnData);
        // The ends are nested as their own TrackPoint JSON objects; a missing end leaves its key
        // out.
        json.put("startPoint", startPoint == null ? null : startPoint.toJson());
        json.put("endPoint", endPoint == null ? null : endPoint.toJson());
        json.put("startRename", startRename);
        json.put("endRename", endRename);
        return json;
    }

    /** The trip kept in the footprint store as json. */
    public static CarTrack fromJson(JSONObject json) {
        CarTrack t = new CarTrack();
        // optString with a null fallback turns a missing key into null, so a field left out by
        // toJson comes back null.
        t.guid = json.optString("guid", null);
        t.title = json.optString("title", null);
        t.remark = json.optString("remark", null);
        t.aveSpeed = json.optString("aveSpeed", null);
        // A missing ctime reads as 0.
        t.ctime = json.optInt("ctime");
        t.distance = json.optString("distance", null);
        t.duration = json.optString("duration", null);
        t.maxSpeed = json.optString("maxSpeed", null);
        t.descTitle = json.optString("descTitle", null);
        t.descDetail = json.optString("descDetail", null);
        t.accelerateData = json.optString("accelerateData", null);
        t.brakeData = json.optString("brakeData", null);
        t.speedingData = json.optString("speedingData", null);
        t.turnData = json.optString("turnData", null);
        // optJSONObject gives null for a missing or non-object value, and that result goes to
        // TrackPoint.fromJson as is.
        t.startPoint = TrackPoint.fromJson(json.optJSONObject("startPoint"));
        t.endPoint = TrackPoint.fromJson(json.optJSONObject("endPoint"));
        // Absent renames stay null, so a trip that was never renamed still has hasRename false
        // after a round trip.
        t.startRename = json.optString("startRename", null);
        t.endRename = json.optString("endRename", null);
        return t;
    }
}
