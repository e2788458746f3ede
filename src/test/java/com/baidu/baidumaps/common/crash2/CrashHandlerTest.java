/*
 * Drives the crash handler from a worker thread with a finalizer timeout, then drains the main
 * looper so anything the handler posted there runs before the checks. A subscriber on the default
 * EventBus records any FallbackEvent, and Robolectric's process shadow reports whether the process
 * was killed. The test expects neither of these to happen.
 */
package com.baidu.baidumaps.common.crash2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.baidu.baidumaps.common.event.FallbackEvent;
import com.baidu.platform.comapi.MapSdk;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.concurrent.TimeoutException;

/**
 * A finalizer timing out on a worker thread is only logged: the app neither falls back nor ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashHandlerTest {
    /**
     * Subscriber for the default EventBus, which delivers to a public onEvent method by its
     * parameter type, so the class and method must stay public with this signature.
     */
    public static class Fallbacks {
        /**
         * The last fallback event received, or null if none came.
         */
        FallbackEvent seen;

        public void onEvent(FallbackEvent event) {
            seen = event;
        }
    }

    @Test
    public void finalizerTimeoutOnWorkerKeepsAppAlive() throws Exception {
        MapSdk.init(RuntimeEnvironment.getApplication());
        Fallbacks fallbacks = new Fallbacks();
        EventBus.getDefault().register(fallbacks);
        final CrashHandler handler = new CrashHandler(null);
        // The thread carries the runtime's finalizer watchdog name, so the handler sees the same
        // thread name it would for a real finalizer timeout.
        Thread worker = new Thread("FinalizerWatchdogDaemon") {
            @Override
            public void run() {
                handler.uncaughtException(this, new TimeoutException(
                        "android.os.BinderProxy.finalize() timed out after 10 seconds"));
            }
        };
        worker.start();
        // join makes the handler call finish before the looper is drained and the results are
        // read.
        worker.join();
        // Runs whatever the handler posted to the main looper, so a deferred fallback or kill
        // would show up in the checks below.
        ShadowLooper.idleMainLooper();
        // Unregistered before the asserts, so the subscriber is gone from the default bus even
        // when an assertion fails.
        EventBus.getDefault().unregister(fallbacks);

        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertNull(fallbacks.seen);
    }
}
