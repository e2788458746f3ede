/*
 * Loads the codec library at most once per process. It looks for the platform-named library file
 * in the app's native library folder and loads it by full path. It then marks success, so later
 * calls return at once.
 */
package com.baidu.baidumaps.codec;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * Loads the native codec library of the map data when the app is packaged with it.
 */
public final class CodecLoader {
    private static final String TAG = "CodecLoader";
    private static final String LIBRARY = "BaiduMapCodec";
    private static boolean loaded = false;

    private CodecLoader() {
    }

    public static synchronized void load(Context context) {
        if (loaded) {
            return;
        }
        String dir = context.getApplicationInfo().nativeLibraryDir;
        // With no packaged file, loaded stays false, so each later call checks the folder again.
        if (dir == null || !new File(dir, System.mapLibraryName(LIBRARY)).exists()) {
            Log.d(TAG, "no codec library packaged");
            return;
        }
        System.load(new File(dir, System.mapLibraryName(LIBRARY)).getPath());
        loaded = true;
    }
}
