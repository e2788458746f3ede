package com.baidu.baidumaps.track.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.platform.comapi.MapSdk;

/**
 * The local footprint store: track records (trips and custom tracks), their points, and the
 * footprint places.
 */
public class TrackDatabase extends SQLiteOpenHelper {
    private static final String NAME = "track.db";
    private static TrackDatabase instance;

    private TrackDatabase(Context context) {
        super(context, NAME, null, 1);
    }

    public static synchronized TrackDatabase getInstance() {
        if (instance == null) {
            instance = new TrackDatabase(MapSdk.getAppContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE track_record (guid TEXT PRIMARY KEY, kind TEXT, ctime INTEGER,"
                + " distance INTEGER, data TEXT, need_sync INTEGER)");
        db.execSQL("CREATE TABLE track_point (guid TEXT, seq INTEGER, longitude REAL, latitude REAL,"
                + " x REAL, y REAL, speed REAL, time INTEGER)");
        db.execSQL("CREATE INDEX track_point_guid ON track_point (guid, seq)");
        db.execSQL("CREATE TABLE track_location (guid TEXT PRIMARY KEY, origin TEXT, ctime INTEGER,"
                + " data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Keeps a trip or track record (data as json) under its guid, replacing one kept before. */
    public boolean saveRecord(String guid, String kind, long ctime, long distance, String data, boolean needSync) {
        ContentValues values = new ContentValues();
        values.put("guid", guid);
        values.put("kind", kind);
        values.put("ctime", ctime);
        values.put("distance", distance);
        values.put("data", data);
        values.put("need_sync", needSync ? 1 : 0);
        return getWritableDatabase().insertWithOnConflict("track_record", null, values,
                SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /** Deletes the record or place kept under guid, with its points. Returns whether one was kept. */
    public boolean deleteByGuid(String guid) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {guid};
        int n = db.delete("track_record", "guid = ?", args) + db.delete("track_location", "guid = ?", args);
        db.delete("track_point", "guid = ?", args);
        return n > 0;
    }
}
