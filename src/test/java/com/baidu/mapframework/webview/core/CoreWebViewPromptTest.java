package com.baidu.mapframework.webview.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.track.page.TrackWebPage;
import com.baidu.mapframework.location.LocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import searchserver.LocalSearchServer;

/**
 * The my-world page sets its own chrome client; the page's web SDK messages (sent as JS prompts)
 * still reach the app: the system info is answered under the message's callback id, and a track
 * point added at the phone's position is answered once saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreWebViewPromptTest {
    private MapsActivity activity;

    @Before
    public void setUp() throws Exception {
        LocalSearchServer.start();
        LocationManager.getInstance().unInit(); // a client of an earlier test's application
    }

    @After
    public void tearDown() {
        MapStart.end(activity);
        LocationManager.getInstance().unInit();
        LocalSearchServer.stop();
    }

    @Test
    public void myWorldPagePromptsReachTheApp() throws Exception {
        activity = MapStart.startLocated(new Intent(Intent.ACTION_VIEW,
                Uri.parse("baidumap://map/footmark/myworld?from=test")), 39.915, 116.404);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TrackWebPage page = (TrackWebPage) MapStart.topPage(activity);
        WebView web = (WebView) page.getView().findViewById(R.id.WebView_webshell);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();

        assertTrue(chrome.onJsPrompt(web, "http://map.example/",
                "bdwebsdk:{\"invokeEvent\":\"getSystemInfo\",\"param\":{},\"callbackId\":\"js_1\"}", "", null));
        String answer = await(web, "\"js_1\"");
        assertTrue(answer, answer.contains("\"platformVersion\":\"10.0.0\""));

        assertTrue(chrome.onJsPrompt(web, "http://map.example/",
                "bdwebsdk:{\"invokeEvent\":\"addtrackpoint\",\"param\":{},\"callbackId\":\"js_2\"}", "", null));
        answer = await(web, "\"js_2\"");
        assertTrue(answer, answer.contains("\"ret_status\":100"));

        // a plain prompt of the page is the page's own
        assertFalse(chrome.onJsPrompt(web, "http://map.example/", "你的名字?", "", null));
    }

    private static String await(WebView web, String callbackId) throws InterruptedException {
        String url = shadowOf(web).getLastLoadedUrl();
        for (int i = 0; i < 250 && (url == null || !url.contains(callbackId)); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            url = shadowOf(web).getLastLoadedUrl();
        }
        return url;
    }
}
