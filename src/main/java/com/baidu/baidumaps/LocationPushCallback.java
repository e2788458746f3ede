/*
 * Drives location and push work across the lifecycle. dispatchPushAndLocation is called from
 * StartupInitTask once LocationManager is initialised. Depending on two enable checks, it either
 * sets up push and starts the location service or stops that service. Foreground resumes
 * LocationManager, background pauses it only when neither track recording nor routing is active,
 * and exit uninitialises it. Service start, service stop and the push state refresh are queued on
 * StartupTaskScheduler with a 3 s delay instead of running at once.
 */
package com.baidu.baidumaps;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.baidu.baidumaps.common.app.startup.StartupTask;
import com.baidu.baidumaps.common.app.startup.StartupTaskScheduler;
import com.baidu.baidumaps.push.PushManager2;
import com.baidu.baidumaps.push.PushRegistrar;
import com.baidu.baidumaps.route.util.RouteUtilManager;
import com.baidu.baidumaps.track.service.TrackRecordServiceHolder;
import com.baidu.location.f_2;
import com.baidu.mapframework.app.AppLifecycleCallbacks;
import com.baidu.mapframework.common.customize.config.FeatureFlags;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.util.concurrent.TimeUnit;

/**
 * 位置相关的回调
 */
class LocationPushCallback extends AppLifecycleCallbacks.Adapter {
    private Context context;

    @Override
    public void onCreate() {
    }

    LocationPushCallback(Context context) {
        this.context = context;
    }

    void dispatchPushAndLocation() {
        // Both the feature flag and the PushManager2 setting must be on. If either is off, push
        // setup is skipped and the location service is stopped.
        if (FeatureFlags.isPushServiceEnabled(context) && PushManager2.getInstance(context).isEnabled()) {
            initPushService();
            startLocationService();
        } else {
            stopLocationService();
        }
    }

    @Override
    public void onForeground() {
        LocationManager.getInstance().onResume();
    }

    @Override
    public void onBackground() {
        // 如果在录制轨迹则不主动暂停定位
        if (!TrackRecordServiceHolder.getInstance().isRecording()) {
            // While routing, location keeps running with only GPS switched off; outside routing,
            // LocationManager is paused as a whole.
            if (!RouteUtilManager.getInstance().isRouting()) {
                LocationManager.getInstance().onPause();
            } else {
                LocationManager.getInstance().enableGPS(false);
            }
        }
    }

    @Override
    public void onExit() {
        LocationManager.getInstance().unInit();
    }

    private void stopLocationService() {
        // Both service tasks build an explicit Intent for f_2 from the stored context, so that
        // context must still be non-null when the 3 s delay elapses.
        StartupTaskScheduler.getInstance().schedule(new StartupTask() {

            @Override
            public void execute(Object... params) {
                Intent mIntent = new Intent(context, f_2.class);
                context.stopService(mIntent);
            }
        }, 3, TimeUnit.SECONDS);
    }

    private void startLocationService() {
        StartupTaskScheduler.getInstance().schedule(new StartupTask() {

            @Override
            public void execute(Object... params) {
                Intent mIntent = new Intent(context, f_2.class);
                context.startService(mIntent);
            }
        }, 3, TimeUnit.SECONDS);
    }

    private void initPushService() {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Without a network, only a network receiver is registered on the PushRegistrar instance.
        // With a network, the push listener is registered on the main thread and the push state is
        // refreshed 3 s later.
        if (NetworkUtil.isNetworkAvailable(context)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PushRegistrar.registerPushListener(context);
                    StartupTaskScheduler.getInstance().schedule(new StartupTask() {

                        @Override
                        public void execute(Object... params) {
                            PushRegistrar.refreshPushState(context);
                        }
                    }, 3, TimeUnit.SECONDS);
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PushRegistrar.getInstance(context).registerNetworkReceiver();
                }
            });
        }
    }
}
