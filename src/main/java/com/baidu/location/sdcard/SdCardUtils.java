package com.baidu.location.sdcard;

import android.content.Context;
import android.os.Environment;

import com.baidu.location.LocationService;

import java.io.File;

/**
 * Where the location data lives: the external storage root when mounted, else the service's own
 * files directory.
 */
public final class SdCardUtils {
    private SdCardUtils() {
    }

    public static String getRootPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File root = Environment.getExternalStorageDirectory();
            if (root != null) {
                return root.getAbsolutePath();
            }
        }
        Context context = LocationService.getServiceContext();
        return context == null ? "" : context.getFilesDir().getAbsolutePath();
    }
}
