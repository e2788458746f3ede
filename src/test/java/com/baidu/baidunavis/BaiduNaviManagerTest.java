/*
 * Drives the navigation manager from a launched map activity. One test initialises the base engine
 * and checks the listener's callbacks and the static initialised flag. The other opens a voice
 * pack link and waits for the voice activity to be started. The listener only sets the two boolean
 * fields, which are read after the main looper is drained, and the engine is uninitialised after
 * each test because its state is static.
 */
package com.baidu.baidunavis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidunavis.control.NavInitController;
import com.baidu.baidunavis.ui.BNVoiceMainActivity;
import com.baidu.baidunavis.wrapper.NaviEngineInitListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The navigation API the other pages call, over the navigation engine's stand-in: the engine's
 * libraries load, engine init succeeds, and a voice pack action opens its page once the engine is up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaiduNaviManagerTest {
    private MapsActivity activity;
    private boolean mFailed;
    private boolean mSucceeded;

    @After
    public void tearDown() {
        NavInitController.getInstance().uninitEngine();
        MapStart.end(activity);
    }

    @Test
    public void engineInitSucceedsOverTheStandInEngine() {
        activity = MapStart.launcher();
        assertTrue(BaiduNaviManager.isNaviSoLoadSuccess());

        BaiduNaviManager.getInstance().initBaseEngine(activity, new NaviEngineInitListener() {
            public void engineInitStart() {
            }

            public void engineInitSuccess() {
                mSucceeded = true;
            }

            public void engineInitFail() {
                mFailed = true;
            }
        });
        // Runs the work queued on the main looper, so that callbacks posted there have run before
        // the flags are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(mSucceeded);
        assertFalse(mFailed);
        assertTrue(BaiduNaviManager.sIsBaseEngineInitialized);
    }

    @Test
    public void aVoicePackLinkOpensTheVoicePageOnceTheEngineIsUp() throws InterruptedException {
        activity = MapStart.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("bdapp://map/tts?action=download&ypid=pack1")));
        Intent started = null;
        // Polls up to 100 times, 20 ms apart (about 2 s), draining the main looper each round,
        // until the map activity records a started activity.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
        }

        assertEquals(BNVoiceMainActivity.class.getName(), started.getComponent().getClassName());
        // Builds and sets up the voice activity from the captured intent, which shows that the
        // activity accepts the intent without finishing at once.
        assertFalse(Robolectric.buildActivity(BNVoiceMainActivity.class, started).setup().get().isFinishing());
    }
}
