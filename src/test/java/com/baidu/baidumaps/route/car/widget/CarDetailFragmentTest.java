/*
 * Exercises the car result page's 模拟导航 button under Robolectric. A located start from a driving
 * URL, or an end typed on the route search page, brings the car result page up, and a tap starts
 * the guidance activity. The tests then build that activity from the captured intent and check the
 * guide engine's state. The RouteStart rule holds the activity that the helpers and tests share,
 * and the navigation singletons are released after each test. The third test quits guidance into
 * the route overview, zooms the overview, and starts analog guidance again from there.
 */
package com.baidu.baidumaps.route.car.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.route.RouteStart;
import com.baidu.baidumaps.route.car.page.RouteResultDetailMapPage;
import com.baidu.baidunavis.control.NavInitController;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.baidunavis.ui.BNRouteDetailActivity;
import com.baidu.baidunavis.ui.BNRouteGuideActivity;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.ui.routeguide.BNavigator;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * 模拟导航 on the car result page (of a driving link, or of an end typed on the route search page)
 * plans the route shown and opens the analog guidance, which ends in the route overview.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarDetailFragmentTest {
    @Rule
    public final RouteStart start = new RouteStart();

    @After
    public void tearDown() {
        // The navigator, route guider and engine are singletons that outlive a test. Releasing
        // them keeps isAnalogNavi and isNaviBegin in the next test from reporting this test's
        // guidance.
        BNavigator.destory();
        BNRouteGuider.getInstance().uninit();
        NavInitController.getInstance().uninitEngine();
    }

    /** From the app's start to the car result page of a driving link, then 模拟导航. */
    private Intent startAnalogNavigation() throws Exception {
        // Opens the app from a driving URL with the device located at the origin's coordinates, so
        // the car result page plans the route from 天安门 to 北京站.
        start.activity = MapStart.startLocated(new Intent(Intent.ACTION_VIEW, Uri.parse("bdapp://map/direction?"
                + "origin=name:天安门|latlng:39.915,116.404&destination=name:北京站|latlng:39.904,116.427"
                + "&mode=driving&src=test")),
                39.915, 116.404);
        return analogNavigation();
    }

    /** On the car result page once it shows, 模拟导航: the guidance started, null when none. */
    private Intent analogNavigation() throws Exception {
        // The page can be on top before its view exists, so the loop below runs the main looper in
        // 100 ms steps, at most 100 times, until the view is there.
        start.untilTop(RouteResultDetailMapPage.class);
        for (int i = 0; i < 100 && start.view() == null; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // Discards any activity started while the page loaded, so the polling below sees only the
        // one the tap starts.
        shadowOf(start.activity).getNextStartedActivity();

        RouteStart.withText(start.view(), "模拟导航").performClick();
        Intent started = null;
        // Each pass sleeps 20 ms and runs the main looper. After 100 passes, about two seconds,
        // the method gives up and returns null.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            started = shadowOf(start.activity).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void analogNavigationGuidesAlongTheCarRouteShown() throws Exception {
        Intent started = startAnalogNavigation();
        assertNotNull(started);
        assertEquals(BNRouteGuideActivity.class.getName(), started.getComponent().getClassName());
        // Reading the extra with default 0 makes a missing locate_mode fail as well as a wrong
        // one.
        assertEquals(2, started.getIntExtra("locate_mode", 0));
        assertEquals("北京站", NavRoutePlanModel.getInstance().getEndRouteNode().mName);
        // setup runs the guidance activity through create, start and resume, which is what starts
        // the guide engine checked below.
        Robolectric.buildActivity(BNRouteGuideActivity.class, started).setup();
        assertTrue(BNavigator.getInstance().isAnalogNavi());
        assertTrue(BNRouteGuider.getInstance().isNaviBegin());
    }

    /** The end typed as a word: the guidance ends at the place the search server found for it. */
    @Test
    public void analogNavigationGoesToTheTypedEnd() throws Exception {
        start.launch(39.915, 116.404);
        start.searchEnd("驾车", "北京站");
        Intent started = analogNavigation();
        assertNotNull(started);
        RouteNode end = NavRoutePlanModel.getInstance().getEndRouteNode();
        assertEquals("北京站", end.mName);
        // the data's 北京站, 39.908°N 116.451°E
        assertEquals(39908061, end.mGeoPoint.getLatitudeE6(), 10);
        // E6 values are degrees times a million, so 39908061 is 39.908061° and the delta of 10
        // allows 0.00001° either way.
        assertEquals(116451072, end.mGeoPoint.getLongitudeE6(), 10);
        Robolectric.buildActivity(BNRouteGuideActivity.class, started).setup();
        assertTrue(BNavigator.getInstance().isAnalogNavi());
    }

    @Test
    public void theAnalogNavigationEndsInTheRouteOverview() throws Exception {
        Intent started = startAnalogNavigation();
        BNRouteGuideActivity guide = Robolectric.buildActivity(BNRouteGuideActivity.class, started).setup().get();
        guide.findViewById(com.baidu.navisdk.R.id.bnav_rg_cp_quit).performClick();
        // The overview is started by the guidance activity, not by start.activity, so its intent
        // is read from the application's shadow.
        Intent overviewIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BNRouteDetailActivity.class.getName(), overviewIntent.getComponent().getClassName());
        ActivityController<BNRouteDetailActivity> shown = Robolectric.buildActivity(BNRouteDetailActivity.class, overviewIntent).setup();
        BNRouteDetailActivity overview = shown.get();
        assertTrue(overview.isBackFromAnalogNavi());
        View zoomIn = RouteStart.withText(overview.getWindow().getDecorView(), "+");
        assertEquals(View.VISIBLE, ((View) zoomIn.getParent()).getVisibility());

        float level = BNMapController.getInstance().getMapStatus()._Level;
        zoomIn.performClick();
        // Zoom-in must raise the map level by one: a level of 15 read before the tap must read 16
        // after it, within 0.01.
        assertEquals(level + 1, BNMapController.getInstance().getMapStatus()._Level, 0.01);

        overview.findViewById(com.baidu.navisdk.R.id.tv_analog_start_navi_inner).performClick();
        Intent again = shadowOf(overview).getNextStartedActivity();
        // the guidance started covers the overview, which stops taking route plans
        shown.pause();
        assertEquals(BNRouteGuideActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(2, again.getIntExtra("locate_mode", 0));
    }
}
