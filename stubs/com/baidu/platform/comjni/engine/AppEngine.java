// Stand-in for the native map engine's entry point (JNI): records whether the engine is started;
// there is no native library.
package com.baidu.platform.comjni.engine;

import android.content.Context;
import android.os.Bundle;

public class AppEngine {
    private static volatile boolean started;

    public static boolean initEngine(Context context, Bundle config) {
        started = context != null;
        return started;
    }

    public static boolean isEngineStarted() {
        return started;
    }

    public static void unInitEngine() {
        started = false;
    }
}
