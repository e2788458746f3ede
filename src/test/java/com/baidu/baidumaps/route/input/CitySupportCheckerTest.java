/*
 * Feeds realtimebus configs to CloudControlManager, as if they came at app start, and checks which
 * city ids CitySupportChecker then reports as supported.
 */
package com.baidu.baidumaps.route.input;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.mapframework.common.cloudcontrol.CloudControlManager;
import com.baidu.platform.comapi.MapSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Realtime bus city support, as the cloud control config "realtimebus" sets it at app start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CitySupportCheckerTest {

    @Before
    public void setUp() {
        MapSdk.init(RuntimeEnvironment.getApplication());
        // Registering before any deliver call lets the checker receive the configs each test
        // sends.
        CitySupportChecker.getInstance().registerListener();
    }

    private static void deliver(String json) throws Exception {
        CloudControlManager.getInstance().notifyResult("realtimebus", new JSONObject(json));
    }

    @Test
    public void listedCitiesAreSupported() throws Exception {
        // While enable is 1, only listed ids count: 289 is in supportCity and 332 is not.
        deliver("{\"enable\":1,\"supportCity\":[\"131\",\"289\"]}");

        assertTrue(CitySupportChecker.getInstance().isCitySupported(289));
        assertFalse(CitySupportChecker.getInstance().isCitySupported(332));
    }

    @Test
    public void aDisabledConfigSupportsNoCity() throws Exception {
        // An enable of 0 outweighs the list, so 131 is listed yet reported unsupported.
        deliver("{\"enable\":0,\"supportCity\":[\"131\"]}");

        assertFalse(CitySupportChecker.getInstance().isCitySupported(131));
    }
}
