package com.baidu.baidumaps.track.navi;

import android.os.Handler;
import android.text.TextUtils;

import com.baidu.baidumaps.track.model.CustomTrack;
import com.baidu.baidumaps.track.model.CustomTrackHolder;
import com.baidu.baidumaps.track.model.TrackPoint;
import com.baidu.baidumaps.track.model.WalkTrack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Reads the trip that walk or bike navigation hands to the result page as json and posts its
 * ResultModel to the page's handler (message 0), or message 1 when the trip can't be shown.
 * <p>
 * The json: {"guid", "start_time" (s), "distance" (m), "duration" (s), "start_name", "end_name",
 * "points": [{"lng", "lat" (degrees), "speed" (km/h), "time" (s)}, ...]}. A walk becomes a WALK
 * model; a bike trip becomes a recorded track of the bike navigation source, shown as a riding.
 */
public class WalkBikeDataLoader {
    private static final int MSG_DATA = 0;
    private static final int MSG_ERROR = 1;

    private Handler resultHandler;

    public WalkBikeDataLoader(Handler handler) {
        resultHandler = handler;
    }

    public void load(final String json, final boolean isBike) {
        new Thread("track_walk_bike_load_data") {
            @Override
            public void run() {
                ResultModel model = parse(json, isBike);
                synchronized (WalkBikeDataLoader.this) {
                    Handler handler = resultHandler;
                    if (handler != null) {
                        if (model != null) {
                            handler.obtainMessage(MSG_DATA, model).sendToTarget();
                        } else {
                            handler.obtainMessage(MSG_ERROR).sendToTarget();
                        }
                    }
                }
            }
        }.start();
    }

    /** No result is posted after this. */
    public synchronized void cancel() {
        resultHandler = null;
    }

    /** The model of the trip, or null when the json is unreadable or has fewer than two points. */
    static ResultModel parse(String json, boolean isBike) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject trip = new JSONObject(json);
            JSONArray array = trip.optJSONArray("points");
            List<TrackPointBean> beans = new ArrayList<TrackPointBean>();
            double maxSpeed = 0;
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject p = array.getJSONObject(i);
                TrackPointBean bean = TrackPointBean.fromLocation(p.getDouble("lng"), p.getDouble("lat"),
                        p.optDouble("speed", 0), p.optLong("time"));
                if (bean.isValid()) {
                    beans.add(bean);
                    maxSpeed = Math.max(maxSpeed, bean.speed);
                }
            }
            if (beans.size() < 2) {
                return null;
            }
            String guid = trip.optString("guid", UUID.randomUUID().toString());
            double metres = trip.optDouble("distance", 0);
            long seconds = trip.optLong("duration");
            TrackPoint start = point(trip.optString("start_name", ""), beans.get(0));
            TrackPoint end = point(trip.optString("end_name", ""), beans.get(beans.size() - 1));
            String desc = "从" + start.getName() + "到" + end.getName();

            ResultModel model = new ResultModel();
            if (isBike) {
                CustomTrack track = new CustomTrack();
                track.setGuid(guid);
                track.setInvokeSource("bike_navi");
                track.setStartTime((int) trip.optLong("start_time"));
                track.setDistance(String.valueOf(metres));
                track.setDuration(String.valueOf(seconds));
                // a recorded track keeps its speeds in m/s
                track.setAvgSpeed(String.valueOf(seconds > 0 ? metres / seconds : 0));
                track.setMaxSpeed(String.valueOf(maxSpeed / 3.6));
                track.setUserDescTitle("骑行导航");
                track.setUserDescContent(desc);
                track.setStartPoint(start);
                track.setEndPoint(end);
                CustomTrackHolder holder = new CustomTrackHolder();
                holder.setCustomTrack(track);
                model.setCustomData(holder, beans);
            } else {
                WalkTrack track = new WalkTrack();
                track.setGuid(guid);
                track.setCtime((int) trip.optLong("start_time"));
                track.setTitle("步行导航");
                track.setDescription(desc);
                track.setStartPoint(start);
                track.setEndPoint(end);
                model.setWalkData(track, metres, seconds, beans);
            }
            return model;
        } catch (JSONException e) {
            return null;
        }
    }

    private static TrackPoint point(String name, TrackPointBean bean) {
        TrackPoint point = new TrackPoint();
        point.setName(name);
        point.setLng(String.valueOf(bean.x));
        point.setLat(String.valueOf(bean.y));
        return point;
    }
}
