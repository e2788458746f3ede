/*
 * Turns taps on a POI detail map into opening PoiDetailMapPage, plus action and control logs. Each
 * handler asks the PoiDetailMapController for a Bundle, adds a few flags, and navigates through
 * the task manager. The current time in milliseconds is passed as the navigation tag, one per
 * opened page. The controller's shared state also decides whether a background POI search runs
 * after the map finishes animating. The context used for every navigation is read once from the
 * task manager when the object is constructed.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.os.Bundle;

import com.baidu.baidumaps.common.mapview.NonStreetRoadMapView;
import com.baidu.baidumaps.poi.controller.PoiDetailMapController;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.PoiItemizedOverlay;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.statistics.ActionLogger;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;

import java.util.List;

/**
 * 地图标注点、背景图标等点击事件的消息映射
 */
public class PoiMapClickAdapter extends NonStreetRoadMapView {

    private final PoiDetailMapController controller;

    private Context context;

    public PoiMapClickAdapter(final PoiDetailMapController controller) {
        super();
        this.controller = controller;
        // Captured once here and reused for every navigation below.
        context = TaskManagerFactory.getTaskManager().getContext();
    }

    /**
     * 覆盖物点击响应
     */
    public PoiItemizedOverlay.OnTapListener onTapListener = new PoiItemizedOverlay.OnTapListener() {

        /**
         * 按序号点击覆盖物，打开详情页
         */
        public boolean onTap(int index) {
            // The page opens when index falls inside the filtered contents, or on any tap at all
            // when the result is an address result.
            List<PoiResult.Contents> content = controller.getFilteredContents();
            if ((content != null && content.size() > 0 && index < content.size() && index >= 0)
                    || controller.state.isAddrResult) {
                // The current page index from the controller state goes into the bundle along with
                // the tapped index.
                Bundle placeBundle = controller.buildPoiListBundle(index, controller.getState().pageIndex);
                if (placeBundle != null) {
                    placeBundle.putBoolean("accClickMoreShow", controller.hasAccFlag);
                    placeBundle.putString("poidmpstatus", "panel");
                }

                // Address results also carry the point's integer coordinates, address and name, so
                // the detail page can show a place that is not a list entry.
                if (controller.state.isAddrResult) {
                    Point p = controller.state.poiDetail.geo;
                    placeBundle.putBoolean("is_addr", true);
                    placeBundle.putInt("loc_x", p.getIntX());
                    placeBundle.putInt("loc_y", p.getIntY());
                    placeBundle.putString("poi_addr", controller.state.poiDetail.addr);
                    placeBundle.putString("poi_name", controller.state.poiDetail.name);
                }

                if (placeBundle != null) {
                    TaskManagerFactory.getTaskManager().navigateTo(context, PoiDetailMapPage.class.getName(), String.valueOf(System.currentTimeMillis()), placeBundle);
                }

                // The uid stays empty when index is outside the filtered contents, which can
                // happen on the address-result path, so the log still gets written.
                String uid = "";
                if (content != null && index >= 0 && index < content.size() && content.get(index) != null) {
                    uid = content.get(index).getUid();
                }
                ActionLogger.getInstance().addArg("uid", uid);
                // 普通poi进入详情
                ActionLogger.getInstance().addArg("pltype", controller.getState().placeType);
                ActionLogger.getInstance().addLog("map_waterpoi_click");

                controller.getPoiResult();
            }
            return false;
        }

        /**
         * 地图背景点击
         */
        public boolean onTap(GeoPoint point, MapGLSurfaceView mapView) {
            // Background taps on this overlay do nothing and return false.
            return false;
        }

        /**
         * 子节点点击
         */
        public boolean onTap(int fatherindex, int childindex, GeoPoint point) {
            // Child-node taps on this overlay do nothing and return false.
            return false;
        }

    };

    /**
     * 标注点点击响应事件
     */
    public void onClickedPoiObj(List<MapObj> poiObjList) {
        // Returns early on a null or empty list or a null controller, before any bundle is built
        // or any log written.
        if (poiObjList == null || poiObjList.isEmpty() || controller == null) {
            return;
        }
        // The whole list goes to the controller for the bundle, but only the first object drives
        // the logging.
        MapObj obj = poiObjList.get(0);
        Bundle placeBundle = controller.buildBundleForClick(poiObjList);
        if (placeBundle != null) {
            placeBundle.putBoolean("accClickMoreShow", controller.hasAccFlag);
            TaskManagerFactory.getTaskManager().navigateTo(context, PoiDetailMapPage.class.getName(), String.valueOf(System.currentTimeMillis()), placeBundle);
        }

        // Type 4 and type 3 objects are logged under different action names; other types open the
        // page with no log.
        if (obj.nType == 4) { //4.背景点
            ActionLogger.getInstance().addArg("uid", obj.strUid);
            ActionLogger.getInstance().addArg("pltype", controller.getState().placeType);
            ActionLogger.getInstance().addLog("map_bkpoi_click");
        } else if (obj.nType == 3) { //3.普通poi
            ActionLogger.getInstance().addArg("uid", obj.strUid);
            ActionLogger.getInstance().addArg("pltype", controller.getState().placeType);
            ActionLogger.getInstance().addLog("map_waterpoi_click");
            PoiResult poiresult = controller.getPoiResult();
            if (poiresult != null) {
                int count = poiresult.getContentsCount();
                // The nIndex < count check keeps getContents from being called with an index past
                // the end of the result.
                if (obj.nIndex < count) {
                    PoiResult.Contents poiInfo = poiresult.getContents(obj.nIndex);
                    // A father-son flag of 1 adds a separate parent-node click entry.
                    if (poiInfo != null && poiInfo.getFatherSon() == 1) {
                        ControlLogStatistics.getInstance().addLog("par_node_click");
                    }
                }
            }
        }
    }

    /**
     * 地图标注点点击触发
     */
    @Override
    protected void onPoiMarkerClick(MapObj poiObj) {
        if (controller != null) {
            Bundle args = controller.buildPoiBundle(poiObj);
            TaskManagerFactory.getTaskManager().navigateTo(context, PoiDetailMapPage.class.getName(), String.valueOf(System.currentTimeMillis()), args);
            ActionLogger.getInstance().addArg("uid", poiObj.strUid);
            // The zoom level is cut to an int for the log, so a zoom of 15.7 is logged as 15.
            ActionLogger.getInstance().addArg("lv", (int) mMapView.getZoomLevel());
            ActionLogger.getInstance().addLog("mapview_map_clickable_poi");
        }
    }

    @Override
    protected void onFavouritePoiClick(MapObj poiObj) {
        if (controller != null) {
            // Same flow as a marker click, but the bundle comes from buildFavBundle.
            Bundle args = controller.buildFavBundle(poiObj);
            TaskManagerFactory.getTaskManager().navigateTo(context, PoiDetailMapPage.class.getName(), String.valueOf(System.currentTimeMillis()), args);
            ActionLogger.getInstance().addArg("uid", poiObj.strUid);
            ActionLogger.getInstance().addArg("lv", (int) mMapView.getZoomLevel());
            ActionLogger.getInstance().addLog("mapview_map_clickable_poi");
        }
    }

    /**
     * 打开指定坐标的详情页
     *
     * @param geoPt geo内容
     */
    @Override
    protected void openPoiDetailAt(GeoPoint geoPt) {
        if (controller != null) {
            // Opens the detail page for a bare coordinate, with a bundle built from that point.
            Bundle args = controller.buildGeoBundle(geoPt);
            TaskManagerFactory.getTaskManager().navigateTo(context, PoiDetailMapPage.class.getName(), String.valueOf(System.currentTimeMillis()), args);
        }
    }


    @Override
    public void onMapAnimationFinish() {
        // Runs the base handling first, then starts a background POI search unless the controller
        // state says to skip it.
        super.onMapAnimationFinish();
        if (controller != null && !controller.getState().skipBkgSearch) {
            controller.searchPoiBkg();
        }
    }

    @Override
    public void onClickedBackground(int x, int y) {
        // With a null controller the click is dropped entirely, and the base handling is not
        // called either.
        if (controller != null) {
            if ((controller.getState().panelStatus <= 0 || controller.getState().panelStatus == 6) &&
                    !controller.getState().bgClickBlocked &&
                    controller.getState().bgClickEnabled && controller.getState().resultType == 44) {

            }
            super.onClickedBackground(x, y);
        }
    }
}
