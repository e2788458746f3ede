/*
 * Plain mutable value object for one fix: every field has a getter and a setter, and no check ties
 * the fields together. A new instance reports type 62, latitude and longitude at Double.MIN_VALUE
 * and coordinate type gcj02 until something sets them. The copy constructor duplicates all
 * thirteen fields, and the JSON constructor fills in whatever the server's answer holds.
 */
package com.baidu.location;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One location fix: position, accuracy radius, speed (km/h), when, how it was found (locType: 61
 * GPS, 161 network, 62/63 failures, 65 cache, 66 offline, 67 offline failure) and, indoors, the
 * building, floor and parking state. A fix can also be read from the location server's JSON answer.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeOffLineLocationFail = 67;
    public static final int TypeNetWorkLocation = 161;

    private int locType = TypeCriteriaException;
    /**
     * Double.MIN_VALUE is the smallest positive double, not a negative number. An unset coordinate
     * is therefore about 4.9e-324 and must be detected by equality, not by a sign test.
     */
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private float radius;
    private float speed;
    private String time;
    private String networkLocationType = "";
    private String buildingId;
    private String buildingName;
    private String floor;
    private int parkAvailable;
    private boolean indoorLocMode;
    private String coorType = "gcj02";

    public BDLocation() {
    }

    /**
     * Copies field by field; the String fields are shared, not duplicated. A null argument throws
     * NullPointerException.
     */
    public BDLocation(BDLocation other) {
        locType = other.locType;
        latitude = other.latitude;
        longitude = other.longitude;
        radius = other.radius;
        speed = other.speed;
        time = other.time;
        networkLocationType = other.networkLocationType;
        buildingId = other.buildingId;
        buildingName = other.buildingName;
        floor = other.floor;
        parkAvailable = other.parkAvailable;
        indoorLocMode = other.indoorLocMode;
        coorType = other.coorType;
    }

    /**
     * Reads the server's answer: {"result": {"error": locType, "time": ...}, "content": {"point":
     * {"x": lon, "y": lat}, "radius", "floor", "bldg", "bldgid", "loctp", "parkavail"}}. An
     * unreadable answer gives a fix of type 63.
     */
    public BDLocation(String json) {
        try {
            // Fields are set in the order they are read, and the catch changes only locType, so a
            // failure part-way keeps what was already read. If "x" parses but "y" does not,
            // longitude is set, latitude stays at Double.MIN_VALUE and the type is 63.
            JSONObject root = new JSONObject(json);
            // A missing result object or error key throws JSONException, and a non-integer error
            // throws NumberFormatException; both end as type 63.
            JSONObject result = root.getJSONObject("result");
            locType = Integer.parseInt(result.getString("error"));
            time = result.optString("time", null);
            // Without a content object, only locType and time are set and the position keeps its
            // defaults.
            JSONObject content = root.optJSONObject("content");
            if (content != null) {
                JSONObject point = content.optJSONObject("point");
                if (point != null) {
                    longitude = Double.parseDouble(point.getString("x"));
                    latitude = Double.parseDouble(point.getString("y"));
                }
                // Absent keys fall back to radius 0, null floor and building values, an empty
                // loctp and parkavail 0.
                radius = (float) content.optDouble("radius", 0);
                floor = content.has("floor") ? content.getString("floor") : null;
                buildingName = content.has("bldg") ? content.getString("bldg") : null;
                buildingId = content.has("bldgid") ? content.getString("bldgid") : null;
                networkLocationType = content.optString("loctp", "");
                parkAvailable = content.optInt("parkavail", 0);
                // Indoor mode is true exactly when the answer carried a bldgid.
                indoorLocMode = buildingId != null;
            }
        } catch (JSONException | NumberFormatException e) {
            locType = TypeNetWorkException;
        }
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNetworkLocationType() {
        return networkLocationType;
    }

    public void setNetworkLocationType(String type) {
        this.networkLocationType = type;
    }

    public String getBuildingID() {
        return buildingId;
    }

    public void setBuildingID(String id) {
        this.buildingId = id;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String name) {
        this.buildingName = name;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    /**
     * Returns the raw parkavail number rather than a boolean, 0 when the answer had none.
     */
    public int isParkAvailable() {
        return parkAvailable;
    }

    public void setParkAvailable(int parkAvailable) {
        this.parkAvailable = parkAvailable;
    }

    public boolean isIndoorLocMode() {
        return indoorLocMode;
    }

    public void setIndoorLocMode(boolean indoor) {
        this.indoorLocMode = indoor;
    }

    public String getCoorType() {
        return coorType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }
}
