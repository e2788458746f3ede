/*
 * Runs POI detail and bus line detail searches for the POI detail page and keeps only its own
 * results from the shared search cache. Each search request it issues stores its id in
 * requestTypes as detail, refresh or busDetail; update() accepts a PoiDetail or BusDetail result
 * only when its id is found there, then notifies views with code 6 or 12. It also drives a
 * real-time bus refresh timer from the POI's update time and builds the Bundles that open the
 * detail map and line detail pages, all reading the shared detailState.
 */
package com.baidu.baidumaps.poi.controller;

import com.baidu.platform.comapi.MapSdk;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.baidumaps.common.event.EmptyEvent;
import com.baidu.baidumaps.common.util.RtdReminder;
import com.baidu.baidumaps.poi.model.PoiPageState;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiLineDetailPage;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.app.mvc.BaseController;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.BusLineDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.search.BusDetailResult;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.LogUtil2;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;

/**
 * PoiDetailController controller for poi detail search.
 * 
 */
public class PoiDetailController extends BaseController implements
		RtdReminder.ReminderCallback {
	/**
	 * Page state read by the searches and navigation methods; several of them dereference
	 * poiDetail, so it must be set before they run.
	 */
	public PoiPageState detailState = new PoiPageState();

	private FragmentActivity activity = null;
	/**
	 * Refresh timer; null while stopped, created lazily by startTimer and discarded by
	 * stopRefreshTimer.
	 */
	private RtdReminder refreshTimer = null;

	/**
	 * True while auto refresh is on; toggleRefresh sets it and onRemind checks it.
	 */
	public boolean refreshEnabled = false;
	public boolean loaded = false;
	/**
	 * Set when a result for a refresh request arrives; nothing in this class clears it.
	 */
	public boolean refreshRequested = false;

	public PoiPageState getDetailState() {
		return detailState;
	}

	/**
	 * The activity is used for progress dialogs and page navigation, so set it before those calls.
	 */
	public void setActivity(FragmentActivity activity) {
		this.activity = activity;
	}

	/**
	 * Maps request id to its kind, letting update() tell this controller's results from others in
	 * the shared cache.
	 */
	private HashMap<Integer, String> requestTypes = new HashMap<Integer, String>();

	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);

		// data must be an Integer result key; any other type throws ClassCastException.
		int type = (Integer) data;
		if (observable instanceof SearchModel) {
			switch (type) {
			case ResultKey.PoiDetail: {
				ResultCache.Item cachedResult = SearchResolver
						.getInstance().querySearchResultCache(ResultKey.PoiDetail);
				// Requires a cached message whose request id this controller issued; results of
				// other callers are skipped.
				if (cachedResult != null && cachedResult.messageLite != null
						&& requestTypes.containsKey(cachedResult.requestId)) {
					if ("refresh".equals(requestTypes
							.get(cachedResult.requestId))) {
						refreshRequested = true;
					}

					// Code 6 is sent for both detail and refresh results; refreshRequested tells
					// them apart.
					notifyChange(6);
				}
				break;
			}
			case ResultKey.BusDetail: {
				BusDetailResult detailResult = (BusDetailResult) SearchResolver
						.getInstance().querySearchResult(ResultKey.BusDetail, SearchResolver.RESULT_TYPE_OBJ);

				if (detailResult != null
						&& requestTypes.containsKey(detailResult.getRequestId())) {
					// The bus detail is stored in the page state before code 12 goes out, so views
					// can read it from there.
					detailState.busDetailResult = detailResult;
					notifyChange(12);
				}
				break;
			}
			default:
				break;
			}
		}
	}

	public void navigateToDetailPage() {
		PoiDetailInfo detailInfo = (PoiDetailInfo) SearchResolver.getInstance()
				.querySearchResult(ResultKey.PoiDetail, SearchResolver.RESULT_TYPE_OBJ);
		// Without a current PoiDetail result nothing happens.
		if (detailInfo == null) {
			return;
		}

		Bundle bundle = new Bundle();
		bundle.putString("uid", detailInfo.uid);
		bundle.putInt("poi_index", detailState.poiIndex);
		bundle.putInt("page_index", detailState.pageIndex);
		bundle.putBoolean("ispoichildfocus", true);
		// The child index comes from matching the icon id and is -1 when no child matches.
		bundle.putInt("poichildindex", findChildIndex(detailInfo.iconId));

		bundle.putBoolean("search_box", detailState.backFromSearch);
		bundle.putInt("search_type", 6);
		bundle.putBoolean("is_nearby_search", detailState.isNearbySearch);

		if (detailInfo != null && detailInfo.geo != null) {
			bundle.putInt("poi_x", detailInfo.geo.getIntX());
			bundle.putInt("poi_y", detailInfo.geo.getIntY());
		}
		bundle.putByteArray("poiresult_pb_data", detailState.poiResultData);
		// Opens the detail map page, passing the current time as a string along with the bundle.
		TaskManagerFactory.getTaskManager().navigateTo(
				activity,
				PoiDetailMapPage.class.getName(),
				String.valueOf(System.currentTimeMillis()), bundle);
	}

	public void toggleRefresh() {
		// The interval is already in milliseconds, e.g. an update time of 20 gives 20000; zero
		// turns refresh off and drops the timer.
		int updateInterval = getRtbusUpdateTimeMs();
		if (updateInterval != 0) {
			refreshEnabled = true;
			startTimer(updateInterval);
		} else {
			refreshEnabled = false;
			stopRefreshTimer();
		}
	}

	public void stopRefreshTimer() {
		if (refreshTimer != null) {
			refreshTimer.stop();
			refreshTimer = null;
		}
	}

	/**
	 * time is read only when the timer is created; resume and restart keep the interval it was
	 * built with.
	 */
	private void startTimer(int time) {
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

	@Override
	public void onRemind(Context notifier) {
		if (refreshEnabled) {
			// With no timer the pause is skipped, but the event is still posted.
			if (refreshTimer != null) {
				refreshTimer.pause();
			}

			// EmptyEvent subscribers do the reload; the paused timer waits for the next startTimer
			// call to resume.
			EventBus.getDefault().post(new EmptyEvent());
		} else {
			stopRefreshTimer();
		}
	}

	public void searchDetailByPoi() {
		Bundle extParams = new Bundle();
		extParams.putString("",
				Integer.toString(detailState.poiDetail.geo.getIntX()));
		extParams.putString("",
				Integer.toString(detailState.poiDetail.geo.getIntY()));
		// Searches by the current POI's uid plus its coordinates and name, without a progress
		// dialog.
		PoiDetailSearchWrapper wrapper = new PoiDetailSearchWrapper(
				detailState.poiDetail.uid, extParams);
		wrapper.setGeoname(detailState.poiDetail.name);
		int requestID = SearchManager.getInstance().poiDetailSearch(wrapper);
		requestTypes.put(requestID, "detail");
	}

	public void refreshDetail() {		
		// Same uid lookup as a detail search but tagged refresh, so update() sets
		// refreshRequested.
		String uid = detailState.poiDetail.uid;
		MProgressDialog.show(activity, null, "正在搜索您所需的信息...");
		int requestID = SearchManager.getInstance().poiDetailSearch(
				new PoiDetailSearchWrapper(uid, null));
		requestTypes.put(requestID, "refresh");
	}

	public void searchDetailByUid(String uid) {
		// Shows a progress dialog, then looks up any uid as a plain detail request.
		MProgressDialog.show(activity, null, "正在搜索您所需的信息...");
		int requestID = SearchManager.getInstance().poiDetailSearch(
				new PoiDetailSearchWrapper(uid, null));
		requestTypes.put(requestID, "detail");
	}

	public void searchBusLineDetail(final PoiDetailInfo.BusLine busLine) {
		// A null bus line does nothing; a valid location adds pos as "longitude,latitude".
		if (busLine != null) {
			Bundle extParams = new Bundle();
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
			int requestID = SearchManager.getInstance().busLineDetailSearch(
					new BusLineDetailSearchWrapper(String
							.valueOf(detailState.poiDetail.cityId),
							busLine.uid, extParams));
			// Tagged busDetail so update() stores the result in detailState.busDetailResult.
			requestTypes.put(requestID, "busDetail");

			// 统计
			if (detailState.poiDetail.type == 3) {
				ControlLogStatistics.getInstance().addArg("uid", busLine.uid);
				ControlLogStatistics.getInstance().addLog(
						"poidetail_subway_along_search");
			}

		}
	}

	public void searchBusLineDetailByUid(final String uid) {
		// Like searchBusLineDetail but takes a raw uid, skips empty or null ones and shows a
		// progress dialog.
		if (!TextUtils.isEmpty(uid)) {
			MProgressDialog.show(activity, null, "正在搜索您所需的信息...");
			Bundle extParams = new Bundle();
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
			int requestID = SearchManager.getInstance().busLineDetailSearch(
					new BusLineDetailSearchWrapper(String
							.valueOf(detailState.poiDetail.cityId), uid,
							extParams));
			requestTypes.put(requestID, "busDetail");

			// 统计
			if (detailState.poiDetail.type == 3) {
				ControlLogStatistics.getInstance().addArg("uid", uid);
				ControlLogStatistics.getInstance().addLog(
						"poidetail_subway_along_search");
			}

		}
	}

	public void navigateToLineDetail() {
		Bundle bundle = new Bundle();
		// The line page opens at poi_index 0 and marked as coming from the POI list.
		bundle.putInt("poi_index", 0);
		bundle.putInt("", detailState.sourceIndex);
		bundle.putInt("", detailState.poiDetail.type);
		bundle.putInt("city_id", detailState.poiDetail.cityId);
		bundle.putString("search_key", detailState.searchKey);
		bundle.putBoolean("from_poi_list", true);

		TaskManagerFactory.getTaskManager().navigateTo(activity,
				PoiLineDetailPage.class.getName(), bundle);
	}

	/**
	 * Returns the position, among the children of the selected POI, of the first child with the
	 * given icon id, or -1.
	 */
	public int findChildIndex(int iconId) {
		// 在子poi列表中查找当前choose poi对应的序号
		int childArrayIndex = -1;
		boolean IsHaveIt = false;
		// Null or empty result data skips parsing and returns -1.
		if (detailState.poiResultData != null
				&& detailState.poiResultData.length > 0) {
			PoiResult poiResult = null;
			try {
				poiResult = PoiResult.parseFrom(detailState.poiResultData);
			} catch (InvalidProtocolBufferMicroException e) {
				LogUtil2.error("BusStationController", e.getMessage());
			}

			if (poiResult != null && poiResult.getChildrenCount() > 0) {
				List<PoiResult.Children> list = poiResult.getChildrenList();

				if (list == null || list.isEmpty()) {
					return -1;
				}

				// The selected POI is the contents entry at detailState.poiIndex; its uid finds
				// its child group through the father id.
				String uid = poiResult.getContentsList()
						.get(detailState.poiIndex).getUid();
				for (int i = 0; i < poiResult.getChildrenCount(); i++) {
					PoiResult.Children children = list.get(i);
					if (uid != null && uid.equals(children.getFaterId())) {
						List<PoiResult.Contents> childrenList = children
								.getChildrenContentList();
						if (childrenList != null && !childrenList.isEmpty()) {
							for (int j = 0; j < children.getChildrenContentCount(); j++) {
								// The first match wins, e.g. child icon ids 5, 9, 9 with iconId 9
								// give 1.
								if (iconId == childrenList.get(j).getIconId()) {
									IsHaveIt = true;
									childArrayIndex = j;
									break;
								}
							}
						}
					}

					// Stops scanning groups once a match is found.
					if (IsHaveIt) {
						break;
					}
				}
			}
		}
		return childArrayIndex;
	}

	public void searchSonDetail(String uid) {
		// An empty uid skips the search and opens the detail map for the current POI; a null uid
		// is still searched.
		if ("".equals(uid)) {
			navigateToDetailMap();
			return;
		}
		int requestID = SearchManager.getInstance().poiDetailSearch(
				new PoiDetailSearchWrapper(uid, null));
		requestTypes.put(requestID, "detail");
	}

	public void navigateToDetailMap() {

		Bundle bundle = new Bundle();
		bundle.putInt("node_type", detailState.poiDetail.type);
		bundle.putString("poi_name", detailState.poiDetail.name);
		bundle.putString("uid", detailState.poiDetail.uid);
		bundle.putString("search_key", detailState.searchKey);
		bundle.putInt("poi_x", detailState.poiDetail.geo.getIntX());
		bundle.putInt("poi_y", detailState.poiDetail.geo.getIntY());
		bundle.putInt("poi_index", detailState.poiIndex);
		bundle.putInt("page_index", detailState.pageIndex);
		// Set from childFocus, then forced true when a child station index is present.
		bundle.putBoolean("ispoichildfocus", detailState.childFocus);
		if (detailState.childStationIndex >= 0) {
			bundle.putInt("poichildindex", detailState.childStationIndex);
			bundle.putBoolean("ispoichildfocus", true);
		}

		bundle.putBoolean("search_box", detailState.backFromSearch);
		// Nearby searches add the search center and use search type 21; others use 11.
		if (detailState.isNearbySearch) {
			bundle.putBoolean("is_nearby_search", true);
			bundle.putInt("center_pt_x", detailState.centerX);
			bundle.putInt("center_pt_y", detailState.centerY);
			bundle.putInt("search_type", 21);
		} else {
			bundle.putInt("search_type", 11);
		}
		bundle.putBoolean("is_from_detailpage", true);
		TaskManagerFactory.getTaskManager().navigateTo(
				activity,
				PoiDetailMapPage.class.getName(),
				String.valueOf(System.currentTimeMillis()), bundle);
	}

	/**
	 * 获取自动刷新时间，0表示不需要自动刷新
	 * 
	 * @return 自动刷新时间（毫秒）
	 */
	public int getRtbusUpdateTimeMs() {
		// Null poiDetail or a zero update time gives 0; otherwise the update time times 1000, e.g.
		// 15 becomes 15000.
		return detailState.poiDetail != null
				&& detailState.poiDetail.rtbusUpdateTime != 0 ? detailState.poiDetail.rtbusUpdateTime * 1000
				: 0;
	}
}
