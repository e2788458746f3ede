/*
 * Reacts to location events by moving the map's position mode and posting follow-up events on the
 * shared EventBus. The first fix, online or offline, switches the mode to FOLLOWING once and asks
 * for a button refresh. Later fixes are handled by the current mode: LOCATING gets one position
 * update and then drops back to NORMAL, NORMAL only reports its status, and COMPASS or FOLLOWING
 * push the newest location. The once-only guards are static, so they apply to every instance. All
 * handlers stop early while a sticky ThirdEntryEvent is present.
 */
package com.baidu.mapframework.common.mapview;

import android.content.Context;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.common.beans.ChangeButtonUIEvent;
import com.baidu.mapframework.common.beans.CurrentMapStatusEvent;
import com.baidu.mapframework.common.beans.FirstLocatedEvent;
import com.baidu.mapframework.common.beans.GetLocatedEvent;
import com.baidu.mapframework.common.beans.LocatedEvent;
import com.baidu.mapframework.common.beans.OfflineLocatedEvent;
import com.baidu.mapframework.common.beans.OnFollowedPositionEvent;
import com.baidu.mapframework.common.beans.ThirdEntryEvent;
import com.baidu.mapframework.common.beans.UpdatePositionEvent;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.util.NetworkUtil;

import de.greenrobot.event.EventBus;

public class GetLocatedAction implements Binder, Stateful {
    /**
     * Static, so after any instance has handled the first fix or been destroyed, no later instance
     * switches to FOLLOWING on a first fix.
     */
    private static boolean isFirstLocationHandled;
    private static boolean isOfflineLocated = false;
    private static boolean isOfflineTipsShowed;

    /**
     * The shared map config holds the position status that the handlers read and change.
     */
    private MapViewConfig mMapViewConfig = MapViewConfig.getInstance();
    private Context mContext = MapSdk.getAppContext();

    @Override
    public void onBinded() {}

    @Override
    public void onStateCreate() {
        // Sticky registration also hands over the newest sticky event of each subscribed type, so
        // a fix that came before creation is still seen.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStateDestroy() {
        // Marks both first-fix guards as done when this state ends, so a later instance will not
        // re-center on a replayed sticky event.
        isFirstLocationHandled = true;
        isOfflineLocated = true;
        EventBus.getDefault().unregister(this);
    }

    /**
     * 第一次获取到位置时的逻辑
     * */
    private void onEventMainThread(FirstLocatedEvent event) {
        // A sticky ThirdEntryEvent stops this handler before any change to the mode.
        if (EventBus.getDefault().getStickyEvent(ThirdEntryEvent.class) != null){
            return;
        }
        // Only the first handled fix sets FOLLOWING. Later ones just remove the sticky event so it
        // is not replayed.
        if (!isFirstLocationHandled) {
            isFirstLocationHandled = true;
            // 第一次地图定位后的处理
            mMapViewConfig.setPositionStatus(MapViewConfig.PositionStatus.FOLLOWING);
            EventBus.getDefault().post(new OnFollowedPositionEvent(event.getLocData()));
            EventBus.getDefault().post(new ChangeButtonUIEvent());
        } else {
            // Removing the sticky event stops it from being handed to the next sticky
            // registration.
            EventBus.getDefault().removeStickyEvent(FirstLocatedEvent.class);
        }

    }

    /**
     * 定位的时候如果没网络，走此逻辑
     * */
    private void onEventMainThread(OfflineLocatedEvent event) {
        if (EventBus.getDefault().getStickyEvent(ThirdEntryEvent.class) != null){
            return;
        }

        // The offline tip is shown at most once per process, and only when there really is no
        // network.
        if (!isOfflineTipsShowed && !NetworkUtil.isNetworkAvailable(mContext)) {
            isOfflineTipsShowed = true;
            MToast.show(mContext, R.string.offline_location_tips);
        }
        // The offline path also backs off once an online first fix was handled. Both guards
        // together make sure the switch to FOLLOWING happens only once.
        if (!isOfflineLocated && !isFirstLocationHandled) {
            isOfflineLocated = true;
            // 第一次地图定位后的处理
            mMapViewConfig.setPositionStatus(MapViewConfig.PositionStatus.FOLLOWING);
            EventBus.getDefault().post(new OnFollowedPositionEvent(event.getLocData()));
            EventBus.getDefault().post(new ChangeButtonUIEvent());
        } else {
            // The event is removed whenever the switch is skipped, including when it is skipped
            // because the online first fix already ran.
            EventBus.getDefault().removeStickyEvent(OfflineLocatedEvent.class);
        }

    }

    /**
     * 获取到位置时的逻辑
     * */
    private void onEventMainThread(LocatedEvent event) {
        // GetLocatedEvent is posted for every located event, including the first-fix and offline
        // subtypes, before those subtypes are filtered out.
        EventBus.getDefault().post(new GetLocatedEvent());

        // First and offline fixes are handled by their own handlers and are kept out of the mode
        // logic below.
        if (event instanceof FirstLocatedEvent || event instanceof OfflineLocatedEvent) {
            return;
        }
        if (EventBus.getDefault().getStickyEvent(ThirdEntryEvent.class) != null){
            return;
        }

        // The current mode decides what a new fix does.
        switch (mMapViewConfig.getPositionStatus()) {

            // A one-time locate: the map moves to the fix, the mode goes back to NORMAL, and
            // LOCATING is reported as the status that just ended.
            case LOCATING:
                EventBus.getDefault().post(new UpdatePositionEvent(event.getLocData()));
                mMapViewConfig.setPositionStatus(MapViewConfig.PositionStatus.NORMAL);
                EventBus.getDefault().post(new CurrentMapStatusEvent(MapViewConfig.PositionStatus.LOCATING));
                // 定位完成后更新按钮状态
                EventBus.getDefault().post(new ChangeButtonUIEvent());
                break;

            // In NORMAL mode the map is not moved, and only the status is reported.
            case NORMAL:
                EventBus.getDefault().post(new CurrentMapStatusEvent(MapViewConfig.PositionStatus.NORMAL));
                break;

            case COMPASS:
            case FOLLOWING:
                // Uses the location manager's current location, not the event's data, for the
                // update.
                LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
                EventBus.getDefault().post(new UpdatePositionEvent(locData));

                break;
            default:
                break;
        }

    }
}
