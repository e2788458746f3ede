/*
 * Base callback whose package-private send methods are called from worker threads and run the
 * on-hooks on the main thread. Subclasses override the hooks, which do nothing by default.
 * sendStart and sendResult both go through the same main-thread queue, so onStart comes before the
 * result hooks.
 */
package com.baidu.mapframework.commonlib.asynchttp;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;

/**
 * 请求结果的回调：在主线程上依次收到 onStart、onSuccess 或 onFailure、onFinish
 */
public class AsyncHttpResponseHandler {
    /**
     * Bound to the main looper when the object is created, whatever thread creates it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    }

    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    }

    final void sendStart() {
        post(new Runnable() {
            @Override
            public void run() {
                onStart();
            }
        });
    }

    final void sendResult(final int statusCode, final Header[] headers, final byte[] body, final Throwable error) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Success needs no exception and a status from 200 to 299. A 304 or a 404 goes
                    // to onFailure with an HttpStatusException, and a transport error keeps its
                    // own exception.
                    if (error == null && statusCode >= 200 && statusCode < 300) {
                        onSuccess(statusCode, headers, body);
                    } else {
                        onFailure(statusCode, headers, body,
                                error != null ? error : new HttpStatusException(statusCode));
                    }
                } finally {
                    // In finally, so onFinish runs even when onSuccess or onFailure throws.
                    onFinish();
                }
            }
        });
    }

    private void post(Runnable r) {
        // Called on the main thread, the runnable runs at once. From any other thread it is queued
        // on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    /** 服务端返回了非 2xx 状态 */
    public static class HttpStatusException extends Exception {
        public final int statusCode;

        public HttpStatusException(int statusCode) {
            super("HTTP status " + statusCode);
            this.statusCode = statusCode;
        }
    }
}
