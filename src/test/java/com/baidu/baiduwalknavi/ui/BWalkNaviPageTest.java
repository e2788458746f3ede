package com.baidu.baiduwalknavi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.route.footbike.page.RouteResultFootDetailMapPage;
import com.baidu.baiduwalknavi.bikeui.BikeNaviPage;
import com.baidu.bikenavi.overlay.GuidanceOverlay;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.map.Overlay;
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

import java.util.List;


import searchserver.LocalSearchServer;

/**
 * Walk and bike navigation from a route link's result page: the declaration is asked once, and the
 * guidance page's panel shows the next turn and what is left as the device's fixes move along the
 * route to the end; off the route, the bike page's guidance overlay shows on the map.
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
                + "origin=name:A|latlng:39.92598,116.41&destination=name:B|latlng:39.9141,116.445"
                + "&mode=" + mode + "&src=test")));
        Application app = RuntimeEnvironment.getApplication();
        lm = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        LocationManager.getInstance().init(app);
        fix(39.92598, 116.41); // at A, on 平安大街 between two corners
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
        // the guidance panel: the route's totals at a walking pace of 1.2 m/s
        assertEquals("4.3公里", text(navi, com.baidu.walknavi.R.id.bnav_rg_remain_total_dist));
        assertEquals("1小时", text(navi, com.baidu.walknavi.R.id.bnav_rg_remain_total_time));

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
    public void theBikePageGuidesAlongTheRouteToTheEnd() throws Exception {
        BasePage navi = agreeAndStart(resultPage("riding"));
        assertTrue(navi instanceof BikeNaviPage);
        // the route over the roads from where A joins 平安大街: east along it, south along 王府井大街,
        // east along 东长安街 to where B lies beside it; 4310 m at a riding pace of 4 m/s
        assertEquals("4.3公里", text(navi, com.baidu.walknavi.R.id.bnav_rg_remain_total_dist));
        assertEquals("18分钟", text(navi, com.baidu.walknavi.R.id.bnav_rg_remain_total_time));

        fix(39.92598, 116.415); // on 平安大街, on the route: the next turn is right into 王府井大街
        assertEquals("3.9公里", text(navi, com.baidu.walknavi.R.id.bnav_rg_remain_total_dist));
        assertEquals("1.2公里后", text(navi, com.baidu.walknavi.R.id.bnav_rg_next_road_name_first));
        assertEquals("王府井大街", text(navi, com.baidu.walknavi.R.id.bnav_rg_next_road_name_second));
        ImageView turn = (ImageView) navi.getView().findViewById(com.baidu.walknavi.R.id.bnav_rg_turn_icon);
        assertEquals(com.baidu.walknavi.R.drawable.wn_turn_right, shadowOf(turn.getDrawable()).getCreatedFromResId());
        List<Overlay> overlays = MapViewFactory.getInstance().getMapView().getOverlays();
        assertFalse(overlays.contains(GuidanceOverlay.getInstance()));

        fix(39.920, 116.415); // off the route: the overlay shows it on the map
        assertEquals("您已偏离路线", text(navi, com.baidu.walknavi.R.id.bnav_rg_next_road_name_first));
        assertTrue(overlays.contains(GuidanceOverlay.getInstance()));
        fix(39.920, 116.4286); // back on it, on 王府井大街: left into 东长安街
        assertEquals("2.1公里", text(navi, com.baidu.walknavi.R.id.bnav_rg_remain_total_dist));
        assertEquals("639米后", text(navi, com.baidu.walknavi.R.id.bnav_rg_next_road_name_first));
        assertEquals("东长安街", text(navi, com.baidu.walknavi.R.id.bnav_rg_next_road_name_second));
        assertEquals(com.baidu.walknavi.R.drawable.wn_turn_left, shadowOf(turn.getDrawable()).getCreatedFromResId());
        assertEquals(52, ((ProgressBar) navi.getView().findViewById(com.baidu.walknavi.R.id.bnav_rg_left_progress)).getProgress());
        assertFalse(overlays.contains(GuidanceOverlay.getInstance()));

        fix(39.91426, 116.445); // on 东长安街 beside B, within reach of it: what is left is the way to B
        assertEquals("18米", text(navi, com.baidu.walknavi.R.id.bnav_rg_remain_total_dist));
        assertEquals("已到达目的地", ((TextView) ((ViewGroup) navi.getView()).getChildAt(1)).getText().toString());
        assertFalse(WNavigator.getInstance().isRunning());
    }

    private static String text(BasePage page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }
}
