/*
 * Keeps the navigation module's context and activity in static fields: the context always as an
 * application context, and the activity only through a weak reference, so holding it does not keep
 * a finished activity alive.
 */
package com.baidu.navisdk;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/** The context and current activity the navigation module runs with. */
public class BNaviModuleManager {
    private static Context sContext;
    private static WeakReference<Activity> sActivity;

    public static void setActivity(Activity activity) {
        sActivity = activity == null ? null : new WeakReference<Activity>(activity);
        // A null activity clears the reference but keeps the last context.
        if (activity != null) {
            sContext = activity.getApplicationContext();
        }
    }

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Activity getActivity() {
        return sActivity == null ? null : sActivity.get();
    }

    /** The application context, falling back to the activity's. */
    public static Context getContext() {
        if (sContext == null) {
            Activity a = getActivity();
            if (a != null) {
                sContext = a.getApplicationContext();
            }
        }
        return sContext;
    }
}
