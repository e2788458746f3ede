package com.baidu.mapframework.util.async;

import android.os.Handler;
import android.os.Looper;

import com.baidu.platform.comapi.util.NamedThreadFactory;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Abstract async command.<br/>
 * Waits for data from an observable source, processes it on a worker thread and delivers the result on the main thread.<br/>
 * The command can only run once, do not start the command twice.
 *
 */
public abstract class AsyncCommand<T> {

    /**
     * Core size 0 with a SynchronousQueue means every submit reuses an idle thread or starts a new
     * one, and idle threads end after 5 seconds. CallerRunsPolicy runs a rejected task on the
     * submitting thread.
     */
    private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            5L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
            new NamedThreadFactory("AsyncCommand"), new ThreadPoolExecutor.CallerRunsPolicy());

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final Observable source;
    private final ListenerAdapter<T> action;
    private CountDownLatch latch = new CountDownLatch(1);
    private long timeout;

    private volatile boolean timedOut;
    private volatile boolean cancelled;
    private volatile boolean timeoutPosted;
    private volatile CommandState state;
    private volatile Object data;
    private volatile T result;

    public AsyncCommand(Observable source, ListenerAdapter<T> action, long timeout) {
        if (source == null) throw new NullPointerException();
        this.source = source;
        // A negative timeout is treated as 0, and 0 means no timeout task is ever posted.
        this.timeout = timeout < 0 ? 0 : timeout;
        this.state = CommandState.INIT;
        this.action = action;
        // The observer is registered here rather than in start(), so data accepted before start()
        // is kept. The worker then passes the latch at once.
        source.addObserver(dataObserver);
    }

    public final void publish(final T msg) {
        // Publishing progress also marks the command cancelled, unless it has already reached
        // AFTER.
        cancel();
        // onProgress is always delivered on the main thread: it is posted from other threads and
        // called directly on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    action.onProgress(msg);
                }
            });

        } else {
            action.onProgress(msg);
        }
    }

    public final boolean isTimedOut() {
        return timedOut;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public final Object getData() {
        return data;
    }

    public final void cancel() {
        // This depends on the declaration order of CommandState. Only states ordered before AFTER
        // can still be cancelled, so cancelling during or after process() has no effect.
        if (state.compareTo(CommandState.AFTER) < 0) {
            cancelled = true;
            latch.countDown();
        }
    }

    /**
     * @return the command state
     */
    public final CommandState getState() {
        return state;
    }

    /** Execute async command. */
    public final void start() {
        if (state != CommandState.INIT) {
            throw new IllegalStateException("AsyncCommand can only start once.");
        }
        // onCancel is reached through the executor here, so it normally runs off the main thread.
        if (cancelled) {
            EXECUTOR.submit(cancelTask);
        } else {
            state = CommandState.BEFORE;
            MAIN_HANDLER.post(startTask);
        }
    }

    /** Prepare work in main thread before the worker starts waiting for the data. */
    protected void prepare() {
    }

    /**
     * Process the data from the observable source asynchronously.
     * @param data data from the observable source.
     * @return Return result.
     */
    protected T process(Object data) {
        return null;
    }

    /** Handle cancelled event. */
    protected void onCancel(boolean isTimeout) {
    }

    /**
     * Determine whether the data is expected.
     * @return Return true if the expected data, otherwise return false.
     */
    protected boolean accept(Observable observable, Object data) {
        return true;
    }

    /**
     * update() runs on whichever thread notifies the Observable.
     */
    private Observer dataObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            if (accept(observable, data)) {
                // Removing the pending timeout once accepted data arrives stops it from cancelling
                // the command afterwards.
                if (timeoutPosted && !cancelled) {
                    MAIN_HANDLER.removeCallbacks(timeoutTask);
                }
                // Once cancelled, incoming data is ignored; cancel() has already released the latch.
                if (!cancelled) {
                    AsyncCommand.this.data = data;
                    latch.countDown();
                }
            }
        }
    };

    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            timedOut = true;
            cancel();
        }
    };

    private Runnable deliverTask = new Runnable() {
        @Override
        public void run() {
            action.onResult(result);
        }
    };

    private Runnable startTask = new Runnable() {
        @Override
        public void run() {
            // Cancellation is checked both before and after prepare(), because it can be set while
            // prepare() runs.
            if (cancelled) {
                EXECUTOR.submit(cancelTask);
                return;
            }
            prepare();
            if (cancelled) {
                EXECUTOR.submit(cancelTask);
            } else {
                // RUN is set before the worker is submitted. timeoutPosted is set only after
                // postDelayed, which is the flag the observer checks.
                state = CommandState.RUN;
                EXECUTOR.submit(workTask);
                if (timeout > 0) {
                    MAIN_HANDLER.postDelayed(timeoutTask, timeout);
                    timeoutPosted = true;
                }
            }
        }
    };

    private Runnable workTask = new Runnable() {
        @Override
        public void run() {
            try {
                // The worker thread stays blocked here until accepted data or a cancellation counts
                // the latch down.
                latch.await();
                // Unregistering right after the latch opens stops later updates from replacing
                // data while process() runs.
                unregister();
                if (cancelled) {
                    cancelTask.run();
                    return;
                }
                // AFTER is set before process(), so the cancelled check below only sees
                // cancellations made before processing began.
                state = CommandState.AFTER;
                result = process(data);
                if (!cancelled) {
                    state = CommandState.END;
                    MAIN_HANDLER.post(deliverTask);
                } else {
                    // This runs inline on the worker thread, not resubmitted.
                    cancelTask.run();
                }
            } catch (InterruptedException e) {
                state = CommandState.INTERRUPT;
                onCancel(timedOut);
                unregister();
                state = CommandState.END;
            }
        }
    };

    private Runnable cancelTask = new Runnable() {
        @Override
        public void run() {
            state = CommandState.INTERRUPT;
            onCancel(timedOut);
            unregister();
            state = CommandState.END;
        }
    };

    private void unregister() {
        source.deleteObserver(dataObserver);
    }
}
