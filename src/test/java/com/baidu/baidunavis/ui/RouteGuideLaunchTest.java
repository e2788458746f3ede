/*
 * Opens a navigation link with the device located at its origin and polls until the map activity
 * has started the guidance activity. It then builds that activity from the captured intent and
 * checks that it stays open and that navigation has begun. Clicking the quit button must end
 * navigation. tearDown shuts down the navigator, route guider, engine and location singletons,
 * which outlive each test.
 */
package com.baidu.baidunavis.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidunavis.control.NavInitController;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.ui.routeguide.BNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Car navigation asked for by another app's link: the engine starts, the route is planned and the
 * guidance page opens with its control panel; its quit button ends the guidance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteGuideLaunchTest {
    private MapsActivity activity;

    @After
    public void tearDown() {
        BNavigator.destory();
        BNRouteGuider.getInstance().uninit();
        NavInitController.getInstance().uninitEngine();
        LocationManager.getInstance().unInit();
        MapStart.end(activity);
    }

    @Test
    public void aNavigationLinkOpensTheGuidancePage() throws InterruptedException {
        // the link waits for the device's first fix
        activity = MapStart.startLocated(new Intent(Intent.ACTION_VIEW, Uri.parse("bdapp://map/direction?"
                + "origin=name:A|latlng:39.915,116.404&destination=name:B|latlng:39.990,116.480"
                + "&mode=navigation&src=test")),
                39.915, 116.404);
        Intent started = null;
        // Up to 100 rounds of 20 ms, draining the main looper each round; started stays null on
        // timeout, which assertNotNull reports.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(started);
        // The class name is compared because the captured intent is only inspected here, not
        // started.
        assertEquals(BNRouteGuideActivity.class.getName(), started.getComponent().getClassName());

        BNRouteGuideActivity guide = Robolectric.buildActivity(BNRouteGuideActivity.class, started).setup().get();
        assertFalse(guide.isFinishing());
        assertTrue(BNRouteGuider.getInstance().isNaviBegin());

        guide.findViewById(R.id.bnav_rg_cp_quit).performClick();
        // No looper drain comes between the click and this check, so navigation must have ended by
        // the time the click returns.
        assertFalse(BNRouteGuider.getInstance().isNaviBegin());
    }
}
