package com.baidu.baidumaps.track.navi;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.baiduwalknavi.data.RouteInfoStore;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Opens the trip result page where a navigation ends, with what the page reads: nothing for a car
 * trip (the page works it out of the trajectory the guidance has just closed); for a walk or a
 * bike ride, its trip as json (see WalkBikeDataLoader), recorded here from the location fixes
 * while the walk or bike navigation runs.
 */
public final class TrackNaviResultLauncher {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static boolean bike;
    private static long startMillis;
    private static String startName;
    private static JSONArray points;
    private static double metres;
    private static LocationManager.LocData last;
    private static long lastTime;

    private static final LocationChangeListener RECORDER = new LocationChangeListener() {
        @Override
        public void onLocationChange(LocationManager.LocData fix) {
            addPoint(fix);
        }

        @Override
        public CoordType onGetCoordType() {
            return CoordType.CoordType_BD09LL;
        }
    };

    private TrackNaviResultLauncher() {
    }

    /** A car navigation has ended (arrived or quit): the result page opens in car mode. */
    public static void carNaviEnded(Context context) {
        TaskManagerFactory.getTaskManager().navigateTo(context, TrackNaviResultPage.class.getName());
    }

    /** A walk (or bike) navigation starts: its trip is recorded from here on. */
    public static synchronized void walkBikeNaviStarted(boolean isBike) {
        if (points != null && bike == isBike) {
            return; // the navigation page shown again: the trip goes on
        }
        bike = isBike;
        startMillis = System.currentTimeMillis();
        startName = RouteInfoStore.getInstance().getStartName();
        points = new JSONArray();
        metres = 0;
        last = null;
        LocationManager.getInstance().addLocationChangeLister(RECORDER);
        if (LocationManager.getInstance().isLocationValid()) {
            addPoint(LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09LL));
        }
    }

    private static synchronized void addPoint(LocationManager.LocData fix) {
        if (points == null || fix == null) {
            return;
        }
        long time = fix.time > 0 ? fix.time : System.currentTimeMillis();
        double speed = 0;
        if (last != null) {
            float[] step = new float[1];
            Location.distanceBetween(last.latitude, last.longitude, fix.latitude, fix.longitude, step);
            metres += step[0];
            speed = time > lastTime ? step[0] / (time - lastTime) * 3600 : 0;
        }
        try {
            points.put(new JSONObject().put("lng", fix.longitude).put("lat", fix.latitude)
                    .put("speed", speed).put("time", time / 1000));
        } catch (JSONException e) {
            return;
        }
        last = fix;
        lastTime = time;
    }

    /**
     * The walk (or bike) navigation has ended: the recording stops and, with a trip of two points
     * or more, the result page opens on the page shown once the navigation page has gone.
     */
    public static void walkBikeNaviEnded(final Context context) {
        final Bundle bundle = new Bundle();
        synchronized (TrackNaviResultLauncher.class) {
            LocationManager.getInstance().removeLocationChangeLister(RECORDER);
            JSONArray trip = points;
            points = null;
            if (trip == null || trip.length() < 2) {
                return;
            }
            long now = System.currentTimeMillis();
            try {
                String end = RouteInfoStore.getInstance().getEndName();
                bundle.putString("jsonstring_bundle_key", new JSONObject()
                        .put("guid", UUID.randomUUID().toString()).put("start_time", startMillis / 1000)
                        .put("distance", Math.round(metres)).put("duration", (now - startMillis) / 1000)
                        .put("start_name", startName == null ? "" : startName)
                        .put("end_name", end == null ? "" : end).put("points", trip).toString());
            } catch (JSONException e) {
                return;
            }
            bundle.putString("provoke_type_bundle_key", bike ? "provoke_type_bike" : "provoke_type_walk");
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                TaskManagerFactory.getTaskManager().navigateTo(context, TrackNaviResultPage.class.getName(), bundle);
            }
        });
    }
}
