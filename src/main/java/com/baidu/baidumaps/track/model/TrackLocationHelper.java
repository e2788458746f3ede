package com.baidu.baidumaps.track.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.baidumaps.track.database.TrackDatabase;
import com.baidu.platform.comapi.search.AddrResult;

import org.json.JSONException;

/** Keeps footprint places in the local footprint store. */
public class TrackLocationHelper {

    /** Adds a footprint at map coordinates x, y, made the given way. Returns whether it was kept. */
    public static boolean addLocation(double x, double y, TrackData.TrackOrigin origin) {
        TrackLocation loc = new TrackLocation();
        loc.x = x;
        loc.y = y;
        return store(loc.toTrackItem(origin));
    }

    /** Adds the place of a reverse-geocode result as a footprint, when it is a usable place. */
    public static boolean saveLocation(AddrResult result, TrackData.TrackOrigin origin) {
        TrackLocation loc = TrackLocation.fromAddrResult(result);
        return loc != null && loc.isValid() && store(loc.toTrackItem(origin));
    }

    /** Keeps a footprint row (a new one, or a changed one under the same guid). */
    public static boolean store(TrackItem item) {
        TrackData data = item.getTrackData();
        ContentValues values = new ContentValues();
        values.put("guid", data.getGuid());
        values.put("origin", data.getOrigin() == null ? null : data.getOrigin().name());
        values.put("ctime", data.getTime());
        try {
            values.put("data", data.toJson().toString());
        } catch (JSONException e) {
            return false;
        }
        SQLiteDatabase db = TrackDatabase.getInstance().getWritableDatabase();
        return db.insertWithOnConflict("track_location", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }
}
