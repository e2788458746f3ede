/*
 * Builds MapOpenService with Robolectric and calls onBind with an api_token extra: a made-up token
 * gets null, while buildToken for the current period's start gets a binder. The second test wraps
 * that binder as ComOpenStub, gets the client through a callback, and sends a request for
 * SettingPage with a nested base bundle. It then checks that WelcomeScreen was started, replays
 * that intent on MapsActivity, and expects SettingPage on top with from_src among its arguments.
 */
package com.baidu.mapframework.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.WelcomeScreen;
import com.baidu.baidumaps.setting.page.SettingPage;
import com.baidu.mapframework.AppState;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.open.aidl.ComOpenCallback;
import com.baidu.mapframework.open.aidl.ComOpenStub;
import com.baidu.mapframework.open.aidl.client.IComOpenClient;
import com.baidu.platform.comapi.MapSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Another app binds to the open service with a token: the current token opens it, any other is
 * refused; through the client it gets, a request for a page starts the map's task on that page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapOpenServiceTest {

    /**
     * A period in currentTimeMillis units. now - now % TOKEN_PERIOD rounds down to the period's
     * start: for example, 1,000,000 % 354,354 = 291,292, which gives 708,708.
     */
    private static final long TOKEN_PERIOD = 354354;
    private static final String MAIN_MAP = "map.android.baidu.mainmap";

    private MapsActivity activity;

    @Before
    public void setUp() throws Exception {
        // MapSdk keeps the first application it is given: this test's, as in a new process
        java.lang.reflect.Field appContext = MapSdk.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, null);
        MapSdk.init(RuntimeEnvironment.getApplication());
        AppState.setState(AppState.BACKGROUND);
    }

    @After
    public void tearDown() {
        MapStart.end(activity);
    }

    @Test
    public void bindingNeedsTheCurrentToken() {
        MapOpenService service = Robolectric.buildService(MapOpenService.class).create().get();
        long now = System.currentTimeMillis();

        // Any string that buildToken did not produce must make onBind return null, so the caller
        // gets no binder.
        assertNull(service.onBind(new Intent().putExtra("api_token", "not-a-token")));
        assertNotNull(service.onBind(new Intent().putExtra("api_token", service.buildToken(now - now % TOKEN_PERIOD))));
    }

    @Test
    public void aValidRequestStartsTheMapTaskOnTheNamedPage() throws Exception {
        MapOpenService service = Robolectric.buildService(MapOpenService.class).create().get();
        long now = System.currentTimeMillis();
        ComOpenStub stub = ComOpenStub.Stub.asInterface(
                service.onBind(new Intent().putExtra("api_token", service.buildToken(now - now % TOKEN_PERIOD))));
        final IComOpenClient[] client = new IComOpenClient[1];
        // The client arrives through the callback rather than as a return value, so the loop below
        // waits for it.
        stub.getComOpenClient(new ComOpenCallback.Stub() {
            @Override
            public void onClientReady(IComOpenClient ready) {
                client[0] = ready;
            }
        });
        // The loop waits at most 50 times 100 ms, running the main looper each time in case the
        // callback is posted there. If nothing arrives, client[0] stays null and the request below
        // throws NullPointerException.
        for (int wait = 0; wait < 50 && client[0] == null; wait++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        Bundle request = new Bundle();
        request.putString("target", SettingPage.class.getName());
        Bundle base = new Bundle();
        base.putString("from_src", "other_app");
        // The page must later find from_src, which is nested in "base", among its own arguments.
        request.putBundle("base", base);

        // The version sent is whatever the client reports for the main map.
        assertTrue(client[0].watchComRequest(MAIN_MAP, client[0].queryComVersion(MAIN_MAP), request));

        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The request opens the map through WelcomeScreen rather than starting the page's activity
        // directly.
        assertEquals(WelcomeScreen.class.getName(), started.getComponent().getClassName());
        // WelcomeScreen hands a start that is not the launcher's on to MapsActivity as it came
        activity = MapStart.start(new Intent(started).setClass(RuntimeEnvironment.getApplication(), MapsActivity.class));
        Page top = MapStart.topPage(activity);
        // The page stack in the message shows which page came up instead.
        assertTrue(top + " in " + activity.getPageStack(), top instanceof SettingPage);
        assertEquals("other_app", top.getPageArguments().getString("from_src"));
    }
}
