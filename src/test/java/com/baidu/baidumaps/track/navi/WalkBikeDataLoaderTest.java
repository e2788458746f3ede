/*
 * Runs WalkBikeDataLoader on json trip text and reads the message it posts to a main-looper
 * handler. A walk yields a WALK model with formatted figures, a bike yields a CUSTOM model of
 * riding type, and a one-point trip yields what 1.
 */
package com.baidu.baidumaps.track.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.baidumaps.track.model.CustomTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A finished walk or bike navigation opens the result page with its trip, read from json. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WalkBikeDataLoaderTest {
    /**
     * 1500 m in 1200 s gives the walk figures checked below: 1.5 km, 0:20, and 1.5 km over a third
     * of an hour, 4.5 km/h. The largest point speed, 18, is the bike's maxSpeed.
     */
    private static final String TRIP = "{\"distance\":1500,\"duration\":1200,\"start_name\":\"A\",\"end_name\":\"B\","
            + "\"points\":[{\"lng\":116.30,\"lat\":40.0,\"speed\":4,\"time\":1},"
            + "{\"lng\":116.31,\"lat\":40.0,\"speed\":18,\"time\":600},"
            + "{\"lng\":116.32,\"lat\":40.0,\"speed\":5,\"time\":1200}]}";

    private Message result;

    /**
     * Polls up to 100 times 20 ms, idling the main looper each time so the posted message is
     * dispatched, and asserts a result so every test has one to read.
     */
    private void load(String json, boolean isBike) throws InterruptedException {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                result = Message.obtain(msg);
            }
        };
        new WalkBikeDataLoader(handler).load(json, isBike);
        for (int i = 0; i < 100 && result == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result);
    }

    @Test
    public void walkShowsItsFigures() throws InterruptedException {
        load(TRIP, false);

        assertEquals(0, result.what);
        ResultModel model = (ResultModel) result.obj;
        assertEquals(ResultModel.TrackType.WALK, model.type);
        assertTrue(model.isValid());
        assertEquals("1.5", model.walkData.distance);
        assertEquals("0:20", model.walkData.duration);
        assertEquals("4.5", model.walkData.averageSpeed);
        assertEquals("90", model.walkData.calories);
        // The description joins start_name A and end_name B.
        assertEquals("从A到B", model.walkData.record.get().getDescription());
    }

    @Test
    public void bikeIsShownAsARiding() throws InterruptedException {
        load(TRIP, true);

        ResultModel model = (ResultModel) result.obj;
        assertEquals(ResultModel.TrackType.CUSTOM, model.type);
        assertEquals(CustomTrack.RecordState.REALRDING, model.customData.record.get().getType());
        assertEquals("18.0", model.customData.maxSpeed);
        // All three json points reach the model.
        assertEquals(3, model.points.size());
    }

    @Test
    public void tripWithOnePointFails() throws InterruptedException {
        load("{\"points\":[{\"lng\":116.30,\"lat\":40.0}]}", false);

        assertEquals(1, result.what);
    }
}
