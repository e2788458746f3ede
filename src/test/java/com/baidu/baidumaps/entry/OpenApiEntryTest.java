package com.baidu.baidumaps.entry;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.webshell.WebShellPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Another app opens an open API URL: once the map is up and the phone has a fix, the command its
 * path names opens its page, here the web shell with the page's address.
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

    private void fix(double latitude, double longitude) {
        MapStart.fix(latitude, longitude);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
