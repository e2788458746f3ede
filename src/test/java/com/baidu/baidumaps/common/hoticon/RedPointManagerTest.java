/*
 * Sets the route red-dot flag in the shared RedPointManager singleton, launches the main activity
 * so the dot view starts visible, then clicks the route button. It checks that the view and the
 * stored flag are both cleared. tearDown closes the launched activity after each test.
 */
package com.baidu.baidumaps.common.hoticon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.platform.comapi.MapSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The route button carries a red dot until the user first opens route search; that is kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RedPointManagerTest {
    private MapsActivity activity;

    @After

    public void tearDown() {

        MapStart.end(activity);

    }


    @Test
    public void routeDotGoesOnceRouteSearchIsOpened() {
        MapSdk.init(RuntimeEnvironment.getApplication());
        // Set before launch so the dot is already visible when the activity first shows.
        RedPointManager.getInstance().setRouteRed(true); // as on a fresh install
        activity = MapStart.launcher();
        View dot = activity.findViewById(R.id.redpoint_route);
        assertEquals(View.VISIBLE, dot.getVisibility());

        activity.findViewById(R.id.route).performClick();

        // This asserts only that the dot is not VISIBLE, so either INVISIBLE or GONE passes.
        assertNotEquals(View.VISIBLE, dot.getVisibility());
        assertFalse(RedPointManager.getInstance().isRouteRed());
    }
}
