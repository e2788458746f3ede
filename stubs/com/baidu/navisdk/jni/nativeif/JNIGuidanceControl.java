/*
 * Stand-in for the guidance engine's native interface. Local route info (tips about the route
 * from the local data: "info", "type") comes from offline data, of which there is none here.
 */
package com.baidu.navisdk.jni.nativeif;

import android.os.Bundle;

public class JNIGuidanceControl {
    private static JNIGuidanceControl sInstance;

    public static synchronized JNIGuidanceControl getInstance() {
        if (sInstance == null) {
            sInstance = new JNIGuidanceControl();
        }
        return sInstance;
    }

    /** Fills the bundle with the local route tip; false when there is none. */
    public boolean GetLocalRouteInfo(Bundle out) {
        return false;
    }
}
