/*
 * Registers with LocationManager while its state is alive and republishes each non-null location
 * on the default EventBus. It chooses the event by network state and by whether an online fix has
 * been seen yet.
 */
package com.baidu.mapframework.common.mapview;

import com.baidu.mapframework.common.beans.FirstLocatedEvent;
import com.baidu.mapframework.common.beans.LocatedEvent;
import com.baidu.mapframework.common.beans.OfflineLocatedEvent;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.NetworkUtil;

import de.greenrobot.event.EventBus;

/**
 * 把定位结果变成地图上的定位事件：第一次有网的定位发粘性的 FirstLocatedEvent，没网时发粘性的
 * OfflineLocatedEvent，之后每次发 LocatedEvent
 */
public class DefaultLocationChangeListener implements Stateful, LocationChangeListener {
    /**
     * Static, so the first-fix flag is shared by all instances and lasts until the process ends; a
     * new instance will not send FirstLocatedEvent again.
     */
    private static boolean firstLocated = false;

    @Override
    public void onStateCreate() {
        LocationManager.getInstance().addLocationChangeLister(this);
    }

    @Override
    public void onStateDestroy() {
        LocationManager.getInstance().removeLocationChangeLister(this);
    }

    @Override
    public void onLocationChange(LocationManager.LocData locData) {
        if (locData == null) {
            return;
        }
        EventBus bus = EventBus.getDefault();
        // Offline fixes don't set the flag, so the first fix after the network returns still posts
        // FirstLocatedEvent.
        if (!NetworkUtil.isNetworkAvailable(MapSdk.getAppContext())) {
            bus.postSticky(new OfflineLocatedEvent(locData));
        } else if (!firstLocated) {
            firstLocated = true;
            // Sticky posts keep the last event, so subscribers that register later still receive
            // it.
            bus.postSticky(new FirstLocatedEvent(locData));
        } else {
            bus.post(new LocatedEvent(locData));
        }
    }

    @Override
    public CoordType onGetCoordType() {
        return CoordType.CoordType_BD09;
    }
}
