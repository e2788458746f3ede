/*
 * Loads the native table library from the app's native library directory at most once per process,
 * and only when its file is there; otherwise it logs and returns.
 */
package com.baidu.baidumaps.tables;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * Loads the native library of the map's data tables when the app is packaged with it.
 */
public final class TableLoader {
    private static final String TAG = "TableLoader";
    private static final String LIBRARY = "BaiduMapTables";
    private static boolean loaded = false;

    private TableLoader() {
    }

    public static synchronized void load(Context context) {
        if (loaded) {
            return;
        }
        String dir = context.getApplicationInfo().nativeLibraryDir;
        // On Android, System.mapLibraryName gives libBaiduMapTables.so.
        if (dir == null || !new File(dir, System.mapLibraryName(LIBRARY)).exists()) {
            Log.d(TAG, "no table library packaged");
            return;
        }
        System.load(new File(dir, System.mapLibraryName(LIBRARY)).getPath());
        loaded = true;
    }
}
