package com.baidu.baidumaps.route.footbike.page;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.mapframework.location.LocationManager;

import searchserver.LocalSearchServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * Another app asks for a walking route by URL: once the phone knows where it is, the route is
 * searched and its result page opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteResultFootDetailMapPageTest {

    private MapsActivity activity;

    @Before
    public void setUp() throws Exception {
        LocalSearchServer.start();
        // the phone has no fix yet when the URL comes in
        Field valid = LocationManager.class.getDeclaredField("valid");
        valid.setAccessible(true);
        valid.setBoolean(LocationManager.getInstance(), false);
    }

    @After
    public void tearDown() {
        MapStart.end(activity);
        LocationManager.getInstance().unInit();
        LocalSearchServer.stop();
    }

    @Test
    public void walkingDirectionUrlOpensTheWalkResultPage() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("bdapp://map/direction?"
                + "origin=name:A|latlng:39.915,116.404&destination=name:B|latlng:39.925,116.414"
                + "&mode=walking&src=test"));

        // once the map draws its first frame the entry controller handles the intent, waiting
        // for a location fix
        activity = MapStart.start(intent);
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
        // the search server answers on its own thread; the page then shows the plan's time and
        // length (about 1.8 km between the two points)
        String shown = "";
        for (int i = 0; i < 250 && !shown.contains("公里"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            if (MapStart.topPage(activity) instanceof RouteResultFootDetailMapPage) {
                shown = texts(((RouteResultFootDetailMapPage) MapStart.topPage(activity)).getView());
            }
        }
        assertTrue(MapStart.topPage(activity) instanceof RouteResultFootDetailMapPage);
        assertTrue(shown, shown.contains("公里"));
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
