/*
 * Initialises the platform before each test, then subscribes and unsubscribes one light app on one
 * channel through the PushApiImpl singleton. It checks that the callback received both events, in
 * that order, each with result code 0.
 */
package com.baidu.mapframework.apiimpl;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.baidu.mapframework.api2.PushCallback;
import com.baidu.platform.comapi.MapSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A component subscribes to light-app pushes through the push API; the push service's answers
 * reach the component's callback as push events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushApiImplTest {

    /**
     * Each callback appends "event:resultCode"; JUnit makes a new test instance, and so a new
     * list, for each test.
     */
    private final List<String> events = new ArrayList<String>();

    private final PushCallback callback = new PushCallback() {
        @Override
        public void onPushEvent(PushEvent event, int resultCode, String message) {
            events.add(event + ":" + resultCode);
        }
    };

    @Before
    public void setUp() {
        MapSdk.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void subscribeAndUnsubscribeReachTheComponent() {
        PushApiImpl push = PushApiImpl.getInstance();

        // No looper is idled before the asserts, so both events must have reached the list by the
        // time these calls return.
        push.subscribeLight("light_app_1", "channel_1", false, callback);
        push.unsubscribeLight("light_app_1", "channel_1", callback);

        assertEquals("Subscribe:0", events.get(0));
        assertEquals("Unsubscribe:0", events.get(1));
    }
}
