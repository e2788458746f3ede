/*
 * Checks that the detail page's views are built ahead at start and then used for a place tapped on
 * the map, and checks this across two starts in one process. Each test first resets the page's
 * static poiPageViews and preloaded fields and clears sticky EventBus events, so nothing from an
 * earlier test in the same process carries over. The first test waits for the views to load, then
 * hands a hand-filled map object straight to the map view's listener. It follows the detail page
 * into route search. The second test ends an activity at once, then launches another and waits
 * again.
 */
package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.common.event.DefaultEvent;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.common.mapview.BaseMapViewListener;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapObj;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import searchserver.LocalSearchServer;

/**
 * The detail over the map: its views are built ahead at start, a place tapped on the map shows
 * in them with the details the server answers, and "go there" opens the route search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PoiDetailMapPageTest {
    private MapsActivity activity;

    @Before
    public void setUp() throws Exception {
        // Sticky events stay on the default bus between tests, so they are cleared here and again
        // in tearDown.
        EventBus.getDefault().removeAllStickyEvents();
        LocalSearchServer.start();
        // Both fields are static and would otherwise still hold the views and flag left by an
        // earlier test.
        PoiDetailMapPage.poiPageViews = null;
        PoiDetailMapPage.preloaded = false;
        // what the app's start-up init task gives the map's start-up work (TTS data path)
        StorageSettings.getInstance().initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        MapStart.end(activity);
        EventBus.getDefault().removeAllStickyEvents();
        LocalSearchServer.stop();
    }

    @Test
    public void preloadedDetailShowsTappedPlaceAndRoutes() throws Exception {
        activity = MapStart.launcher();
        EventBus.getDefault().postSticky(new DefaultEvent());
        // Polls up to 100 rounds, each running 100 ms of main-looper time plus a 20 ms real sleep,
        // until the shared views exist and report loaded.
        for (int i = 0; i < 100 && (PoiDetailMapPage.poiPageViews == null || !PoiDetailMapPage.poiPageViews.loaded); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(PoiDetailMapPage.poiPageViews.loaded);

        // The map object carries a uid, label and point, and the listener treats it as the place
        // the user tapped.
        MapObj poi = new MapObj();
        poi.nType = 3;
        poi.strUid = "bj001";
        poi.strText = "天安门";
        poi.geoPt = new Point(12958034, 4853598);
        ((BaseMapViewListener) MapViewFactory.getInstance().getMapView().getMapViewListener())
                .onClickedMapObj(Collections.singletonList(poi));
        // Read right after the click with no polling, so the detail page must already be on top
        // when onClickedMapObj returns.
        Page page = MapStart.topPage(activity);
        assertTrue(String.valueOf(page), page instanceof PoiDetailMapPage);
        assertTrue("the page took the views built at start", PoiDetailMapPage.preloaded);

        assertEquals("天安门", ((TextView) activity.findViewById(R.id.tv_first_text)).getText().toString());
        assertTrue(activity.findViewById(R.id.rl_fake_search_around).isShown());

        activity.findViewById(R.id.rl_route_btn).performClick();
        // Also read without waiting, so the route search page must be pushed during the click
        // itself.
        page = activity.getPageStack().peek();
        assertTrue(String.valueOf(page), page instanceof RouteSearchPage);
    }

    /**
     * A second start in one process: the first activity went before its start-up work ran, so
     * that work finds no activity and builds nothing; the second start builds the views.
     */
    @Test
    public void secondStartPreloadsForTheNewActivity() throws Exception {
        MapStart.end(MapStart.launcher());
        // One second of main-looper time plus a short real sleep gives the start-up work a chance
        // to run after its activity has gone.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Thread.sleep(100);
        assertNull(PoiDetailMapPage.poiPageViews);

        activity = MapStart.launcher();
        // The same bounded poll as in the first test, now for the views built for the second
        // activity.
        for (int i = 0; i < 100 && (PoiDetailMapPage.poiPageViews == null || !PoiDetailMapPage.poiPageViews.loaded); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(PoiDetailMapPage.poiPageViews.loaded);
    }
}
