/*
 * Stores the Context given at construction. Each time the app moves to the background, it hands
 * that context to BackgroundHandler.onBackground.
 */
package com.baidu.baidumaps;

import android.content.Context;

import com.baidu.baidumaps.common.background.BackgroundHandler;
import com.baidu.mapframework.app.AppLifecycleCallbacks;

class ContextStartupCallback extends AppLifecycleCallbacks.Adapter {
    private Context context;

    ContextStartupCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onBackground() {
        BackgroundHandler.onBackground(context);
    }
}
