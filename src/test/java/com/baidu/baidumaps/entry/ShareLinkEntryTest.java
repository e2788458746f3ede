package com.baidu.baidumaps.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.search.PoiDetailInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/**
 * A place shared as a short link, tapped in another app, is looked up for its detail page: the
 * link is resolved to its long form, whose uid is searched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareLinkEntryTest {
    private MapsActivity activity;

    @After

    public void tearDown() {

        MapStart.end(activity);

    }


    @Test
    public void sharedPlaceLinkLooksUpItsPlace() throws Exception {
        String server = searchserver.LocalSearchServer.start();
        // the short link someone got when sharing the place
        InputStream in = new URL(server + "/?uid=bj002&show_type=detail").openStream();
        String link = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("url");
        in.close();

        activity = MapStart.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        PoiDetailInfo detail = null;
        for (int wait = 0; wait < 50 && (detail == null || !"bj002".equals(detail.uid)); wait++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            detail = (PoiDetailInfo) SearchResolver.getInstance().querySearchResult(6, 1);
        }

        // the link's place was looked up for its detail page
        assertNotNull(detail);
        assertEquals("bj002", detail.uid);
        assertEquals("王府井大街饭店", detail.name);
    }
}
