package com.baidu.baidumaps.common.util;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.baidu.BaiduMap.R;

/**
 * Styles push notifications for systems (Android 5 and later) that draw the small icon as a
 * plain silhouette: such notifications get the app's silhouette icon instead of the colour
 * launcher icon. It keeps the id of the newest push notification; a notification under that id
 * is left as it is. The id survives a restart, since it is saved when the app leaves the
 * foreground.
 */
public final class NotificationStyler {
    private static final String PREFS = "notification_styler";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_ID = "notification_id";

    private static final NotificationStyler INSTANCE = new NotificationStyler();

    private Context context;
    private boolean enabled;
    private int notificationId = -1;

    private NotificationStyler() {
    }

    public static NotificationStyler getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the saved state once; later calls keep the state in memory.
     */
    public synchronized void init(Context context) {
        if (this.context != null || context == null) {
            return;
        }
        this.context = context.getApplicationContext();
        SharedPreferences prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        enabled = prefs.getBoolean(KEY_ENABLED, true);
        notificationId = prefs.getInt(KEY_ID, notificationId);
    }

    /**
     * False until init has run.
     */
    public synchronized boolean isEnabled() {
        return context != null && enabled;
    }

    /**
     * Whether the system draws the small icon as a silhouette.
     */
    public boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public synchronized int getStyledNotificationId() {
        return notificationId;
    }

    public synchronized void setNotificationId(int id) {
        notificationId = id;
    }

    public Notification applyStyle(Notification notification) {
        if (notification != null) {
            notification.icon = R.drawable.notification_icon;
        }
        return notification;
    }

    public synchronized void onActivityStop(Activity activity) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt(KEY_ID, notificationId).apply();
    }
}
