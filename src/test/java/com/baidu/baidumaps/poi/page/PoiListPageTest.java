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
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.PoiOverlay;

import java.util.Collections;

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
 * row opens that place's detail over the map.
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
        activity = PoiSearchPageTest.openSearchPage();
        ((EditText) activity.findViewById(R.id.poi_title_searchbox)).setText("饭店");
        activity.findViewById(R.id.tv_searchbox_history_search).performClick();
        Page page = PoiSearchPageTest.await(activity, PoiListPage.class);
        assertTrue(String.valueOf(page), page instanceof PoiListPage);

        ListView list = PoiSearchPageTest.resultList(activity);
        int rows = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        assertEquals(2, rows);

        PoiItem first = (PoiItem) list.getAdapter().getItem(list.getHeaderViewsCount());
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        page = PoiSearchPageTest.await(activity, PoiDetailMapPage.class);
        assertTrue(String.valueOf(page), page instanceof PoiDetailMapPage);
        assertEquals(first.name, ((TextView) activity.findViewById(R.id.tv_first_text)).getText().toString());
    }

    /** The results are drawn on the list's map, and a tap on the second marker opens its detail. */
    @Test
    public void markerTapOpensDetail() throws Exception {
        activity = PoiSearchPageTest.openSearchPage();
        ((EditText) activity.findViewById(R.id.poi_title_searchbox)).setText("饭店");
        activity.findViewById(R.id.tv_searchbox_history_search).performClick();
        PoiSearchPageTest.await(activity, PoiListPage.class);
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        for (int i = 0; i < 100 && !map.getOverlay(PoiOverlay.class).IsOverlayShow(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(map.getOverlay(PoiOverlay.class).IsOverlayShow());

        ListView list = (ListView) activity.findViewById(R.id.pull_refresh_list);
        PoiItem second = (PoiItem) list.getAdapter().getItem(list.getHeaderViewsCount() + 1);
        MapObj marker = new MapObj();
        marker.nType = 3;
        marker.nIndex = 1;
        map.getMapViewListener().onClickedPoiObj(Collections.singletonList(marker));
        Page page = PoiSearchPageTest.await(activity, PoiDetailMapPage.class);
        assertTrue(String.valueOf(page), page instanceof PoiDetailMapPage);
        assertEquals(second.name, ((TextView) activity.findViewById(R.id.tv_first_text)).getText().toString());
    }
}
