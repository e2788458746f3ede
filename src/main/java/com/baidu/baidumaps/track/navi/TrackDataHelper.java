/*
 * Stores the points of each track in the track_point table, one row per point keyed by guid and a
 * seq position. saveBeans rewrites a guid's whole list, addBean appends one point after the stored
 * ones, and loadBeans reads them back sorted by seq. All three use the shared TrackDatabase
 * instance. insert is the one place that maps bean fields to columns, and loadBeans reads those
 * columns back by index.
 */
package com.baidu.baidumaps.track.navi;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.baidumaps.track.database.TrackDatabase;

import java.util.ArrayList;
import java.util.List;

/** Keeps the points of each track (by guid) in the local footprint store. */
public class TrackDataHelper {

    /** Replaces the points kept for guid with beans. */
    public static boolean saveBeans(String guid, List<TrackPointBean> beans) {
        // An empty list is accepted and simply clears the guid's points.
        if (TextUtils.isEmpty(guid) || beans == null) {
            return false;
        }
        SQLiteDatabase db = TrackDatabase.getInstance().getWritableDatabase();
        // The delete and all inserts commit together. If anything throws, endTransaction runs
        // without setTransactionSuccessful and rolls back, so the old points stay.
        db.beginTransaction();
        try {
            // The old rows go first so they don't remain beside new rows that reuse seq values
            // from 0.
            db.delete("track_point", "guid = ?", new String[] {guid});
            for (int i = 0; i < beans.size(); i++) {
                // seq is the list index, so ordering by seq in loadBeans returns the list in its
                // original order.
                insert(db, guid, i, beans.get(i));
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /** Adds one point at the end of the points kept for guid (the track being recorded). */
    public static void addBean(String guid, TrackPointBean bean) {
        SQLiteDatabase db = TrackDatabase.getInstance().getWritableDatabase();
        long seq;
        // The row count is the next seq: with points at seq 0, 1 and 2, the new point gets 3. This
        // holds while seqs run contiguously from 0, as saveBeans writes them.
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM track_point WHERE guid = ?", new String[] {guid});
        try {
            seq = c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
        insert(db, guid, seq, bean);
    }

    /** The points kept for guid, in order; empty when there are none. */
    public static List<TrackPointBean> loadBeans(String guid) {
        List<TrackPointBean> beans = new ArrayList<TrackPointBean>();
        if (TextUtils.isEmpty(guid)) {
            return beans;
        }
        // The column order here fixes the indices 0 to 5 read below, so change the two together.
        Cursor c = TrackDatabase.getInstance().getReadableDatabase().query("track_point",
                new String[] {"longitude", "latitude", "x", "y", "speed", "time"}, "guid = ?",
                new String[] {guid}, null, null, "seq");
        try {
            while (c.moveToNext()) {
                TrackPointBean bean = new TrackPointBean();
                bean.longitude = c.getDouble(0);
                bean.latitude = c.getDouble(1);
                bean.x = c.getDouble(2);
                bean.y = c.getDouble(3);
                bean.speed = c.getDouble(4);
                bean.time = c.getLong(5);
                beans.add(bean);
            }
        } finally {
            c.close();
        }
        return beans;
    }

    private static void insert(SQLiteDatabase db, String guid, long seq, TrackPointBean bean) {
        ContentValues values = new ContentValues();
        values.put("guid", guid);
        values.put("seq", seq);
        values.put("longitude", bean.longitude);
        values.put("latitude", bean.latitude);
        values.put("x", bean.x);
        values.put("y", bean.y);
        values.put("speed", bean.speed);
        values.put("time", bean.time);
        db.insert("track_point", null, values);
    }
}
