package com.baidu.baidumaps.track.navi;

import android.os.Bundle;

import com.baidu.baidunavis.model.TrajectoryGPSData;
import com.baidu.wnplatform.util.CoordinateTransformUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** One point of a recorded track: degrees, map coordinates, speed (km/h) and time (s). */
public class TrackPointBean {
    public double longitude;
    public double latitude;
    public double x;
    public double y;
    public double speed;
    public long time;

    /** The point of a navigation GPS record, or null when the record has no position. */
    public static TrackPointBean fromGpsData(TrajectoryGPSData data) {
        if (data == null || (data.mLongitude == 0 && data.mLatitude == 0)) {
            return null;
        }
        return fromLocation(data.mLongitude, data.mLatitude, data.mSpeed, data.mGpsTime);
    }

    /** The point at degrees lng, lat, with its map coordinates. */
    public static TrackPointBean fromLocation(double lng, double lat, double speed, long time) {
        TrackPointBean bean = new TrackPointBean();
        bean.longitude = lng;
        bean.latitude = lat;
        Bundle mc = CoordinateTransformUtil.LL2MC(lng, lat);
        bean.x = mc.getInt("MCx");
        bean.y = mc.getInt("MCy");
        bean.speed = speed;
        bean.time = time;
        return bean;
    }

    public boolean isValid() {
        return x != 0 && y != 0;
    }

    /** The point as a JSON object {x, y, speed, time}. */
    public String toJsonString() {
        return toJson().toString();
    }

    /** The point with the road's limit when it was passed over that limit, else "". */
    public String toOverSpeedString(int limitSpeed) {
        if (limitSpeed <= 0 || speed <= limitSpeed) {
            return "";
        }
        try {
            return toJson().put("limit", limitSpeed).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    private JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("x", x).put("y", y).put("speed", speed).put("time", time);
        } catch (JSONException e) {
            // x, y and speed are finite
        }
        return json;
    }
}
