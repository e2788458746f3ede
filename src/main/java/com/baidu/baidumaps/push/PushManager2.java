package com.baidu.baidumaps.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mapframework.common.cloudcontrol.CloudControlManager;
import com.baidu.mapframework.common.config.GlobalConfig;

/**
 * The app's push switch. Whether pushes are received is the "receive push" setting of
 * GlobalConfig; turning it on or off registers with or leaves the push service through
 * PushRegistrar. It also keeps whether the one-time hint before the first nearby push is due.
 */
public final class PushManager2 {
    private static final String PREFS = "map_pref";
    private static final String KEY_REMIND = "push_nearby_remind";

    private static PushManager2 instance;

    private final Context context;

    private PushManager2(Context context) {
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public static synchronized PushManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager2(context);
        }
        return instance;
    }

    /**
     * Listens for the cloud's push switch, registers for the push service's answers and, while
     * pushes are on, asks for the API key (off the main thread) so that the registrar binds once
     * the key arrives; until the network is up it waits for connectivity.
     */
    public void init() {
        CloudControlManager.getInstance().registerListener("push", new PushCloudControl());
        PushRegistrar.registerPushListener(context);
        if (isEnabled()) {
            PushRegistrar.getInstance(context).registerNetworkReceiver();
            refreshInBackground();
        }
    }

    public boolean isEnabled() {
        return GlobalConfig.getInstance().isReceivePush();
    }

    /**
     * Saves the switch and tells the push server; turning it off leaves the push service.
     */
    public void setPushEnabled(boolean enabled) {
        GlobalConfig.getInstance().setIsReceivePush(enabled);
        if (!enabled) {
            PushRegistrar.getInstance(context).stopPush();
        }
        refreshInBackground();
    }

    private void refreshInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PushRegistrar.refreshPushState(context);
            }
        }, "PushManager2-refresh").start();
    }

    public boolean isRemindEnabled() {
        return prefs().getBoolean(KEY_REMIND, true);
    }

    public void setRemindEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_REMIND, enabled).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
