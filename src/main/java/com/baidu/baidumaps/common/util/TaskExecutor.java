/*
 * Runs tasks off the caller's thread through a process-wide singleton. execute wraps each Runnable
 * in an ExecutorTask and queues it on one named worker thread, so tasks run one at a time in
 * submission order.
 */
package com.baidu.baidumaps.common.util;

import android.os.Process;

import com.baidu.platform.comapi.util.NamedThreadFactory;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 任务线程管理器
 */
public class TaskExecutor {

    /** 获取Singleton */
    public static TaskExecutor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder class: the JVM creates INSTANCE once, on the first getInstance call, without explicit
     * locking.
     */
    static class SingletonHolder {
        static final TaskExecutor INSTANCE = new TaskExecutor();
    }

    private Executor singleThreadExecutor;

    private ThreadPoolExecutor threadPool;

    private TaskExecutor() {
        singleThreadExecutor = Executors.newSingleThreadExecutor(
                new NamedThreadFactory("TaskQueue-SingleThread"));

        threadPool = new ThreadPoolExecutor(2, 3, 5, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(15),
                new NamedThreadFactory("TaskQueue-pool"),
                new ThreadPoolExecutor.CallerRunsPolicy());
    }

    /** 任务执行 */
    public abstract static class ExecutorTask implements Runnable {

        private Object[] arguments;

        /** 构造 */
        public ExecutorTask(Object... args) {
            arguments = args;
        }

        /** 执行 */
        @Override
        public final void run() {
            // Each task drops its thread to the lowest priority before running.
            Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);

            try {
                // Any Throwable from a task is caught here, so one failing task does not end the
                // worker or block later tasks.
                onExecute(arguments);
            } catch (Throwable e) {
            }
        }

        /** 此处执行 */
        public abstract void onExecute(Object... args);

    }

    /** 执行 */
    public void execute(final Runnable run) {
        singleThreadExecutor.execute(new ExecutorTask() {
            @Override
            public void onExecute(Object... args) {
                run.run();
            }
        });
    }

}
