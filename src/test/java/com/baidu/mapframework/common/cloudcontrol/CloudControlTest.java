package com.baidu.mapframework.common.cloudcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.baidumaps.SilentLoginManager;
import com.baidu.mapframework.common.cloud.prompt.PromptConfig;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;
import com.baidu.platform.comjni.map.cloudcontrol.JNICloudControl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Switches: GlobalConfig keeps them on the device; cloud-control data reaches listeners that
 * registered before the module was ready.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudControlTest {
    private JSONObject received;

    @After
    public void tearDown() {
        CloudControlManager.getInstance().uninit();
    }

    @Test
    public void cloudDataReachesAListenerRegisteredBeforeInit() throws Exception {
        MapSdk.init(RuntimeEnvironment.getApplication());
        // An app started earlier in this process left its one-shot silent-login listener waiting
        // for this command, and the platform hands each command to its first listener only: no
        // app has started here yet, so it has none, as in a new process.
        SilentLoginManager.getInstance(RuntimeEnvironment.getApplication()).unregisterSilentLogin();
        CloudControlManager manager = CloudControlManager.getInstance();
        manager.registerListener("silencelogin", new CloudControlListener() {
            @Override
            public void onCloudControlResult(String type, JSONObject data) {
                received = data;
            }
        });
        PromptConfig.getInstance().init();
        assertTrue(manager.init());

        int handle = JNICloudControl.Init("", false);
        JNICloudControl.SynCloudData(handle, "silencelogin", "{\"enable\":1}");
        JNICloudControl.SynCloudData(handle, "prompt", "{\"trackExplore\":1}");
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(received);
        assertEquals(1, received.getInt("enable"));
        assertTrue(PromptConfig.getInstance().isEnabled("trackExplore"));
        assertFalse(PromptConfig.getInstance().isEnabled("PayForNaviPrompt"));
    }

    @Test
    public void globalSwitchesAreKeptOnTheDevice() {
        MapSdk.init(RuntimeEnvironment.getApplication());
        GlobalConfig config = GlobalConfig.getInstance();
        assertTrue(config.isReceivePush());
        config.setIsReceivePush(false);
        config.setLastLocationCityCode(131);
        assertFalse(MapSdk.getAppContext().getSharedPreferences("global_config", 0)
                .getBoolean("receive_push", true));
        assertEquals(131, config.getLastLocationCityCode());
    }
}
