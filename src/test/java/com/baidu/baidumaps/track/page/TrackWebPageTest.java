package com.baidu.baidumaps.track.page;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.common.event.DefaultEvent;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * "My world" from another app's link: the footprint web page opens on its address, with the city
 * and position joined on as query params.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackWebPageTest {
    private MapsActivity activity;

    @After
    public void tearDown() {
        MapStart.end(activity);
        EventBus.getDefault().removeStickyEvent(DefaultEvent.class);
    }

    @Test
    public void myWorldLinkOpensTheWebPageWithCityAndPosition() {
        // what the application's start-up gives before the map reports it is ready
        EventBus.getDefault().postSticky(new DefaultEvent());
        activity = MapStart.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("baidumap://map/footmark/myworld?from=test")));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        TrackWebPage page = (TrackWebPage) MapStart.topPage(activity);
        WebView web = (WebView) page.getView().findViewById(R.id.WebView_webshell);
        String url = shadowOf(web).getLastLoadedUrl();
        // the position is empty while there is no fix
        assertTrue(url, url.matches(
                "http://map\\.example/zt/y2015/myworld/mobile/index\\.html\\?c=-?\\d+&loc=(\\(\\d+,\\d+\\))?"));
    }
}
