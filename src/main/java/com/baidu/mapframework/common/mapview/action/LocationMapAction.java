/*
 * Keeps the map camera and the location marker in step with the device position and heading,
 * driven by events on the default EventBus. Status, first-fix, bubble, position and sensor-angle
 * events lead into changeMapByStatus, updateMyPosition or updateMapBySensorAngle, and each of
 * these ends in updateLocOverlay. updateLocOverlay sends a JSON description of the location to the
 * engine's LocationOverlay only when the location moved or turned enough. The handlers are
 * registered in onStateCreate and removed in onStateDestroy. The fields remember the last drawn
 * location, the last sensor and route angles, and the last heading taken while moving fast.
 */
package com.baidu.mapframework.common.mapview.action;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.baidu.baidumaps.common.util.ShortcutHelper;
import com.baidu.mapframework.common.beans.CurrentMapStatusEvent;
import com.baidu.mapframework.common.beans.OnFollowedPositionEvent;
import com.baidu.mapframework.common.beans.RouteAngleEvent;
import com.baidu.mapframework.common.beans.SensorAngleEvent;
import com.baidu.mapframework.common.beans.UpdatePositionEvent;
import com.baidu.mapframework.common.beans.map.BubbleViewEvent;
import com.baidu.mapframework.common.beans.map.LayerShow;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.sensor.CompassSensor;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewConfig.MapMode;
import com.baidu.mapframework.common.mapview.MapViewConfig.PositionStatus;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.location.LocationManager.LocData;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.map.LocationOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.OverlayLocationData;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LocationMapAction implements Binder, Stateful {

    /**
     * In milliseconds. In compass mode, after speed last went above MAX_WALK_SPEED, the remembered
     * location heading keeps rotating the map for this long before the sensor angle takes over.
     */
    private static final double WAIT_SPEED_TIME = 30 * 1000; // 30秒不低于认为是静止状态
    /**
     * Compared with LocData.speed; above it, the heading comes from the location's direction
     * instead of the compass sensor.
     */
    private static final double MAX_WALK_SPEED = 10; // 最高走步速度

    private MapGLSurfaceView mMapView;
    private MapViewConfig mMapViewConfig;
    private LocData mLastLoc;

    /**
     * The three thresholds feed isNeedRefreshLocationOverlay; the angle threshold also filters
     * sensor jitter in updateMapBySensorAngle.
     */
    private static final int LOCATION_DIS_THRESHOLD = 1;
    private static final int LOCATION_ACC_THRESHOLD = 1;
    private static final int LOCATION_ANG_THRESHOLD = 3;
    /**
     * Used only while a route angle is set: a moving speed at or below this snaps the heading to
     * the route angle.
     */
    private static float MIN_CAR_SPEED = 2.8f; // 导航中最小车速，单位m/s
    /**
     * While stationary during navigation, the route angle is kept if the sensor angle is within
     * this many degrees of it.
     */
    private static int MIN_ANGLE = 45; // 最小角度变化

    /**
     * Integer.MIN_VALUE means no sensor reading has arrived yet; the COMPASS case of
     * changeMapByStatus then leaves rotation unchanged.
     */
    private int mAngleX = Integer.MIN_VALUE; // 传感器传回来的角度
    private int mLastAngle = Integer.MIN_VALUE; // 上次指南针角度
    private static boolean isCusLocIcon = false; // 是否设定定位图标
    /**
     * Last center set by updateMyPosition; the MIN_VALUE start makes the first position event
     * always apply.
     */
    private int mLastX = Integer.MIN_VALUE;
    private int mLastY = Integer.MIN_VALUE;

    private long locTime = 0; // 上次定位的时间
    private int locAngle = 0; // 上次定位的角度
    /**
     * MIN_VALUE means no route angle; any other value switches updateMapBySensorAngle to its
     * route-snapping branch.
     */
    private int mRouteAngle = Integer.MIN_VALUE; // 导航中路线角度

    /**
     * Takes the shared map view and config, then installs any custom location icons before any
     * event is handled.
     */
    public LocationMapAction() {
        mMapView = MapViewFactory.getInstance().getMapView();
        mMapViewConfig = MapViewConfig.getInstance();
        initLocationIcon();
    }

    @Override
    public void onStateCreate() {
        // registerSticky also delivers the latest sticky event of each handled type right away, so
        // the last known status is applied on creation.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStateDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBinded() {
    }

    /**
     * Passes the previous status so that tilt and rotation are reset only when leaving a
     * non-NORMAL status.
     */
    private void onEventMainThread(CurrentMapStatusEvent event) {
        changeMapByStatus(event.getLaststatus(), false);
    }

    /**
     * A first fix is treated as coming from FOLLOWING, with the first-located flag set, so it is
     * logged and zoomed to level 17.
     */
    private void onEventMainThread(OnFollowedPositionEvent event) {
        changeMapByStatus(PositionStatus.FOLLOWING, true);
    }

    /**
     * Only LayerShow bubble events redraw the marker, using the current location and status.
     */
    private void onEventMainThread(BubbleViewEvent event) {
        if (event instanceof LayerShow) {
            LocData data = LocationManager.getInstance().getCurLocation(null);
            updateLocOverlay(data, mMapViewConfig.getPositionStatus());
        }
    }

    /**
     * Reads the current location, logs it on a first fix, and builds a target MapStatus from the
     * current position status, animated over 1000 ms. It then redraws the marker in every case.
     * Coordinates are truncated to int.
     */
    private void changeMapByStatus(PositionStatus lastStatus, boolean isFirstLocated) {
        final LocData locData = LocationManager.getInstance().getCurLocation(null);
        if (isFirstLocated) {
            final MapStatus mapStatus = mMapView.getMapStatus();
            // FirstLocate事件的统计
            ControlLogStatistics.getInstance().addArg(
                    "sat",
                    MapViewConfig.getInstance().getMapMode() == MapViewConfig.MapMode.SATELLITE ? 1 : 0);
            // Logged values are the camera as it stood before this method animates it.
            ControlLogStatistics.getInstance().addArg("x", (int)mapStatus.centerPtX);
            ControlLogStatistics.getInstance().addArg("y", (int)mapStatus.centerPtY);
            ControlLogStatistics.getInstance().addArg("lv", (int)mapStatus.level);
            ControlLogStatistics.getInstance().addLog("FirstLocate");
        }
        switch (mMapViewConfig.getPositionStatus()) {
            case FOLLOWING:
                final MapStatus st = mMapView.getMapStatus();
                st.centerPtX = (int)locData.longitude;
                st.centerPtY = (int)locData.latitude;

                // Coming from NORMAL keeps the user's rotation and tilt. Coming from another
                // status clears rotation, and clears tilt unless the mode is 3D.
                if (lastStatus != PositionStatus.NORMAL) {
                    if (MapViewConfig.getInstance().getMapMode() != MapMode._3D) {
                        st.overlooking = 0;
                    }
                    st.rotation = 0;
                }

                // 由非精确定位变为精确定位 定位图层显示变化
                if (isFirstLocated) {
                    st.level = 17;
                }

                // Runs after the first-fix zoom, so an indoor fix (building and floor set) wins
                // with level 19.
                if (locData.buildingId != null && locData.floorId != null) {
                    st.level = 19;
                }

                // The animation is queued on the view's message queue; st is final so the Runnable
                // can use it.
                mMapView.post(new Runnable() { //动画的方式更新地图渗透

                    @Override
                    public void run() {
                        mMapView.animateTo(st, 1000);
                    }

                });
                break;
            case COMPASS:
                final MapStatus stC = mMapView.getMapStatus();
                stC.centerPtX = (int)locData.longitude;
                stC.centerPtY = (int)locData.latitude;
                // The same -65 tilt that MapLayerAction applies for 3D mode.
                stC.overlooking = -65;
                // A positive location direction wins. Zero or less counts as invalid and falls
                // back to the last sensor angle, if any.
                if (locData.direction > 0) {
                    stC.rotation = (int)locData.direction;
                } else {
                    if (mAngleX != Integer.MIN_VALUE) {
                        stC.rotation = mAngleX;
                    }
                }

                // Zoom is raised to at least 18: level 15 becomes 18, and 19 stays 19.
                stC.level = stC.level < 18 ? 18 : stC.level;

                mMapView.post(new Runnable() { //动画的方式更新地图渗透

                    @Override
                    public void run() {
                        mMapView.animateTo(stC, 1000);
                    }

                });
                break;
            // The camera is left alone, but the marker is still refreshed below.
            case NORMAL:
                break;
        }
        updateLocOverlay(locData, mMapViewConfig.getPositionStatus());
    }

    /**
     * True when nothing has been drawn yet or any field moved by its threshold. For example, a
     * direction change from 10 to 12 gives no refresh, while 10 to 13 does.
     */
    private boolean isNeedRefreshLocationOverlay(LocData locData) {
        return mLastLoc == null
                || Math.abs(mLastLoc.latitude - locData.latitude) >= LOCATION_DIS_THRESHOLD
                || Math.abs(mLastLoc.longitude - locData.longitude) >= LOCATION_DIS_THRESHOLD
                || Math.abs(mLastLoc.accuracy - locData.accuracy) >= LOCATION_ACC_THRESHOLD
                || Math.abs(mLastLoc.direction - locData.direction) >= LOCATION_ANG_THRESHOLD;
    }

    private void updateLocOverlay(LocData locData, PositionStatus positionStatus) {
        // (-1, -1) marks no fix. TRACKING status skips the marker entirely, checked on the config
        // rather than the parameter.
        if (locData.latitude == -1 && locData.longitude == -1
                || mMapViewConfig.getPositionStatus() == PositionStatus.TRACKING) {
            return;
        }
        // 定位角度无效时以传感器的角度为准
        float direction = locData.direction;
        // !(direction > 0) also catches NaN as well as zero and negatives.
        if (!(direction > 0)) {
            direction = CompassSensor.getInstance().getLastAngle();
        }
        // Writes the chosen angle back into the caller's LocData, so mLastLoc and later
        // comparisons see the substituted value.
        locData.direction = direction;
        if (isNeedRefreshLocationOverlay(locData)) {
            // The compass flag in the JSON is set only in COMPASS status.
            boolean needLocCompass = positionStatus == PositionStatus.COMPASS;
            String strData = locData.toLocationOverlayJsonString(needLocCompass);
            LocationOverlay locationOverlay = mMapView.getOverlay(LocationOverlay.class);
            if (null != locationOverlay) {
                locationOverlay.setData(strData); // 更新定位图信息
                locationOverlay.UpdateOverlay(); // 更新定位图
            }
            // Remembered even when no overlay exists, so the next call compares against this
            // location.
            mLastLoc = locData;
        }
    }

    private void onEventMainThread(UpdatePositionEvent event) {
        updateMyPosition(event.getLocData());
    }

    /**
     * Recenters without animation only when the int-truncated center changed. Two positions that
     * truncate to the same integers skip both the map and the marker update.
     */
    private void updateMyPosition(LocData data) {
        MapStatus st = mMapView.getMapStatus();
        st.centerPtX = (int)data.longitude;
        st.centerPtY = (int)data.latitude;
        if (mLastX != st.centerPtX || mLastY != st.centerPtY) {
            mMapView.setMapStatus(st);
            updateLocOverlay(data, mMapViewConfig.getPositionStatus());
            mLastX = (int)st.centerPtX;
            mLastY = (int)st.centerPtY;
        }
    }

    @SuppressLint("NewApi")
    private void onEventMainThread(SensorAngleEvent event) {
        updateMapBySensorAngle(event.getAngle());
    }

    private void onEventMainThread(RouteAngleEvent event) {
        // Only stored here; the next sensor event uses it.
        mRouteAngle = event.getAngle();
    }

    /**
     * Stores the angle before any early return, so changeMapByStatus can use it even while
     * TRACKING.
     */
    private void updateMapBySensorAngle(int iAngleX) {
        mAngleX = iAngleX;
        if (mMapViewConfig.getPositionStatus() == PositionStatus.TRACKING) {
            return;
        }
        if (mRouteAngle == Integer.MIN_VALUE) { // 普通的指南针方向，使用传感器角度
            // Ignores changes under 3 degrees, and mLastAngle moves only on an accepted reading.
            // For example, 100 then 102 is ignored, while 103 is accepted.
            if (mLastAngle == Integer.MIN_VALUE || Math.abs(mLastAngle - iAngleX) >= LOCATION_ANG_THRESHOLD) {
                mLastAngle = iAngleX;
                LocData data = LocationManager.getInstance().getCurLocation(null);
                final float direction = data != null ? data.direction : 0.0f;
                final float speed = data != null ? data.speed : 0.0f;

                MapStatus st = mMapView.getMapStatus();
                if (mMapViewConfig.getPositionStatus() == PositionStatus.COMPASS) {
                    st.centerPtX = (int)data.longitude;
                    st.centerPtY = (int)data.latitude;
                    // Moving fast: the location heading is used and remembered with its time.
                    // Slower: the remembered heading holds for 30 s, then the sensor angle. For
                    // example, heading 90 at t=0 and then stopping gives rotation 90 at 20 s and
                    // the sensor angle at 31 s.
                    if (speed > MAX_WALK_SPEED) {
                        locAngle = (int)direction;
                        locTime = System.currentTimeMillis();

                        st.rotation = locAngle;
                    } else {
                        if (System.currentTimeMillis() - locTime <= WAIT_SPEED_TIME) {
                            st.rotation = locAngle;
                        } else {
                            st.rotation = iAngleX;
                        }
                    }
                    mMapView.setMapStatus(st);
                    // Keeps the marker arrow pointing the same way as the rotated map.
                    data.direction = st.rotation;
                } else {
                    // Outside compass mode the map is not rotated; only the marker heading is
                    // chosen, by the same speed rule.
                    data.direction = speed > MAX_WALK_SPEED ? (int)direction : (float)iAngleX;
                }

                updateLocOverlay(data, mMapViewConfig.getPositionStatus());
            }
        } else { // 导航中地图旋转，需要和地图角度一致，地图已经旋转到路口的切线角度了
            // This navigation branch has no jitter filter, so every sensor event is processed.
            LocData data = LocationManager.getInstance().getCurLocation(null);
            float direction = data != null ? data.direction : 0.0f;
            final float speed = data != null ? data.speed : 0.0f;

            // Within 90 degrees of the route angle, the heading can snap to it. For example, with
            // route 30, speed 0 and sensor 60, the difference of 30 is under 45, so the heading is
            // 30; with sensor 100 the difference is 70, so the heading is 100.
            if (Math.abs(iAngleX - mRouteAngle) < 90) {
                // 如果小于阈值，做特殊处理（安全角），代替指南针传感器的角度
                if (speed >= 0.01) { // 0.01表示速度为0的误差
                    if (speed <= MIN_CAR_SPEED) { // 速度小于2.8(10公里/小时)强制吸附
                        direction = mRouteAngle;
                    }
                    data.direction = direction;
                } else {
                    if (Math.abs(iAngleX - mRouteAngle) < MIN_ANGLE) { // 夹角小 继续吸附
                        data.direction = mRouteAngle;
                    } else { // 夹角大 方向跟随感应器
                        data.direction = iAngleX;
                    }
                }
            } else {
                data.direction = iAngleX; // 角度变化超过阈值，使用传感器角度，此时已经不能识别是否是过彎
            }
            // Only COMPASS status rotates the map to the chosen heading.
            if (mMapViewConfig.getPositionStatus() == PositionStatus.COMPASS) {
                MapStatus st = mMapView.getMapStatus();
                st.centerPtX = (int)data.longitude;
                st.centerPtY = (int)data.latitude;

                st.rotation = (int)data.direction;
                mMapView.setMapStatus(st);
            }

            updateLocOverlay(data, mMapViewConfig.getPositionStatus());
        }
    }

    /*
     * 定位图标    // 业务接入代码
     * 首次发送给引擎定位图标文件
     */
    private void initLocationIcon() {
        // When enabled and not yet installed, loads the arrow and icon bitmaps from configured
        // paths as 50x68 entries named arrow (rotation 1) and icon (rotation 0). The list is sent
        // only if at least one loaded. The static flag makes later instances skip this.
        if (GlobalConfig.getInstance().isLocOperateEnable()) { // 定位操作运营活动开启
            if (!isCusLocIcon) {
                List<OverlayLocationData> list = new ArrayList<OverlayLocationData>();
                // 初始化定位箭头
                Bitmap bm = ShortcutHelper.loadBitmap(GlobalConfig.getInstance().getLocOperateArrowPath());
                if (bm != null) {
                    OverlayLocationData data = new OverlayLocationData();
                    data.setImage(bm);
                    data.setImgHeight(68);
                    data.setImgWidth(50);
                    data.setImgName("arrow");
                    data.setRotation(1);
                    list.add(data);
                }
                // 初始化定位图标
                bm = ShortcutHelper.loadBitmap(GlobalConfig.getInstance().getLocOperateIconPath());
                if (bm != null) {
                    OverlayLocationData data = new OverlayLocationData();
                    data.setImage(bm);
                    data.setImgHeight(68);
                    data.setImgWidth(50);
                    data.setImgName("icon");
                    data.setRotation(0);
                    list.add(data);
                }
                if (!list.isEmpty()) {
                    mMapView.setDefaultLocationLayerData(list);
                    ControlLogStatistics.getInstance().addLog("BaseMapPG.advertLocBtnShow");
                }
                // Set even when both loads failed, so loading is not retried.
                isCusLocIcon = true;
            }
        } else if (isCusLocIcon) {
            // Clears the custom icons only if an earlier call installed them.
            mMapView.clearDefaultLocationLayerData(new Bundle());
            isCusLocIcon = false;
        }
    }

}
