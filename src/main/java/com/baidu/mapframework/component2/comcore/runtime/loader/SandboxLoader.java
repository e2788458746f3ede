/*
 * Builds a SandboxActivity for a component on the main thread and blocks the calling thread until
 * that attempt ends. loadSandbox posts SandboxLoaderRunnable, which writes the shared sandbox
 * field and counts down the latch; the latch makes that write visible to the waiting thread.
 */
package com.baidu.mapframework.component2.comcore.runtime.loader;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxActivity;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.concurrent.CountDownLatch;

public class SandboxLoader {

    private static final String TAG = SandboxLoader.class.getName();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SandboxActivity sandbox;

    // 在主线程创建沙盒，当前线程等待创建结束
    public SandboxActivity loadSandbox(ClassLoader classLoader, AssetManager assetManager, String packageName) {
        CountDownLatch latch = new CountDownLatch(1);
        mainHandler.post(new SandboxLoaderRunnable(classLoader, assetManager, packageName, latch));
        try {
            latch.await();
        } catch (InterruptedException e) {
            LogUtil2.debug(SandboxLoader.class.getSimpleName(), "exception", e);
        }
        return sandbox;
    }

    class SandboxLoaderRunnable implements Runnable {

        private final ClassLoader classLoader;
        private final AssetManager assetManager;
        private final String packageName;
        private final CountDownLatch latch;

        public SandboxLoaderRunnable(ClassLoader classLoader, AssetManager assetManager, String packageName, final CountDownLatch latch) {
            this.classLoader = classLoader;
            this.assetManager = assetManager;
            this.packageName = packageName;
            this.latch = latch;
        }

        @Override
        public void run() {
            try {
                sandbox = new SandboxActivity(assetManager, null, packageName, classLoader);
            } catch (ComException e) {
                LogUtil2.debug(TAG, "SandboxLoaderRunnable exception", e);
            } finally {
                // Counted down in finally, so the waiting thread is released even when
                // construction throws.
                latch.countDown();
            }
        }
    }
}
