/*
 * Snapshots the app's active network type and cumulative byte count when each event is built,
 * pairing them with the given time and type. Only the constructor reads these values, and the
 * getters return them unchanged.
 */
package com.baidu.baidumaps.common.usage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Process;

import com.baidu.platform.comapi.MapSdk;

/**
 * One recorded app state: when it began, the active network type then (ConnectivityManager's
 * TYPE_WIFI 1, TYPE_MOBILE 0, -1 when offline) and the bytes this app had moved until then.
 */
public class UsageEvent {
    private final long time;
    private final UsageEventType type;
    private final int netType;
    private final long traffic;

    public UsageEvent(long time, UsageEventType type) {
        this.time = time;
        this.type = type;
        // These are read now, not passed in, so they describe the moment of construction whatever
        // time the caller gives.
        this.netType = currentNetType();
        this.traffic = currentTraffic();
    }

    private static int currentNetType() {
        try {
            Context context = MapSdk.getAppContext();
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A network that exists but is not connected also counts as offline.
            return info != null && info.isConnected() ? info.getType() : -1;
        } catch (Exception e) {
            // Any exception, such as a null context, falls back to offline too.
            return -1;
        }
    }

    private static long currentTraffic() {
        int uid = Process.myUid();
        // Counters are cumulative per uid, so two events' difference is the bytes moved between
        // them; rx 5000 with tx -1 gives 5000.
        long rx = TrafficStats.getUidRxBytes(uid);
        long tx = TrafficStats.getUidTxBytes(uid);
        // UNSUPPORTED (-1) counts as nothing moved.
        return Math.max(rx, 0) + Math.max(tx, 0);
    }

    public long getTime() {
        return time;
    }

    public UsageEventType getType() {
        return type;
    }

    public int getNetType() {
        return netType;
    }

    public long getTraffic() {
        return traffic;
    }
}
