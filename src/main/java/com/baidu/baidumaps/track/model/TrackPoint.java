package com.baidu.baidumaps.track.model;

import org.json.JSONException;
import org.json.JSONObject;

/** The start or end place of a track: its name and position (as text). */
public class TrackPoint {
    private String name;
    private String lng;
    private String lat;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    /** The place as kept in the footprint store. */
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("name", name).put("lng", lng).put("lat", lat);
    }

    /** The place kept in the footprint store as json, or null. */
    public static TrackPoint fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        TrackPoint p = new TrackPoint();
        p.name = json.optString("name", null);
        p.lng = json.optString("lng", null);
        p.lat = json.optString("lat", null);
        return p;
    }
}
