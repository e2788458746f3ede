package com.baidu.baidumaps.common.network;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.baidu.baidumaps.common.event.StateEvent;
import com.baidu.platform.comapi.MapSdk;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/**
 * A connectivity change once the engine runs checks the app's signature first: this build is not
 * signed with the maker's key, so the app ends itself and passes no network state on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkListenerTest {
    public static class States {
        StateEvent last;

        public void onEvent(StateEvent event) {
            last = event;
        }
    }

    @Test
    public void unsignedBuildEndsOnConnectivityChange() {
        Application app = RuntimeEnvironment.getApplication();
        MapSdk.init(app);
        MapSdk.startEngine();
        States states = new States();
        EventBus.getDefault().register(states);
        // as the app registers it when it comes to the front
        app.registerReceiver(new NetworkListener(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        EventBus.getDefault().unregister(states);

        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertNull(states.last);
    }
}
