/*
 * Static entry point holding the application context and one-time start state. init must run first
 * so that startEngine can pass the stored context to EngineInitializer, while startSecondary
 * separately starts the event dispatcher. Each start method uses its own atomic flag so that its
 * body runs once even with concurrent callers. destroy releases the data engine, components,
 * statistics, cloud control, tasks, engine and OS helper in that order.
 */
package com.baidu.platform.comapi;

import android.app.Application;
import android.content.Context;

import com.baidu.platform.comapi.appsearch.MapComponentManager;
import com.baidu.platform.comapi.statistics.StatisticsLogger;
import com.baidu.platform.comapi.cloudcontrol.CloudControlManager;
import com.baidu.platform.comapi.dataengine.MapDataEngine;
import com.baidu.platform.comapi.event.EventDispatcher;
import com.baidu.platform.comapi.task.TaskManager2;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.vi.VIContext;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * SDK服务管理类
 */
public class MapSdk {
    private static Context appContext;

    private static EngineInitializer engineInitializer;
    private static final AtomicBoolean engineStarted = new AtomicBoolean(false);
    private static final AtomicBoolean secondaryStarted = new AtomicBoolean(false);


    public static boolean isEngineStarted() {
        return engineStarted.get();
    }

    public static boolean isSecondaryStarted() {
        return secondaryStarted.get();
    }

    public static void init(Application application) {
        if (application == null) {
            throw new RuntimeException();
        }
        // Only the first application is kept, but every call re-runs VIContext.init.
        if (appContext == null) {
            appContext = application;
        }
        VIContext.init(application);
    }

    public static void startEngine() {
        // The thread that wins compareAndSet runs initialization, and the get check returns on
        // every later pass. The flag turns true before initEngine finishes, so isEngineStarted can
        // report true while start-up is still running.
        for (; ; ) {
            if (engineStarted.get()) return;
            if (engineStarted.compareAndSet(false, true)) {
                engineInitializer = new EngineInitializer();
                // A failed init passes the current process id to com.czbix.Process.killProcess.
                if (!engineInitializer.initEngine(appContext))
                    com.czbix.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    public static void startSecondary() {
        for (; ; ) {
            if (secondaryStarted.get()) return;
            if (secondaryStarted.compareAndSet(false, true)) {
                EventDispatcher.INSTANCE.start();
            }
        }
    }

    public static void destroy() {
        MapDataEngine.destroy();
        MapComponentManager.destroy();
        StatisticsLogger mLogStatistics = StatisticsLogger.getInstance();
        if (mLogStatistics != null) {
            mLogStatistics.release();
        }
        CloudControlManager.getInstance().uninit();
        TaskManager2.getInstance().release();
        // engineInitializer is set only by startEngine, so startEngine must have run before
        // destroy.
        engineInitializer.destroy();
        SysOSAPIv2.getInstance().destroy();
    }

    public static Context getAppContext() {
        return appContext;
    }

}
