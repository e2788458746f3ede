/*
 * Stand-in for the fellow (group voice) entry check, which asks the maker's server whether the
 * user's current city supports group voice. The stand-in server decides from where the device is
 * (the app's location) and its small list of supported cities, each a box of degrees: 1 when the
 * position lies in one of them, 0 ("not supported") elsewhere or without a position. The answer
 * comes on the main looper.
 */
package com.baidu.navisdk.fellow.entryauth;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;

public class FellowEntryAuth {
    public interface FellowEntryAuthCallback {
        void onEntryAuthResult(int result);
    }

    /** Supported cities: south, west, north, east (degrees). */
    private static final double[][] CITIES = {
        {39.4, 115.4, 41.1, 117.5}, // 北京
        {30.7, 120.9, 31.9, 122.0}, // 上海
        {22.5, 112.9, 23.9, 114.1}, // 广州
        {22.4, 113.7, 22.9, 114.7}, // 深圳
    };

    private static FellowEntryAuth sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private FellowEntryAuthCallback mCallback;

    public static synchronized FellowEntryAuth getInstance() {
        if (sInstance == null) {
            sInstance = new FellowEntryAuth();
        }
        return sInstance;
    }

    public void setEntryAuthCallback(FellowEntryAuthCallback callback) {
        mCallback = callback;
    }

    public void asyncEntryAuth() {
        final FellowEntryAuthCallback callback = mCallback;
        final int result = isSupported() ? 1 : 0;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onEntryAuthResult(result);
                }
            }
        });
    }

    private static boolean isSupported() {
        if (!LocationManager.getInstance().isLocationValid()) {
            return false;
        }
        LocationManager.LocData here = LocationManager.getInstance()
                .getCurLocation(LocationChangeListener.CoordType.CoordType_BD09LL);
        for (double[] c : CITIES) {
            if (here.latitude >= c[0] && here.latitude <= c[2] && here.longitude >= c[1] && here.longitude <= c[3]) {
                return true;
            }
        }
        return false;
    }
}
