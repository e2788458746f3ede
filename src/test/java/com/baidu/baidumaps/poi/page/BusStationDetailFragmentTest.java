package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.mapframework.app.fpstack.Page;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import searchserver.LocalSearchServer;

/**
 * A bus stop found by keyword: tapping its row asks the server for the stop's detail and opens
 * the station detail over the map, with the list of lines through the stop, as a station (the
 * stop's type reaches the page).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BusStationDetailFragmentTest {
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
    public void stopRowOpensStationDetail() throws Exception {
        activity = PoiSearchPageTest.openSearchPage();
        ListView list = PoiSearchPageTest.search(activity, "天安门东站");

        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Page page = PoiSearchPageTest.await(activity, PoiDetailMapPage.class);
        assertTrue(String.valueOf(page), page instanceof PoiDetailMapPage);
        assertEquals("天安门东站", ((TextView) activity.findViewById(R.id.tv_first_text)).getText().toString());
        assertTrue(activity.findViewById(R.id.PassbySubwayline).isShown());
        assertNotEquals("此POI非站点", ShadowToast.getTextOfLatestToast());
    }
}
