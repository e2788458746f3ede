/*
 * Base listener for the shared map view that turns engine callbacks into subclass hooks and
 * EventBus events. The constructors only record the current map view and its controller.
 * onStateCreate re-reads the view and registers this object, and onStateDestroy unregisters it and
 * hides any bubble. Clicked map objects are routed by the first object's type, and item clicks go
 * to onTap. Indoor entry and exit and the end of a map animation are posted on the default
 * EventBus. Most hooks do nothing here or return false, for subclasses to override.
 */
package com.baidu.mapframework.common.mapview;

import android.content.Context;
import android.view.MotionEvent;

import com.baidu.mapframework.common.beans.map.IndoorFloorEvent;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.IndoorMapInfo;
import com.baidu.platform.comapi.map.ItsMapObj;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapViewListener;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 地图事件监听的基类：创建时接到共用地图视图上，把地图对象的点击分给各个回调
 */
public class BaseMapViewListener implements Stateful, MapViewListener {
    /** 地图对象类型：普通 poi、背景点 */
    public static final int MAP_OBJ_POI = 3;
    public static final int MAP_OBJ_BACKGROUND_POI = 4;
    /** 地图对象类型：我的位置、指南针、收藏点 */
    public static final int MAP_OBJ_LOCATION = 7;
    public static final int MAP_OBJ_COMPASS = 8;
    public static final int MAP_OBJ_FAVOURITE = 9;

    protected Context mContext;
    protected MapGLSurfaceView mMapView;
    protected MapController mMapController;
    /**
     * Not assigned in this class, so it stays null unless a subclass sets it; isBubbleViewShow and
     * onStateDestroy both allow for null.
     */
    protected BubbleView mBubbleView;

    public BaseMapViewListener() {
        this(MapSdk.getAppContext());
    }

    public BaseMapViewListener(Context context) {
        mContext = context;
        mMapView = MapViewFactory.getInstance().getMapView();
        // The map view may not exist yet, in which case the controller is left null.
        mMapController = mMapView == null ? null : mMapView.getController();
    }

    @Override
    public void onStateCreate() {
        // Fetched again because the view may have been created or replaced since construction.
        mMapView = MapViewFactory.getInstance().getMapView();
        if (mMapView != null) {
            mMapController = mMapView.getController();
            mMapView.setMapViewListener(this);
        }
    }

    @Override
    public void onStateDestroy() {
        // Clears the listener only if it is still this object, so a listener registered later by
        // another state is not removed.
        if (mMapView != null && mMapView.getMapViewListener() == this) {
            mMapView.setMapViewListener(null);
        }
        if (mBubbleView != null) {
            mBubbleView.hide();
        }
    }

    public boolean isBubbleViewShow() {
        return mBubbleView != null && mBubbleView.isShow();
    }

    /**
     * 地图引擎报告点中的地图对象：按第一个对象的类型分给对应的回调
     */
    public void onClickedMapObj(List<MapObj> objs) {
        // Null or empty lists are ignored.
        if (objs == null || objs.isEmpty()) {
            return;
        }
        // Only the first object decides the route. For example, a list whose first nType is 4 goes
        // to onPoiMarkerClick with just that object, while an unlisted type such as 5 passes the
        // whole list to onClickedPoiObj.
        MapObj obj = objs.get(0);
        switch (obj.nType) {
            case MAP_OBJ_LOCATION:
                onLocationPointClick(obj);
                break;
            case MAP_OBJ_COMPASS:
                onCompassClick(obj);
                break;
            case MAP_OBJ_FAVOURITE:
                onFavouritePoiClick(obj);
                break;
            case MAP_OBJ_POI:
            case MAP_OBJ_BACKGROUND_POI:
                onPoiMarkerClick(obj);
                break;
            default:
                onClickedPoiObj(objs);
                break;
        }
    }

    protected void onLocationPointClick(MapObj item) {
    }

    protected void onCompassClick(MapObj item) {
    }

    protected void onFavouritePoiClick(MapObj item) {
    }

    protected void onPoiMarkerClick(MapObj item) {
    }

    public boolean onTap(int itemIndex) {
        // The default tap handlers report the tap as not handled.
        return false;
    }

    public boolean onTap(GeoPoint geoPt, MapGLSurfaceView mapView) {
        return false;
    }

    public boolean onTap(int type, int itemIndex, GeoPoint geoPt) {
        return false;
    }

    @Override
    public void onClickedPoiObj(List<MapObj> itemArray) {
    }

    public void onClickedRouteObj(List<MapObj> itemArray) {
    }

    public void onClickedRouteLabelObj(List<MapObj> routeObjArray) {
    }

    public void onClickedItsMapObj(List<ItsMapObj> data) {
    }

    public void onClickStreetArrow(MapObj item) {
    }

    public void onClickedStreetIndoorPoi(MapObj item) {
    }

    public void onClickedStreetPopup(String streetInfo) {
    }

    /** 地图进入某建筑的室内图：显示楼层控件 */
    @Override
    public void onEnterIndoorMapMode(IndoorMapInfo indoorMapInfo) {
        EventBus.getDefault().post(new IndoorFloorEvent(indoorMapInfo, true));
    }

    /** 离开室内图：收起楼层控件 */
    @Override
    public void onExitIndoorMapMode() {
        EventBus.getDefault().post(new IndoorFloorEvent(null, false));
    }

    /** 覆盖物上的一项被点：交给 onTap(类型, 序号, 坐标) */
    @Override
    public void onClickedItem(int itemIndex, GeoPoint geoPt, int type) {
        // The argument order changes: itemIndex, geoPt, type becomes onTap(type, itemIndex,
        // geoPt), and its boolean result is dropped.
        onTap(type, itemIndex, geoPt);
    }

    @Override
    public void onClickedPopup(int popupType) {
    }

    @Override
    public void onClickedBackground(int x, int y) {
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public void onMapAnimationFinish() {
        EventBus.getDefault().post(new MapAnimationFinishEvent());
    }
}
