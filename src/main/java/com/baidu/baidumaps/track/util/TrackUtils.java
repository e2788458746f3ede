package com.baidu.baidumaps.track.util;

import android.content.Context;

import com.baidu.baidumaps.track.config.TrackSettings;
import com.baidu.baidumaps.track.service.TrackRecordServiceHolder;
import com.baidu.baidumaps.track.service.TrackRecordStatus;
import com.baidu.baidumaps.track.service.TrackServiceLauncher;

import java.util.Locale;

/** Helpers of the custom track recording. */
public class TrackUtils {

    /** Elapsed recording time, in seconds, as h:mm:ss. */
    public static String formatTime(long seconds) {
        return String.format(Locale.CHINA, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** Continues the custom track under way (kept in TrackSettings) after the recording stopped. */
    public static void recoverRecording(Context context) {
        if (TrackSettings.getInstance().isTrackRecording()) {
            TrackServiceLauncher.start(context);
        }
    }

    /** At the app's exit with custom tracks off: a recording left running is stopped. */
    public static void handleExit(Context context) {
        if (TrackRecordServiceHolder.getInstance().getStatus() == TrackRecordStatus.RECORDING) {
            TrackServiceLauncher.stopService(context);
        }
    }

    /** The category of a POI from its tag ("category;subcategory"), or "". */
    public static String getPoiType(String poiTag) {
        if (poiTag == null) {
            return "";
        }
        int end = poiTag.indexOf(';');
        return end < 0 ? poiTag : poiTag.substring(0, end);
    }
}
