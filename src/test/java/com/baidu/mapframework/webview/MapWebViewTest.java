package com.baidu.mapframework.webview;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.baidu.platform.comapi.MapSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The map's web view answers its pages' JS messages with its own handlers: a "toast" message
 * shows its text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapWebViewTest {

    @Test
    public void toastMessageFromThePageIsShown() {
        MapSdk.init(RuntimeEnvironment.getApplication());
        MapWebView webView = new MapWebView(RuntimeEnvironment.getApplication());
        webView.init();

        webView.getWebSDKController().receive("{\"invokeEvent\":\"toast\",\"param\":{\"text\":\"saved\"}}");
        ShadowLooper.idleMainLooper();

        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }
}
