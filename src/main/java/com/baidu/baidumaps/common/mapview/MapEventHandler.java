/*
 * Handles map events on the main thread once BaseMapFragment registers it sticky. MessageEvent
 * subclasses go to renderers keyed by class. HideOverlayEvent clears overlays, and MapInitEvent
 * runs the queued map runnables. IndoorFloorEvent turns into floor, guide and parking-entry events
 * plus an indoor location mode change, and ParkingActionEvent opens the parking page. The view
 * from setMapView is used only for renderer dispatch; the overlay handler gets its view from
 * MapViewFactory.
 */
package com.baidu.baidumaps.common.mapview;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.baidumaps.common.event.BusLineEvent;
import com.baidu.baidumaps.common.event.MessageEvent;
import com.baidu.baidumaps.indoormap.parking.bluetooth.BluetoothDialog;
import com.baidu.baidumaps.indoormap.parking.helper.ParkingManager;
import com.baidu.baidumaps.indoormap.parking.page.ParkingPage;
import com.baidu.baidumaps.indoormap.util.IndoorFloorLogger;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.HideOverlayEvent;
import com.baidu.mapframework.common.beans.map.FloorGuideEvent;
import com.baidu.mapframework.common.beans.map.FloorHideEvent;
import com.baidu.mapframework.common.beans.map.FloorShowEvent;
import com.baidu.mapframework.common.beans.map.IndoorFloorEvent;
import com.baidu.mapframework.common.beans.map.MapInitEvent;
import com.baidu.mapframework.common.beans.map.ParkingActionEvent;
import com.baidu.mapframework.common.beans.map.ParkingEntryEvent;
import com.baidu.mapframework.common.bluetooth.BluetoothState;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.PoiItemizedOverlay;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.map.InnerOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class MapEventHandler {
    private MapGLSurfaceView mapView;
    /**
     * Keyed by exact event class; the constructor registers BusLineEvent as its only entry.
     */
    private Map<Class<?>, MapSurfaceListener> renderers = new HashMap<Class<?>, MapSurfaceListener>(24);
    private static final String TAG = MapEventHandler.class.getSimpleName();

    MapEventHandler() {
        renderers.put(BusLineEvent.class, new BusLineRenderer());
    }

    /**
     * A null argument leaves the field null, so in effect the first non-null view is kept and
     * later ones are ignored.
     */
    public void setMapView(MapGLSurfaceView mapView) {
        if (this.mapView == null) {
            this.mapView = mapView;
        }
    }

    void register() {
        // BaseMapFragment calls this before startMapRendering, so the delayed MapInitEvent arrives
        // after registration; being sticky it would be delivered even otherwise.
        EventBus.getDefault().registerSticky(this);
    }

    void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    private void onEventMainThread(MessageEvent data) {
        // The lookup uses the exact runtime class, so only classes put in the constructor resolve;
        // other message events are left to their own subscribers. The renderer runs only after
        // setMapView has supplied a view.
        MapSurfaceListener render = renderers.get(data.getClass());
        if (render != null && mapView != null) {
            render.onSurfaceReady(mapView, data);
        }
    }

    @SuppressWarnings("unused")
    private void onEventMainThread(HideOverlayEvent event) {
        List<InnerOverlay> innerOverlays = event.getInnerOverlays();
        for (InnerOverlay overlay : innerOverlays) {
            // Null entries are skipped; each overlay is emptied and hidden before UpdateOverlay
            // pushes that state.
            if (overlay != null) {
                overlay.clear();
                overlay.setData(null);
                overlay.SetOverlayShow(false);
                overlay.UpdateOverlay();
            }
        }
        BaiduMapItemizedOverlay.getInstance().hide();
        PoiItemizedOverlay itemizedOverlay = PoiItemizedOverlay.getInstance();
        // Unlike the itemized overlay above, the POI overlay instance is null-checked before use.
        if (itemizedOverlay != null) {
            itemizedOverlay.hide();
        }
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (mapView != null && mapView.getController() != null) {
            mapView.getController().SetStyleMode(1);
        }
    }

    @SuppressWarnings("unused")
    private void onEventMainThread(MapInitEvent event) {
        // The MapInitEvent is sticky, so a later sticky registration delivers it again and runAll
        // runs again.
        MapRunnableManager.getInstance().runAll();
    }

    @SuppressWarnings("unused")
    private void onEventMainThread(IndoorFloorEvent event) {
        // A shown floor posts floor and guide events. A parking entry follows only when Bluetooth
        // is supported and parking is enabled: FIND_CAR when a record exists and the car is
        // parked, otherwise PARK_CAR.
        if (event.isShowUi) {
            EventBus.getDefault().post(new FloorShowEvent(event.indoorMapInfo));
            EventBus.getDefault().post(new FloorGuideEvent(true));
            if (BluetoothState.getInstance().isSupported(MapSdk.getAppContext())) {
                if (IndoorFloorLogger.isParkingEnabled()) {
                    if (ParkingManager.getInstance().getParkingRecord() != null && ParkingManager
                            .getInstance().isCarParked()) {
                        EventBus.getDefault().post(new ParkingEntryEvent(ParkingEntryEvent.CarState.FIND_CAR, true));
                    } else {
                        EventBus.getDefault().post(new ParkingEntryEvent(ParkingEntryEvent.CarState.PARK_CAR, true));
                    }
                }
            }
            // 进入室内图之后定位
            if (IndoorFloorLogger.isIndoorLocationEnabled()) {
                LocationManager.getInstance().tryStartIndoorMode();
            } else {
                LocationManager.getInstance().stopIndoorMode();
            }
        } else {
            // Both parking entry states are posted as false, so neither entry stays visible, and
            // indoor location mode is always stopped.
            EventBus.getDefault().post(new FloorHideEvent());
            EventBus.getDefault().post(new FloorGuideEvent(false));
            EventBus.getDefault().post(new ParkingEntryEvent(ParkingEntryEvent.CarState.PARK_CAR, false));
            EventBus.getDefault().post(new ParkingEntryEvent(ParkingEntryEvent.CarState.FIND_CAR, false));
            // 退出室内图之后关闭定位
            LocationManager.getInstance().stopIndoorMode();
        }
    }

    @SuppressWarnings("unused")
    private void onEventMainThread(ParkingActionEvent event) {
        // PARK_CAR needs Bluetooth and shows the enable dialog instead of navigating when it is
        // off; FIND_CAR navigates without that check. Both do nothing without a container
        // activity.
        if (event.carState == ParkingActionEvent.CarState.PARK_CAR) {

            Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();

            if (activity != null) {
                if (!BluetoothState.getInstance().isEnabled()) {
                    new BluetoothDialog().showBluetoothDialog(activity);

                } else {
                    TaskManagerFactory.getTaskManager();
                    Bundle args = new Bundle();
                    // The "action_type" value tells ParkingPage which flow to open: "parking"
                    // here, "find_car" below.
                    args.putString("action_type", "parking");
                    TaskManagerFactory.getTaskManager().navigateTo(
                            activity, ParkingPage.class.getName(), args);
                }
            }

        } else if (event.carState == ParkingActionEvent.CarState.FIND_CAR) {
            Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();

            if (activity != null) {
                Bundle args = new Bundle();

                args.putString("action_type", "find_car");
                TaskManagerFactory.getTaskManager().navigateTo(
                        activity, ParkingPage.class.getName(), args);
            }
        }
    }

}
