package com.baidu.baidumaps.entry;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.route.bus.page.RouteResultBusDMPage;
import com.baidu.baidumaps.route.bus.page.RouteResultBusPage;
import com.baidu.components.standin.StandInComPage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.webshell.WebShellPage;

import searchserver.LocalSearchServer;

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

/**
 * Another app opens an open API URL: once the map is up and the phone has a fix, the command its
 * path names opens its page, here the web shell with the page's address (a mail link on a phone
 * without a mail app leaves it up); a street-view link shows the pano page over the map, the
 * entry's loading dialog gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenApiEntryTest {
    private MapsActivity activity;

    private android.location.LocationManager device;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        device = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(device).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        LocationManager.getInstance().unInit(); // a client of an earlier test's application
        LocationManager.getInstance().init(app);
    }

    @After
    public void tearDown() {
        MapStart.end(activity);
        LocationManager.getInstance().unInit();
    }

    @Test
    public void happinessShareUrlOpensTheWebShellOnceLocated() {
        activity = MapStart.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("baidumap://map/happiness_share?src=test")));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        fix(39.915, 116.404);

        Page top = MapStart.topPage(activity);
        assertTrue(String.valueOf(top), top instanceof WebShellPage);
        String url = shadowOf(((WebShellPage) top).webView2).getLastLoadedUrl();
        assertTrue(url, url.contains("&bt=third"));
    }

    /** On a phone without a mail app, a mail link on the page leaves the web shell up. */
    @Test
    public void aMailLinkWithoutAMailAppLeavesTheWebShellUp() {
        activity = MapStart.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("baidumap://map/happiness_share?src=test")));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        fix(39.915, 116.404);
        WebShellPage page = (WebShellPage) MapStart.topPage(activity);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        WebView web = page.webView2;
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:help@example.com"));
        assertSame(page, MapStart.topPage(activity));
    }

    @Test
    public void streetViewLinkShowsThePanoPageOverTheMap() throws Exception {
        for (String type : new String[] {"street", "inter"}) {
            activity = MapStart.start(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("baidumap://map/streetscape?panoid=p1&panotype=" + type + "&heading=90.5")));
            Page top = MapStart.topPage(activity);
            for (int i = 0; i < 250 && !(top instanceof StandInComPage); i++) {
                Thread.sleep(20);
                top = MapStart.topPage(activity);
            }
            String text = ((TextView) ((BasePage) top).getView()).getText().toString();
            assertTrue(text, text.startsWith("组件: map.android.baidu.pano\n目标: "
                    + ("street".equals(type) ? "street_scape_page" : "indoor_scape_page")));
            assertTrue(text, text.contains("\nheading=90\n") && text.contains("\npanoid=p1"));
            // the entry's loading dialog is gone; Back leaves the pano page for the map
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
            }
            activity.onBackPressed();
            assertTrue(String.valueOf(MapStart.topPage(activity)), MapStart.topPage(activity) instanceof MapFramePage);
        }
        // a link without the pano type opens the map
        activity = MapStart.start(new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/streetscape?panoid=p1")));
        assertTrue(String.valueOf(MapStart.topPage(activity)), MapStart.topPage(activity) instanceof MapFramePage);
    }

    /** A transit link naming its plan by index, here the only one (0), opens that plan's detail page. */
    @Test
    public void transitLinkNamingTheLastPlanOpensItsDetail() throws Exception {
        LocalSearchServer.start();
        try {
            activity = MapStart.start(new Intent(Intent.ACTION_VIEW, Uri.parse("bdapp://map/direction?"
                    + "origin=name:天安门|latlng:39.915,116.404&destination=name:北京站|latlng:39.90806,116.45107"
                    + "&mode=transit&bus_result_index=0&src=test")));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            fix(39.915, 116.404);
            Page top = MapStart.topPage(activity);
            for (int i = 0; i < 250 && !(top instanceof RouteResultBusPage || top instanceof RouteResultBusDMPage); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
                top = MapStart.topPage(activity);
            }
            assertTrue(String.valueOf(top), top instanceof RouteResultBusDMPage);
        } finally {
            LocalSearchServer.stop();
        }
    }

    private void fix(double latitude, double longitude) {
        MapStart.fix(latitude, longitude);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
