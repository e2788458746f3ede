/*
 * Saves a custom track and its points, then has TrackLoader read them back. loadTrackData starts
 * DataService, which the test builds and starts from the captured intent, and the answer reaches a
 * main-looper Handler as a Message. what 0 carries a ResultModel, while an unknown guid gives what
 * 1.
 */
package com.baidu.baidumaps.track.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.baidumaps.track.controller.TrackDataManager;
import com.baidu.baidumaps.track.database.DataService;
import com.baidu.baidumaps.track.model.CustomTrack;
import com.baidu.baidumaps.track.model.CustomTrackHolder;
import com.baidu.platform.comapi.MapSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** A recorded track opens on the result page: TrackLoader reads it and its points from the store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackLoaderTest {
    /**
     * A copy of the message the loader sends; each test instance starts it at null.
     */
    private Message result;

    @Before
    public void setUp() {
        MapSdk.init(RuntimeEnvironment.getApplication());
    }

    private void load(String guid) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a message once handleMessage returns, so a copy is kept
                // instead of msg itself.
                result = Message.obtain(msg);
            }
        };
        TrackLoader loader = new TrackLoader(handler, app);
        loader.loadTrackData(guid);
        Intent started = shadowOf(app).getNextStartedService();
        // Robolectric does not run started services, so DataService is built and started from the
        // intent the loader sent.
        Robolectric.buildService(DataService.class, started).create().startCommand(0, 1);
        // Polls up to 100 times 50 ms, about 5 seconds, idling the main looper until the handler
        // has run.
        for (int i = 0; i < 100 && result == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        loader.release();
    }

    @Test
    public void recordedTrackIsLoadedWithItsFigures() throws InterruptedException {
        CustomTrack track = new CustomTrack();
        track.setGuid("walk1");
        track.setInvokeSource("track_custom_walk");
        track.setDistance("2500");
        track.setDuration("1800");
        track.setAvgSpeed("1.5");
        track.setMaxSpeed("2");
        CustomTrackHolder holder = new CustomTrackHolder();
        holder.setCustomTrack(track);
        TrackDataManager.getInstance().saveTrack(holder, false);
        // Two points at latitude 40.0, 0.03 degrees of longitude apart, saved under the same guid
        // as the track.
        TrackDataHelper.saveBeans("walk1", Arrays.asList(TrackPointBean.fromLocation(116.30, 40.0, 5, 1),
                TrackPointBean.fromLocation(116.33, 40.0, 5, 2)));

        load("walk1");

        assertNotNull(result);
        assertEquals(0, result.what);
        ResultModel model = (ResultModel) result.obj;
        assertEquals(ResultModel.TrackType.CUSTOM, model.type);
        // The invoke source track_custom_walk comes back as the CUSTOMWALK record type.
        assertEquals(CustomTrack.RecordState.CUSTOMWALK, model.customData.record.get().getType());
        // Figures are converted for display: distance 2500 divided by 1000 gives 2.5, and average
        // speed 1.5 times 3.6 gives 5.4.
        assertEquals("2.5", model.customData.distance);
        assertEquals("5.4", model.customData.averageSpeed);
        assertEquals(2, model.points.size());
    }

    @Test
    public void unknownTrackFails() throws InterruptedException {
        load("nothing");

        assertNotNull(result);
        assertEquals(1, result.what);
    }
}
