/*
 * Checks the shared map view made by MapViewFactory: animated moves, conversion between pixels and
 * map units, fitting a bound, and handing out overlays. setUp destroys any earlier view, creates a
 * new one and lays it out at exactly 1000 by 800 pixels. That puts the centre pixel at 500,400,
 * and the projection numbers below rest on that size. The move test subscribes to EventBus for the
 * animation-finish event; tearDown unregisters and destroys the view again.
 */
package com.baidu.platform.comapi.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.mapview.BaseMapViewListener;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;

/**
 * The shared map view keeps status, overlays and projection, and reports the end of a move.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapViewTest {
    private MapGLSurfaceView mapView;
    /**
     * Set by onEvent; stays null until an animation-finish event is received.
     */
    private MapAnimationFinishEvent finished;

    @Before
    public void setUp() {
        MapSdk.init(RuntimeEnvironment.getApplication());
        // the shared map view of an earlier test goes: this one starts as the app does
        MapViewFactory.getInstance().destroy();
        mapView = MapViewFactory.getInstance().getMapView();
        // The exact 1000 by 800 layout fixes the centre pixel at 500,400 and the spans the tests
        // compute.
        mapView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 1000, 800);
    }

    @After
    public void tearDown() {
        // Unregisters even in tests that never registered, then destroys the view so the next test
        // builds its own.
        EventBus.getDefault().unregister(this);
        MapViewFactory.getInstance().destroy();
    }

    @SuppressWarnings("unused")
    private void onEvent(MapAnimationFinishEvent event) {
        finished = event;
    }

    @Test
    public void movingTheMapKeepsStatusAndProjectionAndReportsTheAnimationEnd() {
        BaseMapViewListener listener = new BaseMapViewListener(RuntimeEnvironment.getApplication());
        listener.onStateCreate();
        EventBus.getDefault().register(this);

        MapStatus st = mapView.getMapStatus();
        st.centerPtX = 12958160;
        st.centerPtY = 4825923;
        st.level = 16;
        // Animates to the edited status over 300 ms; the looper is then advanced by the same 300
        // ms so the animation ends inside the test.
        mapView.animateTo(st, 300);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));

        assertNotNull(finished);
        // At 4 units a pixel the 1000 px width covers 4000 units, which puts the left edge of
        // geoRound 2000 units west of the centre.
        assertEquals(16f, mapView.getZoomLevel(), 0f);
        // At level 16 a pixel is 4 map units: 100 px right of the centre is 400 units east.
        GeoPoint east = mapView.getProjection().fromPixels(600, 400);
        assertEquals(12958160 + 400, east.getLongitude(), 0.5);
        // Row 400 is the vertical centre, so the latitude equals the centre's y.
        assertEquals(4825923, east.getLatitude(), 0.5);
        // Converting back must land on the same pixel.
        Point back = mapView.getProjection().toPixels(east, null);
        assertEquals(600, back.getIntX());
        assertEquals(400, back.getIntY());
        // The visible bound follows the view size.
        assertEquals(12958160 - 2000, mapView.getMapStatus().geoRound.left);
    }

    @Test
    public void zoomToBoundFitsTheBoundAndBuiltInLayersAreCreatedOnce() {
        // The bound is 4000 by 3200 units and the view 1000 by 800 px, so both axes need 4 units a
        // pixel.
        MapBound bound = new MapBound(new Point(0, 0), new Point(4000, 3200));
        // 4000 units over 1000 px is 4 units a pixel: level 16.
        assertEquals(16f, mapView.getZoomToBoundF(bound), 0.001f);
        PoiOverlay poi = mapView.getOverlay(PoiOverlay.class);
        // A second request returns the same overlay instance.
        assertSame(poi, mapView.getOverlay(PoiOverlay.class));
        // The new view holds that one overlay and no other.
        assertEquals(1, mapView.getOverlays().size());
    }
}
