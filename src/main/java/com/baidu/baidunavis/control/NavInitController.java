/*
 * Initialises the navigation engine once, however many callers ask, and feeds it the compass
 * heading. Init state lives in BaiduNaviManager's static flags. A caller arriving while init runs
 * joins the pending list, and the posted init job gives each pending listener the same outcome.
 * uninitEngine resets the done flag so a later initBaseEngine runs init again, and stops the
 * heading feed started by initSensorListener.
 */
package com.baidu.baidunavis.control;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.model.NavCommonFuncModel;
import com.baidu.baidunavis.wrapper.NaviEngineInitListener;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts and stops the navigation engine and feeds it the compass angle. Init runs once; callers
 * that come while it runs are told when it ends.
 */
public class NavInitController {
    private static final String TAG = "NavInitController";
    private static NavInitController sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Listeners waiting for the running init; locking on this list also guards the in-progress
     * flag.
     */
    private final List<NaviEngineInitListener> mPending = new ArrayList<NaviEngineInitListener>();
    private SensorManager mSensorManager;
    private final SensorEventListener mSensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // For the orientation sensor, values[0] is the azimuth in degrees; the int cast drops
            // the fraction, so 87.9 becomes 87.
            if (event != null && event.values != null && event.values.length > 0) {
                BaiduNaviManager.getInstance().setSensor((int) event.values[0]);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public static synchronized NavInitController getInstance() {
        if (sInstance == null) {
            sInstance = new NavInitController();
        }
        return sInstance;
    }

    public void initBaseEngine(final Activity activity, final NaviEngineInitListener listener) {
        // Already initialised: success is reported at once, without engineInitStart.
        if (BaiduNaviManager.sIsBaseEngineInitialized) {
            if (listener != null) {
                listener.engineInitSuccess();
            }
            return;
        }
        synchronized (mPending) {
            if (listener != null) {
                mPending.add(listener);
            }
            // Only the first caller gets past this check; later ones were queued above and return
            // without engineInitStart.
            if (BaiduNaviManager.sIsBaseEngineInitial) {
                // Already running: this listener is told with the others.
                return;
            }
            BaiduNaviManager.sIsBaseEngineInitial = true;
        }
        if (listener != null) {
            listener.engineInitStart();
        }
        if (activity != null) {
            NavCommonFuncModel.getInstance().setActivity(activity);
            BNaviModuleManager.setActivity(activity);
        }
        // Posted to the main looper, so the engine work runs later even when called on the main
        // thread, after engineInitStart has been delivered.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // With && the guider is initialised only if the planner succeeded, and TTS is set
                // up only when both did.
                boolean ok = BNRoutePlaner.getInstance().init() && BNRouteGuider.getInstance().init();
                if (ok) {
                    // The guidance prompts play through the navigation TTS player.
                    BNTTSPlayer.getInstance().initPlayer();
                    // the voice packs' data folder
                    BaiduNaviManager.getInstance().initTTSModule(BNaviModuleManager.getContext());
                }
                NavLogUtils.e(TAG, "initBaseEngine() result=" + ok);
                List<NaviEngineInitListener> listeners;
                // Flags and the snapshot change under the lock used for queueing, so a caller
                // either joins this round or, arriving after, starts a new one. A failed round
                // leaves both flags false, so the next call retries.
                synchronized (mPending) {
                    BaiduNaviManager.sIsBaseEngineInitial = false;
                    BaiduNaviManager.sIsBaseEngineInitialized = ok;
                    BaiduNaviManager.sIsEngineInitialFailed = !ok;
                    listeners = new ArrayList<NaviEngineInitListener>(mPending);
                    mPending.clear();
                }
                // Listeners are called outside the lock.
                for (NaviEngineInitListener l : listeners) {
                    if (ok) {
                        l.engineInitSuccess();
                    } else {
                        l.engineInitFail();
                    }
                }
            }
        });
    }

    public void uninitEngine() {
        // Shuts down in reverse order of init, guider before planner; pending listeners are left
        // as they are.
        BNRouteGuider.getInstance().uninit();
        BNRoutePlaner.getInstance().uninit();
        BaiduNaviManager.sIsBaseEngineInitialized = false;
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mSensorListener);
            mSensorManager = null;
        }
    }

    /** Feeds the compass angle of the device to the engine while navigation runs. */
    @SuppressWarnings("deprecation")
    public void initSensorListener(Activity activity) {
        // A non-null sensor manager means the listener is already registered, so repeat calls do
        // nothing.
        if (activity == null || mSensorManager != null) {
            return;
        }
        SensorManager sm = (SensorManager) activity.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        if (sm == null) {
            return;
        }
        Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // With no orientation sensor nothing registers and the manager stays null, so a later call
        // tries again.
        if (sensor != null) {
            sm.registerListener(mSensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
            mSensorManager = sm;
        }
    }
}
