package com.baidu.baidumaps.track.manager;

import com.baidu.baidumaps.track.database.TrackDatabase;
import com.baidu.baidumaps.track.model.CarTrack;
import com.baidu.baidumaps.track.model.Track;

import org.json.JSONException;

/** Keeps finished trips in the local footprint store. */
public class TrackRecordManager {
    private static final TrackRecordManager INSTANCE = new TrackRecordManager();

    public static TrackRecordManager getInstance() {
        return INSTANCE;
    }

    /** Saves a car trip under its guid; needSync marks it for the next cloud sync. */
    public boolean save(Track track, boolean needSync) {
        CarTrack car = track == null ? null : track.getCarNavi();
        if (car == null || car.getGuid() == null) {
            return false;
        }
        try {
            long distance = car.getDistance() == null ? 0 : (long) Double.parseDouble(car.getDistance());
            return TrackDatabase.getInstance().saveRecord(car.getGuid(), "car", car.getCtime(), distance,
                    car.toJson().toString(), needSync);
        } catch (JSONException | NumberFormatException e) {
            return false;
        }
    }
}
