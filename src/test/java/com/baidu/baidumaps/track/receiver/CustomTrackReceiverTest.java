/*
 * Drives the custom-track receiver end to end under Robolectric. stop() seeds a recording through
 * TrackSettings and TrackDataHelper, sends the stop broadcast, and runs the main looper so the
 * receiver handles it. It then takes the TrackServiceEvent that EventBus hands to onEvent from a
 * blocking queue. The tests check that event and count the track_record rows the stop wrote. setUp
 * registers with EventBus before any broadcast, and tearDown unregisters, so the default bus keeps
 * no test instance from one test to the next.
 */
package com.baidu.baidumaps.track.receiver;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.baidu.baidumaps.track.config.TrackSettings;
import com.baidu.baidumaps.track.database.TrackDatabase;
import com.baidu.baidumaps.track.navi.TrackDataHelper;
import com.baidu.baidumaps.track.navi.TrackPointBean;
import com.baidu.baidumaps.track.service.TrackServiceEvent;
import com.baidu.platform.comapi.MapSdk;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stopping a custom track recording: the "stop" broadcast (tag 10003) that the footprint page
 * sends saves the track and answers TrackServiceEvent 3 with its guid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomTrackReceiverTest {
    /**
     * Filled by onEvent and drained by stop() with a timed poll, so stop() waits up to five
     * seconds for an event rather than failing at once when none is there yet.
     */
    private final BlockingQueue<TrackServiceEvent> events = new LinkedBlockingQueue<>();
    private Application app;

    /**
     * EventBus finds this public onEvent by its parameter type once setUp registers the instance.
     */
    public void onEvent(TrackServiceEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MapSdk.init(app);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Seeds a track for guid and adds points beans 0.01 apart in longitude and one second apart in
     * time. With points = 3 the beans sit at 116.30, 116.31 and 116.32. It then sends the stop tag
     * and returns the first event to arrive, failing if none comes within five seconds.
     */
    private TrackServiceEvent stop(String guid, int points) throws InterruptedException {
        long now = System.currentTimeMillis();
        TrackSettings.getInstance().resetTrack(guid, 1500, now - 600000, now, 18f, "track_custom_walk");
        for (int i = 0; i < points; i++) {
            TrackDataHelper.addBean(guid, TrackPointBean.fromLocation(116.30 + i * 0.01, 39.90, 4, now / 1000 + i));
        }
        app.sendBroadcast(new Intent("com.baidu.baidumaps.track.receiver.CustomTrackReceiver")
                .putExtra("receiver_event_tag", 10003));
        // The broadcast is delivered on the main looper, so without idling it the receiver never
        // runs and the poll below times out.
        shadowOf(Looper.getMainLooper()).idle();
        TrackServiceEvent event = events.poll(5, TimeUnit.SECONDS);
        assertNotNull(event);
        return event;
    }

    /**
     * Counts only the rows for guid whose need_sync is 1, so a row written without that flag
     * counts as not saved.
     */
    private int savedRecords(String guid) {
        Cursor c = TrackDatabase.getInstance().getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM track_record WHERE guid = ? AND need_sync = 1", new String[] {guid});
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    @Test
    public void stopSavesTheRecordedTrack() throws Exception {
        TrackServiceEvent event = stop("stop-guid", 3);

        assertEquals(3, event.type);
        assertEquals("stop-guid", event.guid);
        assertEquals(1, savedRecords("stop-guid"));
        assertEquals("", TrackSettings.getInstance().getCurrentGuid());
    }

    @Test
    public void trackWithoutEndPointIsNotSaved() throws Exception {
        // A single point leaves the track without an end point, so the stop answers with an empty
        // guid and writes no row.
        TrackServiceEvent event = stop("short-guid", 1);

        assertEquals("", event.guid);
        assertEquals(0, savedRecords("short-guid"));
    }
}
