/*
 * startGuidance clears any earlier fix, enables the network and GPS providers on the shadowed
 * system location service and opens a navigation link. It then starts the app's location manager
 * and feeds the first fix, which is where the guidance begins. It polls until the map activity
 * starts the guidance activity and builds that activity from the intent. The tests feed further
 * fixes through MapStart.deviceFix, then read either the remaining-distance text on the control
 * panel or the trip summary recorded after quitting. tearDown shuts down the navigation singletons
 * and clears the fix flag again.
 */
package com.baidu.baidunavis.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidunavis.control.NavInitController;
import com.baidu.baidunavis.control.NavTrajectoryController;
import com.baidu.baidunavis.model.TrajectorySummaryInfo;
import com.baidu.baidunavis.ui.BNRouteGuideActivity;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.ui.routeguide.BNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/**
 * GPS guidance from a navigation link: from where the phone is when it opens, the device's fixes
 * move the guidance along the planned route (what is left, arrival) and go into the trip record.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GpsGuidanceTest {
    private MapsActivity activity;
    private android.location.LocationManager lm;

    /** As a new process: no location fix seen yet. */
    private static void noFixYet() throws Exception {
        // LocationManager is a singleton, so its private valid flag is reset by reflection;
        // otherwise a fix from an earlier test would still count as seen.
        java.lang.reflect.Field valid = LocationManager.class.getDeclaredField("valid");
        valid.setAccessible(true);
        valid.setBoolean(LocationManager.getInstance(), false);
    }

    @After
    public void tearDown() throws Exception {
        BNavigator.destory();
        BNRouteGuider.getInstance().uninit();
        NavInitController.getInstance().uninitEngine();
        LocationManager.getInstance().unInit();
        MapStart.end(activity);
        noFixYet();
    }

    private void fix(double lat, double lng) throws Exception {
        MapStart.deviceFix(lat, lng);
    }

    /** Guidance from a navigation link, the phone at the given point when it opens. */
    private BNRouteGuideActivity startGuidance(double lat, double lng) throws Exception {
        noFixYet();
        Application app = RuntimeEnvironment.getApplication();
        lm = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        activity = MapStart.start(new Intent(Intent.ACTION_VIEW, Uri.parse("bdapp://map/direction?"
                + "origin=name:A|latlng:39.915,116.404&destination=name:望京|latlng:39.990,116.480"
                + "&mode=navigation&src=test")));
        // Started after the link is opened and before the first fix, so that the fix fed next is
        // the one the waiting link begins from.
        LocationManager.getInstance().init(app);
        fix(lat, lng);
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(started);
        return Robolectric.buildActivity(BNRouteGuideActivity.class, started).setup().get();
    }

    @Test
    public void fixesCountDownTheRouteAndArrive() throws Exception {
        BNRouteGuideActivity guide = startGuidance(39.934, 116.423); // a quarter of the way
        shadowOf(Looper.getMainLooper()).idle();
        Bundle route = new Bundle();
        BNRoutePlaner.getInstance().getRouteInfo(BNRoutePlaner.getInstance().getSelectRouteIdx(), route);
        TextView remain = (TextView) guide.findViewById(R.id.bnav_rg_cp_total_dist);
        // A quarter of the way means three quarters remain: for a total_distance of 10000 m the
        // text should read 7.5 公里, give or take 0.2 km.
        assertEquals(route.getInt("total_distance") * 0.75 / 1000, km(remain), 0.2);

        fix(39.9525, 116.442); // half way
        // The text must be whole kilometres or one decimal place followed by 公里; the text itself
        // is the failure message.
        assertTrue(remain.getText().toString(), remain.getText().toString().matches("\\d+(\\.\\d)?公里"));
        // Dividing by 2000.0 halves the total and turns metres into kilometres: 10000 m gives 5.0.
        assertEquals(route.getInt("total_distance") / 2000.0, km(remain), 0.2);
        assertFalse(guide.isFinishing());

        // A fix within a few metres of the destination's latlng ends the guidance: the activity
        // finishes and navigation is no longer begun.
        fix(39.9901, 116.4801); // at the end
        assertTrue(guide.isFinishing());
        assertFalse(BNRouteGuider.getInstance().isNaviBegin());
    }

    private static double km(TextView remain) {
        // Strips the 公里 suffix and parses what is left, so a text with no number in it throws
        // NumberFormatException.
        return Double.parseDouble(remain.getText().toString().replace("公里", ""));
    }

    @Test
    public void theTripRecordHoldsTheTrackAndTheEndName() throws Exception {
        BNRouteGuideActivity guide = startGuidance(39.915, 116.404);
        fix(39.920, 116.410);
        fix(39.925, 116.416);

        guide.findViewById(R.id.bnav_rg_cp_quit).performClick();

        // Read after quitting. The distance should be the two steps summed, near 2 × 760 m, and
        // the end name should be the link's destination name 望京.
        TrajectorySummaryInfo trip = NavTrajectoryController.getInstance().getCurrentTrajectorySummaryInfo();
        // about 760 m from where the guidance began to each fix
        assertEquals(1515, trip.mDistance, 40);
        assertEquals("望京", trip.mEndAddr);
    }

    @Test
    public void aTripOfShortStepsCountsItsWholeLength() throws Exception {
        BNRouteGuideActivity guide = startGuidance(39.915, 116.404);
        // a fix a second, each about 7.6 m on from the last
        for (int i = 1; i <= 20; i++) {
            // Step i adds 0.00005 to latitude and 0.00006 to longitude, so 20 steps of about 7.6 m
            // make about 152 m. Dropping even one step would give at most about 144 m, outside 151
            // ± 3.
            fix(39.915 + i * 0.00005, 116.404 + i * 0.00006);
        }

        guide.findViewById(R.id.bnav_rg_cp_quit).performClick();

        TrajectorySummaryInfo trip = NavTrajectoryController.getInstance().getCurrentTrajectorySummaryInfo();
        assertEquals(151, trip.mDistance, 3);
    }
}
