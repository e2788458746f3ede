package com.baidu.baidumaps.track.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Starts and stops the track recording service. */
public class TrackServiceLauncher {

    /** Starts recording from a page. */
    public static void launch(Activity activity) {
        start(activity);
    }

    /** Starts recording, or continues the recording under way. */
    public static void start(Context context) {
        context.startService(new Intent(context, TrackRecordService.class));
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, TrackRecordService.class));
        TrackRecordServiceHolder.getInstance().setStatus(TrackRecordStatus.STOP);
    }
}
