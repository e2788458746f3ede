package com.baidu.baidumaps.route.car.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.baidu.baidumaps.route.car.page.RouteResultDetailMapPage;
import com.baidu.baidunavis.control.NavInitController;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.baidunavis.ui.BNRouteDetailActivity;
import com.baidu.baidunavis.ui.BNRouteGuideActivity;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.ui.routeguide.BNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import searchserver.LocalSearchServer;

/**
 * 模拟导航 on the car result page of a driving link plans the route shown and opens the analog
 * guidance, which ends in the route overview.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarDetailFragmentTest {
    private MapsActivity activity;

    @Before
    public void setUp() throws Exception {
        LocalSearchServer.start();
    }

    @After
    public void tearDown() throws Exception {
        BNavigator.destory();
        BNRouteGuider.getInstance().uninit();
        NavInitController.getInstance().uninitEngine();
        MapStart.end(activity);
        LocationManager.getInstance().unInit();
        Field valid = LocationManager.class.getDeclaredField("valid");
        valid.setAccessible(true);
        valid.setBoolean(LocationManager.getInstance(), false);
        LocalSearchServer.stop();
    }

    /** From the app's start to the car result page of a driving link, then 模拟导航. */
    private Intent startAnalogNavigation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.location.LocationManager lm =
                (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        activity = MapStart.start(new Intent(Intent.ACTION_VIEW, Uri.parse("bdapp://map/direction?"
                + "origin=name:天安门|latlng:39.915,116.404&destination=name:北京站|latlng:39.904,116.427"
                + "&mode=driving&src=test")));
        LocationManager.getInstance().init(app);
        Location fix = new Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.915);
        fix.setLongitude(116.404);
        fix.setAccuracy(30f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        for (int i = 0; i < 250 && !(MapStart.topPage(activity) instanceof RouteResultDetailMapPage); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        for (int i = 0; i < 100 && view() == null; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        shadowOf(activity).getNextStartedActivity();

        withText(view(), "模拟导航").performClick();
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            started = shadowOf(activity).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void analogNavigationGuidesAlongTheCarRouteShown() throws Exception {
        Intent started = startAnalogNavigation();
        assertNotNull(started);
        assertEquals(BNRouteGuideActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("locate_mode", 0));
        assertEquals("北京站", NavRoutePlanModel.getInstance().getEndRouteNode().mName);
        Robolectric.buildActivity(BNRouteGuideActivity.class, started).setup();
        assertTrue(BNavigator.getInstance().isAnalogNavi());
        assertTrue(BNRouteGuider.getInstance().isNaviBegin());
    }

    @Test
    public void theAnalogNavigationEndsInTheRouteOverview() throws Exception {
        Intent started = startAnalogNavigation();
        BNRouteGuideActivity guide = Robolectric.buildActivity(BNRouteGuideActivity.class, started).setup().get();
        guide.findViewById(com.baidu.navisdk.R.id.bnav_rg_cp_quit).performClick();
        Intent overviewIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BNRouteDetailActivity.class.getName(), overviewIntent.getComponent().getClassName());
        BNRouteDetailActivity overview = Robolectric.buildActivity(BNRouteDetailActivity.class, overviewIntent).setup().get();
        assertTrue(overview.isBackFromAnalogNavi());
        View zoomIn = withText(overview.getWindow().getDecorView(), "+");
        assertEquals(View.VISIBLE, ((View) zoomIn.getParent()).getVisibility());

        float level = BNMapController.getInstance().getMapStatus()._Level;
        zoomIn.performClick();
        assertEquals(level + 1, BNMapController.getInstance().getMapStatus()._Level, 0.01);

        overview.findViewById(com.baidu.navisdk.R.id.tv_analog_start_navi_inner).performClick();
        Intent again = shadowOf(overview).getNextStartedActivity();
        assertEquals(BNRouteGuideActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(2, again.getIntExtra("locate_mode", 0));
    }

    private View view() {
        return ((BasePage) MapStart.topPage(activity)).getView();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
