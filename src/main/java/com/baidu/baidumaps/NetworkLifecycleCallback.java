/*
 * Keeps a NetworkListener registered for connectivity broadcasts while the app is in the
 * foreground. Background unregisters it unless a track is recording or offline maps are
 * downloading. Exit unregisters it together with the EventBus subscription taken in onCreate, and
 * a FallbackBase event also drops it.
 */
package com.baidu.baidumaps;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.baidu.baidumaps.base.localmap.LocalMapController;
import com.baidu.baidumaps.common.event.FallbackBase;
import com.baidu.baidumaps.common.network.NetworkListener;
import com.baidu.baidumaps.track.service.TrackRecordServiceHolder;
import com.baidu.mapframework.app.AppLifecycleCallbacks;

import de.greenrobot.event.EventBus;

/** 网络连接监测的回调 */
class NetworkLifecycleCallback extends AppLifecycleCallbacks.Adapter {
    private Context context;

    /**
     * Non-null only after a registration succeeded and until it is unregistered.
     * unregisterNetworkReceiver checks it, so a second unregister call does nothing.
     */
    private NetworkListener networkListener;

    NetworkLifecycleCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onForeground() {
        // 注册网络监测广播
        registerNetworkReceiver();
    }

    @Override
    public void onBackground() {
        // 未录制轨迹且离线地图空闲时才注销网络监听
        if (!TrackRecordServiceHolder.getInstance().isRecording()
                && !LocalMapController.getInstance().isDownloading()) {
            unregisterNetworkReceiver();
        }
    }

    @Override
    public void onExit() {
        EventBus.getDefault().unregister(this);
        // 注销网络监测广播
        unregisterNetworkReceiver();
    }

    private void registerNetworkReceiver() {
        if (networkListener == null) {
            networkListener = new NetworkListener();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.baidu.BaiduMap.MANUAL_CONNECTIVIY_CHANGED");

        try {
            context.registerReceiver(networkListener, filter);
        } catch (Exception e) {
            // If registration throws, the listener is discarded so that a later unregister never
            // runs on a receiver that was not registered.
            networkListener = null;
        }
    }

    private void unregisterNetworkReceiver() {
        if (networkListener != null) {
            context.unregisterReceiver(networkListener);
            networkListener = null;
        }
    }

    /**
     * After this runs, the next onForeground builds and registers a fresh listener, since the
     * field is null again.
     */
    private void onEventMainThread(FallbackBase event) {
        // 停止网络监测
        unregisterNetworkReceiver();
    }
}
