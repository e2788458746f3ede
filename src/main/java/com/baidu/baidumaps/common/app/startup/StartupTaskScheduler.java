/*
 * A single-thread scheduled pool runs each task after its delay. Tasks run one at a time, so a
 * slow task holds back those due after it. Each run catches and logs runtime failures itself;
 * otherwise they would be kept silently in the future that schedule returns.
 */
package com.baidu.baidumaps.common.app.startup;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs start-up work after a delay on one background thread, in the order the delays end.
 */
public final class StartupTaskScheduler {
    private static final StartupTaskScheduler INSTANCE = new StartupTaskScheduler();

    private final ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(1,
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "StartupTaskScheduler");
                    // The thread is marked daemon so a task still waiting does not keep the
                    // virtual machine from exiting.
                    t.setDaemon(true);
                    return t;
                }
            });

    private StartupTaskScheduler() {
    }

    public static StartupTaskScheduler getInstance() {
        return INSTANCE;
    }

    public void schedule(final StartupTask task, long delay, TimeUnit unit) {
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    // The task gets an empty argument array, which StartupTask's default
                    // implementation hands on to the plain execute().
                    task.execute(new Object[0]);
                } catch (RuntimeException e) {
                    android.util.Log.w("StartupTaskScheduler", "task failed", e);
                }
            }
        }, delay, unit);
    }
}
