/*
 * Each time the app comes to the foreground, checks the app signature with AppIntegrityChecker.
 * When the check fails, it posts a new FallbackEvent on the default EventBus.
 */
package com.baidu.baidumaps;

import android.content.Context;

import com.baidu.baidumaps.common.event.FallbackEvent;
import com.baidu.mapframework.app.AppLifecycleCallbacks;
import com.baidu.mapframework.verify.AppIntegrityChecker;

import de.greenrobot.event.EventBus;

class PostEventCallback extends AppLifecycleCallbacks.Adapter {
    private Context context;

    PostEventCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onForeground() {
        boolean trusted = AppIntegrityChecker.isSignatureValid(context);
        if (!trusted) {
            EventBus.getDefault().post(new FallbackEvent());
        }
    }
}
