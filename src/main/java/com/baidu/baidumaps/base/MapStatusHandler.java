/*
 * Reads a center point and zoom level from a bundle and writes them into the current map status.
 * It then posts a MapStatusEvent carrying that status on the default EventBus with a delay
 * argument of 300.
 */
package com.baidu.baidumaps.base;

import android.os.Bundle;

import com.baidu.baidumaps.common.event.MapStatusEvent;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.util.chain.IntentListener;
import com.baidu.platform.comapi.map.MapStatus;

import de.greenrobot.event.EventBus;

class MapStatusHandler implements IntentListener<Bundle> {
    private EventBus eventBus;
    /**
     * Captured once in the constructor, so every handle call reads status through this same
     * instance.
     */
    private MapInfo mapInfo;

    public MapStatusHandler() {
        eventBus = EventBus.getDefault();
        mapInfo = MapInfoProvider.getMapInfo();
    }

    @Override
    public boolean handle(Bundle inParam) {
        if (inParam != null) {
            // All three keys must be present; with any one missing, nothing is changed and false
            // is returned.
            if (inParam.containsKey("ptx") && inParam.containsKey("pty") && inParam.containsKey("level")) {
                int ptx, pty, level;
                ptx = inParam.getInt("ptx");
                pty = inParam.getInt("pty");
                level = inParam.getInt("level");
                // The status object is updated in place, and any status fields not named by the
                // bundle keep their current values.
                MapStatus mapStatus = mapInfo.getMapStatus();
                mapStatus.centerPtX = ptx;
                mapStatus.centerPtY = pty;
                mapStatus.level = level;
                eventBus.postDelay(new MapStatusEvent(mapStatus, 300), 300);
                return true;
            }
        }
        return false;
    }
}
