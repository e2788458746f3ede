package com.baidu.baidumaps.route.util;

import android.text.TextUtils;

import com.baidu.mapframework.provider.search.controller.RealTimeBusSearchWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The subscribed stations whose next bus the realtime bus home keeps fresh. A refresh round walks
 * them one request at a time: getCurrentParams gives the station to ask, moveToNext steps on, and
 * ending the round (setRefreshing(false)) starts the next round at the first station.
 */
public class RealTimeBusRefreshHelper {

    /** Told when a station is added, so its next bus is asked at once. */
    public interface RefreshCallback {
        void onParamsReady(RealTimeBusSearchWrapper.RealTimeBusParams params);
    }

    private final RefreshCallback callback;
    private final List<RealTimeBusSearchWrapper.RealTimeBusParams> stations = new ArrayList<>();
    private int index;
    private boolean refreshing;

    public RealTimeBusRefreshHelper(RefreshCallback callback) {
        this.callback = callback;
    }

    /** Adds the station of a line once; a new station is asked at once. */
    public void addParams(RealTimeBusSearchWrapper.RealTimeBusParams params) {
        if (params == null) {
            return;
        }
        for (RealTimeBusSearchWrapper.RealTimeBusParams known : stations) {
            if (TextUtils.equals(known.lineUid, params.lineUid)
                    && TextUtils.equals(known.stationUid, params.stationUid)) {
                return;
            }
        }
        stations.add(params);
        if (callback != null) {
            callback.onParamsReady(params);
        }
    }

    /** The station to ask now, null when the round has passed the last one. */
    public RealTimeBusSearchWrapper.RealTimeBusParams getCurrentParams() {
        return index < stations.size() ? stations.get(index) : null;
    }

    public void moveToNext() {
        index++;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (!refreshing) {
            index = 0;
        }
    }
}
