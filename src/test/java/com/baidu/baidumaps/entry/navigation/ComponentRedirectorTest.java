package com.baidu.baidumaps.entry.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.components.standin.StandInComPage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.location.LocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Another app opens a component by URL: the built-in component of that name shows its page with
 * the target and parameters, also when another link comes while one is shown; a name no component
 * has ends on the map with the parse error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComponentRedirectorTest {
    private MapsActivity activity;

    @Before
    public void setUp() {
        LocationManager.getInstance().unInit(); // a client of an earlier test's application
    }

    @After
    public void tearDown() {
        MapStart.end(activity);
        LocationManager.getInstance().unInit();
    }

    @Test
    public void componentUrlOpensTheComponentOrTheMap() throws Exception {
        Page top = open("baidumap://map/component?comName=hotel&target=request_detail&uid=h01", StandInComPage.class);
        assertTrue(String.valueOf(top), top instanceof StandInComPage);
        String text = ((TextView) ((BasePage) top).getView()).getText().toString();
        assertTrue(text, text.startsWith("组件: map.android.baidu.hotel\n目标: request_detail\n"));
        assertTrue(text, text.contains("\nuid=h01"));
        // another component's link while the hotel page is up: its page shows the new request
        MapStart.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("baidumap://map/component?comName=cater&target=first_target&uid=c2")));
        for (int i = 0; i < 250 && !text.contains("cater"); i++) {
            Thread.sleep(20);
            text = ((TextView) ((BasePage) MapStart.topPage(activity)).getView()).getText().toString();
        }
        assertTrue(text, text.startsWith("组件: map.android.baidu.cater\n目标: first_target\n"));
        assertTrue(text, text.contains("\nuid=c2") && !text.contains("h01"));

        top = open("baidumap://map/component?comName=nosuchcom&target=x", MapFramePage.class);
        assertTrue(String.valueOf(top), top instanceof MapFramePage);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.parse_error),
                ShadowToast.getTextOfLatestToast());
    }

    private Page open(String uri, Class<?> expected) throws InterruptedException {
        activity = MapStart.startLocated(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), 39.915, 116.404);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Page top = MapStart.topPage(activity);
        for (int i = 0; i < 250 && !expected.isInstance(top); i++) {
            Thread.sleep(20);
            top = MapStart.topPage(activity);
        }
        return top;
    }
}
