/*
 * Searches a keyword through the PoiSearchPageTest helpers, against the local search server, and
 * checks the result list and the markers drawn on its map. Result rows are counted between the
 * list's headers and footers. Marker taps are real touch events. tapMarker waits for the result
 * overlay to show, projects the place's coordinate to view pixels and taps there. The detail that
 * then opens shows that a marker sat at that place's position.
 */
package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.MapControlsTest;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.PoiOverlay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import searchserver.LocalSearchServer;

/**
 * A keyword searched in Beijing: the result list shows the places found, and a tap on a
 * row or on its marker on the map opens that place's detail over the map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PoiListPageTest {
    private MapsActivity activity;

    @Before
    public void setUp() throws Exception {
        LocalSearchServer.start();
    }

    @After
    public void tearDown() {
        MapStart.end(activity);
        LocalSearchServer.stop();
    }

    @Test
    public void resultsListedAndRowOpensDetail() throws Exception {
        // Types and submits by hand rather than through search(), so the list page itself can be
        // asserted before its list is read.
        activity = PoiSearchPageTest.openSearchPage();
        ((EditText) activity.findViewById(R.id.poi_title_searchbox)).setText("饭店");
        activity.findViewById(R.id.tv_searchbox_history_search).performClick();
        Page page = PoiSearchPageTest.await(activity, PoiListPage.class);
        assertTrue(String.valueOf(page), page instanceof PoiListPage);

        ListView list = PoiSearchPageTest.resultList(activity);
        // The adapter count includes header and footer views; subtracting both leaves only the
        // results, which the local server answers with two for this keyword.
        int rows = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        assertEquals(2, rows);

        // The item is read before the click, so the name the detail shows can be compared with the
        // row's own data.
        PoiItem first = (PoiItem) list.getAdapter().getItem(list.getHeaderViewsCount());
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        page = PoiSearchPageTest.await(activity, PoiDetailMapPage.class);
        assertTrue(String.valueOf(page), page instanceof PoiDetailMapPage);
        assertEquals(first.name, ((TextView) activity.findViewById(R.id.tv_first_text)).getText().toString());
    }

    /**
     * The results are drawn on the list's map; a tap on the second marker opens its detail, and
     * back on the list the markers are there again for a tap on the first.
     */
    @Test
    public void markerTapOpensDetail() throws Exception {
        activity = PoiSearchPageTest.openSearchPage();
        ListView list = PoiSearchPageTest.search(activity, "饭店");
        // Both items are read while the list is shown and are used again after navigating back.
        PoiItem first = (PoiItem) list.getAdapter().getItem(list.getHeaderViewsCount());
        PoiItem second = (PoiItem) list.getAdapter().getItem(list.getHeaderViewsCount() + 1);

        tapMarker(second);
        Page page = PoiSearchPageTest.await(activity, PoiDetailMapPage.class);
        assertTrue(String.valueOf(page), page instanceof PoiDetailMapPage);
        assertEquals(second.name, ((TextView) activity.findViewById(R.id.tv_first_text)).getText().toString());

        // Back from the detail returns to the list; tapMarker then waits again until the overlay
        // is shown before tapping the first place.
        activity.onBackPressed();
        PoiSearchPageTest.await(activity, PoiListPage.class);
        tapMarker(first);
        page = PoiSearchPageTest.await(activity, PoiDetailMapPage.class);
        assertTrue(String.valueOf(page), page instanceof PoiDetailMapPage);
        assertEquals(first.name, ((TextView) activity.findViewById(R.id.tv_first_text)).getText().toString());
    }

    /** Once the list's map shows its markers, a finger's tap on the place's marker. */
    private static void tapMarker(PoiItem place) throws InterruptedException {
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        // Up to 100 rounds of idling the main looper plus a 20 ms sleep, until the PoiOverlay
        // reports itself shown; the assertion after the loop fails if it never does.
        for (int i = 0; i < 100 && !map.getOverlay(PoiOverlay.class).IsOverlayShow(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(map.getOverlay(PoiOverlay.class).IsOverlayShow());
        // The GeoPoint takes the place's y first and x second, in that constructor's order. The
        // projection maps it to pixels in the map view.
        Point at = map.getProjection().toPixels(new GeoPoint(place.pt.getDoubleY(), place.pt.getDoubleX()), null);
        // A point outside the view could not be tapped, so the test stops here with the pixel
        // position as its message.
        assertTrue(at.getIntX() + "," + at.getIntY(), at.getIntX() >= 0 && at.getIntX() < map.getWidth()
                && at.getIntY() >= 0 && at.getIntY() < map.getHeight()); // the view holds the places
        // Delivers the tap to the map view at those pixels, as a finger would.
        MapControlsTest.tap(map, at.getIntX(), at.getIntY());
    }
}
