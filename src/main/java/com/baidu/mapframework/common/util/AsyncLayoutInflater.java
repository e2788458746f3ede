/*
 * The view field and started flag are shared between the posted main-thread task and getViewSync,
 * all under the instance lock.
 */
package com.baidu.mapframework.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 预先生成一个布局：start 后在主线程空闲时生成，getViewSync 取走（还没生成时当场生成）；
 * 每次生成的视图只交出一次
 */
public class AsyncLayoutInflater {
    private final Context context;
    private final int layoutId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View view;
    private boolean started;

    public AsyncLayoutInflater(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                inflateIfNeeded();
            }
        });
    }

    private synchronized void inflateIfNeeded() {
        if (view == null) {
            // A null root means the layout's own root view is returned, not attached to any
            // parent.
            view = LayoutInflater.from(context).inflate(layoutId, null);
        }
    }

    public synchronized View getViewSync() {
        inflateIfNeeded();
        View v = view;
        // Clearing both lets the next start post a fresh inflate. A task posted earlier that runs
        // after this call inflates a new view, which the next getViewSync returns.
        view = null;
        started = false;
        return v;
    }
}
