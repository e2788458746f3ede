package com.baidu.baidumaps.common.app.startup;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The start-up work that waits for the home page: tasks are added between prepare and commit,
 * and start runs them on the main thread. POST tasks are posted at once; SCHEDULE tasks run one
 * at a time, each when the main thread has nothing else to do, in the order they were added. A
 * task that throws does not stop the others.
 */
public final class StartupTaskQueue {
    private static final StartupTaskQueue INSTANCE = new StartupTaskQueue();

    private final List<StartupTask> pending = new ArrayList<StartupTask>();
    private final LinkedList<StartupTask> idleTasks = new LinkedList<StartupTask>();
    private boolean open;
    private boolean committed;

    private StartupTaskQueue() {
    }

    public static StartupTaskQueue getInstance() {
        return INSTANCE;
    }

    /** Starts a new batch, dropping tasks of a batch that was never started. */
    public synchronized void prepare() {
        pending.clear();
        open = true;
        committed = false;
    }

    public void schedule(StartupTask task) {
        add(task);
    }

    public void post(StartupTask task) {
        add(task);
    }

    /** Tasks added outside prepare … commit are dropped. */
    private synchronized void add(StartupTask task) {
        if (open && task != null) {
            pending.add(task);
        }
    }

    public synchronized void commit() {
        open = false;
        committed = true;
    }

    /** Runs the committed batch; nothing happens without a commit. */
    public void start() {
        List<StartupTask> batch;
        synchronized (this) {
            if (!committed) {
                return;
            }
            committed = false;
            batch = new ArrayList<StartupTask>(pending);
            pending.clear();
        }
        Handler main = new Handler(Looper.getMainLooper());
        boolean hasIdle = false;
        for (final StartupTask task : batch) {
            if (task.getType() == StartupTask.Type.POST) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        runSafely(task);
                    }
                });
            } else {
                synchronized (idleTasks) {
                    idleTasks.add(task);
                }
                hasIdle = true;
            }
        }
        if (hasIdle) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    Looper.myQueue().addIdleHandler(idleRunner);
                }
            });
        }
    }

    private final MessageQueue.IdleHandler idleRunner = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            StartupTask next;
            synchronized (idleTasks) {
                next = idleTasks.poll();
            }
            if (next != null) {
                runSafely(next);
            }
            synchronized (idleTasks) {
                return !idleTasks.isEmpty();
            }
        }
    };

    private static void runSafely(StartupTask task) {
        try {
            task.execute(new Object[0]);
        } catch (RuntimeException e) {
            android.util.Log.w("StartupTaskQueue", "task " + task.getName() + " failed", e);
        }
    }
}
