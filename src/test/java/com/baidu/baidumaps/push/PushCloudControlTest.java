/*
 * Posts the cloud-control result for the "push" channel twice, first with enable "0" and then with
 * "1", and checks after each post that PushCloudControl.isPushEnabled follows the value posted
 * last.
 */
package com.baidu.baidumaps.push;

import com.baidu.mapframework.common.cloudcontrol.CloudControlManager;
import com.baidu.platform.comapi.MapSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Once the start has set up push, the cloud's "push" config turns receiving pushes on and off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushCloudControlTest {

    @Test
    public void cloudSwitchGatesPushes() throws Exception {
        // Both set-up calls run before the first switch value is posted, so neither switch is
        // posted until MapSdk and PushManager2 have been initialised with the Robolectric
        // application.
        MapSdk.init(RuntimeEnvironment.getApplication());
        PushManager2.getInstance(RuntimeEnvironment.getApplication()).init();

        CloudControlManager.getInstance().notifyResult("push", new JSONObject("{\"enable\":\"0\"}"));
        assertFalse(PushCloudControl.isPushEnabled());

        // The flag arrives as the string "1", not as a JSON boolean or number.
        CloudControlManager.getInstance().notifyResult("push", new JSONObject("{\"enable\":\"1\"}"));
        assertTrue(PushCloudControl.isPushEnabled());
    }
}
