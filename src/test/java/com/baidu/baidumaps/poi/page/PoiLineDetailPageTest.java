package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.place.PoiItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import searchserver.LocalSearchServer;

/**
 * A bus line name searched: the result list holds the line, and tapping it asks for the line's
 * detail and opens the line page with its stops in order; a stop tapped there shows it on the map
 * with the lines through it. The list's "more lines" opens the bus line list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PoiLineDetailPageTest {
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
    public void lineRowOpensLineDetailWithStops() throws Exception {
        activity = PoiSearchPageTest.openSearchPage();
        ListView list = PoiSearchPageTest.search(activity, "1路");
        assertEquals("1路", ((PoiItem) list.getAdapter().getItem(list.getHeaderViewsCount())).name);

        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Page page = PoiSearchPageTest.await(activity, PoiLineDetailPage.class);
        assertTrue(String.valueOf(page), page instanceof PoiLineDetailPage);
        ListView stops = (ListView) ((PoiLineDetailPage) page).getView().findViewById(R.id.PassbySubwayline);
        ListAdapter rows = stops.getAdapter();
        assertEquals(5, rows.getCount() - stops.getHeaderViewsCount() - stops.getFooterViewsCount());
        TextView first = (TextView) rows.getView(stops.getHeaderViewsCount(), null, stops).findViewById(R.id.TextView01);
        assertEquals("西单", first.getText().toString());
        assertEquals("1路", ((TextView) ((PoiLineDetailPage) page).getView().findViewById(R.id.line_name)).getText().toString());

        // A stop tapped: the stop on the map with its detail, the lines through it.
        stops.performItemClick(null, stops.getHeaderViewsCount() + 2, 0);
        page = PoiSearchPageTest.await(activity, BusLineMapPage.class);
        assertTrue(String.valueOf(page), page instanceof BusLineMapPage);
        View mapPage = ((BusLineMapPage) page).getView();
        ListView lines = (ListView) mapPage.findViewById(R.id.PassbySubwayline);
        for (int i = 0; i < 100 && (lines == null || lines.getAdapter() == null || lines.getAdapter().getCount() < 2); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            lines = (ListView) mapPage.findViewById(R.id.PassbySubwayline);
        }
        // The title row, then the one line through the stop with both its directions.
        assertEquals(2, lines.getAdapter().getCount());
        View line = lines.getAdapter().getView(1, null, lines);
        assertEquals("1路", ((TextView) line.findViewById(R.id.buslineName)).getText().toString());
        assertEquals("北京站口-西单", ((TextView) line.findViewById(R.id.pair_fromstation)).getText().toString());
    }

    @Test
    public void moreLinesOpenTheLineList() throws Exception {
        activity = PoiSearchPageTest.openSearchPage();
        ListView lines = PoiSearchPageTest.search(activity, "1路");
        // the last (here the only) line listed carries the "more lines" row
        View row = lines.getAdapter().getView(lines.getHeaderViewsCount(), null, lines);
        View more = row.findViewById(R.id.more_line_view);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Page page = PoiSearchPageTest.await(activity, BusLineListPage.class);
        assertTrue(String.valueOf(page), page instanceof BusLineListPage);
        ListView list = (ListView) ((BusLineListPage) page).getView().findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1路", String.valueOf(list.getAdapter().getItem(0)));

        list.performItemClick(null, 0, 0);
        page = PoiSearchPageTest.await(activity, PoiLineDetailPage.class);
        assertTrue(String.valueOf(page), page instanceof PoiLineDetailPage);
    }
}
