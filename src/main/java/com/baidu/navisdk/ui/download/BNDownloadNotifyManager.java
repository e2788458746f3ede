/*
 * Shows the offline data download in the status bar as one shared notification. init must run
 * first, because it stores the context, the open intent, the icon and the RemoteViews with the ids
 * of the title, the progress bar and the percent text. Each showProgress call writes into those
 * views and posts them under one fixed id, which replaces the earlier notification. cancel removes
 * it.
 */
package com.baidu.navisdk.ui.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * The status bar notification of the offline data downloads: a title, a progress bar and its
 * percent text in the given RemoteViews; tapping it opens the download page.
 */
public class BNDownloadNotifyManager {
    private static final int NOTIFY_ID = 0x6E61; // "na"
    private static BNDownloadNotifyManager sInstance;

    private Context mContext;
    private Intent mIntent;
    private int mIcon;
    private RemoteViews mViews;
    private int mTitleId;
    private int mProgressId;
    private int mTextId;

    public static synchronized BNDownloadNotifyManager getInstance() {
        if (sInstance == null) {
            sInstance = new BNDownloadNotifyManager();
        }
        return sInstance;
    }

    public void init(Context context, Intent intent, int icon, RemoteViews views, int titleId, int progressId,
            int textId) {
        // Only the application context is kept. A null context leaves mContext null, so
        // showProgress returns false and cancel does nothing until init runs again with a context.
        mContext = context == null ? null : context.getApplicationContext();
        mIntent = intent;
        mIcon = icon;
        mViews = views;
        mTitleId = titleId;
        mProgressId = progressId;
        mTextId = textId;
    }

    /** Shows (or updates) the download of name at percent. */
    @SuppressWarnings("deprecation")
    public boolean showProgress(String name, int percent) {
        // Returns false without posting anything until init has supplied both a context and the
        // views.
        if (mContext == null || mViews == null) {
            return false;
        }
        mViews.setTextViewText(mTitleId, name);
        // The bar's maximum is fixed at 100. For example, percent 42 gives a bar at 42 of 100 and
        // the text "42%".
        mViews.setProgressBar(mProgressId, 100, percent, false);
        mViews.setTextViewText(mTextId, percent + "%");
        Notification.Builder b = new Notification.Builder(mContext).setSmallIcon(mIcon).setContent(mViews)
                .setOngoing(percent < 100);
        if (mIntent != null) {
            // Request code 0 with FLAG_IMMUTABLE; a tap opens the stored intent. Without an intent
            // the notification has no tap action.
            b.setContentIntent(PendingIntent.getActivity(mContext, 0, mIntent, PendingIntent.FLAG_IMMUTABLE));
        }
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return false;
        }
        // The same id on every call makes each update replace the shown notification instead of
        // adding another.
        nm.notify(NOTIFY_ID, b.build());
        return true;
    }

    public void cancel() {
        if (mContext != null) {
            NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(NOTIFY_ID);
            }
        }
    }
}
