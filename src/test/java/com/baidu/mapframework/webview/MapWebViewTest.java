/*
 * Feeds JS messages into MapWebView's web SDK controller as raw JSON strings and checks what the
 * app does with them. The toast case needs only MapSdk.init and a bare view. The login case starts
 * the whole app through MapStart on a deep link and takes the web view from the top WebShellPage.
 * It then follows the login message to the sign-in activity, signs in, hands back RESULT_OK and
 * expects CookieManager to hold the session's BDUSS for LoginUrlHandler.MAP_URL. tearDown logs out
 * and, when an activity was started, ends it and releases location.
 */
package com.baidu.mapframework.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;

import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.SignInSyncTest;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.webview.urlhandler.LoginUrlHandler;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.sapi2.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The map's web view answers its pages' JS messages with its own handlers: a "toast" message
 * shows its text; on a page the app opened, a "login" message opens the sign-in page, and once
 * the user signs in there the page loads again with the new session's cookie.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapWebViewTest {

    /**
     * Only the login test sets this field; it stays null in the toast test, which is why tearDown
     * checks it before ending the app.
     */
    private MapsActivity activity;

    @After
    public void tearDown() {
        AccountManager2.getInstance().logout();
        if (activity != null) {
            MapStart.end(activity);
            LocationManager.getInstance().unInit();
        }
    }

    @Test
    public void toastMessageFromThePageIsShown() {
        MapSdk.init(RuntimeEnvironment.getApplication());
        MapWebView webView = new MapWebView(RuntimeEnvironment.getApplication());
        webView.init();

        // receive takes the message JSON directly, without a JS prompt; the toast is shown only
        // once the main looper is idled.
        webView.getWebSDKController().receive("{\"invokeEvent\":\"toast\",\"param\":{\"text\":\"saved\"}}");
        ShadowLooper.idleMainLooper();

        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signingInFromThePageReloadsItWithTheSessionCookie() {
        activity = MapStart.startLocated(new Intent(Intent.ACTION_VIEW,
                Uri.parse("baidumap://map/happiness_share?src=test")), 39.915, 116.404);
        // Gives the deep link's page one second of main-looper time to open before the top page is
        // read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MapWebView webView = ((WebShellPage) MapStart.topPage(activity)).webView2;

        webView.getWebSDKController().receive("{\"invokeEvent\":\"login\",\"param\":{\"login\":true},\"callbackId\":\"js_1\"}");
        // The login message starts LoginActivity; that same intent is later passed to
        // receiveResult as the request being answered.
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        // The account is signed in before the result arrives, so the result handler finds a
        // session whose BDUSS it can write into the cookie.
        SignInSyncTest.signIn("13900000041");
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();

        String cookie = CookieManager.getInstance().getCookie(LoginUrlHandler.MAP_URL);
        // The cookie string is passed as the failure message, so a mismatch shows what the cookie
        // actually held.
        assertTrue(cookie, cookie.contains("BDUSS=" + AccountManager2.getInstance().getBdussOrEmpty()));
    }
}
