/*
 * Drives the bus line detail screen: it searches line details and stations from the line held in
 * BusLineModel, moves the map to a whole line or one station, and draws or clears markers and the
 * line overlay. Both map-move methods first post a BusLineEvent carrying the JSON passed in, so
 * subscribers refresh along with the camera. Real-time refresh runs on an RtdReminder:
 * scheduleRefresh starts it from the line's update time, a reminder with autoRefresh set pauses it
 * and posts an EmptyEvent, and a later startRefresh resumes it. detailState is saved to and
 * restored from a Bundle.
 */
package com.baidu.baidumaps.poi.controller;

import com.baidu.platform.comapi.MapSdk;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.baidu.baidumaps.common.event.BusLineEvent;
import com.baidu.baidumaps.common.event.EmptyEvent;
import com.baidu.baidumaps.common.util.RtdReminder;
import com.baidu.baidumaps.poi.util.PoiBundleHelper;
import com.baidu.baidumaps.poi.model.PoiPageState;
import com.baidu.baidumaps.poi.model.BusLineModel;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.entity.pb.Inf;
import com.baidu.mapframework.app.mvc.BaseController;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.BusLineDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.CancelSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.BusLineOverlay;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.search.BusDetailResult;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.convert.ResultCache;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class BusLineController extends BaseController implements
		RtdReminder.ReminderCallback {

	/**
	 * Refresh timer; null while stopped, created lazily by startRefresh and discarded by
	 * stopRefresh.
	 */
	private RtdReminder refreshTimer = null;

	private FragmentActivity activity = null;
	/**
	 * Holds the current line info, city id and selected station index that the searches read and
	 * write.
	 */
	private BusLineModel busLineModel = new BusLineModel();

	/**
	 * Page state round-tripped through Bundles by restoreState and getStateBundle;
	 * getLocationStatus reads its poiDetail.
	 */
	public PoiPageState detailState = new PoiPageState();

	public final HashMap<String, String> stringParams = new HashMap<String, String>();
	public final HashMap<Integer, String> requestTypes = new HashMap<Integer, String>();
	/**
	 * Id of the latest request from searchBusLine or searchStation; each new search overwrites it.
	 */
	public int requestId;
	/**
	 * PoiDetail cache item, loaded lazily by getInfResult or replaced by restoreState.
	 */
	private ResultCache.Item cachedResult;

	/**
	 * Set by scheduleRefresh when the line has a nonzero update time; onRemind posts refresh
	 * events only while it is true and otherwise tears the timer down.
	 */
	private boolean autoRefresh = false;

	public BusLineController(FragmentActivity activity) {
		this.activity = activity;
	}

	public BusLineModel getModel() {
		return busLineModel;
	}

	public void showLineOnMap(BusDetailResult.OneLineInfo lineInfo,
			String busDetailJson) {

		// Hides the marker overlay so a station marker from addMarker does not stay over the
		// whole-line view.
		BaiduMapItemizedOverlay.getInstance().hide();

		final MapInfo mapInfo = MapInfoProvider.getMapInfo();

		//post刷新事件
		postRefreshEvent(busDetailJson);

		// 计算中心点和缩放级别
		MapBound bound = new MapBound();
		// The path's lower-left and upper-right corners feed both the zoom fit and the center.
		bound.leftBottomPt = lineInfo.pathGeo.mLL;
		bound.rightTopPt = lineInfo.pathGeo.mRu;

		float level = mapInfo.getZoomToBound(bound);
		MapStatus mapSt = mapInfo.getMapStatus();
		// The center is the integer midpoint of the corners, e.g. x values 100 and 301 give 200
		// because the division truncates.
		mapSt.centerPtX = (bound.leftBottomPt.getIntX() + bound.rightTopPt
				.getIntX()) / 2;
		mapSt.centerPtY = (bound.leftBottomPt.getIntY() + bound.rightTopPt
				.getIntY()) / 2;
		// The fractional zoom from getZoomToBound is truncated, e.g. 13.7 becomes 13.
		mapSt.level = (int) level;

		MapViewFactory.getInstance().getMapView().animateTo(mapSt, 300);
	}

	public void showStationOnMap(BusDetailResult.OneLineInfo.Station station,
			String strJson) {
		// A null station does nothing, not even the refresh event.
		if (station != null) {
			//post刷新事件
			postRefreshEvent(strJson);

			// 获得mapinfo对象
			final MapInfo mapInfo = MapInfoProvider.getMapInfo();
			MapStatus mapSt = mapInfo.getMapStatus();
			mapSt.centerPtX = station.pt.getIntX();
			mapSt.centerPtY = station.pt.getIntY();
			// Stations use a fixed zoom level of 16 instead of a fitted bound.
			mapSt.level = 16;

			MapViewFactory.getInstance().getMapView().animateTo(mapSt, 300);
		}
	}
	
	/**
	 * 实时公交刷新事件
	 * @param strJson
	 */
	private void postRefreshEvent(String strJson){
		//post刷新事件
		BusLineEvent busLineEvent = new BusLineEvent();
		// The JSON travels unchanged on the event to every EventBus subscriber of BusLineEvent.
		busLineEvent.json = strJson;
		EventBus.getDefault().post(busLineEvent);
	}

	public void addMarker(Point pt, Drawable icon) {

		// GeoPoint takes the Y value first and X second, so the point's coordinates are passed in
		// that order.
		GeoPoint location = new GeoPoint(pt.getIntY(), pt.getIntX());

		OverlayItem item = new OverlayItem(location, "", "");
		item.setMarker(icon);

		// Clearing before adding leaves the new marker as the only item on the overlay.
		BaiduMapItemizedOverlay.getInstance().removeAll();
		BaiduMapItemizedOverlay.getInstance().addItem(item);
		BaiduMapItemizedOverlay.getInstance().show();

	}

	public void clearBusLineOverlay() {

		BaiduMapItemizedOverlay.getInstance().removeAll();

		BusLineOverlay busLineOverlay = MapViewFactory
				.getInstance().getMapView().getOverlay(BusLineOverlay.class);
		// When the map view has no line overlay, only the markers are cleared.
		if (busLineOverlay != null) {
			busLineOverlay.clear();
			// The overlay is cleared, hidden and then updated so the map redraws without the line.
			busLineOverlay.SetOverlayShow(false);
			busLineOverlay.UpdateOverlay();
		}
	}

	public void searchBusLine() {
		// Without line info no dialog is shown and requestId keeps its previous value.
		if (busLineModel.getOneLineInfo() != null) {
			String uid = busLineModel.getOneLineInfo().uid;
			MProgressDialog.show(activity, null, "正在搜索您所需的信息...");
			Bundle extParams = new Bundle();
			// rtbus_version is always 1; pos is added only with a valid fix, formatted as
			// "longitude,latitude".
			extParams.putInt("rtbus_version", 1);
			if (LocationManager.getInstance().isLocationValid()) {
				extParams.putString(
						"pos",
						LocationManager.getInstance()
								.getCurLocation(null).longitude
								+ ","
								+ LocationManager.getInstance()
										.getCurLocation(null).latitude);
			}
			requestId = SearchManager.getInstance().busLineDetailSearch(
					new BusLineDetailSearchWrapper(String.valueOf(busLineModel
							.getCityId()), uid, extParams));

		}
	}

	/**
	 * 根据站点索引，查找公交线路中的停靠站点,并弹出提示框.
	 */
	public void searchStation(int index, final int preIndex) {

		BusDetailResult.OneLineInfo oneLineInfo = busLineModel.getOneLineInfo();
		if (oneLineInfo != null) {
			int curIndex = index;
			final ArrayList<BusDetailResult.OneLineInfo.Station> stationsList = oneLineInfo.getStations();
			// Clamps the index into the station list, e.g. with 5 stations 7 becomes 4 and -2
			// becomes 0.
			if (curIndex >= stationsList.size()) {
				curIndex = stationsList.size() - 1;
			} else if (curIndex < 0) {
				curIndex = 0;
			}

			// The index is stored before the request starts so it already matches the chosen
			// station when the result arrives; cancelling rolls it back.
			busLineModel.setStationIndex(curIndex);
			BusDetailResult.OneLineInfo.Station station = stationsList.get(curIndex);
			MProgressDialog.show(activity, null, "正在搜索您所需的信息...",
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// Restores the index held before this search and cancels the pending
							// request.
							busLineModel.setStationIndex(preIndex);
							SearchManager.getInstance().cancelSearchRequest(
									new CancelSearchWrapper());
						}
					});
			requestId = SearchManager.getInstance().poiDetailSearch(
					new PoiDetailSearchWrapper(station.uid, null));
		}
	}

	/**
	 * time is read only when the timer is created; a paused timer is resumed and a running one
	 * restarted with the interval it was built with.
	 */
	public void startRefresh(int time) {
		if (refreshTimer == null) {
			refreshTimer = new RtdReminder(MapSdk.getAppContext()
					.getApplicationContext(), this, time);
			refreshTimer.start();
		} else {
			if (refreshTimer.isPaused()) {
				refreshTimer.resume();
			} else {
				refreshTimer.restart();
			}
		}
	}

	public void scheduleRefresh() {
		// The raw update time is multiplied by 1000 for the timer, e.g. 30 becomes 30000; zero
		// stops any running timer instead.
		int updateInterval = getRtbusUpdateTime();
		if (updateInterval != 0) {
			autoRefresh = true;
			startRefresh(busLineModel.getOneLineInfo().rtbusUpdateTime * 1000);
		} else {
			stopRefresh();
		}
	}

	public void stopRefresh() {
		// Discarding the timer means the next startRefresh builds a fresh one with the interval
		// given then.
		if (refreshTimer != null) {
			refreshTimer.stop();
			refreshTimer = null;
		}
	}

	@Override
	public void onRemind(Context notifier) {
		// Pausing holds the timer while listeners react to the EmptyEvent; the next startRefresh
		// resumes it rather than building a new one.
		if (autoRefresh) {
			refreshTimer.pause();
			EventBus.getDefault().post(new EmptyEvent());
		} else {
			stopRefresh();
		}
	}

	/**
	 * 获取自动刷新时间，0表示不需要自动刷新
	 * 
	 * @return 自动刷新时间
	 */
	public int getRtbusUpdateTime() {
		// Returns the unscaled value; scheduleRefresh applies the factor of 1000.
		return busLineModel.getOneLineInfo() != null
				&& busLineModel.getOneLineInfo().rtbusUpdateTime != 0 ? busLineModel
				.getOneLineInfo().rtbusUpdateTime : 0;
	}

	public PoiPageState getDetailState() {
		return detailState;
	}

	public Inf getInfResult() {
		// Queried only while nothing is cached; once found, the item is reused until restoreState
		// replaces it.
		if (cachedResult == null) {
			cachedResult = SearchResolver.getInstance().querySearchResultCache(
					ResultKey.PoiDetail);
		}
		
		Inf inf = null;
		if (cachedResult != null) {
			// With no cache item the method returns null.
			inf = (Inf) cachedResult.messageLite;
		}
		
		if ( inf == null) {
			inf = null;
		}
		
		return inf;
	}
	
	public void restoreState(Bundle savedInstanceState) {
		// A null bundle leaves detailState and cachedResult untouched.
		if (null == savedInstanceState) {
			return;
		}

		PoiBundleHelper.restoreState(savedInstanceState, detailState);
		// pageType is forced to 1 after the helper restore, whatever the bundle held.
		detailState.pageType = 1;
		// poiDetail comes from the current search result, not from the bundle.
		detailState.poiDetail = (PoiDetailInfo) SearchResolver.getInstance()
				.querySearchResult(ResultKey.PoiDetail, SearchResolver.RESULT_TYPE_OBJ);
		cachedResult = SearchResolver.getInstance().querySearchResultCache(
				ResultKey.PoiDetail);

		detailState.extraBundle = savedInstanceState;
	}

	public int getLocationStatus() {
		// -1 when there is no valid location fix.
		if (! LocationManager.getInstance().isLocationValid()) {
			return -1;
		}
		
		// Longitude and latitude are truncated to ints before being compared with the POI's
		// integer coordinates.
		int globalX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
		int globalY = (int) LocationManager.getInstance().getCurLocation(null).latitude;

		// Compares squared distance with 500 squared, avoiding a square root, e.g. offsets 300 and
		// 400 give 250000, exactly the limit, so 2 is returned.
		if ((detailState.poiDetail.geo.getIntX() - globalX)
				* (detailState.poiDetail.geo.getIntX() - globalX)
				+ (detailState.poiDetail.geo.getIntY() - globalY)
				* (detailState.poiDetail.geo.getIntY() - globalY) <= 500 * 500) {
			// 位置正常
			return 2;
		}
		
		// Farther away, a different last-located city gives -1; in the same city the route city
		// state is returned unless it is 2, which maps to -1, so 2 comes only from the distance
		// check.
		if (GlobalConfig.getInstance().getLastLocationCityCode() != detailState.poiDetail.cityId) {
			return -1;
		} else {
			int status = RouteConfig.getInstance().getCityState();
			if (status != 2) {
				return status;
			} else {
				return -1;
			}
		}
	}

	public Bundle getStateBundle() {
		// Counterpart of the helper call in restoreState, turning detailState back into a Bundle.
		return PoiBundleHelper.toBundle(detailState);
	}
}
