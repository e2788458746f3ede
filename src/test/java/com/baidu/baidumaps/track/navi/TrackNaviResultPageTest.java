/*
 * Runs two navigations from deep links to their end and checks the trip result page. startAt
 * launches the map activity on a bdapp direction link, enables the network and GPS providers and
 * initialises the app's LocationManager. moveTo then feeds network fixes through the shadow device
 * manager. waitForTop polls until the wanted page is on top, and the result page's text views fill
 * in later, so their loops poll until the text is non-empty. tearDown shuts down car navigation,
 * location, the map activity and the local search server in turn.
 */
package com.baidu.baidumaps.track.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.route.footbike.page.RouteResultFootDetailMapPage;
import com.baidu.baidunavis.control.NavInitController;
import com.baidu.baidunavis.ui.BNRouteGuideActivity;
import com.baidu.baiduwalknavi.ui.BWalkNaviPage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.app.fpstack.TaskManager;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.ui.routeguide.BNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import searchserver.LocalSearchServer;

/**
 * Where a navigation ends, the trip result page opens: in car mode when the car guidance is quit,
 * with the walk recorded on the way when the walk navigation is left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackNaviResultPageTest {
    /**
     * The map activity launched by startAt.
     */
    private MapsActivity activity;
    /**
     * The platform location manager, distinct from the app's LocationManager singleton, used to
     * enable providers and push fixes.
     */
    private android.location.LocationManager device;

    @After
    public void tearDown() {
        BNavigator.destory();
        BNRouteGuider.getInstance().uninit();
        NavInitController.getInstance().uninitEngine();
        LocationManager.getInstance().unInit();
        MapStart.end(activity);
        LocalSearchServer.stop();
    }

    /**
     * Both providers are enabled before the app's location client is initialised. The first fix
     * puts the phone at lat, lng, which is the route's origin in both tests.
     */
    private void startAt(String link, double lat, double lng) {
        activity = MapStart.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        Application app = RuntimeEnvironment.getApplication();
        device = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(device).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        shadowOf(device).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        LocationManager.getInstance().init(app);
        moveTo(lat, lng);
    }

    private void moveTo(double lat, double lng) {
        // A standing fix, with speed 0.
        moveTo(lat, lng, 0f);
    }

    /** A fix of the phone at speed metres per second. */
    private void moveTo(double lat, double lng, float speed) {
        // the location client asks the device for a fix a second at most
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Fixes come from the network provider with 30 m accuracy, and their time and elapsed
        // realtime are set to the current clocks.
        Location fix = new Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(30f);
        fix.setSpeed(speed);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(device).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Waits up to 250 times 20 ms, about 5 seconds, for the top page to be an instance of type. If
     * it never is, the assertion message names whatever page is on top.
     */
    private Page waitForTop(Class<?> type) throws InterruptedException {
        for (int i = 0; i < 250 && !type.isInstance(MapStart.topPage(activity)); i++) {
            Thread.sleep(20);
        }
        Page top = MapStart.topPage(activity);
        assertTrue(String.valueOf(top), type.isInstance(top));
        return top;
    }

    @Test
    public void quittingTheCarGuidanceOpensTheCarResult() throws InterruptedException {
        startAt("bdapp://map/direction?origin=name:A|latlng:39.915,116.404"
                + "&destination=name:B|latlng:39.990,116.480&mode=navigation&src=test", 39.915, 116.404);
        Intent started = null;
        // The navigation link makes the app start the guidance activity, and up to 100 times 20 ms
        // are spent idling until that activity shows up.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            started = shadowOf(activity).getNextStartedActivity();
        }
        // The guidance activity is built from that intent, since Robolectric does not start it.
        BNRouteGuideActivity guide = Robolectric.buildActivity(BNRouteGuideActivity.class, started).setup().get();
        // the car drives on along the route, each fix with its speed
        moveTo(39.917, 116.406, 12f);
        moveTo(39.919, 116.408, 14f);
        moveTo(39.921, 116.410, 13f);
        moveTo(39.923, 116.412, 9f);
        Thread.sleep(2000); // the trip's time is the wall clock's

        // Quitting the guidance should start the map activity again, targeting the result page
        // with no arguments, and finish the guidance.
        guide.findViewById(com.baidu.navisdk.R.id.bnav_rg_cp_quit).performClick();

        Intent result = shadowOf(guide).getNextStartedActivity();
        assertNotNull(result);
        assertEquals(TrackNaviResultPage.class.getName(), result.getStringExtra(TaskManager.EXTRA_TARGET_PAGE));
        assertNull(result.getBundleExtra(TaskManager.EXTRA_TARGET_ARGS));
        assertTrue(guide.isFinishing());
        // The result intent is delivered to the map activity as a new intent, which opens the
        // result page.
        MapStart.newIntent(result);
        BasePage page = (BasePage) waitForTop(TrackNaviResultPage.class);
        TextView maxSpeed = (TextView) page.getView().findViewById(R.id.tv_num_4);
        // The figures fill in after the page opens, so this waits up to 250 times 20 ms.
        for (int i = 0; i < 250 && maxSpeed.getText().length() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("最高速度", ((TextView) page.getView().findViewById(R.id.tv_title_4)).getText().toString());
        // The highest of the fix speeds 12, 14, 13 and 9 is 14, and 14 times 3.6 gives 50.4.
        assertEquals("50.4", maxSpeed.getText().toString()); // 14 m/s
        assertTrue(MapStart.topPage(activity) instanceof TrackNaviResultPage);
    }

    @Test
    public void leavingTheWalkNavigationShowsTheWalk() throws Exception {
        // The local search server is started before the walk link is opened and stopped in
        // tearDown.
        LocalSearchServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        startAt("bdapp://map/direction?origin=name:A|latlng:39.915,116.404"
                + "&destination=name:B|latlng:39.925,116.414&mode=walking&src=test", 39.915, 116.404);
        RouteResultFootDetailMapPage route = (RouteResultFootDetailMapPage) waitForTop(RouteResultFootDetailMapPage.class);
        // The navigation button opens a declaration dialog, and its second button goes on into
        // walk navigation.
        route.getView().findViewById(R.id.nav_btn).performClick();
        Dialog declaration = ShadowDialog.getLatestDialog();
        declaration.findViewById(com.baidu.walknavi.R.id.second_btn).performClick();
        waitForTop(BWalkNaviPage.class);

        moveTo(39.920, 116.409);
        // The phone walks to the destination through a midpoint on the straight line.
        moveTo(39.925, 116.414);
        // Back leaves walk navigation, which should open the result page with the walk.
        activity.onBackPressed();

        BasePage page = (BasePage) waitForTop(TrackNaviResultPage.class);
        TextView distance = (TextView) page.getView().findViewById(R.id.tv_num_2);
        for (int i = 0; i < 250 && distance.getText().length() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("步行导航", ((TextView) page.getView().findViewById(R.id.tv_user_title)).getText().toString());
        // The walk runs 0.010 degrees north and 0.010 east from 39.915, 116.404. That is about
        // 1.11 km and 0.85 km, roughly 1.40 km in a straight line, shown as 1.4.
        assertEquals("1.4", distance.getText().toString());
    }
}
