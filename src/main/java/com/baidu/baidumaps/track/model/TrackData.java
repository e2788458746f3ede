/*
 * Holds one footprint place and converts it to and from the JSONObject kept in the footprint
 * store. toJson writes each field under a snake_case key and the origin by its enum name, and
 * fromJson reads the same keys back. On reading, absent strings become null and an absent time
 * becomes 0. Time is in seconds, and getCtime narrows it to an int for paging.
 */
package com.baidu.baidumaps.track.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A footprint place: guid, how it was made, its map coordinates (lng = x, lat = y, as text),
 * name, the POI it stands at, city and district, a user's rename and its time (s).
 */
public class TrackData {

    /** How a footprint was made. */
    public enum TrackOrigin {
        /**
         * fromJson maps a stored name back with valueOf, so renaming or removing a constant makes
         * rows stored under the old name fail to load.
         */
        LOCBTN,
        USERADD,
        MAPINIT,
        NAVIDEST
    }

    private String guid;
    private TrackOrigin origin;
    private String lng;
    private String lat;
    private String name;
    private String poiName;
    private String poiUid;
    private String poiType;
    private String city;
    private String district;
    private String rename;
    /**
     * Seconds since the epoch when made through TrackLocation; stored as a long but paged as an
     * int.
     */
    private long time;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public TrackOrigin getOrigin() {
        return origin;
    }

    public void setOrigin(TrackOrigin origin) {
        this.origin = origin;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getPoiUid() {
        return poiUid;
    }

    public void setPoiUid(String poiUid) {
        this.poiUid = poiUid;
    }

    public String getPoiType() {
        return poiType;
    }

    public void setPoiType(String poiType) {
        this.poiType = poiType;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * True only for a non-null, non-empty rename, so an empty string counts as no rename.
     */
    public boolean hasRename() {
        return rename != null && rename.length() > 0;
    }

    public String getRename() {
        return rename;
    }

    public void setRename(String rename) {
        this.rename = rename;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** The time in seconds, as the list pages it. */
    public int getCtime() {
        // A plain narrowing cast, so a value beyond Integer.MAX_VALUE wraps instead of clamping.
        return (int) time;
    }

    /** The place as kept in the footprint store. */
    public JSONObject toJson() throws JSONException {
        // org.json's put removes a key whose value is null, so null fields are absent from the
        // stored json instead of present as null.
        return new JSONObject().put("guid", guid).put("origin", origin == null ? null : origin.name())
                .put("lng", lng).put("lat", lat).put("name", name).put("poi_name", poiName)
                .put("poi_uid", poiUid).put("poi_type", poiType).put("city", city).put("district", district)
                .put("rename", rename).put("time", time);
    }

    /** The place kept in the footprint store as json. */
    public static TrackData fromJson(JSONObject json) {
        TrackData d = new TrackData();
        d.guid = json.optString("guid", null);
        String origin = json.optString("origin", null);
        // valueOf throws IllegalArgumentException for a name no constant has, so an unknown stored
        // origin makes the whole read fail.
        d.origin = origin == null ? null : TrackOrigin.valueOf(origin);
        d.lng = json.optString("lng", null);
        d.lat = json.optString("lat", null);
        d.name = json.optString("name", null);
        d.poiName = json.optString("poi_name", null);
        d.poiUid = json.optString("poi_uid", null);
        d.poiType = json.optString("poi_type", null);
        d.city = json.optString("city", null);
        d.district = json.optString("district", null);
        d.rename = json.optString("rename", null);
        // An absent or non-numeric time reads as 0.
        d.time = json.optLong("time");
        return d;
    }
}
