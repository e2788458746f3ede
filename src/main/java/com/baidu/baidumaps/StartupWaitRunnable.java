/*
 * Waits on a latch off the main thread, then posts a sticky DefaultEvent and queues the lifecycle
 * callback's onCreate, then onForeground, on the main looper.
 */
package com.baidu.baidumaps;

import android.os.Handler;
import android.os.Looper;

import com.baidu.baidumaps.common.event.DefaultEvent;
import com.baidu.mapframework.app.AppLifecycleCallbacks;

import de.greenrobot.event.EventBus;

import java.util.concurrent.CountDownLatch;

class StartupWaitRunnable implements Runnable {
    private AppLifecycleCallbacks lifecycleCallback;

    private CountDownLatch doneLatch;

    public StartupWaitRunnable(AppLifecycleCallbacks appLifecycleCallbacks, CountDownLatch done) {
        lifecycleCallback = appLifecycleCallbacks;
        doneLatch = done;
    }

    @Override
    public void run() {
        try {
            doneLatch.await();
        } catch (InterruptedException e) {
            // Returning here still runs the finally block, so an interrupted wait posts the event
            // and the callbacks just as a completed one does.
            return;
        } finally {
            EventBus.getDefault().postSticky(new DefaultEvent());
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    lifecycleCallback.onCreate();
                    // Posted from inside onCreate's runnable, so onForeground is queued only after
                    // onCreate has finished.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            lifecycleCallback.onForeground();
                        }
                    });
                }
            });
        }
    }
}
