/*
 * Launches the app and searches a keyword through the PoiSearchPageTest helpers, against the local
 * search server. The server's answer for this keyword is a groupon list. The test taps the first
 * result row, then checks which page comes on top and what URL its web view loaded. The server is
 * started before each test and stopped after it, once the activity has been ended.
 */
package com.baidu.baidumaps.poi.page;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;
import android.widget.ListView;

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

import searchserver.LocalSearchServer;

/**
 * A search the server answers with a groupon place list: a tap on a row opens the place's
 * groupon web page instead of its detail over the map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaceDeepDetailPageTest {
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
    public void grouponRowOpensGrouponPage() throws Exception {
        activity = PoiSearchPageTest.openSearchPage();
        ListView list = PoiSearchPageTest.search(activity, "团购");

        // getHeaderViewsCount() is the adapter position of the first real result row, because
        // header rows come first.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        // await returns the top page whether it matches or not, so the type is asserted
        // separately.
        Page page = PoiSearchPageTest.await(activity, PlaceDeepDetailPage.class);
        assertTrue(String.valueOf(page), page instanceof PlaceDeepDetailPage);
        // Robolectric's WebView shadow records the last URL passed to it, so the load can be
        // checked without any page rendering.
        String url = shadowOf((WebView) activity.findViewById(R.id.place_deep_detail_webview)).getLastLoadedUrl();
        // Only a substring is matched, so the host and any other query parameters may vary.
        assertTrue(url, url.contains("/pages/groupon.html?uid=bj006"));
    }
}
