package com.baidu.baidumaps.track.manager;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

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
        ContentValues values = new ContentValues();
        values.put("guid", car.getGuid());
        values.put("kind", "car");
        values.put("ctime", car.getCtime());
        try {
            values.put("distance", car.getDistance() == null ? 0 : (long) Double.parseDouble(car.getDistance()));
            values.put("data", car.toJson().toString());
        } catch (JSONException | NumberFormatException e) {
            return false;
        }
        values.put("need_sync", needSync ? 1 : 0);
        SQLiteDatabase db = TrackDatabase.getInstance().getWritableDatabase();
        return db.insertWithOnConflict("track_record", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }
}
