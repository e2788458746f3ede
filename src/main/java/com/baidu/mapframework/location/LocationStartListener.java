/*
 * Starts the f_2 service through the application context whenever this broadcast arrives, but only
 * if the push-service feature flag is on for the context and PushManager2 also reports push as
 * enabled; otherwise the broadcast is ignored.
 */
package com.baidu.mapframework.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.baidumaps.push.PushManager2;
import com.baidu.location.f_2;
import com.baidu.mapframework.common.customize.config.FeatureFlags;

public class LocationStartListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (FeatureFlags.isPushServiceEnabled(context)) {
            boolean isPushOn = PushManager2.getInstance(context).isEnabled();
            // push打开时启动定位服务
            if (isPushOn) {
                Intent mappIntent = new Intent(context, f_2.class);
                context.getApplicationContext().startService(mappIntent);
            }
        }
    }
}
