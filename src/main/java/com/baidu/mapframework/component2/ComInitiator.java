/*
 * Process-wide singleton that builds the component platform, its cloud controller and its updater
 * once on a background thread, then hands the platform to waiting callbacks. startInit launches
 * the worker at most once, and until the worker publishes, the getters return null and addCallback
 * queues. Publishing and draining the queue share one lock, so every callback is either drained by
 * the worker or run directly.
 */
package com.baidu.mapframework.component2;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapframework.common.analytics.AnalyticsLogger;
import com.baidu.mapframework.common.analytics.DefaultAnalyticsLogger;
import com.baidu.mapframework.component2.cloud.ComponentCloudController;
import com.baidu.mapframework.component2.storage.ComLog;
import com.baidu.mapframework.component2.update.ComUpdater;

import java.util.LinkedList;

public class ComInitiator {

    private static final String TAG = ComInitiator.class.getName();

    private boolean initStarted = false;
    private volatile ComManager comPlatform = null;
    private volatile ComponentCloudController comCloudControl = null;
    private volatile ComUpdater comUpdater = null;
    private volatile AnalyticsLogger comLogger = null;

    /**
     * Holds callbacks registered before the platform is published; it is touched only under this
     * object's monitor and emptied once by InitThread.
     */
    private final LinkedList<InitCallback> initCallbacks = new LinkedList<>();

    private static class SingletonHolder {
        private static final ComInitiator INSTANCE = new ComInitiator();
    }

    public interface InitCallback {
        void onFinish(ComManager platform);
    }

    public static ComInitiator getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public synchronized void startInit() {
        if (!initStarted) {
            new InitThread().start();
            initStarted = true;
        }
    }

    /**
     * 组件平台是否初始化完成
     *
     * @return isReady
     */
    public synchronized boolean isReady() {
        // True only after InitThread has published the platform; the controller and updater are
        // set in the same locked block.
        return comPlatform != null;
    }

    /**
     * 添加组件平台初始化回调， 如果已经初始化完成，即刻执行
     *
     * @param callback 初始化完成回调
     */
    public synchronized void addCallback(InitCallback callback) {
        // Once the platform is ready, the callback runs right away on the caller's thread while
        // this monitor is held, unlike queued callbacks, which run later on the main thread.
        if (comPlatform == null) {
            initCallbacks.add(callback);
        } else {
            callback.onFinish(comPlatform);
        }
    }

    /**
     * 获取组件平台
     *
     * @return ComManager
     */
    public synchronized ComManager getPlatform() {
        return comPlatform;
    }

    /**
     * 获取组件云控制器
     *
     * @return ComponentCloudController
     */
    public synchronized ComponentCloudController getCloudControl() {
        return comCloudControl;
    }

    /**
     * 获取更新器
     *
     * @return ComUpdater
     */
    public synchronized ComUpdater getUpdater() {
        return comUpdater;
    }

    /**
     * 获取统计器
     *
     * @return AnalyticsLogger
     */
    public synchronized AnalyticsLogger getLogger() {
        // Creates a DefaultAnalyticsLogger on first use; nothing in this class assigns any other
        // logger.
        if (comLogger == null) {
            comLogger = new DefaultAnalyticsLogger();
        }
        return comLogger;
    }

    private class InitThread extends Thread {

        @Override
        public void run() {
            // Only the ComManager construction is timed and recorded; the controller and updater
            // are built afterwards, outside the measurement.
            long initStartTime = System.currentTimeMillis();
            final ComManager comPlatform = new ComManager();
            ComLog.InitTiming.record(System.currentTimeMillis() - initStartTime);

            ComponentCloudController comCloudControl = new ComponentCloudController();
            ComUpdater comUpdater = new ComUpdater();

            synchronized (ComInitiator.this) {
                ComInitiator.this.comPlatform = comPlatform;
                ComInitiator.this.comCloudControl = comCloudControl;
                ComInitiator.this.comUpdater = comUpdater;

                // The snapshot and clear happen inside the lock, so a later addCallback sees a
                // ready platform and no callback is lost or run twice; the snapshot runs on the
                // main looper in registration order.
                final LinkedList<InitCallback> copy = new LinkedList<>();
                copy.addAll(initCallbacks);
                initCallbacks.clear();

                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (final InitCallback callback : copy) {
                            callback.onFinish(ComInitiator.this.comPlatform);
                        }
                    }
                });
            }
        }
    }
}
