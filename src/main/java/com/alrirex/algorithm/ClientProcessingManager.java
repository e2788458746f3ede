/*
 * Wraps a native client-processing engine reached through the handle in mNativePtr. The native
 * library is loaded once per process, init creates the handle from saved JSON parameters, and
 * destroy saves any changed parameters before freeing it. IMU samples and Wi-Fi scans are pushed
 * into the engine, and a native collect pass runs on every tenth input. The public on* methods
 * pass packets and calibration progress on to the registered listeners, record parameters and
 * update SDK status. Each native call needs a nonzero handle, so close zeroes it and callers check
 * it first.
 */
package com.alrirex.algorithm;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alrirex._internal.CrossBusPreferenceHelper;
import com.alrirex._internal.Logger;
import com.alrirex._internal.NativeLibraryLoader;
import com.alrirex._internal.SdkContext;
import com.alrirex._internal.StatusEntries;
import com.alrirex._internal.StatusStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientProcessingManager implements CrossBusPreferenceHelper {

    private static final String TAG = Logger.tag("ClientProcessingManager");

    /**
     * Shared by all instances and guarded by the class lock in ensureNativeLibrary, so the library
     * is loaded at most once even when several managers are built.
     */
    private static boolean sNativeLibLoaded = false;

    /**
     * Counts IMU samples and Wi-Fi scans together while the handle is open; collect uses it to
     * pick every tenth input.
     */
    private long mCollectCounter;

    /**
     * Zero means no engine exists yet or it has been disposed; every native entry point checks
     * this before use.
     */
    private long mNativePtr;

    private PacketListener mOnPacketListener;

    private ArrayList<CalibrationListener> mOnCalibrationListeners;

    private long mSessionStartTime;

    private SdkContext mSdkContext;

    /**
     * Set by onPersistentParametersChanged and read by flushPersistentParameters; volatile so the
     * two can run on different threads.
     */
    private volatile boolean mPersistentParametersChanged;

    /**
     * Reset by startPositioning and used by onPacket to work out packet frequency.
     */
    private int mNumPacketsInSession;

    /**
     * Counted before the handle check, so inputs that arrive after close still count toward the
     * sample rate that onPacket logs.
     */
    private int mNumSamplesInSession;

    static {
        // Tries the system library path first; ensureNativeLibrary sees the flag and skips its own
        // load when this succeeds.
        try {
            System.loadLibrary("cpaJNI");
            sNativeLibLoaded = true;
        } catch (LinkageError e) {
            // ensureNativeLibrary falls back to loading the bundled library
            Logger.log(TAG, "cpa not found using default jni path, trying with resources");
        }
    }

    /**
     * Create new CPA instance
     */
    private ClientProcessingManager(Context context) {
        // Runs before init so the native methods are bound before initCpa calls into them.
        ensureNativeLibrary(context);
    }

    public static ClientProcessingManager getInstance(SdkContext context) {
        // Builds a fresh manager and engine on every call, not a shared one, so each result needs
        // its own destroy.
        ClientProcessingManager manager = new ClientProcessingManager(context.getContext());
        manager.init(context);
        return manager;
    }

    @Override
    public void init(SdkContext context) {
        mSdkContext = context;
        // The engine must exist before logging is set up, and setLog is only reached after initCpa
        // has succeeded.
        initCpa();
        initCpaLogging();
    }

    private void initCpa() {
        if(mNativePtr != 0) {
            // Prevents a second init from leaking the first native handle.
            throw new IllegalStateException("native handle not cleanly release or multiple calls to init(SdkContext) " + mNativePtr);
        }
        // The empty-string default means the engine starts with no saved parameters on first run.
        String params = mSdkContext.getPreferences().getPersistentParameters("");
        mNativePtr = jnim_initializeClientProcessingManager(params);
        Logger.log(TAG, "initialized CPA with params: %s, pointer: %d", params, mNativePtr);
    }

    private void initCpaLogging() {
        final int logLevel = mSdkContext.getLogLevel();
        String cpaLogTag = Logger.tag("CPA");
        setLog(cpaLogTag, logLevel);
        Logger.log(TAG, "configured CPA logging with tag %s, level: %d", cpaLogTag, logLevel);
    }

    @Override
    public void destroy() {
        // Flush has to come before close, because reading parameters back needs a live handle.
        flushPersistentParameters();
        close();
    }

    @Override
    public void logStatistics(Bundle bundle) {

    }

    private void flushPersistentParameters() {
        if(mNativePtr == 0) {
            Logger.error(TAG, "cannot save parameters, cpa already disposed");
            return;
        }
        // Skips the preferences write when the engine never reported a change; apply stores it
        // asynchronously.
        if(mPersistentParametersChanged) {
            String json = jnim_getPersistentParameters(mNativePtr);
            mSdkContext.getPreferences().putPersistentParameters(json).apply();
            Logger.log(TAG, "saved persistent parameters: %s", json);
        } else {
            Logger.info(TAG, "no changes in parameters");
        }
    }

    private void ensureNativeLibrary(Context context) {
        synchronized (ClientProcessingManager.class) {
            if(!sNativeLibLoaded) {
                try {
                    // Fallback for when the static loader failed; an I/O error here makes
                    // construction throw, because none of the native methods would work.
                    NativeLibraryLoader.load(context, "jni/armeabi/libcpaJNI.native");
                    sNativeLibLoaded = true;
                } catch (IOException e) {
                    throw new IllegalStateException("load client processing library failed", e);
                }
            }
        }
    }

    native void setLog(String tag, int symbolicLevel);

    private native void jnim_addParameters(long nativePtr, String params);

    @Override
    public void addParameters(String params) {
        Logger.log(TAG, "adding parameters: %s", params);
        // Empty or null input is logged and dropped without reaching native code.
        if(TextUtils.isEmpty(params)) {
            Logger.warn(TAG, "not adding empty params");
            return;
        }
        if(mNativePtr != 0) {
            jnim_addParameters(mNativePtr, params);
        } else {
            Logger.error(TAG, "cannot add parameters, CPA not initialized");
        }
    }

    @Override
    protected void finalize() {
        // Safety net for managers that were never destroyed; parameters are not flushed on this
        // path.
        close();
    }

    public void close() {
        // Zeroing the handle after dispose makes repeated close calls harmless.
        if(mNativePtr != 0) {
            Logger.log(TAG, "disposing cpa with pointer: %d", mNativePtr);
            jnim_disposeClientProcessingManager(mNativePtr);
            mNativePtr = 0;
        }
    }

    @Override
    public void addSampleIMU(int sensorType, long timestamp, double x, double y, double z) {
        ++mNumSamplesInSession;
        if(mNativePtr == 0) {
            Logger.error(TAG, "trying to add sample IMU while cpa already closed");
            return;
        }
        // Times the native add together with any collect pass and logs calls that take 10 ms or
        // more, along with the running collect count.
        long start = SystemClock.elapsedRealtime();
        jnim_addSampleIMU(mNativePtr, sensorType, timestamp, x, y, z);
        collect();
        long duration = SystemClock.elapsedRealtime() - start;
        if(duration >= 10) {
            Logger.debug(TAG, "addSampleIMU took %d ms on count %d", duration, mCollectCounter);
        }
    }

    @Override
    public void registerCalibrationListener(CalibrationListener l) {
        // The list is created lazily, and contains uses equals, so an equal listener is added only
        // once.
        if(mOnCalibrationListeners == null) {
            mOnCalibrationListeners = new ArrayList<>(1);
        }
        if(!mOnCalibrationListeners.contains(l)) {
            mOnCalibrationListeners.add(l);
        }
    }

    public void removeCalibrationListener(CalibrationListener l) {
        if(mOnCalibrationListeners == null) {
            return;
        }
        // Removes only the first entry that is the same object as l; an equal but distinct
        // listener stays registered.
        for(Iterator<CalibrationListener> it = mOnCalibrationListeners.iterator(); it.hasNext();) {
            if(l == it.next()) {
                it.remove();
                return;
            }
        }
    }

    @Override
    public void setPackageListener(PacketListener l) {
        mOnPacketListener = l;
    }

    @Override
    public void addWifiScan(String macAddress, String ssid, int rssi, int fq, long ts) {
        ++mNumSamplesInSession;
        if(mNativePtr == 0) {
            Logger.error(TAG, "trying to add Wifi scan data while cpa already closed");
            return;
        }
        // Shares the collect counter with addSampleIMU, so mixed IMU and Wi-Fi input still
        // triggers a collect every tenth call.
        jnim_addWifiScan(mNativePtr, macAddress, ssid, rssi, fq, ts);
        collect();
    }

    private native void jnim_addSampleIMU(long nativePtr, int sensorType, long timestamp, double x, double y, double z);

    private native void jnim_addWifiScan(long nativePtr, String macAddress, String ssid, int rssi, int fq, long ts);

    private native void jnim_startBackgroundCalibration(long nativePtr);

    private native void jnim_stopBackgroundCalibration(long nativePtr);

    private native void jnim_startForcedCalibration(long nativePtr);

    private native void jnim_stopForcedCalibration(long nativePtr);

    private native void jnim_startPositioning(long nativePtr);

    private native void jnim_stopPositioning(long nativePtr);

    private native long jnim_initializeClientProcessingManager(String params);

    private native void jnim_disposeClientProcessingManager(long nativePtr);

    private native int jnim_collect(long nativePtr);

    private native String jnim_getPersistentParameters(long nativePtr);

    @Override
    @Deprecated
    public void startBackgroundCalibration() {
        // Only logs; no native call is made.
        Logger.info(TAG, "startBackgroundCalibration");
    }

    @Override
    @Deprecated
    public void stopBackgroundCalibration() {
        Logger.info(TAG, "stopBackgroundCalibration");
    }

    @Override
    public void startForcedCalibration() {
        Logger.log(TAG, "startForcedCalibration");
        if(mNativePtr == 0) {
            throw new IllegalStateException("cannot start forced calibration, cpa not initialized");
        }
        jnim_startForcedCalibration(mNativePtr);
    }

    @Override
    public void stopForcedCalibration() {
        Logger.info(TAG, "stopForcedCalibration");
        if(mNativePtr == 0) {
            throw new IllegalStateException("cannot stop forced calibration, cpa not initialized");
        }
        jnim_stopForcedCalibration(mNativePtr);
    }

    @Override
    public void startPositioning() {
        // The start time is set before the handle check, so a failed start still moves the point
        // that onPacket measures from.
        mSessionStartTime = SystemClock.elapsedRealtime();
        if(mNativePtr == 0) {
            throw new IllegalStateException("cannot start positioning, cpa not initialized");
        }
        jnim_startPositioning(mNativePtr);
        // Marks sdk.calibrated in the status store; onBackgroundCalibrationQuality later reads
        // this entry.
        mSdkContext.getStatusStore().mark("sdk.calibrated");
        // Counters are reset only after the native start succeeds, so the rates cover just this
        // session.
        mNumPacketsInSession = 0;
        mNumSamplesInSession = 0;
    }

    @Override
    public void stopPositioning() {
        if(mNativePtr == 0) {
            throw new IllegalStateException("cannot stop positioning, cpa not initialized");
        }
        // Times only the native stop call and logs how long it took.
        final long timeStart = SystemClock.elapsedRealtime();
        jnim_stopPositioning(mNativePtr);
        final long timeTook = SystemClock.elapsedRealtime() - timeStart;
        Logger.log(TAG, "stopPositioning, took: %d ms", timeTook);
    }

    private void collect() {
        // Pre-increment makes the 10th, 20th and later calls run collect; for example, a count of
        // 9 becomes 10 and 10 % 10 == 0 triggers it. Callers have already checked the handle.
        if((++mCollectCounter % 10) == 0) {
            jnim_collect(mNativePtr);
        }
    }

    public void onPacket(byte[] packet) {
        final long protoAlgoPackage = SystemClock.elapsedRealtime();
        // Reads the listener into a local so that a concurrent setPackageListener cannot swap it
        // between the null check and the call.
        final PacketListener listener = mOnPacketListener;
        ++mNumPacketsInSession;
        if(listener != null) {
            listener.onPacket(packet);
        } else {
            Logger.debug(TAG, "no packet listener set");
        }
        final long protoAlgoPackageTime = SystemClock.elapsedRealtime() - protoAlgoPackage;
        if(protoAlgoPackageTime >= 3) {
            Logger.debug(TAG, "handled for onPacket -callback took %d ms", protoAlgoPackageTime);
        }
        if(Logger.isLoggable(TAG, 2)) {
            // Worked example: 50 packets and 400 samples over 10.0 s log 5.00 Hz for packets and
            // 40.00 for samples. If startPositioning never ran, the start time is 0 and the
            // duration is measured from boot.
            final double sessionDuration = (SystemClock.elapsedRealtime() - mSessionStartTime) / 1000.0;
            Logger.info(TAG, "onPacket, packets: %d, duration: %f, packet frequency: %.2fHz, sample frequency: %.2f",
                    mNumPacketsInSession, sessionDuration, mNumPacketsInSession / sessionDuration,
                    mNumSamplesInSession / sessionDuration);
        }
    }

    public void onCalibrationFinished(int calibType) {
        Logger.log(TAG, "onCalibrationFinished: %d", calibType);
        if(mOnCalibrationListeners != null) {
            for(CalibrationListener l : mOnCalibrationListeners) {
                // Every listener receives an empty result array, not calibration data.
                l.onCalibrationFinished(calibType, new double[0]);
            }
        } else {
            Logger.debug(TAG, "no calibration listener set");
        }
    }

    public void onCalibrationOngoing(int calibType, double percentage) {
        Logger.info(TAG, "onCalibrationOngoing: type: %d, progress: %f", calibType, percentage);
        if(mOnCalibrationListeners != null) {
            for(CalibrationListener l : mOnCalibrationListeners) {
                l.onCalibrationOngoing(calibType, percentage);
            }
        } else {
            Logger.debug(TAG, "no calibration listener set");
        }
    }

    @Deprecated
    public void onCalibrationFailed(int calibrationType) {
        Logger.debug(TAG, "onCalibrationFailed");
        if(mOnCalibrationListeners != null) {
            for(CalibrationListener l : mOnCalibrationListeners) {
                l.onCalibrationFailed(calibrationType);
            }
        } else {
            Logger.debug(TAG, "no calibration listener set");
        }
    }

    public void onParametersLog(String params) {
        Logger.log(TAG, "onParametersLog: %s", params);
        if(TextUtils.isEmpty(params)) {
            Logger.debug(TAG, "asked to log empty parameters, ignoring");
        } else {
            try {
                // Invalid JSON is logged as a warning and dropped, so bad engine output does not
                // interrupt processing.
                mSdkContext.recordParameters("cpa", new JSONObject(params), true);
            } catch (JSONException e) {
                Logger.warn(TAG, e, "invalid parameters JSON from cpa!");
            }
        }
    }

    public void onPersistentParametersChanged() {
        Logger.log(TAG, "onPersistentParametersChanged");
        mPersistentParametersChanged = true;
    }

    public void onBackgroundCalibrationQuality(int quality) {
        Logger.log(TAG, "onBackgroundCalibrationQuality: %d", quality);
        // Only quality value 2 copies the stored sdk.calibrated value into SDK status; if
        // startPositioning never marked the entry, nothing is added.
        if(quality == 2) {
            StatusStore.Entry entry = mSdkContext.getStatusStore().get("sdk.calibrated");
            if(entry != null) {
                mSdkContext.addStatus(StatusEntries.create("sdk.calibrated", entry.getValue()));
            }
        }
    }

    public void onBackgroundCalibrationRunning(boolean running) {
        Logger.info(TAG, "onBackgroundCalibrationRunning: %s", running);
    }
}
