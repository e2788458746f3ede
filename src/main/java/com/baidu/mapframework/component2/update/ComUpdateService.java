package com.baidu.mapframework.component2.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs the background component update: on a start with EXTRA_DOWNLOAD it fetches the package
 * list and downloads what is newer, when the update conditions allow (Wi-Fi, the user's setting,
 * the daily limits); it stops itself when the task ends.
 */
public class ComUpdateService extends Service {

    public static final String EXTRA_DOWNLOAD = "com.baidu.mapframework.component2.EXTRA_DOWNLOAD";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra(EXTRA_DOWNLOAD, false)
                && !DownloadListTask.isRunning() && ComUpdateHelper.shouldStartBackgroundUpdate()) {
            ComUpdateHelper.recordStartUpdate();
            new DownloadListTask(this).start();
        } else if (!DownloadListTask.isRunning()) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    /**
     * Called by the download task when it ends.
     */
    void onTaskFinished() {
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
