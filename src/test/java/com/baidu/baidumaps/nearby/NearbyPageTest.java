/*
 * Starts the app, stores a last location city code and gives one network fix through the shadowed
 * location manager. It then clicks the nearby button and checks that NearbyPage is on top, with 美食
 * as its first quick word button. Clicking that button must in time put a PoiListPage on top whose
 * arguments mark a nearby search. The test polls for that page, since it follows a search answered
 * by the local search server started before each test.
 */
package com.baidu.baidumaps.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Looper;
import android.widget.Button;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.location.LocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import searchserver.LocalSearchServer;

/**
 * The map frame page's nearby button opens the nearby page with the city's quick words; a quick
 * word searches around the user and opens the result list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NearbyPageTest {
    private MapsActivity activity;

    @Before
    public void setUp() throws Exception {
        LocalSearchServer.start();
    }

    @After
    public void tearDown() {
        MapStart.end(activity);
        LocationManager.getInstance().unInit();
        LocalSearchServer.stop();
    }

    @Test
    public void quickWordSearchesAroundTheUser() throws Exception {
        activity = MapStart.launcher();
        // Set before the nearby button is clicked, so the page opened below already sees this
        // code.
        GlobalConfig.getInstance().setLastLocationCityCode(131);
        Application app = RuntimeEnvironment.getApplication();
        android.location.LocationManager lm =
                (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        LocationManager.getInstance().init(app);
        Location fix = new Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.915);
        fix.setLongitude(116.404);
        fix.setAccuracy(30f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        // Does the same as ShadowLooper.idleMainLooper elsewhere in the test: it runs what the
        // simulated fix queued on the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        // No idle follows this click, so NearbyPage must be on top as soon as the click returns.
        activity.findViewById(R.id.nearby).performClick();
        Page page = MapStart.topPage(activity);
        assertTrue(String.valueOf(page), page instanceof NearbyPage);
        Button food = (Button) activity.findViewById(R.id.fast_secondary_button0);
        assertEquals("美食", food.getText().toString());

        food.performClick();
        // Up to 250 rounds of idling plus a 20 ms sleep, so at least about 5 seconds. It ends as
        // soon as the result list is on top.
        for (int i = 0; i < 250 && !(MapStart.topPage(activity) instanceof PoiListPage); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        page = MapStart.topPage(activity);
        assertTrue(String.valueOf(page), page instanceof PoiListPage);
        // The flag is read from the page's arguments, so the list page must have been opened as a
        // nearby search.
        assertTrue(page.getPageArguments().getBoolean("is_nearby_search"));
    }
}
