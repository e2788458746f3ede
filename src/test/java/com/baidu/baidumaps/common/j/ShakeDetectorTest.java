/*
 * Adds a shadow accelerometer to Robolectric's SensorManager, turns on the shake-to-voice setting,
 * launches the main activity and waits for the component platform to report ready. It then sends
 * one strong accelerometer reading. It checks that the newest control-log record has the action
 * VoicePG.shake, then polls until the top page is a StandInComPage. tearDown closes the activity.
 */
package com.baidu.baidumaps.common.j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.components.standin.StandInComPage;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.MapSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * With shake-to-voice on, shaking the phone over the home map starts the voice search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShakeDetectorTest {
    private MapsActivity activity;

    @After
    public void tearDown() {
        MapStart.end(activity);
    }

    @Test
    public void shakeOverTheHomeMapStartsVoiceSearch() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        // Added before the activity starts, so the accelerometer is there whenever the detector
        // looks it up.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        MapSdk.init(RuntimeEnvironment.getApplication());
        GlobalConfig.getInstance().setIsSiriOn(true);
        // the detector keeps the sensors of its first page, which may be an earlier test's
        ShakeDetector.instance = null;
        activity = MapStart.launcher();
        // the user shakes once the component platform is up
        for (int i = 0; i < 250 && !ComInitiator.getInstance().isReady(); i++) {
            // Up to 250 passes of 20 ms, about 5 s; the loop ends after that whether or not the
            // platform is ready.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        // A single reading of 35 on the x axis with 0 on y and z. The test relies on one such
        // event being enough to count as a shake.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {35f, 0f, 0f}).build());

        // getRecords is reached through reflection. The code reads its result as JSON strings with
        // the newest last, and takes the act field of the final entry.
        List<String> records = ReflectionHelpers.callInstanceMethod(
                ControlLogStatistics.getInstance(), "getRecords");
        assertEquals("VoicePG.shake",
                new JSONObject(records.get(records.size() - 1)).getString("act"));
        // the voice component (a stand-in here) shows its main page
        for (int i = 0; i < 750 && !(MapStart.topPage(activity) instanceof StandInComPage); i++) {
            // Up to 750 passes of 20 ms, about 15 s, for the voice page to reach the top of the
            // page stack.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The message shows the actual top page if the check fails.
        assertTrue(String.valueOf(MapStart.topPage(activity)), MapStart.topPage(activity) instanceof StandInComPage);
    }
}
