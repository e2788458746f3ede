/*
 * Runs a job at most once per instance and picks the thread it runs on. An atomic compare-and-set
 * loop lets only one execute call pass. A null job returns false without using up that chance, so
 * execute can succeed after a later setJob.
 */
package com.baidu.baidumaps;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

public class RunOnceRunner {
    private AtomicBoolean started = new AtomicBoolean(false);

    private volatile Runnable job;

    public RunOnceRunner() {

    }

    public RunOnceRunner(Runnable job) {
        this.job = job;
    }

    public void setJob(Runnable job) {
        this.job = job;
    }

    public boolean execute(boolean isOnUI) {
        // The job is read once, so a concurrent setJob cannot change what this call runs.
        Runnable r = job;
        if (r != null) {
            for (;;) {
                boolean now = started.get();
                if (now) {
                    return false;
                } else {
                    if (started.compareAndSet(now, true))
                        break;
                }
            }

            // With isOnUI, the job runs inline on the main thread or is posted to it. Without it,
            // it runs inline off the main thread or on a new thread. True means dispatched, not
            // finished.
            boolean isUIThread = Looper.myLooper() == Looper.getMainLooper();

            if (isOnUI) {
                if (isUIThread) {
                    r.run();
                } else {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(r);
                }
            } else {
                if (isUIThread) {
                    Thread t = new Thread(r);
                    t.start();
                } else {
                    r.run();
                }
            }
            return true;
        }

        return false;
    }
}
