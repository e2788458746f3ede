/*
 * Walks through recording a walk. TrackMainPage's add and walk-line buttons start
 * TrackRecordService and open TrackCollectMapPage. The test then runs the service by hand with GPS
 * enabled and permission granted, and feeds it two GPS fixes across more than a second of wall
 * time. Finally it stops recording and waits for TrackNaviResultPage. The guid held in
 * TrackSettings during recording must be the one passed to the result page, which ties the
 * recorded track to the page that shows it.
 */
package com.baidu.baidumaps.track.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.track.config.TrackSettings;
import com.baidu.baidumaps.track.navi.TrackNaviResultPage;
import com.baidu.baidumaps.track.page.TrackMainPage;
import com.baidu.baidumaps.track.service.TrackRecordService;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Recording a walk from the footprint map: the record service starts, the recording page counts
 * the time, and stopping opens the saved track's result page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackCollectMapPageTest {
    /**
     * Launched by the test and ended in tearDown.
     */
    private MapsActivity activity;

    /**
     * A GPS fix at latitude 39.90 moving at 1.5 m/s; only the longitude and time vary between
     * calls.
     */
    private static Location fix(double lng, long time) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(lng);
        l.setLatitude(39.90);
        l.setSpeed(1.5f);
        l.setTime(time);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    @After

    public void tearDown() {

        MapStart.end(activity);

    }


    @Test
    public void walkIsRecordedTimedAndStoppedIntoItsResult() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        activity = MapStart.launcher();
        // The footprint main page is pushed onto the launched activity, then read back as the top
        // page.
        TaskManagerFactory.getTaskManager().navigateTo(activity, TrackMainPage.class.getName());
        BasePage main = (BasePage) MapStart.topPage(activity);
        main.getView().findViewById(R.id.iv_add_btn).performClick();
        // The add button is pressed before the walk-line button, as the user would.
        main.getView().findViewById(R.id.btn_collect_walkline).performClick();

        // Robolectric only records started services, so the intent is captured and the service is
        // built from it.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(TrackRecordService.class.getName(), start.getComponent().getClassName());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled and fine location is granted before the service is created, so its
        // location requests can succeed from the start.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ServiceController<TrackRecordService> service = Robolectric.buildService(TrackRecordService.class, start)
                .create().startCommand(0, 1);
        long now = System.currentTimeMillis();
        // The first fix is at 116.300 and stamped now; the second, 0.001 degrees east, is stamped
        // two seconds later.
        shadowOf(lm).simulateLocation(fix(116.300, now));
        // the record service counts the time on the wall clock
        Thread.sleep(1100);
        // Two one-second advances of the main looper run tasks posted with delays.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shadowOf(lm).simulateLocation(fix(116.301, now + 2000));
        ShadowLooper.idleMainLooper();

        BasePage collect = (BasePage) MapStart.topPage(activity);
        assertTrue(collect instanceof TrackCollectMapPage);
        assertEquals("track_custom_walk", TrackSettings.getInstance().getInvokeSource());
        // Read while recording, before stop, to compare with the result page's argument.
        String guid = TrackSettings.getInstance().getCurrentGuid();
        // Time shows as h:mm:ss, so after the 1.1 s sleep it must read between one and nine
        // seconds.
        assertTrue(((TextView) collect.getView().findViewById(R.id.tv_time_used)).getText().toString()
                .matches("0:00:0[1-9]"));

        collect.getView().findViewById(R.id.tv_stop).performClick();
        // The service is destroyed by hand, since Robolectric runs a service's lifecycle only when
        // told.
        service.destroy();
        BasePage top = collect;
        // Waits up to 250 times 20 ms, about 5 seconds, for another page to replace the recording
        // page, without idling the looper.
        for (int i = 0; i < 250 && top == collect; i++) {
            Thread.sleep(20);
            top = (BasePage) MapStart.topPage(activity);
        }

        assertTrue(top instanceof TrackNaviResultPage);
        assertEquals(guid, top.getArguments().getString("guidstring_bundle_key"));
    }
}
