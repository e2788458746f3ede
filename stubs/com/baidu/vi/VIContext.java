// Stand-in for the native engine's context holder (JNI): keeps the application context the
// engine would be given.
package com.baidu.vi;

import android.content.Context;

public class VIContext {
    private static Context context;

    public static synchronized void init(Context appContext) {
        context = appContext == null ? null : appContext.getApplicationContext();
    }

    public static synchronized Context getContext() {
        return context;
    }
}
