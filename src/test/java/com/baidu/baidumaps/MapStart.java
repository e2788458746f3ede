package com.baidu.baidumaps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.common.event.DefaultEvent;
import com.baidu.baidumaps.track.navi.TrackNaviResultLauncher;
import com.baidu.baidumaps.ugc.usercenter.model.UserCenterItem;
import com.baidu.mapframework.app.AppLifecycleCallbacks;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.common.beans.FirstLocatedEvent;
import com.baidu.mapframework.common.beans.OfflineLocatedEvent;
import com.baidu.mapframework.common.beans.ThirdEntryEvent;
import com.baidu.mapframework.common.mapview.DefaultLocationChangeListener;
import com.baidu.mapframework.common.mapview.GetLocatedAction;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.MapSdk;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts MapsActivity in a test as the app does once it is up. Tests begin behind the signature
 * check under a plain Application, so this gives what BaiduMapApplication.onCreate gives first:
 * the map SDK, the two preloaded layouts, the storage settings and, once start-up init is done, the
 * sticky DefaultEvent (StartupWaitRunnable's), so the map renders and its first frame builds the
 * home page's controls; and, once on each test's application, the application's lifecycle
 * callback of the update check, told as the app comes to the front (the signature check's would
 * end the run, as it ends an app off the maker's key).
 * end() lets the pages and the map fragment go and destroys the activity, so their listeners and
 * the page container do not outlive the test; the shared map view goes as at the app's exit, and
 * so does a walk or bike trip whose navigation page was still up (its recording ends with the process).
 * A start begins as a new process does: the first location fix not yet seen, and no other app's
 * entry (the sticky ThirdEntryEvent that keeps the map off the fixes) left by an earlier start.
 */
public final class MapStart {
    private static ActivityController<MapsActivity> controller;
    /** The application the app's lifecycle callbacks are registered on (Robolectric's, new each test). */
    private static Application callbacksOn;

    private MapStart() {
    }

    /** As the launcher (through WelcomeScreen) starts it: the map frame page. */
    public static MapsActivity launcher() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    /** As another app or a notification starts it: EntryController routes the intent. */
    public static MapsActivity start(Intent intent) {
        if (controller != null) {
            end(controller.get());
        }
        firstFixNotSeen();
        EventBus.getDefault().removeStickyEvent(ThirdEntryEvent.class);
        Application app = RuntimeEnvironment.getApplication();
        if (callbacksOn != app) {
            callbacksOn = app;
            app.registerActivityLifecycleCallbacks(new Foreground(new UpdateLifecycleCallback()));
        }
        MapSdk.init(app);
        // MapSdk keeps the first test's application: forget the map place an earlier test saved
        // there, so the map opens where this test's own application would open it
        MapSdk.getAppContext().getSharedPreferences("map_status", 0).edit().clear().commit();
        MapsActivity.preloadLayout(app);
        MapFramePage.preload(app);
        StorageSettings.getInstance().initialize(app);
        EventBus.getDefault().postSticky(new DefaultEvent());
        // a map page left by an earlier test takes the first frame: once the map is up, a new
        // home page builds its controls as soon as its view exists
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        controller = Robolectric.buildActivity(MapsActivity.class, intent).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return controller.get();
    }

    /** As another app's intent reaches the app already running (its onNewIntent). */
    public static void newIntent(Intent intent) {
        controller.newIntent(intent);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * As start(intent) with the phone's network location on: once the app is up, the location
     * client starts and the phone's first fix comes in at the given point (WGS-84 degrees).
     */
    public static MapsActivity startLocated(Intent intent, double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(device()).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        MapsActivity activity = start(intent);
        LocationManager.getInstance().init(app);
        fix(latitude, longitude);
        return activity;
    }

    /** A network fix of the phone at the given point (WGS-84 degrees), 30 m accurate. */
    public static void fix(double latitude, double longitude) {
        Location fix = new Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(30f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(device()).simulateLocation(fix);
    }

    /**
     * A device fix (WGS-84, 10 m) that the app takes as the given Baidu coordinates, a second
     * after the last (the device's updates are asked for once a second).
     */
    public static void deviceFix(double lat, double lng) throws ReflectiveOperationException {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        java.lang.reflect.Method convert = Class.forName("com.baidu.location.CoordinateConverter")
                .getDeclaredMethod("convert", double.class, double.class, String.class);
        convert.setAccessible(true);
        double wLat = lat, wLng = lng;
        for (int i = 0; i < 5; i++) {
            double[] bd = (double[]) convert.invoke(null, wLat, wLng, "bd09ll");
            wLat += lat - bd[0];
            wLng += lng - bd[1];
        }
        Location fix = new Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(wLat);
        fix.setLongitude(wLng);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(device()).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
    }

    /** A finger drags the map by (dx, dy) pixels. */
    public static void drag(int dx, int dy) {
        android.view.View map = MapViewFactory.getInstance().getMapView();
        long t = android.os.SystemClock.uptimeMillis();
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
        ShadowLooper.idleMainLooper();
    }

    private static android.location.LocationManager device() {
        return (android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    /** The page on top of the activity's page stack. */
    public static Page topPage(MapsActivity activity) {
        ShadowLooper.idleMainLooper();
        return activity.getPageStack().isEmpty() ? null : activity.getPageStack().peek();
    }

    /** Taps the row of the given type in the top page's list (the user centre's, the settings'). */
    public static void clickRow(MapsActivity activity, int listId, int type) {
        ExpandableListView list = (ExpandableListView) ((BasePage) topPage(activity)).getView().findViewById(listId);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (((UserCenterItem) adapter.getChild(g, c)).getType() == type) {
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    list.performItemClick(adapter.getChildView(g, c, false, null, list), flat, 0);
                    topPage(activity);
                    return;
                }
            }
        }
        throw new AssertionError("no row of type " + type);
    }

    public static void end(MapsActivity activity) {
        EventBus.getDefault().removeStickyEvent(DefaultEvent.class);
        noTripRecorded();
        if (activity == null || activity.isDestroyed()) {
            MapViewFactory.getInstance().destroy();
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        for (Fragment f : fm.getFragments()) {
            if (f != null) {
                t.remove(f);
            }
        }
        t.commitNowAllowingStateLoss();
        if (controller != null && controller.get() == activity) {
            controller.pause().stop().destroy();
            controller = null;
        }
        MapViewFactory.getInstance().destroy();
    }

    /**
     * As the application's ActivityTracker and StartupWaitRunnable tell its lifecycle callbacks:
     * the first activity started (again) brings the app to the front, the last one stopped sends it
     * behind.
     */
    private static final class Foreground implements Application.ActivityLifecycleCallbacks {
        private final AppLifecycleCallbacks callbacks;
        private int started;

        Foreground(AppLifecycleCallbacks callbacks) {
            this.callbacks = callbacks;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (++started == 1) {
                callbacks.onForeground();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (--started == 0 && !activity.isChangingConfigurations()) {
                callbacks.onBackground();
            }
        }

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }

    /** The once-per-process flags and sticky events of the first location fix, as a new process has them. */
    private static void firstFixNotSeen() {
        EventBus.getDefault().removeStickyEvent(FirstLocatedEvent.class);
        EventBus.getDefault().removeStickyEvent(OfflineLocatedEvent.class);
        try {
            setFlag(DefaultLocationChangeListener.class, "firstLocated");
            setFlag(GetLocatedAction.class, "isFirstLocationHandled");
            setFlag(GetLocatedAction.class, "isOfflineLocated");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void setFlag(Class<?> type, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.setBoolean(null, false);
    }

    /** No walk or bike trip being recorded, as in a new process. */
    private static void noTripRecorded() {
        try {
            java.lang.reflect.Field recorder = TrackNaviResultLauncher.class.getDeclaredField("RECORDER");
            recorder.setAccessible(true);
            LocationManager.getInstance().removeLocationChangeLister((LocationChangeListener) recorder.get(null));
            java.lang.reflect.Field points = TrackNaviResultLauncher.class.getDeclaredField("points");
            points.setAccessible(true);
            points.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
