/*
 * Runs footprint store commands sent to this service, each on a new background thread.
 * onStartCommand passes the intent's action and its "guid" extra to handle, which compares the
 * action with the Action names and posts one DbEvent on the default EventBus. A load reads the
 * "custom" track_record row and parses its json into a CustomTrackHolder. A delete goes through
 * TrackDatabase, and TrackSyncManager is asked to delete the guid only when a row was removed.
 * Each thread then stops the service with its own startId.
 */
package com.baidu.baidumaps.track.database;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import com.baidu.baidumaps.track.model.CustomTrack;
import com.baidu.baidumaps.track.model.CustomTrackHolder;
import com.baidu.baidumaps.track.model.DbEvent;
import com.baidu.baidumaps.track.model.TrackBase;
import com.baidu.baidumaps.track.sync.TrackSyncManager;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Runs footprint store operations off the main thread, one command (intent action with a "guid"
 * extra) at a time, and reports each as a DbEvent.
 */
public class DataService extends Service {

    /**
     * handle compares the intent action with each constant's toString, so a sender must use the
     * exact constant name as the action.
     */
    public enum Action {
        /** Loads a recorded track: DbEvent 17 with the CustomTrackHolder in dataList. */
        ACTION_GET_TRACK_DATA_BY_GUID,
        /** Deletes a track with its points: DbEvent 6, result 1 when something was deleted. */
        ACTION_DELETE_TRACK_ON_LOCAL_AND_CLOUD_BY_GUID
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; returning null refuses any bind.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // Each command runs on its own thread, so two commands can run at once and post their
        // events in either order.
        new Thread("track_data_service") {
            @Override
            public void run() {
                if (intent != null && intent.getAction() != null) {
                    handle(intent.getAction(), intent.getStringExtra("guid"));
                }
                // Stopping with this command's startId keeps the service running if a newer
                // command arrived after it.
                stopSelf(startId);
            }
        }.start();
        // If the process is killed, the service is not restarted for unfinished commands.
        return START_NOT_STICKY;
    }

    private void handle(String action, String guid) {
        if (Action.ACTION_GET_TRACK_DATA_BY_GUID.toString().equals(action)) {
            // The event starts as a failure (result 0) with an empty list, so listeners still get
            // an event when the guid is unknown or the data cannot be read.
            DbEvent event = new DbEvent(17, 0);
            event.dataList = new ArrayList<Object>();
            CustomTrackHolder holder = loadCustomTrack(guid);
            if (holder != null) {
                event.result = 1;
                event.dataList.add(holder);
            }
            EventBus.getDefault().post(event);
        } else if (Action.ACTION_DELETE_TRACK_ON_LOCAL_AND_CLOUD_BY_GUID.toString().equals(action)) {
            // A null guid skips the store and reports 0; otherwise the result is 1 only when a
            // record or place row was deleted.
            DbEvent event = new DbEvent(6, guid != null && TrackDatabase.getInstance().deleteByGuid(guid) ? 1 : 0);
            if (event.result == 1) {
                TrackSyncManager.getInstance().delete(guid);
            }
            // The guid goes out in a bare TrackBase even on failure, so listeners can tell which
            // delete this event answers.
            event.track = new TrackBase();
            event.track.guid = guid;
            EventBus.getDefault().post(event);
        }
    }

    private static CustomTrackHolder loadCustomTrack(String guid) {
        if (guid == null) {
            return null;
        }
        Cursor c = TrackDatabase.getInstance().getReadableDatabase().query("track_record",
                new String[] {"data"}, "guid = ? AND kind = ?", new String[] {guid, "custom"}, null, null,
                null);
        try {
            // No custom row under this guid gives null, which handle reports as result 0.
            if (!c.moveToFirst()) {
                return null;
            }
            CustomTrackHolder holder = new CustomTrackHolder();
            holder.setCustomTrack(CustomTrack.fromJson(new JSONObject(c.getString(0))));
            return holder;
        } catch (JSONException e) {
            return null;
        } finally {
            // The cursor is closed on every path, including both early returns.
            c.close();
        }
    }
}
