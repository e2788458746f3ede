package com.baidu.baidumaps;

import android.app.Application;
import android.content.Intent;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.platform.comapi.MapSdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts MapsActivity in a test as the app does once it is up. Tests begin behind the signature
 * check under a plain Application, so this gives what BaiduMapApplication.onCreate gives first:
 * the map SDK and the two preloaded layouts.
 */
public final class MapStart {
    private MapStart() {
    }

    /** As the launcher (through WelcomeScreen) starts it: the map frame page. */
    public static MapsActivity launcher() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    /** As another app or a notification starts it: EntryController routes the intent. */
    public static MapsActivity start(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        MapSdk.init(app);
        MapsActivity.preloadLayout(app);
        MapFramePage.preload(app);
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The page on top of the activity's page stack. */
    public static Page topPage(MapsActivity activity) {
        ShadowLooper.idleMainLooper();
        return activity.getPageStack().isEmpty() ? null : activity.getPageStack().peek();
    }
}
