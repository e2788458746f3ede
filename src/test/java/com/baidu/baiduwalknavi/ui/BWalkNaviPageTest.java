package com.baidu.baiduwalknavi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.route.footbike.page.RouteResultFootDetailMapPage;
import com.baidu.baiduwalknavi.bikeui.BikeNaviPage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.walknavi.WNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;


import searchserver.LocalSearchServer;

/**
 * Walk and bike navigation from a route link's result page: the declaration is asked once, and the
 * guidance page follows the device's fixes along the route to the end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BWalkNaviPageTest {
    private MapsActivity activity;
    private android.location.LocationManager lm;

    @Before
    public void setUp() throws Exception {
        LocalSearchServer.start();
    }

    /** As a new install: the declaration not yet agreed to (the flag is kept on the device). */
    private static void newInstall() {
        WNavigator.getInstance().setWNaviFirstUse(true);
    }

    /** As a new process: no location fix seen yet. */
    private static void noFixYet() throws Exception {
        java.lang.reflect.Field valid = LocationManager.class.getDeclaredField("valid");
        valid.setAccessible(true);
        valid.setBoolean(LocationManager.getInstance(), false);
    }

    @After
    public void tearDown() throws Exception {
        WNavigator.getInstance().quit();
        MapStart.end(activity);
        newInstall();
        LocationManager.getInstance().unInit();
        LocalSearchServer.stop();
    }

    private void fix(double lat, double lng) throws Exception {
        MapStart.deviceFix(lat, lng);
    }

    private BasePage resultPage(String mode) throws Exception {
        noFixYet();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = MapStart.start(new Intent(Intent.ACTION_VIEW, Uri.parse("bdapp://map/direction?"
                + "origin=name:A|latlng:39.915,116.404&destination=name:B|latlng:39.925,116.414"
                + "&mode=" + mode + "&src=test")));
        Application app = RuntimeEnvironment.getApplication();
        lm = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        LocationManager.getInstance().init(app);
        fix(39.915, 116.404);
        newInstall();
        for (int i = 0; i < 250 && !(MapStart.topPage(activity) instanceof RouteResultFootDetailMapPage); i++) {
            Thread.sleep(20);
        }
        return (BasePage) MapStart.topPage(activity);
    }

    private BasePage agreeAndStart(BasePage result) throws Exception {
        result.getView().findViewById(R.id.nav_btn).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(shown), shown instanceof WBNaviDeclareDialog);
        shown.findViewById(com.baidu.walknavi.R.id.second_btn).performClick();
        for (int i = 0; i < 100 && MapStart.topPage(activity) == result; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (BasePage) MapStart.topPage(activity);
    }

    @Test
    public void afterAgreeingTheDeclarationIsNotAskedAgain() throws Exception {
        BasePage result = resultPage("walking");
        BasePage navi = agreeAndStart(result);
        assertTrue(navi instanceof BWalkNaviPage);
        assertFalse(WNavigator.getInstance().isWNaviFirstUse());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        result.getView().findViewById(R.id.nav_btn).performClick();
        for (int i = 0; i < 100 && MapStart.topPage(activity) == result; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(MapStart.topPage(activity) instanceof BWalkNaviPage);
    }

    @Test
    public void theBikePageFollowsFixesToTheEnd() throws Exception {
        BasePage navi = agreeAndStart(resultPage("riding"));
        assertTrue(navi instanceof BikeNaviPage);
        String first = remain(navi);

        fix(39.920, 116.409); // half way
        String half = remain(navi);
        assertNotEquals(first, half);
        // 701 m of the straight leg left, at a riding pace of 4 m/s
        assertEquals("剩余 701米  2分钟", half);

        fix(39.925, 116.414); // at the end
        assertEquals("已到达目的地", remain(navi));
        assertFalse(WNavigator.getInstance().isRunning());
    }

    private static String remain(BasePage page) {
        return ((TextView) ((ViewGroup) page.getView()).getChildAt(2)).getText().toString();
    }
}
