/*
 * Drives the real-time bus line page. It keeps the current line data in a BusLineInfoHolder,
 * re-runs the line detail search through SearchManager, and frames either the whole line or a
 * subscribed station on the map. An RtdReminder timer, built from the line's rtbusUpdateTime,
 * calls onRemind, which pauses the timer and posts an EmptyEvent; startTimer must be called again
 * to resume it. showBusLine posts the raw detail JSON as a BusLineEvent, draws a marker for the
 * subscribed station when asked, and animates the map to a bound that expandBoundToAspect pads and
 * reshapes to the screen.
 */
package com.baidu.baidumaps.route.rtbus.realtime;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.event.BusLineEvent;
import com.baidu.baidumaps.common.event.EmptyEvent;
import com.baidu.baidumaps.common.util.RtdReminder;
import com.baidu.baidumaps.common.util.ScreenUtil2;
import com.baidu.mapframework.app.mvc.BaseController;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.BusLineDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.map.BusLineOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.search.BusDetailResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class RealTimeBusController extends BaseController implements RtdReminder.ReminderCallback {
    public BusLineInfoHolder model = new BusLineInfoHolder();
    private FragmentActivity activity = null;
    /**
     * Null whenever no timer exists; stopTimer stops the timer and drops the reference, so the
     * next startTimer creates a new one.
     */
    private RtdReminder refreshTimer = null;
    /**
     * Set only by startAutoRefresh and never cleared in this class; onRemind uses it to choose
     * between pausing and stopping the timer.
     */
    private boolean isAutoRefreshing  = false;

    public BusLineInfoHolder getModel(){
        return model;
    }

    public void setActivity(FragmentActivity context){
        activity = context;
    }

    /**
     * Creates and starts a timer on first use, resumes it after onRemind paused it, and otherwise
     * restarts it; the time argument is used only when a new timer is created.
     */
    public void startTimer(int time){
        if (refreshTimer == null){
            refreshTimer = new RtdReminder(BaiduMapApplication.getInstance().getApplicationContext(), this, time);
            refreshTimer.start();
        }
        else if(refreshTimer.isPaused()){
            refreshTimer.resume();
        }else {
            refreshTimer.restart();
        }
    }

    /**
     * The first detail's rtbusUpdateTime is multiplied by 1000 for the timer, so 30 becomes 30000;
     * a value of 0 stops any running timer instead.
     */
    public void startAutoRefresh(){
        int time = getRtbusUpdateTime();
        if (time != 0) {
            isAutoRefreshing = true;
            startTimer(model.lineResult.getDetails(0).rtbusUpdateTime * 1000);
        }
        else
        {
            stopTimer();
        }
    }

    public void stopTimer() {
        if(refreshTimer != null) {
            refreshTimer.stop();
            refreshTimer = null;
        }
    }

    @Override
    public void onRemind(Context context){
        // While auto refresh is on, the timer is paused rather than stopped so that a later
        // startTimer resumes it, and an EmptyEvent is posted on the default EventBus.
        if (isAutoRefreshing) {
            refreshTimer.pause();
            EventBus.getDefault().post(new EmptyEvent());

        }
        else {
            stopTimer();
        }
    }

    /**
     * Does nothing unless lineResult has at least one detail; otherwise it shows a progress dialog
     * and searches the first detail again, identified by model.lineUid and that detail's uid.
     */
    public void searchBusLineDetail(boolean isAutomatic) {
        if (model.lineResult != null && model.lineResult.getDetails() != null
                && model.lineResult.getDetails().size() != 0) {
            String uid = model.lineResult.getDetails(0).uid;
            MProgressDialog.show(activity, null, "正在搜索您所需的信息...");
            Bundle extParams = new Bundle();
            extParams.putInt("rtbus_version", 1);
            if (isAutomatic) {
                // Added only for timer-driven searches; manual ones send rtbus_version alone, plus
                // pos when a valid location exists.
                extParams.putBoolean("bsl_refresh", true);
            }
            if (LocationManager.getInstance().isLocationValid()) {
                // The position is sent as longitude, comma, latitude, so longitude 12.5 and
                // latitude 30.0 give "12.5,30.0"; the key is left out when the location is not
                // valid.
                extParams.putString("pos",
                        LocationManager.getInstance().getCurLocation(null).longitude +
                                "," +
                                LocationManager.getInstance().getCurLocation(null).latitude
                );
            }

            SearchManager.getInstance().busLineDetailSearch(new BusLineDetailSearchWrapper(model.lineUid, uid, extParams));
        }
    }

    public int getRtbusUpdateTime() {
        // Returns the first detail's rtbusUpdateTime, or 0 when lineResult is null, its first
        // detail is null, or that field holds 0.
        return model.lineResult != null && model.lineResult.getDetails(0) != null && model.lineResult.getDetails(0).rtbusUpdateTime != 0 ? model.lineResult.getDetails(0).rtbusUpdateTime : 0;
    }

    /**
     * Returns at once for a null line. Otherwise the camera target comes from the whole path
     * bounds when isNeedShowMarker is false, and from the subscribed station when it is true and
     * that station is on the line.
     */
    public void showBusLine(Context context, BusDetailResult.OneLineInfo line,
                            String busDetailJson, boolean isNeedShowMarker) {

        if (line == null) {
            return;
        }

        BaiduMapItemizedOverlay.getInstance().hide();

        MapInfoProvider.getMapInfo();
        // The raw detail JSON is posted as a BusLineEvent whether or not a marker is drawn.
        postBusDetailJson(busDetailJson);

        MapBound bound = new MapBound();
        Point subscribeStaionPoint = new Point(0.0, 0.0);
        if (!isNeedShowMarker) {
            bound.leftBottomPt = line.pathGeo.mLL;
            bound.rightTopPt = line.pathGeo.mRu;
        } else {
            bound.leftBottomPt = line.getStations(0).pt;
            ArrayList<BusDetailResult.OneLineInfo.Station> list = line.getStations();
            for (BusDetailResult.OneLineInfo.Station station : list) {
                // Takes the point of the first station whose uid equals model.subscribeUid; a null
                // subscribeUid matches nothing and leaves the point at (0, 0).
                if (station.uid.equals(model.subscribeUid)) {
                    subscribeStaionPoint = station.pt;
                    break;
                }
            }
        }

        //判断促发push的时候描绘线路的 uid, 是否存在站点列表中，如果不存在，红点不绘制，zoom level 是全线路
        boolean isHaveSubscribeStation = false;
        ArrayList<BusDetailResult.OneLineInfo.Station> list = line.getStations();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                BusDetailResult.OneLineInfo.Station station = list.get(i);
                if (station.uid.equals(model.subscribeUid)) {
                    isHaveSubscribeStation = true;
                    break;
                }
            }
        }
        if (isNeedShowMarker) {
            MapBound newMapBound = new MapBound();
            if (isHaveSubscribeStation) {
                /*
                 * 根据绘制的站点 uid, 将标点添加到站点列表的相应的位置上
                 */
                showSubscribeMarker(subscribeStaionPoint, context.getResources().getDrawable(R.drawable.icon_bus_dingyue));

                /*
                 * 根据绘制的站点 uid, 推算出围绕站点 zoom 级别
                 */
                MapBound tempMapBound = buildBoundAroundSubscribe(line);
                newMapBound = expandBoundToAspect(tempMapBound);
            } else {
                /*
                 * 订阅站点已不在线路中，提示后显示全线路
                 */
                MToast.show(MapSdk.getAppContext(), "该线路已变更，订阅失效，请重新订阅");
                MapBound changeMapBound = new MapBound();
                changeMapBound.leftBottomPt = line.pathGeo.mLL;
                changeMapBound.rightTopPt = line.pathGeo.mRu;
                newMapBound = expandBoundToAspect(changeMapBound);
            }

            MapGLSurfaceView mMapView = MapViewFactory.getInstance().getMapView();
            MapStatus mapSt = mMapView.getMapStatus();
            float level = mapSt.level;
            float level1 = mMapView.getZoomToBoundF(newMapBound);
            // The center is the integer midpoint of the corners, so x values 100 and 300 give 200.
            // The level is the zoom that fits the reshaped bound, and the animation runs for 300
            // ms.
            mapSt.centerPtX = (newMapBound.leftBottomPt.getIntX() + newMapBound.rightTopPt.getIntX()) / 2;
            mapSt.centerPtY = (newMapBound.leftBottomPt.getIntY() + newMapBound.rightTopPt.getIntY()) / 2;
            mapSt.level = level1;
            MapViewFactory.getInstance().getMapView().animateTo(mapSt, 300);
        } else {
            /*
             * 只绘全线路
             */
            MapBound newMapBound = expandBoundToAspect(bound);
            MapGLSurfaceView mMapView = MapViewFactory.getInstance().getMapView();
            MapStatus mapSt = mMapView.getMapStatus();
            float level = mapSt.level;
            float level1 = mMapView.getZoomToBoundF(newMapBound);
            mapSt.centerPtX = (newMapBound.leftBottomPt.getIntX() + newMapBound.rightTopPt.getIntX()) / 2;
            mapSt.centerPtY = (newMapBound.leftBottomPt.getIntY() + newMapBound.rightTopPt.getIntY()) / 2;
            mapSt.level = level1;
            MapViewFactory.getInstance().getMapView().animateTo(mapSt, 300);
        }
    }

    /**
     * Returns null for a null line or an empty station list. Callers must first make sure
     * model.subscribeUid is on the line: the loop keeps the last matching index, and with no match
     * targetIndex stays -1 and list.get throws.
     */
    private MapBound buildBoundAroundSubscribe(BusDetailResult.OneLineInfo line) {
        if (line == null) {
            return null;
        }
        ArrayList<BusDetailResult.OneLineInfo.Station> list = line.getStations();
        if (list == null || list.size() < 1) {
            return null;
        }

        // 找到指定站点的位置
        int targetIndex = -1;
        for (int i = 0; i < list.size(); i++) {
            BusDetailResult.OneLineInfo.Station station = list.get(i);
            if (station.uid.equals(model.subscribeUid)) {
                targetIndex = i;
            }
        }

        double minX =list.get(targetIndex).pt.getDoubleX();
        double maxY = list.get(targetIndex).pt.getDoubleY();
        double maxX = list.get(targetIndex).pt.getDoubleX();
        double minY =  list.get(targetIndex).pt.getDoubleY();

        // The window runs from up to two stations before the subscribed one to up to two after it,
        // clipped to the list; for targetIndex 1 in a list of 10 it covers indexes 0 to 3.
        int start = Math.max(0, targetIndex-2);
        int end = targetIndex+2;
        int i;
        //取订阅站点之前的 2 个站点
        for (i=start; i>=0&&i<targetIndex&&i<list.size(); i++) {
            Point point = list.get(i).pt;
            double tempX = point.getDoubleX();
            double tempY = point.getDoubleY();
            minX = tempX <= minX ? tempX : minX;
            maxX = tempX > maxX ? tempX : maxX;
            minY = tempY <= minY ? tempY : minY;
            maxY = tempY > maxY ? tempY : maxY;
        }
        //取订阅站点及其后 2 个站点
        for (i=targetIndex; i<list.size()&&i<=end; i++) {
            Point point = list.get(i).pt;
            double tempX = point.getDoubleX();
            double tempY = point.getDoubleY();
            minX = tempX <= minX ? tempX : minX;
            maxX = tempX > maxX ? tempX : maxX;
            minY = tempY <= minY ? tempY : minY;
            maxY = tempY > maxY ? tempY : maxY;
        }
        Point ptLB = new Point(minX, minY);
        Point ptRU = new Point(maxX, maxY);
        MapBound mapBound = new MapBound();
        mapBound.setLeftBottomPt(ptLB);
        mapBound.setRightTopPt(ptRU);
        return mapBound;
    }

    /**
     * 将线路范围扩展为矩形区域，矩形比例为地图比例。
     *
     * @param bound 线路范围
     * @return 扩展后的范围
     */
    private MapBound expandBoundToAspect(MapBound bound) {
        // Mutates and returns the given bound. Each side first moves out by a tenth of the
        // original span, so a 100-wide bound becomes 120 wide; deltx and delty keep the unpadded
        // spans for the steps below.
        double deltx = bound.rightTopPt.getDoubleX() - bound.leftBottomPt.getDoubleX();
        double delty = bound.rightTopPt.getDoubleY() - bound.leftBottomPt.getDoubleY();
        bound.rightTopPt.setDoubleX(bound.rightTopPt.getDoubleX() + deltx / 10);
        bound.rightTopPt.setDoubleY(bound.rightTopPt.getDoubleY() + delty / 10);
        bound.leftBottomPt.setDoubleX(bound.leftBottomPt.getDoubleX() - deltx / 10);
        bound.leftBottomPt.setDoubleY(bound.leftBottomPt.getDoubleY() - delty / 10);
        // Target height-to-width ratio: the content height minus 125 dp, divided by the screen
        // width, both read from the activity passed to setActivity.
        double pound = (ScreenUtil2.getContentHeight(activity) - ScreenUtil2.dipToPx(125, activity)) * 1.0 / ScreenUtil2.getScreenWidth(activity);
        double m = (delty / deltx);
        // The ratio test picks the axis to adjust. For example, deltx 100, delty 20 and pound 1.5
        // give m 0.2, so derlty is 100*1.5-20 = 130 and each y corner moves by 65. A zero deltx
        // makes m infinite, or NaN when delty is also zero, and both cases take the else branch.
        if (m <= pound) {
            double derlty = deltx * pound - delty;
            bound.leftBottomPt.setDoubleY(bound.leftBottomPt.getDoubleY() + derlty / 2);
            bound.rightTopPt.setDoubleY(bound.rightTopPt.getDoubleY() - derlty / 2);
        } else {
            double derltx = delty / pound - deltx;
            bound.leftBottomPt.setDoubleX(bound.leftBottomPt.getDoubleX() - derltx / 2);
            bound.rightTopPt.setDoubleX(bound.rightTopPt.getDoubleX() + derltx / 2);
        }
        // A second pass uses screen width over height. delty becomes the height that this ratio
        // needs for the current width, minus the current bottom-minus-top y span, and the two
        // corners shift by the unequal shares 0.51 and 0.58 of it.
        pound = (ScreenUtil2.getScreenWidth(activity) * 1.0 / ScreenUtil2.getScreenHeight(activity));
        deltx = bound.rightTopPt.getDoubleX() - bound.leftBottomPt.getDoubleX();
        delty = deltx / pound;
        delty -= (bound.leftBottomPt.getDoubleY()- bound.rightTopPt.getDoubleY());
        bound.leftBottomPt.setDoubleY(bound.leftBottomPt.getDoubleY()+ delty*0.51);
        bound.rightTopPt.setDoubleY(bound.rightTopPt.getDoubleY() - delty*0.58);
        return bound;
    }

    /**
     * GeoPoint takes y before x here. removeAll runs first, so after this call the overlay holds
     * only this marker.
     */
    public void showSubscribeMarker(Point pt, Drawable marker) {
        GeoPoint geoPt = new GeoPoint(pt.getIntY(), pt.getIntX());
        OverlayItem item = new OverlayItem(geoPt, "", "");
        item.setMarker(marker);
        BaiduMapItemizedOverlay.getInstance().removeAll();
        BaiduMapItemizedOverlay.getInstance().addItem(item);
        BaiduMapItemizedOverlay.getInstance().show();
    }

    private void postBusDetailJson(String strJson) {
        BusLineEvent event = new BusLineEvent();
        event.json = strJson;
        EventBus.getDefault().post(event);
    }

    /**
     * Removes the markers, then empties and hides the bus line overlay; the overlay steps are
     * skipped when the map view has no BusLineOverlay.
     */
    public void clearOverlays(){
        BaiduMapItemizedOverlay.getInstance().removeAll();
        BusLineOverlay busLineOverlay = MapViewFactory.getInstance().getMapView().getOverlay(BusLineOverlay.class);
        if (busLineOverlay != null){
            busLineOverlay.clear();
            busLineOverlay.SetOverlayShow(false);
            busLineOverlay.UpdateOverlay();
        }
    }

    /**
     * Mutable holder shared with the page. lineResult.getDetails(0) is treated as the current line
     * everywhere in this controller.
     */
    public class BusLineInfoHolder {
        public BusDetailResult lineResult;
        public BusDetailResult pairLineResult;
        public String lineJson;
        public String pairLineJson;
        public String cityId;
        public String stationUid;
        public BusDetailResult cachedDetails;
        public String lineName;
        public String startName;
        public String endName;
        /**
         * Compared with station uids to find the subscribed station; a null value matches none.
         */
        public String subscribeUid;
        public String lineUid;
    }


}
