package com.baidu.baidumaps.track.navi;

import android.text.TextUtils;

import com.baidu.baidumaps.track.model.CarTrack;
import com.baidu.baidumaps.track.model.CustomTrack;
import com.baidu.baidumaps.track.model.CustomTrackHolder;
import com.baidu.baidumaps.track.model.Track;
import com.baidu.baidumaps.track.model.WalkTrack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/** What the trip result page shows: a car or walk trip or a recorded track, with its figures and points. */
public class ResultModel {

    public enum TrackType {
        CAR,
        WALK,
        CUSTOM
    }

    /**
     * The destination POI of a car trip that the driver may correct: its uid, name and address,
     * the navigation engine's key of the trip and the trip's length (m).
     */
    public static class Correction {
        public String uid;
        public String poiName;
        public String poiAddress;
        public String engine;
        public int mileage;

        public boolean isValid() {
            return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(engine);
        }
    }

    /** The figures of a car trip as shown (km, h:mm, km/h) and its driving events. */
    public static class CarData {
        public String distance;
        public String duration;
        public String averageSpeed;
        public String maxSpeed;
        public AtomicReference<CarTrack> record = new AtomicReference<CarTrack>();
        public List<TrackPointBean> overspeedEvents = new ArrayList<TrackPointBean>();
        public List<TrackPointBean> brakeEvents = new ArrayList<TrackPointBean>();
        public List<TrackPointBean> turnEvents = new ArrayList<TrackPointBean>();
        public List<TrackPointBean> accelerateEvents = new ArrayList<TrackPointBean>();
        public HashMap<String, String> carpoolPrompt;
        /** Set when the trip had faked positions: then no correction is offered. */
        public boolean correctDisabled;
        public Correction poiInfo;
        /** Set when the destination takes part in an activity: its banner comes first. */
        public boolean showTopicBanner;
    }

    /** The figures of a walk navigation trip as shown (kcal, km, h:mm, km/h). */
    public static class WalkData {
        public String calories;
        public String distance;
        public String duration;
        public String averageSpeed;
        public AtomicReference<WalkTrack> record = new AtomicReference<WalkTrack>();
    }

    /** The figures of a recorded track as shown (km, h:mm, km/h, kcal). */
    public static class CustomData {
        public String distance;
        public String duration;
        public String averageSpeed;
        public String maxSpeed;
        public String calories;
        public AtomicReference<CustomTrack> record = new AtomicReference<CustomTrack>();
    }

    public TrackType type;
    public TrackPointBean startPoint;
    public TrackPointBean endPoint;
    public List<TrackPointBean> points = new ArrayList<TrackPointBean>();
    public CarData carData;
    public WalkData walkData;
    public CustomData customData;

    /** True when the data of the model's type, with its record, is there to show. */
    public boolean isValid() {
        if (type == null) {
            return false;
        }
        switch (type) {
            case CAR:
                return carData != null && carData.record.get() != null;
            case WALK:
                return walkData != null && walkData.record.get() != null;
            default:
                return customData != null && customData.record.get() != null;
        }
    }

    /** Fills the model from a solved car trip and its points. */
    public void setNaviData(Track track, List<TrackPointBean> beans) {
        CarTrack navi = track.getCarNavi();
        type = TrackType.CAR;
        setPoints(beans);
        carData = new CarData();
        carData.record.set(navi);
        carData.distance = km(parse(navi.getDistance()));
        carData.duration = hoursMinutes((long) parse(navi.getDuration()));
        carData.averageSpeed = String.format(Locale.CHINA, "%.1f", parse(navi.getAveSpeed()));
        carData.maxSpeed = String.format(Locale.CHINA, "%.1f", parse(navi.getMaxSpeed()));
        readEvents(navi.getSpeedingData(), carData.overspeedEvents);
        readEvents(navi.getBrakeData(), carData.brakeEvents);
        readEvents(navi.getTurnData(), carData.turnEvents);
        readEvents(navi.getAccelerateData(), carData.accelerateEvents);
    }

    /** Fills the model from a recorded track and its points. */
    public void setCustomData(CustomTrackHolder holder, List<TrackPointBean> beans) {
        CustomTrack track = holder.getCustomTrack();
        type = TrackType.CUSTOM;
        setPoints(beans);
        customData = new CustomData();
        customData.record.set(track);
        double metres = parse(track.getDistance());
        customData.distance = km(metres);
        customData.duration = hoursMinutes((long) parse(track.getDuration()));
        customData.averageSpeed = String.format(Locale.CHINA, "%.1f", parse(track.getAvgSpeed()) * 3.6);
        customData.maxSpeed = String.format(Locale.CHINA, "%.1f", parse(track.getMaxSpeed()) * 3.6);
        // walking burns about 60 kcal a kilometre
        customData.calories = String.valueOf(Math.round(metres / 1000 * 60));
    }

    /** Fills the model from a walk navigation trip of metres and seconds, and its points. */
    public void setWalkData(WalkTrack track, double metres, long seconds, List<TrackPointBean> beans) {
        type = TrackType.WALK;
        setPoints(beans);
        walkData = new WalkData();
        walkData.record.set(track);
        walkData.distance = km(metres);
        walkData.duration = hoursMinutes(seconds);
        walkData.averageSpeed = String.format(Locale.CHINA, "%.1f", seconds > 0 ? metres / seconds * 3.6 : 0);
        walkData.calories = String.valueOf(Math.round(metres / 1000 * 60));
    }

    private void setPoints(List<TrackPointBean> beans) {
        points = beans;
        if (!beans.isEmpty()) {
            startPoint = beans.get(0);
            endPoint = beans.get(beans.size() - 1);
        }
    }

    private static void readEvents(String json, List<TrackPointBean> out) {
        if (json == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = new JSONObject(array.getString(i));
                TrackPointBean bean = new TrackPointBean();
                bean.x = o.optDouble("x");
                bean.y = o.optDouble("y");
                bean.speed = o.optDouble("speed");
                bean.time = o.optLong("time");
                out.add(bean);
            }
        } catch (JSONException e) {
            out.clear();
        }
    }

    private static double parse(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String km(double metres) {
        return String.format(Locale.CHINA, "%.1f", metres / 1000);
    }

    private static String hoursMinutes(long seconds) {
        return String.format(Locale.CHINA, "%d:%02d", seconds / 3600, seconds / 60 % 60);
    }
}
