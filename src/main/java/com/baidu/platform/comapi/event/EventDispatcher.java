/*
 * Singleton holding one HandlerThread that is started lazily. The first start creates the thread
 * and its handler, and later calls do nothing.
 */
package com.baidu.platform.comapi.event;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 平台事件的分发线程：start 后才有；平台一侧的事件在这个线程上发出
 */
public enum EventDispatcher {
    INSTANCE;

    private HandlerThread thread;
    private Handler handler;

    public synchronized void start() {
        if (thread == null) {
            thread = new HandlerThread("PlatformEventDispatcher");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    /** 在分发线程上执行；还没 start 时直接执行 */
    public void dispatch(Runnable r) {
        // The handler is copied under the lock, so the post itself runs without holding it. Before
        // start, r runs synchronously on the caller's thread.
        Handler h;
        synchronized (this) {
            h = handler;
        }
        if (h == null) {
            r.run();
        } else {
            h.post(r);
        }
    }
}
