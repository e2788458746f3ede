/*
 * Refreshes the app's network state each time this receiver gets a broadcast. Nothing happens
 * until the map engine has started. After that, integrity checks on the app and device choose
 * between two paths. The failing path ends the process. The normal path stores the current net
 * mode, rebroadcasts a custom connectivity action, posts a StateEvent on the default EventBus and
 * then calls the network state notifier.
 */
package com.baidu.baidumaps.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.event.StateEvent;
import com.baidu.baidumaps.common.state.NetworkStateNotifier;
import com.baidu.mapframework.verify.AppIntegrityChecker;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.net.NetModeManager;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NetworkUtil;

import de.greenrobot.event.EventBus;

public class NetworkListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil2.log("NetworkListener.onReceive");
        // Returning here drops the broadcast, so none of the state below is updated for it.
        if (!MapSdk.isEngineStarted()) {
            return;
        }
        if (!AppIntegrityChecker.isSignatureValid(context)
                || AppIntegrityChecker.isDebuggable(context)
                || (AppIntegrityChecker.isDebuggerAttached() && AppIntegrityChecker.isEmulator())) {
            // Any failing check sends the current pid to killProcess and skips every update and
            // notification below.
            com.czbix.Process.killProcess(android.os.Process.myPid());
        } else {
            String type = NetworkUtil.getCurrentNetMode(context);
            NetModeManager.getInstance().setNetMode(type);
            Intent i = new Intent();
            i.setAction("com.baidu.BaiduMap.CONNECTIVIY_CHANGED");
            BaiduMapApplication.getInstance().sendBroadcast(i);
            ConnectivityManager connectManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = null;
            // A failure while querying is swallowed and treated the same as having no active
            // network.
            try {
                net = connectManager.getActiveNetworkInfo();
            } catch (Exception e) {
            }
            // With no active network the event keeps its default level and enabled values, so
            // subscribers see an event but no network type.
            StateEvent event = new StateEvent();
            if (net != null) {
                event.level = net.getType();
                event.enabled = net.isConnected();
            }
            EventBus.getDefault().post(event);
            NetworkStateNotifier.getInstance().notifyNetworkChanged();
        }
    }
}
