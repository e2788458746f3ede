/*
 * Starts a local search server, enables the platform's network location provider and restarts the
 * app's location manager. The app is then launched, given a fix in Beijing and sent a geocoder
 * link for an address that has no city. The latest dialog is polled until it shows a ListView,
 * found by a depth-first walk of its view tree. The last city row's label is checked, the row is
 * clicked, and the test waits for the place detail page. tearDown undoes setUp: it ends the
 * activity, uninitialises the location manager and stops the server.
 */
package com.baidu.baidumaps.entry.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.location.LocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import searchserver.LocalSearchServer;

/**
 * Another app geocodes an address without a city: found only in another city, the app offers the
 * cities to choose from, and a chosen city shows its result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeoCoderCityChoiceTest {
    private MapsActivity activity;

    /**
     * This is the platform location service, separate from the app's LocationManager singleton, so
     * the type is fully qualified.
     */
    private android.location.LocationManager device;

    @Before
    public void setUp() throws Exception {
        LocalSearchServer.start();
        Context app = RuntimeEnvironment.getApplication();
        device = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled on the shadow before the app's location manager is initialised
        // on the next lines.
        shadowOf(device).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        LocationManager.getInstance().unInit(); // a client of an earlier test's application
        LocationManager.getInstance().init(app);
    }

    @After
    public void tearDown() {
        MapStart.end(activity);
        LocationManager.getInstance().unInit();
        LocalSearchServer.stop();
    }

    @Test
    public void addressInAnotherCityOffersTheCityList() throws Exception {
        // Launching and fixing come first, so the geocoder link is handled with the phone's
        // Beijing position already set.
        activity = MapStart.launcher();
        fix(39.915, 116.404); // the phone is in Beijing
        activity = MapStart.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("baidumap://map/geocoder?address=外滩")));
        // the search's progress shows first; the city list comes with the answer
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The loop keeps waiting while there is no dialog, while it is hidden, or while it has no
        // list yet. That allows up to 250 rounds of 20 ms, about 5 seconds.
        for (int i = 0; i < 250 && (dialog == null || !dialog.isShowing()
                || findList(dialog.getWindow().getDecorView()) == null); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(dialog != null && dialog.isShowing());
        ListView cities = findList(dialog.getWindow().getDecorView());
        // The last position is count minus one; with two cities in the adapter it would be index
        // 1.
        int last = cities.getAdapter().getCount() - 1;
        // The row is built straight from the adapter, so its text can be read even if the list has
        // not laid out its children.
        TextView row = (TextView) cities.getAdapter().getView(last, null, cities)
                .findViewById(R.id.text_content);
        // The row shows the city's name followed by its result count in parentheses, here 1.
        assertEquals("上海市(1)", row.getText().toString());

        // Clicking with a null view passes the same index as both position and id.
        cities.performItemClick(null, last, last);
        Page top = MapStart.topPage(activity);
        for (int i = 0; i < 250 && !(top instanceof PoiDetailMapPage); i++) {
            Thread.sleep(20);
            top = MapStart.topPage(activity);
        }
        assertTrue(String.valueOf(top), top instanceof PoiDetailMapPage);
    }

    private void fix(double latitude, double longitude) {
        MapStart.fix(latitude, longitude);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Searches depth-first in child order and returns the first ListView found, or null when the
     * tree holds none.
     */
    private static ListView findList(android.view.View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = findList(g.getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }
}
