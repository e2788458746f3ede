/*
 * Launches the main activity, centres its map on a fixed point, then starts the point picker
 * activity with pt_sel_type 1. The picker's address title fills in asynchronously while the local
 * search server runs, so the test polls for it. Confirming then finishes the picker with RESULT_OK
 * and an intent holding the point, city name and the same address text.
 */
package com.baidu.baidumaps.common.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import searchserver.LocalSearchServer;

/**
 * The point picker shows the address of the point under its pin, and confirming hands the point,
 * its city and address back to the page that asked for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectPointTaskTest {
    private MapsActivity activity;

    @Before
    public void setUp() throws Exception {
        LocalSearchServer.start();
    }

    @After
    public void tearDown() {
        MapStart.end(activity);
        LocalSearchServer.stop();
    }

    @Test
    public void confirmedPointComesBackWithItsAddress() throws Exception {
        activity = MapStart.launcher();
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        MapStatus status = map.getMapStatus();
        // The test expects this center back from the picker as ptx and pty.
        status.centerPtX = 12958034;
        status.centerPtY = 4853598;
        // Applied with a duration of 0 before the picker is started.
        map.animateTo(status, 0);

        // as the route input page asks for an end point
        Intent ask = new Intent(RuntimeEnvironment.getApplication(), SelectPointTask.class)
                .putExtra("pt_sel_type", 1);
        // setup() drives the activity through create, start, resume and visible before it is
        // returned.
        SelectPointTask picker = Robolectric.buildActivity(SelectPointTask.class, ask).setup().get();
        TextView title = (TextView) picker.findViewById(R.id.tv_add_title);
        // Polls up to 250 passes of 20 ms for the title to begin with the city name.
        for (int i = 0; i < 250 && !title.getText().toString().startsWith("北京市"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(title.getText().toString(), title.getText().toString().startsWith("北京市"));

        picker.findViewById(R.id.btn_comfirm).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // Compared with a delta of 1 because the extras come back as doubles.
        assertEquals(12958034, result.getDoubleExtra("ptx", 0), 1);
        assertEquals(4853598, result.getDoubleExtra("pty", 0), 1);
        assertEquals("北京市", result.getStringExtra("cityName"));
        // The address handed back must be exactly the text the title shows.
        assertEquals(title.getText().toString(), result.getStringExtra("address"));
    }
}
