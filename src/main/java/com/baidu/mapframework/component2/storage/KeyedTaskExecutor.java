/*
 * Runs tasks in submission order per key while different keys run in parallel on a cached thread
 * pool. Each key has at most one KeyTaskRunner draining its queue, and pendingTasks is guarded by
 * this object's lock.
 */
package com.baidu.mapframework.component2.storage;

import com.baidu.platform.comapi.util.NamedThreadFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KeyedTaskExecutor {
    private final HashMap<String, LinkedList<Runnable>> pendingTasks;
    private final ExecutorService executor;

    public KeyedTaskExecutor(String prefixName) {
        pendingTasks = new HashMap<>();
        executor = Executors.newCachedThreadPool(
                new NamedThreadFactory("task_executor_worker:" + prefixName));
    }

    /**
     * Stays true until the runner finds the queue empty, which includes the time the last task is
     * still running.
     */
    public synchronized boolean hasTasks(String key) {
        return pendingTasks.containsKey(key);
    }

    public synchronized void enqueue(String key, Runnable call) {
        // An existing queue means a runner is active for this key and will pick the task up; a new
        // key starts a runner.
        if (pendingTasks.containsKey(key)) {
            pendingTasks.get(key).addLast(call);
        } else {
            LinkedList<Runnable> calls = new LinkedList<>();
            calls.addLast(call);
            pendingTasks.put(key, calls);

            executor.execute(new KeyTaskRunner(key));
        }
    }

    // removes the key once its queue is drained, so the next enqueue starts a new runner
    private synchronized Runnable pollTask(String key) {
        Runnable call = null;

        LinkedList<Runnable> calls = pendingTasks.get(key);
        // Because enqueue and pollTask share one lock, a task appended before this removal is
        // polled, and one appended after it starts a new runner.
        if (calls == null || calls.isEmpty()) {
            pendingTasks.remove(key);
        } else {
            call = calls.poll();
        }

        return call;
    }

    private class KeyTaskRunner implements Runnable {
        private final String taskId;

        private KeyTaskRunner(String key) {
            taskId = key;
        }

        @Override
        public void run() {
            while (true) {
                Runnable call = pollTask(taskId);
                if (call == null) {
                    return;
                } else {
                    // A RuntimeException from one task is printed and the runner moves on to the
                    // next task for the key.
                    try {
                        call.run();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
