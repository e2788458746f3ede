package com.baidu.baidumaps.track.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.track.config.TrackSettings;
import com.baidu.baidumaps.track.map.TrackCollectMapPage;
import com.baidu.baidumaps.track.navi.TrackNaviResultPage;
import com.baidu.baidumaps.track.service.TrackRecordService;
import com.baidu.baidumaps.track.service.TrackRecordServiceHolder;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

/** The footprint home page's actions: record a track, keep the current place, the map style. */
public class TrackPageController {
    private static final TrackPageController INSTANCE = new TrackPageController();

    public static TrackPageController getInstance() {
        return INSTANCE;
    }

    /**
     * Starts recording a custom track (source says car, walk, riding or "" for the default) and
     * shows the recording on its map page, as the recording notification does.
     */
    public void startCustomTrack(String source, Activity activity) {
        if (TrackRecordServiceHolder.getInstance().isRecording()) {
            MToast.show(activity, "正在记录轨迹");
            return;
        }
        Intent intent = new Intent(activity, TrackRecordService.class);
        intent.putExtra("invoke_source", source);
        activity.startService(intent);
        TaskManagerFactory.getTaskManager().navigateTo(activity, TrackCollectMapPage.class.getName());
    }

    /** Keeps the current position as a footprint; the result comes as a TrackEvent. */
    public void collectPoint(Activity activity) {
        if (!LocationManager.getInstance().isLocationValid()) {
            MToast.show(activity, "暂时无法定位，请稍后再试");
            return;
        }
        LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
        new LocationGeocoder((int) loc.longitude, (int) loc.latitude, loc.floorId);
    }

    /** Shows the result page of the track under way, loaded from the footprint store by its guid. */
    public void openRecordDetail(Activity activity) {
        String guid = TrackSettings.getInstance().getCurrentGuid();
        if (TextUtils.isEmpty(guid)) {
            MToast.show(activity, "没有正在记录的轨迹");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("provoke_type_bundle_key", "provoke_type_custom");
        bundle.putString("guidstring_bundle_key", guid);
        TaskManagerFactory.getTaskManager().navigateTo(activity, TrackNaviResultPage.class.getName(), bundle);
    }

    /** Opens the "my world" page asked for by another app. */
    public void startMyWorld() {
        TaskManagerFactory.getTaskManager().navigateTo(TaskManagerFactory.getTaskManager().getContext(),
                TrackWebPage.class.getName());
    }

    /** Sets the base map's style: FOOT_PRINT on the footprint page, DEFAULT elsewhere. */
    public void setMapStyle(MapController.MapStyleMode mode) {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (mapView != null) {
            mapView.getController().SetStyleMode(mode.ordinal());
        }
    }

    /** Leaving the footprint page: the base map gets its usual style back. */
    public void onPageExit() {
        setMapStyle(MapController.MapStyleMode.DEFAULT);
    }
}
