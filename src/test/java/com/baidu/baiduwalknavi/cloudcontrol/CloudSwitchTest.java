/*
 * Registers the walk and bike cloud-control listeners after initialising MapSdk, pushes one config
 * result to each through CloudControlManager, and reads the switches back from the two config
 * singletons. tearDown saves an empty config under both keys and unregisters the listeners, so a
 * later test starts from no stored values.
 */
package com.baidu.baiduwalknavi.cloudcontrol;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.mapframework.common.cloudcontrol.CloudControlManager;
import com.baidu.platform.comapi.MapSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Walk and bike navigation cloud switches, registered at the app's start: a module is on only
 * with the value 1, and a switch missing from the config stays on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudSwitchTest {
    @Before
    public void setUp() {
        MapSdk.init(RuntimeEnvironment.getApplication());
        WalkNaviCloudControl.getInstance().register();
        BikeNaviCloudControl.getInstance().register();
    }

    @After
    public void tearDown() throws Exception {
        CloudControlManager.getInstance().saveCloudConfig("walknavi", new JSONObject());
        CloudControlManager.getInstance().saveCloudConfig("bikenavi", new JSONObject());
        CloudControlManager.getInstance().unregisterListener("walknavi", WalkNaviCloudControl.getInstance());
        CloudControlManager.getInstance().unregisterListener("bikenavi", BikeNaviCloudControl.getInstance());
    }

    @Test
    public void cloudResultsTurnTheSwitches() throws Exception {
        // poistreet is 2, not 1, so it reads as off; this result has no trackback key, so the walk
        // trackback switch stays on.
        CloudControlManager.getInstance().notifyResult("walknavi", new JSONObject("{\"poistreet\":2}"));
        // trackback 0 turns the bike switch off.
        CloudControlManager.getInstance().notifyResult("bikenavi", new JSONObject("{\"trackback\":0}"));

        assertFalse(WalkNaviCloudConfig.getInstance().isPoiStreetEnabled());
        assertTrue(WalkNaviCloudConfig.getInstance().isTrackbackEnabled());
        assertFalse(BikeNaviCloudConfig.getInstance().isTrackbackEnabled());
    }
}
