/*
 * Keeps the Context handed to its constructor in a field and overrides onCreate with an empty
 * body.
 */
package com.baidu.baidumaps;

import android.content.Context;

import com.baidu.mapframework.app.AppLifecycleCallbacks;

/** 上下文对象的回调 */
class ContextCallback extends AppLifecycleCallbacks.Adapter {
    @SuppressWarnings("unused")
    private Context context;

    ContextCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {

    }
}
