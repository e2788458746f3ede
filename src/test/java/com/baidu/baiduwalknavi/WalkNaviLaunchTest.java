/*
 * Starts the map from a walking direction link, feeds Robolectric's location service one device
 * fix at the link's origin, waits for the walk result page to reach the top and taps its
 * navigation button. The assertions then read the latest shown dialog and the WNavigator
 * singleton: the dialog must be the declaration dialog and showing, the first-use flag still set
 * and navigation not running. A local search server is started before each test and stopped last
 * in tearDown.
 */
package com.baidu.baiduwalknavi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.route.footbike.page.RouteResultFootDetailMapPage;
import com.baidu.baiduwalknavi.ui.WBNaviDeclareDialog;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.walknavi.WNavigator;

import searchserver.LocalSearchServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Walk navigation from the walk result page's navigation button: the first one asks the user to
 * accept the declaration before anything starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WalkNaviLaunchTest {
    private MapsActivity activity;

    @Before
    public void setUp() throws Exception {
        LocalSearchServer.start();
    }

    @After
    public void tearDown() {
        // The activity is ended before location and the search server are shut down.
        MapStart.end(activity);
        LocationManager.getInstance().unInit();
        LocalSearchServer.stop();
    }

    @Test
    public void theFirstWalkNavigationWaitsForTheDeclaration() throws InterruptedException {
        // a device with its SD card mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Origin and destination are 0.01 degrees apart in both latitude and longitude, and the
        // link asks for mode=walking.
        activity = MapStart.start(new Intent(Intent.ACTION_VIEW, Uri.parse("bdapp://map/direction?"
                + "origin=name:A|latlng:39.915,116.404&destination=name:B|latlng:39.925,116.414"
                + "&mode=walking&src=test")));
        // the phone's fix at the start, with GPS on; the route search then opens the result page
        Application app = RuntimeEnvironment.getApplication();
        // The platform class is written in full because the app's own LocationManager, imported
        // here, shares its simple name.
        android.location.LocationManager lm =
                (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        // Both providers are enabled before the app's LocationManager is initialised, and the fix
        // is simulated only after init.
        LocationManager.getInstance().init(app);
        // A network fix at the link's origin with 30 m accuracy and the current time;
        // Robolectric's simulateLocation hands it to listeners registered for that provider.
        Location fix = new Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.915);
        fix.setLongitude(116.404);
        fix.setAccuracy(30f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        // Polls up to 250 times 20 ms apart, about 5 seconds, without idling the main looper; if
        // the page never arrives the cast below throws ClassCastException, or getView throws
        // NullPointerException when there is no top page.
        for (int i = 0; i < 250 && !(MapStart.topPage(activity) instanceof RouteResultFootDetailMapPage); i++) {
            Thread.sleep(20);
        }
        RouteResultFootDetailMapPage page = (RouteResultFootDetailMapPage) MapStart.topPage(activity);

        page.getView().findViewById(R.id.nav_btn).performClick();

        // getLatestDialog is null when no dialog was shown, so the instanceof check also fails in
        // that case.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof WBNaviDeclareDialog);
        assertTrue(shown.isShowing());
        // Both checks on the WNavigator singleton show the click stopped at the dialog: first use
        // is not yet cleared and navigation has not started.
        assertTrue(WNavigator.getInstance().isWNaviFirstUse());
        assertFalse(WNavigator.getInstance().isRunning());
    }
}
