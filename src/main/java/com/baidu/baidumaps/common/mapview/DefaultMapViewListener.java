/*
 * Turns map view callbacks into actions: tapping the location point recentres the map and shows a
 * location bar, tapping the compass levels and un-rotates the map, and tapping favourite, POI or
 * type 5000 items or long pressing opens PoiDetailMapPage through the task manager with a Bundle
 * of arguments. Background taps, POI clicks and long presses also post a BubbleViewHideEvent on
 * the default EventBus, and overlay and street popup clicks are forwarded as events. The handlers
 * share mMapView, mMapController and mContext from the base class. Each statistics entry is built
 * by calling addArg for its arguments and then addLog, so the order of those calls is kept
 * together.
 */
package com.baidu.baidumaps.common.mapview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.baidu.baidumaps.component.ComponentRouter;
import com.baidu.baidumaps.mylocation.event.BarShowEvent;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.map.BubbleViewHideEvent;
import com.baidu.mapframework.common.beans.map.OverlayItemClickedEvent;
import com.baidu.mapframework.common.beans.map.SetCurFloorToViewEvent;
import com.baidu.mapframework.common.event.StreetPopupEvent;
import com.baidu.mapframework.common.mapview.BaseMapViewListener;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.RecommandModel;
import com.baidu.mapframework.common.util.FavPoiInfoUtils;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.FavPoiInfo;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.statistics.ActionLogger;
import com.baidu.platform.comapi.map.ItsMapObj;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapStatus;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/* DefaultMapViewListener 主要完成对地图事件的处理
 *           1 俯视图的 回正
 *           2 点击的poi事件处理(跳转到poi详情)
 *           3 点击空白的事件处理
 *           4 长按地图打开poi详情
 *           5 查看我的位置
 */
public class DefaultMapViewListener extends BaseMapViewListener {

    /**
     * Both constructors only pass through to the base listener, which supplies the map view,
     * controller and context fields used below.
     */
    protected DefaultMapViewListener() {
        super();
    }

    protected DefaultMapViewListener(Context context) {
        super(context);
    }

    @Override
    public void onStateCreate() {
        super.onStateCreate();
    }

    @Override
    public void onStateDestroy() {
        super.onStateDestroy();
    }

    // 定位的点
    @Override
    protected void onLocationPointClick(MapObj item) {
        // The location is used without a null check, and its floor and building ids are posted so
        // the view can receive the floor of the current position.
        LocationManager.LocData myPos = LocationManager.getInstance().getCurLocation(null);
        MapStatus myMs = mMapView.getMapStatus();
        // The regex "\\\\" matches one literal backslash, so a text like a\b becomes ab; the item
        // object itself is changed.
        item.strText = item.strText.replaceAll("\\\\", "");
        EventBus.getDefault().post(new SetCurFloorToViewEvent(myPos.floorId, myPos.buildingId));
        ControlLogStatistics.getInstance().addLog("BaseMapPG.myLocationButton");

        // Accuracy is truncated to whole metres, then values above 10 are rounded down to a
        // multiple of ten: 47.8 gives 47 and then 40, while 10 and 8 stay as they are.
        int intRadius = (int) myPos.accuracy; // 实际精度: 米,取整
        if (intRadius > 10) {
            intRadius = (intRadius / 10) * 10;
        }
        String accuracyText = String.format("精确到%d米", intRadius);
        String barTitle = "我的位置" + "（" + accuracyText + "）";

        // GeoPoint takes latitude first and longitude second here, each truncated to int, while
        // the map status below stores longitude as X and latitude as Y.
        GeoPoint geoPt = new GeoPoint((int) myPos.latitude, (int) myPos.longitude);
        EventBus.getDefault().post(new BarShowEvent(barTitle, geoPt, myPos.floorId));

        // The map is moved from its current status with only the centre changed, so zoom, rotation
        // and overlooking are kept.
        myMs.centerPtX = myPos.longitude;
        myMs.centerPtY = myPos.latitude;
        mMapView.animateTo(myMs, 300);
        ActionLogger.getInstance().addLog("mapview_map_mylocation_click");

    }

    // 指南针的
    @Override
    protected void onCompassClick(MapObj item) {
        // A 3D map mode is switched to 2D before the reset, so the compass returns the map to a
        // flat view.
        MapViewConfig.MapMode mode = MapViewConfig.getInstance().getMapMode();
        if (mode == MapViewConfig.MapMode._3D) {
            MapViewConfig.getInstance().setMapMode(MapViewConfig.MapMode._2D);
        }

        // 地图回正
        MapStatus ms = mMapController.getMapStatus();
        // Rotation and overlooking are logged before they are reset, so the log records the values
        // the user had.
        ControlLogStatistics.getInstance().addArg("rot", ms.rotation / 10);
        ControlLogStatistics.getInstance().addArg("ol", ms.overlooking);
        ControlLogStatistics.getInstance().addLog("BaseMapPG.compassButton");
        // Zeroing both fields and animating gives a north-up, top-down view at the same centre and
        // level.
        ms.overlooking = 0;
        ms.rotation = 0;
        mMapView.animateTo(ms, 300);
    }

    // 点击的favourite marker
    @Override
    protected void onFavouritePoiClick(MapObj item) {
        // The favourite is looked up by the item text; when no favourite matches, the click does
        // nothing and nothing is logged.
        FavSyncPoi favPoi = FavoritePois.getPoiInstance().getFavPoiInfo(item.strText);
        if (favPoi != null) {
            //启动poi详情页
            Bundle args = new Bundle();
            args.putString("poi_name", favPoi.poiName);
            args.putString("uid", favPoi.poiId);
            args.putString("floor_id", favPoi.floorId);
            args.putSerializable("building_id", favPoi.buildingId);
            args.putInt("poi_x", item.geoPt.getIntX());
            args.putInt("poi_y", item.geoPt.getIntY());
            args.putInt("node_type", item.nType);
            args.putBoolean("from_map", true);
            args.putInt("havafav", 1);
            args.putString("fav_poi_name", favPoi.poiName);
            args.putInt("city_id", favPoi.cityid);
            args.putString("poi_addr", favPoi.content);
            args.putInt("poi_type", favPoi.poiType);
            args.putInt("fromfav", 1);
            // FavKey keeps the lookup key so the detail page can find the same favourite again.
            args.putString("FavKey", item.strText);
            // The stored JSON is optional, and each field from it is added only when it is
            // non-empty or non-zero, so the detail page never receives empty values for those
            // keys.
            if (!TextUtils.isEmpty(favPoi.poiJsonData)) {
                FavPoiInfo jsonFavPoiInfo = FavPoiInfoUtils.parseJsonToFavPoiInfo(favPoi.poiJsonData);
                if (jsonFavPoiInfo.resultType != 0) {
                    args.putInt("search_type", jsonFavPoiInfo.resultType);
                }
                if (!TextUtils.isEmpty(jsonFavPoiInfo.placeName)) {
                    args.putString("place_name", jsonFavPoiInfo.placeName);
                }
                if (!TextUtils.isEmpty(jsonFavPoiInfo.placeRate)) {
                    args.putString("place_rate", jsonFavPoiInfo.placeRate);
                }

                if (!TextUtils.isEmpty(jsonFavPoiInfo.placePrice)) {
                    args.putString("price", jsonFavPoiInfo.placePrice);
                }

                if (!TextUtils.isEmpty(jsonFavPoiInfo.tel)) {
                    args.putString("tel", jsonFavPoiInfo.tel);
                }

                if (jsonFavPoiInfo.commentNum != 0) {
                    args.putInt("CommentNum", jsonFavPoiInfo.commentNum);
                }

                if (!TextUtils.isEmpty(jsonFavPoiInfo.imageUrl)) {
                    args.putString("ImageUrl", jsonFavPoiInfo.imageUrl);
                }

                if (!TextUtils.isEmpty(jsonFavPoiInfo.jsonResult)) {
                    args.putString("JsonData", jsonFavPoiInfo.jsonResult);
                }
            }
            args.putString("poidmpstatus", "panel");
            TaskManagerFactory.getTaskManager().navigateTo(mContext, PoiDetailMapPage.class.getName(), args);
            ActionLogger.getInstance().addArg("uid", item.strUid);
            ActionLogger.getInstance().addLog("mapview_map_clickable_poi");
        }
    }

    /**
     * None of the three onTap overloads handles anything; each returns false.
     */
    @Override
    public boolean onTap(int itemIndex) {
        return false;
    }

    @Override
    public boolean onTap(GeoPoint geoPt, MapGLSurfaceView mapView) {
        return false;
    }

    @Override
    public boolean onTap(int type, int itemIndex, GeoPoint geoPt) {
        return false;
    }

    // 点击的poi marker
    @Override
    protected void onPoiMarkerClick(MapObj item) {
        // Backslashes are removed before the text becomes poi_name, as in the location point
        // handler.
        item.strText = item.strText.replaceAll("\\\\", "");

        // 启动poi详情面板
        Bundle args = new Bundle();
        args.putString("poi_name", item.strText);
        args.putString("uid", item.strUid);
        args.putInt("poi_x", item.geoPt.getIntX());
        args.putInt("poi_y", item.geoPt.getIntY());
        args.putInt("node_type", item.nType);
        args.putBoolean("from_map", true);
        args.putString("poidmpstatus", "panel");
        TaskManagerFactory.getTaskManager().navigateTo(mContext, PoiDetailMapPage.class.getName(), args);

        // Two logs are written for one click, and uid and lv are added again before the second
        // addLog so each log carries its own arguments.
        ControlLogStatistics.getInstance().addArg("uid", item.strUid);
        ControlLogStatistics.getInstance().addArg("lv", (int) mMapView.getZoomLevel());
        ControlLogStatistics.getInstance().addLog("map_markpoi_click");
        ControlLogStatistics.getInstance().addArg("uid", item.strUid);
        ControlLogStatistics.getInstance().addArg("lv", (int) mMapView.getZoomLevel());
        ControlLogStatistics.getInstance().addLog("mapview_map_clickable_poi");
    }

    // 点击的poi
    @Override
    public void onClickedPoiObj(List<MapObj> itemArray) {
        // The bubble is hidden on every call, even for a null or empty list.
        EventBus.getDefault().post(new BubbleViewHideEvent());
        if (itemArray == null || itemArray.isEmpty()){
            return;
        }

        // Only the first object is inspected, and only type 5000 leads to any action; other types
        // just hide the bubble.
        MapObj item = itemArray.get(0);
        if (item.nType == 5000) {
            Point lastLocData = RecommandModel.getInstance().getLastLocData();

            Bundle poiBundle = new Bundle();
            poiBundle.putString("poi_name", item.strText.replaceAll("\\\\", ""));
            poiBundle.putString("uid", item.strUid);
            poiBundle.putInt("poi_x", item.geoPt.getIntX());
            poiBundle.putInt("poi_y", item.geoPt.getIntY());
            poiBundle.putInt("node_type", item.nType);
            poiBundle.putBoolean("from_map", true);
            poiBundle.putBoolean("is_from_detailpage", false);
            poiBundle.putBoolean("is_poi_dynamic", true);
            String ad = item.ad;
            String adstyle = item.adstyle;
            // The ad JSON takes the last recommendation location from RecommandModel, with 0.0 for
            // both coordinates when there is none; the int getters are widened to double by the
            // conditional.
            poiBundle.putString("ldata",
                    ComponentRouter.getInstance().buildAdJson("DynamicRec", ad, adstyle, "", lastLocData != null ? lastLocData.getIntX() : 0.0, lastLocData != null ? lastLocData.getIntY() : 0.0));
            poiBundle.putString("poidmpstatus", "panel");
            TaskManagerFactory.getTaskManager().navigateTo(mContext, PoiDetailMapPage.class.getName(), poiBundle);

            // 添加日志统计
            ControlLogStatistics.getInstance().addArg("uid", item.strUid);
            ControlLogStatistics.getInstance().addArg("ad", item.ad);
            ControlLogStatistics.getInstance().addArg("ad_style", item.adstyle);
            if (lastLocData != null) {
                // The ".###" pattern with US symbols keeps at most three decimals and always uses
                // a dot, so 116.40739 is logged as "116.407" and 0.5 as ".5".
                DecimalFormat format = new DecimalFormat(".###", new DecimalFormatSymbols(Locale.US));
                ControlLogStatistics.getInstance().addArg("rec_x", format.format(lastLocData.getDoubleX()));
                ControlLogStatistics.getInstance().addArg("rec_y", format.format(lastLocData.getDoubleY()));
            }

            ControlLogStatistics.getInstance().addLog("BaseMapPG.dynamicMap");
        }
    }

    @Override
    public void onClickedRouteObj(List<MapObj> itemArray) {
    }

    @Override
    public void onClickedItsMapObj(final List<ItsMapObj> data) {

    }

    // 地图动画执行完毕
    @Override
    public void onMapAnimationFinish() {
        super.onMapAnimationFinish();
    }

    //  覆盖物点的点击事件
    @Override
    public void onClickedItem(int itemIndex, GeoPoint geoPt, int type) {
        // Listeners receive the event before the base class handles the click.
        EventBus.getDefault().post(new OverlayItemClickedEvent(itemIndex, geoPt, type));
        super.onClickedItem(itemIndex, geoPt, type);
    }

    // 击中了当前地图泡泡
    @Override
    public void onClickedPopup(int popuptype) {
    }

    // 街景弹窗点击
    @Override
    public void onClickedStreetPopup(String streetInfo) {
        // The raw street info string is passed through unchanged in the event.
        StreetPopupEvent streetPopupEvent = new StreetPopupEvent();
        streetPopupEvent.streetInfo = streetInfo;
        EventBus.getDefault().post(streetPopupEvent);
    }

    // 点击空白区域
    @Override
    public void onClickedBackground(int x, int y) {
        // The centre and level are truncated to int for the log, then any open bubble is hidden.
        MapStatus mapStatus = mMapView.getMapStatus();
        ControlLogStatistics.getInstance().addArg("cx", (int)mapStatus.centerPtX);
        ControlLogStatistics.getInstance().addArg("cy", (int)mapStatus.centerPtY);
        ControlLogStatistics.getInstance().addArg("lv", (int)mapStatus.level);
        ControlLogStatistics.getInstance().addLog("mapview_map_void_touch");
        EventBus.getDefault().post(new BubbleViewHideEvent());
    }

    // 长按地图
    @Override
    public final void onLongPress(MotionEvent event) {
        // Long presses on a popup, with more than one pointer, or with an action other than
        // ACTION_DOWN (0) are ignored; the method is final, so subclasses change behaviour through
        // openPoiDetailAt instead.
        if (mMapController.isPressedOnPopup((int)event.getX(), (int)event.getY())
                || event.getPointerCount() > 1
                || event.getAction() != 0) {
            return;
        }
        int x = (int)event.getX();
        int y = (int)event.getY();
        // The projection may return null for the pixel, in which case nothing is logged and no
        // page opens.
        GeoPoint geoPt = mMapView.getProjection().fromPixels(x, y);
        if (geoPt != null) {
            // The log uses E6 coordinates, while the detail page below is given getLongitude and
            // getLatitude truncated to int.
            ControlLogStatistics.getInstance().addArg("cx", geoPt.getLongitudeE6());
            ControlLogStatistics.getInstance().addArg("cy", geoPt.getLatitudeE6());
            ControlLogStatistics.getInstance().addArg("lv", (int)mMapView.getZoomLevel());
            ControlLogStatistics.getInstance().addLog("LongPressMap");
            EventBus.getDefault().post(new BubbleViewHideEvent());
            openPoiDetailAt(geoPt);
        }
    }

    /**
     * 打开poi详情页
     */
    protected void openPoiDetailAt(GeoPoint geoPt) {
        // The page is opened by position alone: no uid or name is given, and from_geo marks the
        // request as a map coordinate, unlike marker clicks that pass from_map.
        Bundle args = new Bundle();
        args.putInt("poi_x", (int) geoPt.getLongitude());
        args.putInt("poi_y", (int) geoPt.getLatitude());
        args.putBoolean("from_geo", true);
        args.putString("poidmpstatus", "panel");

        TaskManagerFactory.getTaskManager().navigateTo(mContext, PoiDetailMapPage.class.getName(), args);
    }

    /**
     * Street arrow, indoor POI and route label clicks do nothing here; subclasses can override
     * these public methods.
     */
    @Override
    public void onClickStreetArrow(MapObj item) {
    }

    // 室内poi点击
    @Override
    public void onClickedStreetIndoorPoi(MapObj item) {

    }

    // 标签点被点击
    @Override
    public void onClickedRouteLabelObj(List<MapObj> routeObjArray) {
    }


}
