package com.baidu.baidumaps.push;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.push.PushServerManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * With pushes on, the app's start asks the push server for its API key, starts the push service
 * with it and reports the binding the push service answers back to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushRegistrarTest {
    private MapsActivity activity;

    @After
    public void tearDown() {
        MapStart.end(activity);
    }

    @Test
    public void startWithPushOnBindsAndReportsIt() throws Exception {
        GlobalConfig.getInstance().setIsReceivePush(true);
        PushServerManager.getInstance().reportBindState(null, 0);

        activity = MapStart.launcher();

        for (int i = 0; i < 100 && PushServerManager.getInstance().getBindState() != 1; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, PushServerManager.getInstance().getBindState());
    }
}
