/*
 * Drives a bus line detail page: it keeps the line's BusLineModel, sends line detail and station
 * detail searches through SearchManager, and moves the map either to the whole line or to one
 * station. The searches and map moves read the first entry of busDetailResult, so that result must
 * be filled in first. setActivity must be called before searchBusLineDetail or fitLineInView,
 * because they use the activity for a progress dialog and for screen sizes. Real-time refresh runs
 * through an RtdReminder: refreshRtbus starts or restarts it, and onRemind pauses it and posts an
 * EmptyEvent on the EventBus.
 */
package com.baidu.baidumaps.poi.controller;

import com.baidu.platform.comapi.MapSdk;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.baidu.baidumaps.common.event.BusLineEvent;
import com.baidu.baidumaps.common.event.EmptyEvent;
import com.baidu.baidumaps.common.util.RtdReminder;
import com.baidu.baidumaps.common.util.ScreenUtil2;
import com.baidu.baidumaps.poi.model.BusLineModel;
import com.baidu.mapframework.app.mvc.BaseController;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.BusLineDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.BusLineOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.search.BusDetailResult;

import de.greenrobot.event.EventBus;

import java.util.List;

public class BusLineController2 extends BaseController implements RtdReminder.ReminderCallback {

    /**
     * Holds the search result, city id, station indexes and detail JSON that every method here
     * reads; it is created once with the controller.
     */
    private BusLineModel lineModel = new BusLineModel();

    /**
     * Stays null until setActivity is called; the progress dialog and the screen-size math both
     * use it.
     */
    private FragmentActivity activity = null;

    /**
     * Null means no refresh is scheduled; stopRefresh sets it back to null, so the next
     * startRefresh builds a new reminder.
     */
    private RtdReminder refreshTask = null;

    /**
     * Set by refreshRtbus; onRemind pauses the reminder and posts an update only while this is
     * true, and stops the reminder otherwise.
     */
    private boolean refreshing;

    public BusLineModel getLineModel() {
        return lineModel;
    }

    public void setActivity(FragmentActivity mActivity) {
        this.activity = mActivity;
    }

    /**
     * Reuses one reminder: the first call creates and starts it, a paused one is resumed, and a
     * running one is restarted. The time argument only reaches the reminder when it is created,
     * because resume and restart take no interval.
     */
    public void startRefresh(int time) {
        if (refreshTask == null) {
            refreshTask = new RtdReminder(MapSdk.getAppContext().getApplicationContext(), this, time);
            refreshTask.start();
        } else if (refreshTask.isPaused()) {
            refreshTask.resume();
        } else {
            refreshTask.restart();
        }
    }

    /**
     * Schedules a refresh only when the line reports a nonzero update time, and scales that time
     * by 1000, so 15 becomes 15000. A zero time, which includes having no result, stops any
     * running reminder.
     */
    public void refreshRtbus(){
        int time = getRtbusUpdateTime();
        if(time != 0){
            refreshing = true;
            startRefresh(lineModel.busDetailResult.getDetails(0).rtbusUpdateTime * 1000);
        }else{
            stopRefresh();
        }
    }

    public void stopRefresh() {
        if (refreshTask != null) {
            refreshTask.stop();
            refreshTask = null;
        }
    }

    /**
     * Called back by RtdReminder. The reminder is paused rather than stopped, so the next
     * startRefresh resumes this same reminder instead of creating a new one.
     */
    @Override
    public void onRemind(Context context) {
        if(refreshing){
            refreshTask.pause();
            EventBus.getDefault().post(new EmptyEvent());
        } else{
            stopRefresh();
        }
    }

    /**
     * 发搜索请求
     */
    public void searchBusLineDetail(boolean isAutomatic) {
        // Nothing can be searched without a first line entry, because its uid identifies the line.
        if(lineModel.busDetailResult == null || lineModel.busDetailResult.getDetails() == null || lineModel.busDetailResult.getDetails().isEmpty()){
            return;
        }
        String uid = lineModel.busDetailResult.getDetails(0).uid;
        MProgressDialog.show(activity, null, "正在搜索您所需的信息...");
        Bundle extParams = new Bundle();
        extParams.putInt("rtbus_version", 1);
        extParams.putInt("ugc_num", 2);
        if(isAutomatic){
            // Marks the request as an automatic refresh rather than a search the user started.
            extParams.putBoolean("bsl_refresh", true);//bus search line的意思
        }
        if (LocationManager.getInstance().isLocationValid()) {
            // The position is sent as "longitude,latitude" and is left out when the location is
            // not valid.
            extParams.putString("pos",
                    LocationManager.getInstance().getCurLocation(null).longitude + ","
                            + LocationManager.getInstance().getCurLocation(null).latitude);
        }
        // The city id is sent as its decimal string.
        SearchManager.getInstance().busLineDetailSearch(new BusLineDetailSearchWrapper(String.valueOf(lineModel.cityId), uid, extParams));
    }

    /**
     * 选中某个车站
     * @param index 车站索引
     */
    public void selectStation(int index){
        BusDetailResult.OneLineInfo line = lineModel.busDetailResult.getDetails(0);
        if (line != null) {
            List<BusDetailResult.OneLineInfo.Station> stations = line.getStations();
            // Clamps the index into the station list: with 5 stations, 7 becomes 4 and -2 becomes
            // 0. The clamped value is stored in the model before the POI detail search for that
            // station's uid.
            if (index >= stations.size()) {
                index = stations.size() - 1;
            } else if (index < 0) {
                index = 0;
            }
            lineModel.stationIndex = index;
            PoiDetailSearchWrapper wrap = new PoiDetailSearchWrapper(stations.get(
                    lineModel.stationIndex).uid, null);
            SearchManager.getInstance().poiDetailSearch(wrap);
        }
    }

    public int getRtbusNum() {
        if (lineModel.busDetailResult != null && lineModel.busDetailResult.getDetails(0) != null) {
            // Read from the first line entry; the method returns 0 when there is no result.
            return lineModel.busDetailResult.getDetails(0).rtbusNu;
        }
        return 0;
    }

    public int getRtbusUpdateTime() {
        // Returns 0 both when there is no result and when the line has no update time;
        // refreshRtbus treats either case as a stop.
        if (lineModel.busDetailResult != null && lineModel.busDetailResult.getDetails(0) != null && lineModel.busDetailResult.getDetails(0).rtbusUpdateTime != 0) {
            return lineModel.busDetailResult.getDetails(0).rtbusUpdateTime;
        }
        return 0;
    }

    public void fitLineInView(int page_width, int page_height, PageScrollStatus page_status) {
        // Either centers on the model's focused station, passing the line's detail JSON, or fits
        // the whole line.
        if(!lineModel.showWholeLine){
            focusStationByIndex(lineModel.focusStationIndex, lineModel.detailJson);
        }else{
            // Sets the center offset to half the screen height minus 75dp and the status bar. On a
            // 1920px screen where 75dp is 225px and the bar is 72px, this gives 960 - 225 - 72 =
            // 663.
            int offY = ScreenUtil2.getScreenHeight(activity) / 2
                    - ScreenUtil2.dipToPx(75, activity)
                    - ScreenUtil2.getStatusBarHeight(activity);
            animateToLineBound(page_width, page_height, offY, page_status);
        }
    }

    /**
     * 动画移动到线路范围
     * @param w 显示窗宽度
     * @param h 显示窗口高度
     * @param offY 地图中心y坐标偏移量
     * @param pageStatus  页面滚动状态，处于底部时不做y偏移
     */
    public void animateToLineBound(int w, int h, int offY, PageScrollStatus pageStatus) {
        BusDetailResult.OneLineInfo line = getCurrentLine();

        // Hides the itemized overlay and posts the line's detail JSON before the map moves.
        BaiduMapItemizedOverlay.getInstance().hide();
        MapInfo mapInfo = MapInfoProvider.getMapInfo();
        postDetailEvent(lineModel.detailJson);

        /** **********得到线路所有点的外接矩形**************************** */
        MapBound bound = new MapBound();
        // The bound corners come from the line's path geometry, so a result must exist before this
        // call.
        bound.leftBottomPt = line.pathGeo.mLL;
        bound.rightTopPt = line.pathGeo.mRu;
        MapStatus mapSt = mapInfo.getMapStatus();
        if (pageStatus == PageScrollStatus.BOTTOM) {
            mapSt.yOffset = 0;
        } else {
            mapSt.yOffset = offY;
        }

        // Gets the zoom that fits the bound in a w by h window; the cast truncates it, so 14.7
        // becomes level 14.
        float preFixel = mapInfo.getZoomToBound(bound, w, h);
        // The center is the integer midpoint of the corners: x values of 100 and 301 give 200.
        mapSt.centerPtX = (bound.leftBottomPt.getIntX() + bound.rightTopPt
                .getIntX()) / 2;
        mapSt.centerPtY = (bound.leftBottomPt.getIntY() + bound.rightTopPt
                .getIntY()) / 2;
        mapSt.level = (int) preFixel;

        MapViewFactory.getInstance().getMapView().animateTo(mapSt, 300);
    }

    private void focusStationByIndex(int index, String strJson) {
        BusDetailResult.OneLineInfo oneLineInfo = getCurrentLine();
        // Does nothing unless the index is inside the station list and that station is non-null.
        if (index >= 0 && oneLineInfo != null && oneLineInfo.getStations() != null
                && oneLineInfo.getStations().size() > index) {
            if (oneLineInfo.getStations(index) == null) {
                return;
            }
            Point geoPt = oneLineInfo.getStations(index).pt;
            focusStationPoint(oneLineInfo, index, geoPt, strJson);
        }
    }

    private void focusStationPoint(BusDetailResult.OneLineInfo oneLineInfo, int index, Point geoPt, String strJson) {
        BusDetailResult.OneLineInfo.Station station = oneLineInfo.getStations(index);
        if (station != null) {
            centerOnStation(oneLineInfo.getStations(index), strJson);
        }
    }

    /**
     * 把地图中心点移动至车站
     * @param station 车站
     * @param strJson 站点的json字符串
     */
    public void centerOnStation(BusDetailResult.OneLineInfo.Station station, String strJson){
        if (station == null) {
            return;
        }
        // The JSON is posted before the map starts moving, as in animateToLineBound.
        postDetailEvent(strJson);
        MapInfo mapInfo = MapInfoProvider.getMapInfo();
        MapStatus mapSt = mapInfo.getMapStatus();
        mapSt.centerPtX = station.pt.getIntX();
        mapSt.centerPtY = station.pt.getIntY();
        // The station view always uses zoom level 16, whatever the current level is.
        mapSt.level = 16;
        MapViewFactory.getInstance().getMapView().animateTo(mapSt, 300);
    }

    private void postDetailEvent(String strJson) {
        BusLineEvent event = new BusLineEvent();
        event.json = strJson;
        EventBus.getDefault().post(event);
    }

    public BusDetailResult.OneLineInfo getCurrentLine() {
        // Returns the first detail entry, or null before any result is stored.
        return lineModel.busDetailResult == null ? null : lineModel.busDetailResult.getDetails(0);
    }

    public void clearBusLineOverlay() {
        BusLineOverlay overlay = MapViewFactory.getInstance().getMapView()
                    .getOverlay(BusLineOverlay.class);

        // Runs only when a bus line overlay exists. It clears the overlay and resets yOffset to 0,
        // so the shift set by animateToLineBound does not carry over to later map views.
        if (null != overlay) {
            overlay.clear();

            MapGLSurfaceView mapView = MapViewFactory.getInstance()
                    .getMapView();
            if (mapView != null) {
                MapStatus st = mapView.getMapStatus();
                st.yOffset = 0;
                mapView.setMapStatus(st);
            }
        }
    }
}
