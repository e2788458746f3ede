package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.route.RouteStart;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.webshell.WebShellPage;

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
 * A bus stop found by keyword: tapping its row asks the server for the stop's detail and opens
 * the station detail over the map as a station (the stop's type reaches the page), with the list
 * of lines through the stop and the entry that opens the stop's error report page.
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

        View report = RouteStart.withText(activity.getWindow().getDecorView(), "站点信息有误？点此报错");
        assertTrue(report != null && report.isShown());
        report.performClick();
        ShadowLooper.idleMainLooper();
        Page top = MapStart.topPage(activity);
        assertTrue(String.valueOf(top), top instanceof WebShellPage);
        String url = ((BasePage) top).getPageArguments().getString("webview_url");
        assertTrue(url, url.contains("/erroreport/station?uid=") && url.contains("name=%E5%A4%A9%E5%AE%89%E9%97%A8%E4%B8%9C%E7%AB%99"));
    }
}
