/*
 * Launches the app, stands in for finished start-up by initialising storage settings and posting a
 * sticky DefaultEvent, then asks ComponentRouter to jump to a component URL that names
 * SettingPage. The jump is retried until the router reports success. The test then checks that
 * SettingPage is on top of the activity's page stack and carries from_src from the URL. tearDown
 * ends the activity and removes sticky events, so this DefaultEvent does not reach later tests.
 */
package com.baidu.baidumaps.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.common.event.DefaultEvent;
import com.baidu.baidumaps.setting.page.SettingPage;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.common.util.StorageSettings;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A component link (as a banner of the place list carries) opens the page it names through the
 * component platform.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComponentRouterTest {
    private MapsActivity activity;

    @After
    public void tearDown() {
        MapStart.end(activity);
        // Sticky events outlive the test on the default bus, so they are cleared here.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void componentLinkOpensTheNamedPage() throws Exception {
        activity = MapStart.launcher();
        // the app's start-up is done: the map becomes ready and starts the component platform
        StorageSettings.getInstance().initialize(RuntimeEnvironment.getApplication());
        EventBus.getDefault().postSticky(new DefaultEvent());
        // This runs 600 ms of simulated looper time, so handlers and delayed work triggered by the
        // event get to run.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        boolean sent = false;
        // The router returns false until it can dispatch, so the call is retried up to 100 times,
        // idling and sleeping 20 ms between tries, and the sleep is skipped once it succeeds.
        for (int i = 0; i < 100 && !sent; i++) {
            sent = ComponentRouter.getInstance().jumpByComponentUrl("baidumap://map/component?"
                    + "comName=map.android.baidu.mainmap&target=" + SettingPage.class.getName()
                    + "&from_src=banner");
            ShadowLooper.idleMainLooper();
            Thread.sleep(sent ? 0 : 20);
        }
        assertTrue(sent);

        Page top = MapStart.topPage(activity);
        // The failure message names the top page and the whole stack, so it shows which page
        // opened instead.
        assertTrue(top + " in " + activity.getPageStack(), top instanceof SettingPage);
        assertEquals("banner", top.getPageArguments().getString("from_src"));
    }
}
