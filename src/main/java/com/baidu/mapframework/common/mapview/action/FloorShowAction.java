/*
 * Drives the indoor floor picker on the map and the controls around it. The picker is shown when
 * indoor map info exists at zoom level 18 or more, or when a FloorShowEvent arrives. Showing it
 * also shows the floor-guide button and its red dot, and hides the layer, road-condition and
 * street controls; FloorHideEvent reverses all of this. The on/off state is a static flag on
 * FloorShowLayout: the constructor reads it right after setting it, and setCompassPosition uses it
 * to move the compass. Location updates come both from a LocationManager listener and from
 * UpdatePositionEvent. Their floor and building ids are uppercased and passed on so the picker can
 * mark the user's floor.
 */
package com.baidu.mapframework.common.mapview.action;

import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.widget.FloorShowLayout;
import com.baidu.baidumaps.indoormap.util.IndoorUtil;
import com.baidu.mapframework.common.beans.UpdatePositionEvent;
import com.baidu.mapframework.common.beans.map.FloorHideEvent;
import com.baidu.mapframework.common.beans.map.FloorPoiResultEvent;
import com.baidu.mapframework.common.beans.map.FloorShowEvent;
import com.baidu.mapframework.common.beans.map.SetCurFloorToViewEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.map.IndoorMapInfo;

import de.greenrobot.event.EventBus;

public class FloorShowAction implements Stateful {

    private View parent;
    private FloorShowLayout floorShowLayout;
    private View floorGuide;
    private View redPoint;
    private EventBus mEventBus;
    /**
     * When true, this class never shows the hidden map controls again, so they stay off for a
     * select-point page.
     */
    private boolean isSelectPointTask = false;
    /**
     * Zoom threshold checked at construction; at level 17 the picker stays hidden even when indoor
     * info is present.
     */
    static final int MIN_LEVEL_SHOW_INDOOR_FLOOR = 18;

    private LocationChangeListener locationListener = new LocationChangeListener() {
        @Override
        public void onLocationChange(LocationManager.LocData locData) {
            String strFloor = null;
            String strBuildingId = null;
            if (locData.floorId == null) {
                strFloor = null;
            } else {
                strFloor = locData.floorId.toUpperCase();
            }
            if (locData.buildingId == null) {
                strBuildingId = null;
            } else {
                strBuildingId = locData.buildingId.toUpperCase();
            }
            // This path passes false as the last argument, and the UpdatePositionEvent path passes
            // true; that is the only difference between the two routes.
            floorShowLayout.showLocationFloor(strFloor, strBuildingId, false);
        }

        @Override
        public CoordType onGetCoordType() {
            return null;
        }
    };

    private void hideMapsLayer() {
        if (parent != null) {
            parent.findViewById(R.id.rl_layer).setVisibility(View.GONE);
            parent.findViewById(R.id.road_condition).setVisibility(View.GONE);
            parent.findViewById(R.id.road_condition_container).setVisibility(View.GONE);
            parent.findViewById(R.id.map_street_layout).setVisibility(View.GONE);
        }
    }

    private void showMapsLayer() {
        if (parent != null) {
            // Skipped for select-point tasks, which makes hideMapsLayer one-way there.
            if(!isSelectPointTask){
                parent.findViewById(R.id.rl_layer).setVisibility(View.VISIBLE);
                parent.findViewById(R.id.road_condition).setVisibility(View.VISIBLE);
                parent.findViewById(R.id.road_condition_container).setVisibility(View.VISIBLE);
                parent.findViewById(R.id.map_street_layout).setVisibility(View.VISIBLE);
            }
        }
    }

    public FloorShowAction(View parent) {
        this(parent, false);
    }

    public FloorShowAction(View parent, boolean isSelectPointTask) {
        this.parent = parent;
        this.isSelectPointTask = isSelectPointTask;
        FloorShowLayout.setDeleteIconView(parent.findViewById(R.id.map_clear));
        floorShowLayout = (FloorShowLayout) parent.findViewById(R.id.floor_show_layout);
        floorGuide = parent.findViewById(R.id.rl_floor_guide);
        redPoint = parent.findViewById(R.id.vw_floor_guide_hot);
        // The picker is shown only if indoor info is returned and the zoom is at least
        // MIN_LEVEL_SHOW_INDOOR_FLOOR; otherwise it is hidden and its static flag is set to false.
        if(IndoorUtil.getIndoorMapInfo() != null
                && MapViewFactory.getInstance().getMapView().getZoomLevel() >= MIN_LEVEL_SHOW_INDOOR_FLOOR){
            showFloorLayout(true, IndoorUtil.getIndoorMapInfo());
        } else {
            FloorShowAction.this.showFloorLayout(false, null);
        }

        // Reads the flag that showFloorLayout has just set, so the map controls always end up in
        // the opposite state to the picker.
        if(FloorShowLayout.isShowUIState()){
            hideMapsLayer();
        } else {
            showMapsLayer();
        }
        // Assigned only after the views are set up; onStateCreate depends on it.
        mEventBus = EventBus.getDefault();
    }

    @Override
    public void onStateCreate() {
        mEventBus.register(this);
        // The location listener is added and removed together with the EventBus registration, so
        // both stop in onStateDestroy.
        LocationManager.getInstance().addLocationChangeLister(locationListener);
    }



    @Override
    public void onStateDestroy() {
        mEventBus.unregister(this);
        LocationManager.getInstance().removeLocationChangeLister(locationListener);
    }

    private void onEventMainThread(FloorShowEvent floorShowEvent) {
        showFloorLayout(true, floorShowEvent.indoorMapInfo);
        hideMapsLayer();
    }

    private void onEventMainThread(FloorHideEvent floorHideEvent) {
        FloorShowAction.this.showFloorLayout(false, null);
        showMapsLayer();
    }

    private void showFloorLayout(boolean flag, IndoorMapInfo mapInfo) {
        if(flag){
            // The static state is set before the view work, so setCompassPosition at the end sees
            // the new value.
            FloorShowLayout.setIsShowUIState(true);
            floorShowLayout.setVisibility(View.VISIBLE);
            floorShowLayout.setData(mapInfo);
            parent.findViewById(R.id.ll_floor_layout).setVisibility(View.VISIBLE);
            if (floorGuide != null) {
                // mapInfo must be non-null when showing, because its guide flag decides the guide
                // button; only a value of 1 shows it.
                if (mapInfo.getIdrguide() == 1) {
                    floorGuide.setVisibility(View.VISIBLE);
                    // The red dot follows GlobalConfig's hot flag, which FloorGuideAction clears
                    // when the guide is opened.
                    boolean isFloorGuideHot = GlobalConfig.getInstance().isFloorGuideHot();
                    if (isFloorGuideHot) {
                        redPoint.setVisibility(View.VISIBLE);
                    } else {
                        redPoint.setVisibility(View.GONE);
                    }
                } else {
                    floorGuide.setVisibility(View.GONE);
                }
            }
        } else {
            floorShowLayout.setVisibility(View.GONE);
            FloorShowLayout.setIsShowUIState(false);
            parent.findViewById(R.id.ll_floor_layout).setVisibility(View.GONE);
        }
        // Runs in both branches, so the compass follows every change in the picker's visibility.
        this.setCompassPosition();
    }

    public void setCompassPosition(){
        if(floorShowLayout != null){
            // The compass is refreshed while the picker is shown and reset when it is hidden.
            if (FloorShowLayout.isShowUIState()) {
                floorShowLayout.refreshCompassPosition();
            } else {
                floorShowLayout.resetCompassPosition();
            }
        }
    }

    private void onEventMainThread(SetCurFloorToViewEvent event){
        floorShowLayout.switchFloor(event.currentFloorStr, event.buildingId);
    }

    private void onEventMainThread(UpdatePositionEvent updatePositionEvent){
        LocationManager.LocData locData = updatePositionEvent.getLocData();
        // An event without location data is ignored.
        if (null != locData) {
            String strFloor = null;
            String strBuildingId = null;
            if (locData.floorId == null) {
                strFloor = null;
            } else {
                strFloor = locData.floorId.toUpperCase();
            }
            if (locData.buildingId == null) {
                strBuildingId = null;
            } else {
                strBuildingId = locData.buildingId.toUpperCase();
            }
            floorShowLayout.showLocationFloor(strFloor, strBuildingId, true);
        }
    }

    private void onEventMainThread(FloorPoiResultEvent floorPoiResultEvent) {
        floorShowLayout.setPoiResult(floorPoiResultEvent.poiResult);
    }
}
