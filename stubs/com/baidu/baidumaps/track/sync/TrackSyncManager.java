// Stand-in for the footprint cloud sync service: no sync server can be had, so each signed-in
// user's "cloud" copy of the footprints is kept in a private file of the app. sync() uploads the
// local rows marked need_sync, brings down rows the cloud holds and the device lacks, and answers
// as the service would (ShopEvent 7; status -4 without a sign-in). A footprint deleted on the
// device (delete) is kept as a pending delete and dropped from the cloud copy that holds it (its
// user's) at that user's next sync.
package com.baidu.baidumaps.track.sync;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.baidumaps.track.controller.ShopEvent;
import com.baidu.baidumaps.track.database.TrackDatabase;
import com.baidu.baidumaps.track.event.TrackSyncEvent;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.platform.comapi.MapSdk;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TrackSyncManager {
    private static final TrackSyncManager INSTANCE = new TrackSyncManager();

    private boolean running;

    public static TrackSyncManager getInstance() {
        return INSTANCE;
    }

    /** Tells the sync client of a footprint deleted on the device; the next sync deletes it in the cloud. */
    public void delete(String guid) {
        if (guid == null) {
            return;
        }
        SharedPreferences prefs = pendingDeletes();
        Set<String> guids = new HashSet<String>(prefs.getStringSet("guids", new HashSet<String>()));
        guids.add(guid);
        prefs.edit().putStringSet("guids", guids).commit();
    }

    private static SharedPreferences pendingDeletes() {
        return MapSdk.getAppContext().getSharedPreferences("track_sync_deleted", Context.MODE_PRIVATE);
    }

    /** Syncs the footprint records of the signed-in user; the result comes as ShopEvent 7. */
    public void sync() {
        if (!AccountManager2.getInstance().isLoggedIn()) {
            EventBus.getDefault().post(new ShopEvent(7, -4));
            return;
        }
        synchronized (this) {
            if (running) {
                return;
            }
            running = true;
        }
        final String uid = AccountManager2.getInstance().getUidOrEmpty();
        new Thread("track_sync") {
            @Override
            public void run() {
                int status;
                int received = 0;
                try {
                    received = syncRecords(uid);
                    status = 0;
                } catch (IOException | JSONException e) {
                    status = -1;
                }
                synchronized (TrackSyncManager.this) {
                    running = false;
                }
                EventBus.getDefault().post(new ShopEvent(7, status));
                if (received > 0) {
                    EventBus.getDefault().post(new TrackSyncEvent());
                }
            }
        }.start();
    }

    /** Uploads the unsynced rows and downloads the missing ones; returns how many came down. */
    private int syncRecords(String uid) throws IOException, JSONException {
        File file = new File(MapSdk.getAppContext().getFilesDir(), "track_cloud_" + Integer.toHexString(uid.hashCode()));
        JSONObject cloud = file.exists() ? new JSONObject(read(file)) : new JSONObject();
        // a pending delete is of the user whose cloud copy holds the footprint; others' wait
        Set<String> deleted = new HashSet<String>();
        for (String guid : pendingDeletes().getStringSet("guids", new HashSet<String>())) {
            if (cloud.remove(guid) != null) {
                deleted.add(guid);
            }
        }
        SQLiteDatabase db = TrackDatabase.getInstance().getWritableDatabase();
        Cursor c = db.query("track_record", new String[] {"guid", "kind", "ctime", "distance", "data"},
                "need_sync = 1", null, null, null, null);
        try {
            while (c.moveToNext()) {
                cloud.put(c.getString(0), new JSONObject().put("kind", c.getString(1)).put("ctime", c.getLong(2))
                        .put("distance", c.getLong(3)).put("data", c.getString(4)));
            }
        } finally {
            c.close();
        }
        int received = 0;
        for (Iterator<String> it = cloud.keys(); it.hasNext(); ) {
            String guid = it.next();
            JSONObject row = cloud.getJSONObject(guid);
            ContentValues values = new ContentValues();
            values.put("guid", guid);
            values.put("kind", row.optString("kind"));
            values.put("ctime", row.optLong("ctime"));
            values.put("distance", row.optLong("distance"));
            values.put("data", row.optString("data"));
            values.put("need_sync", 0);
            if (db.insertWithOnConflict("track_record", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1) {
                received++;
            }
        }
        write(file, cloud.toString());
        Set<String> left = new HashSet<String>(pendingDeletes().getStringSet("guids", new HashSet<String>()));
        left.removeAll(deleted);
        pendingDeletes().edit().putStringSet("guids", left).commit();
        ContentValues synced = new ContentValues();
        synced.put("need_sync", 0);
        db.update("track_record", synced, "need_sync = 1", null);
        return received;
    }

    private static String read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0) {
                off += n;
            }
            return new String(buf, 0, off, "UTF-8");
        } finally {
            in.close();
        }
    }

    private static void write(File file, String text) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
