/*
 * Starts a local search server before each test and launches MapsActivity with an intent carrying
 * a uid and a detail_page show type. The test waits for the place detail map page and checks that
 * its first text shows the name the server holds for that uid. tearDown ends the activity before
 * stopping the server.
 */
package com.baidu.baidumaps.entry.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.mapframework.app.fpstack.Page;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import searchserver.LocalSearchServer;

/** A place's detail link asking for its detail page opens that place's detail over the map. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PoiDetailParserTest {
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
    public void detailPageLinkOpensThePlace() throws Exception {
        // The intent has no data URI; the uid and show_type extras alone ask for the detail page.
        activity = MapStart.start(new Intent(Intent.ACTION_VIEW)
                .putExtra("uid", "sh001").putExtra("show_type", "detail_page"));
        Page page = MapStart.topPage(activity);
        // This polls up to 250 times at 20 ms, about 5 seconds, without idling the looper, and
        // stops as soon as the detail page is on top.
        for (int i = 0; i < 250 && !(page instanceof PoiDetailMapPage); i++) {
            Thread.sleep(20);
            page = MapStart.topPage(activity);
        }
        assertTrue(String.valueOf(page), page instanceof PoiDetailMapPage);
        // This is the name the local server returns for uid sh001.
        assertEquals("外滩", ((TextView) activity.findViewById(R.id.tv_first_text)).getText().toString());
    }
}
