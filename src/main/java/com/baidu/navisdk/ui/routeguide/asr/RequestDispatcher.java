package com.baidu.navisdk.ui.routeguide.asr;

import android.os.Handler;

import java.util.concurrent.BlockingQueue;

/**
 * Runs the voice command requests one at a time: takes the next from the queue, has the handler
 * execute it (BNASRManager.MSG_WHAT_EXEC) and check it after its executor's timeout
 * (MSG_WHAT_CHECK), and waits until it is finished or cancelled before taking the next.
 */
public class RequestDispatcher extends Thread {
    private final BlockingQueue<Request> mQueue;
    private final Handler mHandler;
    private final Object mLock = new Object();
    private Request mCurrent;
    private volatile boolean mQuit;

    public RequestDispatcher(BlockingQueue<Request> queue, Handler handler) {
        super("BNASRRequestDispatcher");
        mQueue = queue;
        mHandler = handler;
    }

    @Override
    public void run() {
        while (!mQuit) {
            Request r;
            try {
                r = mQueue.take();
            } catch (InterruptedException e) {
                if (mQuit) {
                    return;
                }
                continue;
            }
            if (r.isCanceled() || r.mExecutor == null) {
                continue;
            }
            synchronized (mLock) {
                mCurrent = r;
            }
            mHandler.sendMessage(mHandler.obtainMessage(BNASRManager.MSG_WHAT_EXEC, r));
            mHandler.sendMessageDelayed(mHandler.obtainMessage(BNASRManager.MSG_WHAT_CHECK, r),
                    r.mExecutor.getResponseTimeout());
            synchronized (mLock) {
                while (mCurrent == r && !mQuit) {
                    try {
                        mLock.wait();
                    } catch (InterruptedException e) {
                        if (mQuit) {
                            return;
                        }
                    }
                }
            }
        }
    }

    /** The request got its answer: its timeout check is dropped and the next one may run. */
    public void finish(Request r) {
        synchronized (mLock) {
            mHandler.removeMessages(BNASRManager.MSG_WHAT_CHECK, r);
            if (mCurrent == r) {
                mCurrent = null;
                mLock.notifyAll();
            }
        }
    }

    /** Cancels the running request and the waiting ones. */
    public void cancel() {
        mQueue.clear();
        synchronized (mLock) {
            if (mCurrent != null) {
                mHandler.removeMessages(BNASRManager.MSG_WHAT_CHECK, mCurrent);
                mHandler.removeMessages(BNASRManager.MSG_WHAT_EXEC, mCurrent);
                mCurrent.cancel();
                mCurrent = null;
                mLock.notifyAll();
            }
        }
    }

    public void quit() {
        mQuit = true;
        cancel();
        interrupt();
    }
}
