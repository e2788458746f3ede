package com.baidu.mapframework.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.CookieManager;

import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.webview.urlhandler.LoginUrlHandler;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.sapi2.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The map's web view answers its pages' JS messages with its own handlers: a "toast" message
 * shows its text; a "login" message opens the sign-in page, and once the user signs in the page
 * loads again with the new session's cookie.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapWebViewTest {

    private MapsActivity activity;

    @After
    public void tearDown() {
        AccountManager2.getInstance().logout();
        if (activity != null) {
            MapStart.end(activity);
        }
    }

    @Test
    public void toastMessageFromThePageIsShown() {
        MapSdk.init(RuntimeEnvironment.getApplication());
        MapWebView webView = new MapWebView(RuntimeEnvironment.getApplication());
        webView.init();

        webView.getWebSDKController().receive("{\"invokeEvent\":\"toast\",\"param\":{\"text\":\"saved\"}}");
        ShadowLooper.idleMainLooper();

        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signingInFromThePageReloadsItWithTheSessionCookie() {
        activity = MapStart.launcher();
        MapWebView webView = new MapWebView(activity);
        webView.init();
        webView.loadUrl(LoginUrlHandler.MAP_URL + "/mine");

        webView.getWebSDKController().receive("{\"invokeEvent\":\"login\",\"param\":{\"login\":true},\"callbackId\":\"js_1\"}");
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), signIn.intent.getComponent().getClassName());
        AccountManager2.getInstance().setLoginAccount("42", "bduss42", "小明");
        webView.handleActivityResult(signIn.requestCode, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();

        String cookie = CookieManager.getInstance().getCookie(LoginUrlHandler.MAP_URL);
        assertTrue(cookie, cookie.contains("BDUSS=bduss42"));
    }
}
