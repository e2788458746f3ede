package com.baidu.mapframework.component2.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.ComManager;
import com.baidu.mapframework.component2.comcore.provider.ComInfoFactory;
import com.baidu.platform.comapi.MapSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The component platform the app builds at start takes in the components the updater downloaded
 * (as the update broadcast describes them) and a later query finds the newest version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComUpdaterTest {

    @Test
    public void downloadedComponentsAreLoadedAndTheNewestIsFound() throws Exception {
        MapSdk.init(RuntimeEnvironment.getApplication());
        ComInitiator.getInstance().startInit();
        for (int wait = 0; wait < 50 && !ComInitiator.getInstance().isReady(); wait++) {
            Thread.sleep(100);
        }
        ComManager platform = ComInitiator.getInstance().getPlatform();
        assertNotNull(platform);

        platform.load(ComInfoFactory.createFromJson(
                "{\"id\":\"map.android.baidu.updcom\",\"version\":\"1.9.0\",\"entityClass\":\"com.example.Entity\"}"));
        platform.load(ComInfoFactory.createFromJson(
                "{\"id\":\"map.android.baidu.updcom\",\"version\":\"1.10.0\",\"entityClass\":\"com.example.Entity\"}"));
        // a component already taken is replaced on the platform's runtime thread
        for (int wait = 0; wait < 50 && !"1.10.0".equals(platform.queryCom("map.android.baidu.updcom").version); wait++) {
            Thread.sleep(100);
        }

        assertEquals("1.10.0", platform.queryCom("map.android.baidu.updcom").version);
    }
}
