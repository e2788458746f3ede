/*
 * Runs the app's start and fans its lifecycle out to callbacks. attachBaseContext installs the
 * saved patch dexes before anything else and records any failure instead of stopping the launch.
 * onCreate then starts timing, the map engine and the preloads, builds the ordered callback list,
 * and starts two threads: one runs StartupInitTask, and the other is given the dispatcher and the
 * latch that the task is built with. ActivityTracker turns its count of started activities into
 * background and foreground calls once the dispatcher has been created, and exit() runs the exit
 * path at most once.
 */
package com.baidu.baidumaps;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.common.event.FallbackEvent;
import com.baidu.mapframework.AppState;
import com.baidu.mapframework.app.AppLifecycle;
import com.baidu.mapframework.app.AppLifecycleCallbacks;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.platform.comapi.MapSdk;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The application: starts the map SDK, runs the startup work off the main thread and then tells
 * the lifecycle callbacks of this package that the app was created and is in front. It follows
 * the started activities to tell them when the app goes behind or comes back, and on a
 * FallbackEvent it closes every activity and tells them the app exits.
 */
public class BaiduMapApplication extends Application {
    private static final String TAG = "BaiduMapApplication";

    /**
     * Set in onCreate, so getInstance returns null before that.
     */
    private static BaiduMapApplication instance;

    /** What went wrong while the saved patch dexes were loaded at start; empty when nothing did. */
    public String loadError = "";

    /** The failure behind loadError, if any. */
    public Throwable loadThrowable;

    /**
     * Holds the lifecycle callbacks in registration order; these are separate from the tasks
     * registered with AppLifecycle.
     */
    private final LifecycleDispatcher dispatcher = new LifecycleDispatcher();
    /**
     * Activities that have been created and not yet destroyed, kept so that exit() can finish them
     * all.
     */
    private final List<Activity> activities = new ArrayList<Activity>();
    /**
     * Incremented on each activity start and decremented on each stop; reaching 0 means nothing is
     * visible.
     */
    private int startedActivities = 0;
    /**
     * Set once by exit() and never cleared; it stops a second exit and stops further background
     * and foreground calls.
     */
    private boolean exiting = false;
    /**
     * Kept in a field because the same instance goes both to the dispatcher and to
     * StartupInitTask.
     */
    private LocationPushCallback locationPushCallback;

    public static BaiduMapApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // Runs here rather than in onCreate so the patch classes are in the class loader
            // before the app's other classes load.
            android.support.multidex.PatchDexInstaller.install(this);
        } catch (Throwable t) {
            // A failure is recorded and the launch goes on; for example, a changed zip gives
            // "IllegalStateException: loadPatch failed, patch is modify".
            loadError = t.getClass().getSimpleName() + ": " + t.getMessage();
            loadThrowable = t;
            Log.e(TAG, "patch dex load failed", t);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // One start instant is shared by ElapsedTimer and PerformanceMonitor, so both measure from
        // the same moment.
        long start = SystemClock.elapsedRealtime();
        ElapsedTimer.getInstance().reset(start);
        PerformanceMonitor.getInstance().addStartTime("LaunchTime", start);

        MapSdk.init(this);
        MapSdk.startEngine();
        MapsActivity.preloadLayout(this);
        MapFramePage.preload(this);

        // Must run before StartupInitTask is built, because it creates locationPushCallback, which
        // the task receives.
        registerLifecycleCallbacks();
        registerActivityLifecycleCallbacks(new ActivityTracker());
        EventBus.getDefault().register(this);

        // A single count; the same latch goes to both threads, linking the init work to the wait.
        CountDownLatch initDone = new CountDownLatch(1);
        final StartupInitTask initTask = new StartupInitTask(this, initDone, locationPushCallback);
        new Thread(new Runnable() {
            @Override
            public void run() {
                initTask.execute(new Object[0]);
            }
        }, "StartupInitTask").start();
        new Thread(new StartupWaitRunnable(dispatcher, initDone), "StartupWaitRunnable").start();
    }

    /**
     * The parts told of the app's life, in the order they are told. ExitCallback ends the process,
     * so it comes last.
     */
    private void registerLifecycleCallbacks() {
        locationPushCallback = new LocationPushCallback(this);
        dispatcher.add(new ContextCallback(this));
        dispatcher.add(new ContextStartupCallback(this));
        dispatcher.add(new CommonStateCallback());
        dispatcher.add(new PlatformDataCallback());
        dispatcher.add(new PlatformEventCallback());
        dispatcher.add(new PlatformLifecycleCallback());
        dispatcher.add(new PlatformFlushCallback());
        dispatcher.add(new SharedResourceCallback());
        dispatcher.add(new DelayedStartupCallback());
        dispatcher.add(new LocalMapCallback());
        dispatcher.add(new MapViewCallback());
        dispatcher.add(new NetworkLifecycleCallback(this));
        dispatcher.add(new PostEventCallback(this));
        dispatcher.add(new NavigationLifecycleCallback());
        dispatcher.add(new WalkNaviLifecycleCallback());
        dispatcher.add(new ServiceLifecycleCallback());
        dispatcher.add(new UpdateLifecycleCallback());
        dispatcher.add(new RouteCacheCallback());
        dispatcher.add(new RouteCleanupCallback());
        dispatcher.add(new FavoriteCleanupCallback());
        dispatcher.add(new TrackRecordingCallback(this));
        dispatcher.add(new TaskManagerCleanupCallback());
        dispatcher.add(new ComapiShutdownCallback());
        dispatcher.add(locationPushCallback);
        dispatcher.add(new ExitCallback());

        // These go to AppLifecycle, which the dispatcher informs before its own list on create and
        // foreground or background.
        AppLifecycle.register(new StatLifecycleTask());
        AppLifecycle.register(new AccountUpdateTask());
    }

    /**
     * A FallbackEvent ends the app: every activity is finished and the callbacks are told.
     */
    private void onEventMainThread(FallbackEvent event) {
        exit();
    }

    private void exit() {
        if (exiting) {
            return;
        }
        exiting = true;
        // Iterates a copy so that removals by onActivityDestroyed cannot disturb the loop.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        // AppLifecycle is told before dispatcher.onExit, because the list ends with ExitCallback,
        // which ends the process.
        AppLifecycle.dispatchAppDestroy();
        dispatcher.onExit();
    }

    /**
     * Tells each callback in turn; one that fails is logged and the others are still told.
     */
    private static class LifecycleDispatcher implements AppLifecycleCallbacks {
        private final List<AppLifecycleCallbacks> callbacks = new ArrayList<AppLifecycleCallbacks>();
        /**
         * volatile because ActivityTracker reads it on the main thread, while onCreate may set it
         * on another thread.
         */
        private volatile boolean created = false;

        synchronized void add(AppLifecycleCallbacks callback) {
            callbacks.add(callback);
        }

        /**
         * Copies the list under the lock so a callback added during a dispatch does not alter the
         * loop over the copy.
         */
        private synchronized List<AppLifecycleCallbacks> snapshot() {
            return new ArrayList<AppLifecycleCallbacks>(callbacks);
        }

        boolean isCreated() {
            return created;
        }

        @Override
        public void onCreate() {
            // Set before any callback runs, so the tracker can send background and foreground
            // calls from then on.
            created = true;
            AppLifecycle.dispatchAppCreate();
            for (AppLifecycleCallbacks callback : snapshot()) {
                try {
                    callback.onCreate();
                } catch (RuntimeException e) {
                    Log.e(TAG, callback.getClass().getSimpleName() + ".onCreate", e);
                }
            }
        }

        @Override
        public void onForeground() {
            AppLifecycle.dispatchAppState(AppState.FORGROUND);
            for (AppLifecycleCallbacks callback : snapshot()) {
                try {
                    callback.onForeground();
                } catch (RuntimeException e) {
                    Log.e(TAG, callback.getClass().getSimpleName() + ".onForeground", e);
                }
            }
        }

        @Override
        public void onBackground() {
            AppLifecycle.dispatchAppState(AppState.BACKGROUND);
            for (AppLifecycleCallbacks callback : snapshot()) {
                try {
                    callback.onBackground();
                } catch (RuntimeException e) {
                    Log.e(TAG, callback.getClass().getSimpleName() + ".onBackground", e);
                }
            }
        }

        @Override
        public void onExit() {
            for (AppLifecycleCallbacks callback : snapshot()) {
                try {
                    callback.onExit();
                } catch (RuntimeException e) {
                    Log.e(TAG, callback.getClass().getSimpleName() + ".onExit", e);
                }
            }
        }
    }

    /**
     * Counts started activities: the last one stopping sends the app behind, the first one
     * starting again brings it back. The first foreground is told by StartupWaitRunnable.
     */
    private class ActivityTracker implements ActivityLifecycleCallbacks {
        private boolean inBackground = false;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
            // Only a return from the background raises foreground; at launch inBackground is
            // false, so the first start sends nothing from here.
            if (startedActivities == 1 && inBackground && dispatcher.isCreated() && !exiting) {
                inBackground = false;
                dispatcher.onForeground();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // When A starts B, B's start (count 2) comes before A's stop (count 1), so switching
            // activities never reaches 0.
            startedActivities--;
            // During a rotation the activity stops and starts again at once; without this check
            // the app would go behind and come back.
            if (startedActivities == 0 && !activity.isChangingConfigurations()
                    && dispatcher.isCreated() && !exiting) {
                inBackground = true;
                dispatcher.onBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // An activity is dropped only when destroyed, so stopped activities stay in the list
            // until then.
            activities.remove(activity);
        }
    }
}
