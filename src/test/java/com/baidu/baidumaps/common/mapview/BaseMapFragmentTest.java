/*
 * Launches the main activity, optionally queues a MapRunnable, initialises storage settings and
 * posts a sticky DefaultEvent. It then advances the main looper 600 ms so the map reacts. The
 * tests check that a sticky MapInitEvent appears and the queued work runs, and that a sticky
 * MapStatusEvent moves the map center and is consumed. They also check that a simulated network
 * fix yields a sticky CityEvent plus the stored city code and name. Last, a tap opens a place's
 * detail page only when it lands on the place. setUp and tearDown clear sticky events and start
 * and stop the local search server around each test.
 */
package com.baidu.baidumaps.common.mapview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;

import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.common.event.CityEvent;
import com.baidu.baidumaps.common.event.DefaultEvent;
import com.baidu.baidumaps.common.event.MapStatusEvent;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.common.beans.map.MapInitEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapControlsTest;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import searchserver.LocalSearchServer;

/**
 * The main map once the app's start-up work is done (the sticky DefaultEvent): it runs the work
 * queued for a ready map, follows map status events, finds the city of the first fix, and a tap
 * on a place of the map opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseMapFragmentTest {
    /**
     * Static because the static startedMap helpers set it; tearDown ends whichever activity the
     * last launch stored here.
     */
    private static MapsActivity activity;

    @Before
    public void setUp() throws Exception {
        // Sticky events outlive a test on the default bus, so a DefaultEvent or CityEvent from an
        // earlier test would otherwise be delivered at once on registration.
        EventBus.getDefault().removeAllStickyEvents();
        LocalSearchServer.start();
    }

    @After
    public void tearDown() {
        MapStart.end(activity);
        // Runs after every test, including those that never called init.
        LocationManager.getInstance().unInit();
        EventBus.getDefault().removeAllStickyEvents();
        LocalSearchServer.stop();
    }

    private static MapsActivity startedMap() {
        return startedMap(null);
    }

    private static MapsActivity startedMap(MapRunnable queued) {
        activity = MapStart.launcher();
        if (queued != null) {
            // Queued before DefaultEvent is posted, so it is already waiting when the map becomes
            // ready.
            MapRunnableManager.getInstance().addRunnable(queued);
        }
        // what the app's start-up does before it posts that its init task is done
        StorageSettings.getInstance().initialize(RuntimeEnvironment.getApplication());
        // Posted sticky so subscribers that register after this point still receive it.
        EventBus.getDefault().postSticky(new DefaultEvent());
        // Advances the main looper clock 600 ms, running tasks scheduled up to then, including
        // delayed ones.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return activity;
    }

    @Test
    public void readyMapRunsQueuedWorkAndFollowsStatus() {
        // A one-element array so the anonymous runnable can set a flag the test reads afterwards.
        final boolean[] ran = new boolean[1];
        startedMap(new MapRunnable() {
            @Override
            public void execute() {
                ran[0] = true;
            }
        });
        assertNotNull(EventBus.getDefault().getStickyEvent(MapInitEvent.class));
        assertTrue(ran[0]);

        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        MapStatus status = map.getMapStatus();
        status.centerPtX = 13523092;
        status.centerPtY = 3663436;
        // Sent sticky; the check below shows the map consumes it, removing it once applied.
        EventBus.getDefault().postSticky(new MapStatusEvent(status, 0));
        ShadowLooper.idleMainLooper();

        // A delta of 1 allows for rounding in the stored center.
        assertEquals(13523092, map.getMapStatus().centerPtX, 1);
        assertEquals(null, EventBus.getDefault().getStickyEvent(MapStatusEvent.class));
    }

    @Test
    public void firstFixFindsTheCity() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        startedMap();
        android.location.LocationManager lm =
                (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Enables the network provider in the shadow before the app's LocationManager initialises,
        // since the fix below comes from that provider.
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        LocationManager.getInstance().init(app);

        // A fix at latitude 39.915 and longitude 116.404 with 30 m accuracy, stamped now. The test
        // expects it to resolve to city code 131 and 北京市.
        Location fix = new Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.915);
        fix.setLongitude(116.404);
        fix.setAccuracy(30f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        // Polls up to 250 passes of 20 ms for the sticky CityEvent.
        for (int i = 0; i < 250 && EventBus.getDefault().getStickyEvent(CityEvent.class) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        CityEvent city = EventBus.getDefault().getStickyEvent(CityEvent.class);
        assertNotNull(city);
        assertEquals(131, city.getCityCode());
        // Both the code and the name must also be stored in GlobalConfig, not only posted in the
        // event.
        assertEquals(131, GlobalConfig.getInstance().getLastLocationCityCode());
        assertEquals("北京市", GlobalConfig.getInstance().getLastLocationCityName());
    }

    /** A finger's tap on 天安门 where the map shows it opens its detail; a tap beside any place opens none. */
    @Test
    public void tappedPlaceOpensItsDetail() {
        MapsActivity activity = startedMap();
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        // A tap at pixel 40,40 near the top-left corner hits no place, so the map page stays on
        // top.
        MapControlsTest.tap(map, 40, 40);
        assertTrue(String.valueOf(MapStart.topPage(activity)), MapStart.topPage(activity) instanceof MapFramePage);

        // Projects the place's map point to screen pixels at the current map state. Its second
        // argument, 12958034, is the poi_x the detail page must receive.
        Point at = map.getProjection().toPixels(new GeoPoint(4853598, 12958034), null);
        MapControlsTest.tap(map, at.getIntX(), at.getIntY());
        Page top = MapStart.topPage(activity);
        assertTrue(String.valueOf(top), top instanceof PoiDetailMapPage);
        // The uid, name and x tie the opened page to the tapped place and not to some other one.
        assertEquals("bj001", top.getPageArguments().getString("uid"));
        assertEquals("天安门", top.getPageArguments().getString("poi_name"));
        assertEquals(12958034, top.getPageArguments().getInt("poi_x"));
    }
}
