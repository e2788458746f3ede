package com.baidu.baidumaps.entry.parse.newopenapi.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.place.PoiItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import searchserver.LocalSearchServer;

/**
 * A place search link with a region lists that city's places only, titled with their count; a
 * region the server does not know finds nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchUrlParserTest {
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

    /** 饭店 in 上海 (a partial city name); jumpto=2 asks for the list even for a single place. */
    @Test
    public void regionSearchListsThatCityOnly() throws Exception {
        activity = MapStart.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("bdapp://map/place/search?query=饭店&region=上海&jumpto=2&src=test")));
        Page page = MapStart.topPage(activity);
        for (int i = 0; i < 250 && !(page instanceof PoiListPage); i++) {
            Thread.sleep(20);
            page = MapStart.topPage(activity);
        }
        assertTrue(String.valueOf(page), page instanceof PoiListPage);
        ListView list = (ListView) activity.findViewById(R.id.pull_refresh_list);
        for (int i = 0; i < 100 && (list == null || list.getAdapter() == null); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            list = (ListView) activity.findViewById(R.id.pull_refresh_list);
        }
        int rows = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        assertEquals(1, rows);
        assertEquals("南京路饭店", ((PoiItem) list.getAdapter().getItem(list.getHeaderViewsCount())).name);
        assertEquals("共找到\"饭店\"相关1个结果",
                ((TextView) activity.findViewById(R.id.scrolltitle)).getText().toString());
    }

    /** A jumpto that is not a number counts as none: the single place opens as it would without one. */
    @Test
    public void nonNumericJumptoIsIgnored() throws Exception {
        activity = MapStart.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("bdapp://map/place/search?query=饭店&region=上海&jumpto=list&src=test")));
        Page page = MapStart.topPage(activity);
        for (int i = 0; i < 250 && !(page instanceof PoiDetailMapPage); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            page = MapStart.topPage(activity);
        }
        assertTrue(String.valueOf(page), page instanceof PoiDetailMapPage);
    }

    /** A region the data does not hold (广州): the server's unknown-place answer, no other city's places. */
    @Test
    public void unknownRegionFindsNothing() throws Exception {
        activity = MapStart.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("bdapp://map/place/search?query=饭店&region=广州&src=test")));
        for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("未搜索到相关结果(11)", ShadowToast.getTextOfLatestToast());
        assertTrue(String.valueOf(MapStart.topPage(activity)), MapStart.topPage(activity) instanceof MapFramePage);
    }
}
