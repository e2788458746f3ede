/*
 * Hands request events from a background thread to the main thread. Each send method posts a
 * Runnable to a main-Looper Handler, which then calls the matching on hook. The hooks do nothing
 * here, so subclasses override the ones they need, and events arrive in the order they were
 * posted.
 */
package com.baidu.http.async;

import android.os.Handler;
import android.os.Looper;

/**
 * 后台请求的结果回调：send* 在后台线程调用，on* 在主线程收到
 */
public class AsyncHttpResponseHandler2 {
    /**
     * Bound to the main Looper explicitly, so it works whichever thread creates the handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onFailure(Throwable error, String content) {
    }

    public void onFailure(Throwable error, byte[] content) {
    }

    void sendStartMessage() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onStart();
            }
        });
    }

    void sendFinishMessage() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFinish();
            }
        });
    }

    void sendFailureMessage(final Throwable e, final String content) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(e, content);
            }
        });
    }

    void sendFailureMessage(final Throwable e, final byte[] content) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(e, content);
            }
        });
    }
}
