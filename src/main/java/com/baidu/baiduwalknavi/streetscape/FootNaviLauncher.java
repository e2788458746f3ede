/*
 * Starts walking navigation from a stored walk plan, or from a car or bus navigation handoff, by
 * building an EntryParam and passing it to WalkNaviLauncher2. startFootNavi stores the mode, page
 * tag and source, then startWalkNavi runs the distance checks and picks a path. If the current
 * location is not near a named plan start, it uses segment navigation. Otherwise this object
 * registers as a GPS listener, shows a settings dialog while GPS is off, and once GPS is on stops
 * updates and launches with the stored mode. The dialog and listener callbacks read the fields
 * that startFootNavi sets, so that call must come first.
 */
package com.baidu.baiduwalknavi.streetscape;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.NavigationSupport;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.baidumaps.route.util.WalkPlanHelper;
import com.baidu.baiduwalknavi.WalkNaviLauncher2;
import com.baidu.baiduwalknavi.data.RouteInfoStore;
import com.baidu.baiduwalknavi.param.EntryParam;
import com.baidu.baiduwalknavi.param.NaviParamFactory;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.tools.AppTools;
import com.baidu.walknavi.WNavigator;

/**
 * Acts as its own GPS LocationListener only so that provider on and off changes re-run the GPS
 * check.
 */
public class FootNaviLauncher implements LocationListener {
	private BMAlertDialog gpsDialog;
	private LocationManager locationManager;
	/**
	 * Plan read by the startFootNavi path; only the two-argument constructor sets it.
	 */
	private WalkPlan walkPlan;
	/**
	 * Dialog whose message the countdown rewrites each tick; while it is null, onTick cancels the
	 * timer.
	 */
	private BMAlertDialog waitDialog;
	/**
	 * Must be an Activity, because it is cast for every launch and for the isFinishing checks.
	 */
	private Context context;
	/**
	 * Kept from startFootNavi so that startNaviNow can still use it when a dialog button or
	 * provider callback fires later.
	 */
	private int naviMode;
	private String pageTag;
	//页面来源信息
	private String activitySource;

	public FootNaviLauncher(Context context) {
		this.context = context;
	}

	public FootNaviLauncher(Context context, WalkPlan plan) {
		this.context = context;
		this.walkPlan = plan;
	}

	/**
	 * Shows a toast and stops if walk navigation is unavailable, turns off the map's street-road
	 * layer, and returns silently on an empty plan. The bundle's "fr" value becomes
	 * activitySource, which is sent with statistics and as the param's from field; a null bundle
	 * keeps the earlier value.
	 */
	public void startFootNavi(int mode, String pageTag, Bundle bundle) {
		if (NavigationSupport.getInstance().checkWalkNaviAvailable() == false) {
			MToast.show(MapSdk.getAppContext(), "抱歉，服务不可用");
			return;
		}

		MapViewFactory.getInstance().getMapView().setStreetRoad(false);

		if (WalkPlanHelper.isEmptyPlan(walkPlan)) {
			return;
		}
		naviMode = mode;
		this.pageTag = pageTag;
		if(bundle != null){
			this.activitySource = bundle.getString("fr");
		}
		startWalkNavi();
	}

	private void startWalkNavi() {
		Point currLocPoint = RouteUtils2.getCurrentLocationPoint();
		WNavigator.getInstance();
		WNavigator.getInstance().setLocPoint(currLocPoint);
		// Stops before any navigation when the plan, or the current position, is already too close
		// to the destination; checkCurrentTooClose shows the toast itself.
		if (checkCurrentTooClose(currLocPoint)) {
			return;
		}

		// 设置剩余距离和剩余时间
		Bundle b = new Bundle();
		int seconds = WalkPlanHelper.getDuration(walkPlan);
		// Each string is stored only when its value is positive, so a zero duration leaves the
		// "time" key absent instead of holding a zero.
		if (seconds > 0) {
			b.putString("time", StringFormatUtils.formatTimeString(seconds));
		}
		int dis = WalkPlanHelper.getDistance(walkPlan);
		if (dis > 0) {
			b.putString("distance",
					StringFormatUtils.formatDistanceString(dis));
		}
		WNavigator.getInstance().setRemainInfoBundle(b);

		// Uses spt(0) as x and spt(1) as y. The condition below short-circuits before
		// isWithinStartRange whenever start would be null here.
		Point start = walkPlan.hasOption() && walkPlan.getOption().hasStart()
				? new Point(walkPlan.getOption().getStart().getSpt(0), walkPlan.getOption().getStart().getSpt(1))
				: null;
		// 判断是否在起点附近
		if (!walkPlan.hasOption()
				|| walkPlan.getOption() == null
				|| !walkPlan.getOption().hasStart()
				|| walkPlan.getOption().getStart() == null
				|| !walkPlan.getOption().getStart().hasWd()
				|| walkPlan.getOption().getStart().getWd() == null
				|| !isWithinStartRange(start, currLocPoint)) {

			// 分段导航
			startSegmentNavi();
			return;
		}

		// Reached only when the plan start has a name and the current location is within 80 of it;
		// the listener is registered before the state check so that later provider changes can
		// retrigger the check.
		requestLocation(context);
		startNaviByGpsState();
	}

	/**
	 * Segment navigation (mode 4) starts from the plan's own start, not the current location, and
	 * passes the serialized plan as the route buffer in data mode 2. It reads the option, start,
	 * first end and start city without checks, so the plan must contain them.
	 */
	private void startSegmentNavi() {
		ControlLogStatistics.getInstance().addArg("cityid", RouteUtils2.getLocationCityId());
		ControlLogStatistics.getInstance().addArg("cityname",
				GlobalConfig.getInstance().getLastLocationCityName());
		ControlLogStatistics.getInstance().addArg("type", "segment");
		ControlLogStatistics.getInstance().addArg("activitySource",activitySource);

		// The log key is derived from pageTag; for example, "walkRoute" logs
		// "walkRoute.footNaviClick".
		ControlLogStatistics.getInstance().addLog(pageTag + ".footNaviClick");

		WNavigator.getInstance().setNaviMode(4);
		Point start = new Point(walkPlan.getOption().getStart().getSpt(0),
				walkPlan.getOption().getStart().getSpt(1));
		Point end = new Point(walkPlan.getOption().getEnd(0).getSpt(0),
				walkPlan.getOption().getEnd(0).getSpt(1));
		// 构造经纬度数组以及citycode数组，传入param中
		int size = walkPlan.getOption().getEndList().size();
		int[] endlng = new int[size];
		int[] endlat = new int[size];
		int[] endcitycode = new int[size];
		// Each end fills one slot in three parallel arrays; index 0 matches end above.
		for (int i = 0; i < walkPlan.getOption().getEndList().size(); i++) {
			endlng[i] = walkPlan.getOption().getEnd(i).getSpt(0);
			endlat[i] = walkPlan.getOption().getEnd(i).getSpt(1);
			endcitycode[i] = walkPlan.getOption().getEndCity(0).getCode();
		}
		Point viaPoint = null;
		// With two or more ends, the second is used as the via point for the distance check; with
		// a single end, viaPoint stays null.
		if(size >= 2){
			viaPoint = new Point(endlng[1],endlat[1]);
		}

		if (checkTooCloseWithVia(start, end, viaPoint)) {
			return;
		}
		WNavigator.getInstance().setStartPoint(start);
		EntryParam param = NaviParamFactory.createEntryParam();
		param.setNaviMode(4); // navigation mode
		param.setStart(start.getIntX(), start.getIntY(),
				walkPlan.getOption().getStartCity().getCode());
		param.setEnds(endlng, endlat, endcitycode);
		param.setFrom(this.activitySource);
		RouteInfoStore.getInstance().setStartName(
				walkPlan.getOption().getStart().getWd());
		RouteInfoStore.getInstance().setEndName(
				walkPlan.getOption().getEnd(0).getWd());
		// RouteInfoStore is a shared singleton, so the names and via point set here replace
		// whatever an earlier launch stored.
		RouteInfoStore.getInstance()
		.setViaPoint(null);
		// Data mode 2 goes with the plan bytes as the route buffer; the mode 0 launches in this
		// file set no buffer.
		param.setRouteDataMode(2);
		param.setRouteBuffer(walkPlan.toByteArray());
		WalkNaviLauncher2.launch((Activity) context, param);
	}

	/**
	 * Handoff from car navigation with a prepared param. A param already in data mode 2 is
	 * switched to mode 0 and launched at once, which skips the too-close check and leaves the
	 * navigator mode unchanged. Any other param is checked first and runs with navigator mode 1.
	 */
	public void startCarToFootNavi(EntryParam param) {
		if (NavigationSupport.getInstance().checkWalkNaviAvailable() == false) {
			MToast.show(MapSdk.getAppContext(), "抱歉，服务不可用");
			return;
		}

		MapViewFactory.getInstance().getMapView().setStreetRoad(false);

		ControlLogStatistics.getInstance().addArg("from", "car");
		ControlLogStatistics.getInstance().addLog("walklistpg.walknavibt");
		ControlLogStatistics.getInstance().addArg("cityid", RouteUtils2.getLocationCityId());
		ControlLogStatistics.getInstance().addArg("cityname",
				GlobalConfig.getInstance().getLastLocationCityName());
		ControlLogStatistics.getInstance().addArg("type", "CarnaviToFootnavi");

		ControlLogStatistics.getInstance()
				.addLog("BNRouteGuidePG.footNaviClick");

		Point currLocPoint = RouteUtils2.getCurrentLocationPoint();
		WNavigator.getInstance().setLocPoint(currLocPoint);

		if (param.getRouteDataMode() == 2) {
			param.setRouteDataMode(0);
			WalkNaviLauncher2.launch((Activity) context, param);
			return;
		}

		if (checkTooClose(param.getStartPoint(), param.getEndPoint())) {
			return;
		}

		// 确定起点以后直接进行导航
		param.setRouteDataMode(0);
		WNavigator.getInstance().setNaviMode(1);
		WalkNaviLauncher2.launch((Activity) context, param);
	}

	/**
	 * Handoff from bus navigation that builds a single-end param in mode 1, using the located city
	 * id for both start and end. No too-close check runs, and both points must be non-null.
	 */
	public void startBusToFootNavi(Point start, Point end) {
		if (NavigationSupport.getInstance().checkWalkNaviAvailable() == false) {
			MToast.show(MapSdk.getAppContext(), "抱歉，服务不可用");
			return;
		}

		EntryParam param = NaviParamFactory.createEntryParam();

		// 确定起点以后直接进行导航
		param.setNaviMode(1);
		WNavigator.getInstance().setNaviMode(1);

		MapViewFactory.getInstance().getMapView().setStreetRoad(false);

		ControlLogStatistics.getInstance().addArg("cityid", RouteUtils2.getLocationCityId());
		ControlLogStatistics.getInstance().addArg("cityname",
				GlobalConfig.getInstance().getLastLocationCityName());
		ControlLogStatistics.getInstance().addArg("type", "BusnaviToFootnavi");
		ControlLogStatistics.getInstance()
				.addLog("BNRouteGuidePG.footNaviClick");

		param.setStart(start.getIntX(), start.getIntY(), RouteUtils2.getLocationCityId());
		param.setRouteDataMode(0);
		param.setEnds(new int[] { end.getIntX() }, new int[] { end.getIntY() },
				new int[] { RouteUtils2.getLocationCityId() });
		WalkNaviLauncher2.launch((Activity) context, param);
	}

	/**
	 * Launch used once GPS is confirmed. The start is the current position, named as the user's
	 * location. The plan's start and end serve only for the via-point distance check.
	 */
	private void startNaviMode(int mode) {
		Point currLocPoint = RouteUtils2.getCurrentLocationPoint();

		Point start = new Point(walkPlan.getOption().getStart().getSpt(0),
				walkPlan.getOption().getStart().getSpt(1));
		Point end = new Point(walkPlan.getOption().getEnd(0).getSpt(0),
				walkPlan.getOption().getEnd(0).getSpt(1));
		EntryParam param = NaviParamFactory.createEntryParam();

		param.setNaviMode(mode);
		param.setStart(currLocPoint.getIntX(), currLocPoint.getIntY(),
				walkPlan.getOption().getStartCity().getCode());
		// 构造经纬度数组以及citycode数组，传入param中
		int size = walkPlan.getOption().getEndList().size();
		int[] endlng = new int[size];
		int[] endlat = new int[size];
		int[] endcitycode = new int[size];
		for (int i = 0; i < walkPlan.getOption().getEndList().size(); i++) {
			endlng[i] = walkPlan.getOption().getEnd(i).getSpt(0);
			endlat[i] = walkPlan.getOption().getEnd(i).getSpt(1);
			endcitycode[i] = walkPlan.getOption().getEndCity(0).getCode();
		}
		param.setEnds(endlng, endlat, endcitycode);
		param.setFrom(this.activitySource);
		
		Point viaPoint = null;
		if(size >= 2){
			viaPoint = new Point(endlng[1],endlat[1]);
		}

		RouteInfoStore.getInstance().setStartName(context.getString(R.string.string_my_location));
		RouteInfoStore.getInstance().setEndName(walkPlan.getOption().getEnd(0).getWd());
		RouteInfoStore.getInstance().setViaPoint(null);

		// Modes 2 and 3 launch at once in data mode 0 with no buffer and skip every distance
		// check. Any other mode goes on to the checks below and launches with the plan bytes in
		// data mode 2.
		if (mode == 2) {
			// 确定起点以后直接进行导航
			param.setRouteDataMode(0);
			WalkNaviLauncher2.launch((Activity) context, param);
			return;
		} else if (mode == 3) {
			// 确定起点以后直接进行导航
			param.setRouteDataMode(0);
			WalkNaviLauncher2.launch((Activity) context, param);

			return;
		}
		
		// If a check fails nothing launches and only its toast appears. With a via point, the
		// plan's start, end and via are tested; without one, the current position is tested
		// through checkCurrentTooClose.
		if(viaPoint != null){
			if(!checkTooCloseWithVia(start, end, viaPoint)){
				param.setRouteDataMode(2);
				param.setRouteBuffer(walkPlan.toByteArray());
				WalkNaviLauncher2.launch((Activity) context, param);
			}
		}else {
			if (!checkCurrentTooClose(currLocPoint)) {
				param.setRouteDataMode(2);
				param.setRouteBuffer(walkPlan.toByteArray());
				WalkNaviLauncher2.launch((Activity) context, param);
			}
		}
	}

	/**
	 * Truncates the distance to int before comparing, so 79.9 becomes 79 and counts as in range,
	 * while 80.0 does not.
	 */
	private boolean isWithinStartRange(Point start, Point current) {
		final int radius = 80;
		return ((int) AppTools.getDistanceByMc(start, current) < radius) ? true
				: false;
	}

	/**
	 * Returns true, meaning do not launch, when the points are too close or when context or a
	 * point is null; only the too-close case shows a toast.
	 */
	private boolean checkTooClose(Point start, Point end) {
		if (context == null || start == null || end == null)
			return true;

		if (RouteUtils2.isTooClose(start, end)) {
			MToast.show(MapSdk.getAppContext(), R.string.foot_navi_too_close);
			return true;
		}

		return false;
	}
	
	/**
	 * Same contract as checkTooClose; viaPoint is not null-checked here and goes straight to
	 * RouteUtils2.
	 */
	private boolean checkTooCloseWithVia(Point start, Point end,Point viaPoint) {
		if (context == null || start == null || end == null)
			return true;

		if (RouteUtils2.isTooCloseWithVia(start, end, viaPoint)) {
			MToast.show(MapSdk.getAppContext(), R.string.foot_navi_too_close);
			return true;
		}

		return false;
	}

	/**
	 * Counts down six seconds in one-second ticks; integer division shows 4999 ms remaining as 4
	 * in the wait dialog message.
	 */
	CountDownTimer countDownTimer = new CountDownTimer(6 * 1000, 1 * 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			if (waitDialog != null)
				waitDialog
						.updateMessage(String.format(
								context.getString(R.string.walk_navi_position_diff),
								millisUntilFinished / 1000));
			else
				countDownTimer.cancel();
		}

		@Override
		public void onFinish() {
			// Does nothing if the activity is gone; otherwise it removes the wait dialog and
			// launches mode 1 from the current location.
			if (context == null || ((Activity) context).isFinishing())
				return;

			dismissWaitDialog();

			SearchResolver mSearchResolver = SearchResolver.getInstance();
			// This local plan, taken from SearchResolver result 9, hides the walkPlan field and
			// supplies the ends; checkCurrentTooClose still reads the field.
			WalkPlan walkPlan = (WalkPlan) mSearchResolver
					.queryMessageLiteResult(9);

			Point currLocPoint = RouteUtils2.getCurrentLocationPoint();
			if (checkCurrentTooClose(currLocPoint)) {
				return;
			}

			EntryParam entryParam = NaviParamFactory.createEntryParam();
			entryParam.setNaviMode(1);
			entryParam.setStart(currLocPoint.getIntX(), currLocPoint.getIntY(),
					RouteUtils2.getLocationCityId());
			// 构造经纬度数组以及citycode数组，传入entryParam中
			int size = walkPlan.getOption().getEndList().size();
			int[] endlng = new int[size];
			int[] endlat = new int[size];
			int[] endcitycode = new int[size];
			for (int i = 0; i < walkPlan.getOption().getEndList().size(); i++) {
				endlng[i] = walkPlan.getOption().getEnd(i).getSpt(0);
				endlat[i] = walkPlan.getOption().getEnd(i).getSpt(1);
				endcitycode[i] = walkPlan.getOption().getEndCity(0).getCode();
			}
			entryParam.setEnds(endlng, endlat, endcitycode);
			// 确定起点以后直接进行导航
			entryParam.setRouteDataMode(0);
			WalkNaviLauncher2.launch((Activity) context, entryParam);
		}
	};

	/**
	 * Exceptions from dismiss are swallowed; if dismiss throws, waitDialog keeps its reference.
	 */
	private void dismissWaitDialog() {
		if (waitDialog != null) {
			try {
				waitDialog.dismiss();
				waitDialog = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Cancelling before six seconds pass means onFinish never launches.
	 */
	public void cancelWait() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			if (waitDialog != null)
				dismissWaitDialog();
		}
	}

	/**
	 * Any one of three tests aborts with a toast: the start and end of WalkPlanHelper.getPlan()
	 * are too close, the current point is too close to that plan's end, or this walkPlan's
	 * distance is too short. A null context or walkPlan returns true without a toast.
	 */
	private boolean checkCurrentTooClose(Point currLocPoint) {
		if (context == null || walkPlan == null)
			return true;

		if (RouteUtils2.isTooClose(WalkPlanHelper.getStartPoint(WalkPlanHelper.getPlan()),
				WalkPlanHelper.getEndPoint(WalkPlanHelper.getPlan()))
				|| RouteUtils2.isTooClose(currLocPoint, WalkPlanHelper.getEndPoint(WalkPlanHelper.getPlan()))
				|| RouteUtils2.isTooCloseDistance(WalkPlanHelper.getDistance(walkPlan))) {
			MToast.show(MapSdk.getAppContext(), R.string.foot_navi_too_close);
			return true;
		}

		return false;
	}

	/**
	 * Dismisses any previous dialog first, so repeated provider callbacks don't stack dialogs. The
	 * positive button opens location settings, and turning GPS on there fires onProviderEnabled,
	 * which launches. The negative button stops updates and falls back to segment navigation; back
	 * only stops updates.
	 */
	private void showGpsDialog() {
		if (context == null || ((Activity) context).isFinishing())
			return;

		if (gpsDialog != null) {
			gpsDialog.dismiss();
			gpsDialog = null;
		}
		gpsDialog = new BMAlertDialog.Builder((Activity) context)
				.setTitle(context.getString(R.string.string_attention))
				.setMessage(
				     context.getString(R.string.string_no_gps))
				.setPositiveButton(context.getString(R.string.string_setting_no_gps),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									Intent intent = new Intent(
											android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									// If no activity can handle the settings intent, the exception
									// is caught and a toast is shown instead.
									context.startActivity(intent);
								} catch (Exception e) {
									MToast.show(context, context.getString(R.string.string_rg_no_gps));
								}
							}
						})
				.setNegativeButton(context.getString(R.string.string_goto_seg),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								stopLocationUpdates();
								startSegmentNavi();
							}
						})
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if(keyCode == KeyEvent.KEYCODE_BACK) {
							stopLocationUpdates();
						}
						// Returning false lets the dialog still handle back normally.
						return false;
					}
				}).create();

		if (context != null && !((Activity) context).isFinishing()) {
			try {
				gpsDialog.show();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Removes this listener so provider callbacks stop re-running the GPS check; without a manager
	 * it does nothing.
	 */
	public synchronized void stopLocationUpdates() {
		try {
			if (locationManager != null) {
				locationManager.removeUpdates(this);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Gets the manager lazily and asks for GPS updates with zero time and distance thresholds.
	 * Failures are swallowed; if no manager was obtained, isGpsEnabled reports false and the flow
	 * goes to the GPS dialog.
	 */
	private void requestLocation(final Context context) {
		try {
			if (locationManager == null)
				locationManager = (LocationManager) context
						.getSystemService(Context.LOCATION_SERVICE);
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0, this);
		} catch (Exception e) {
		}
	}

	private void startNaviByGpsState() {
		if (!isGpsEnabled()) {
			showGpsDialog();
		} else {
			startNaviNow();
		}
	}

	/**
	 * False both when no manager exists and when the provider query throws.
	 */
	public boolean isGpsEnabled() {
		boolean isGpsEnabled = false;
		if (locationManager != null) {
			try {
				isGpsEnabled = locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
			} catch (Exception e) {
			}
		}
		return isGpsEnabled;
	}

	/**
	 * Removes the GPS dialog and stops updates before launching, so a later provider change cannot
	 * launch a second time.
	 */
	private void startNaviNow() {
		if (context != null && !((Activity) context).isFinishing()) {
			if (gpsDialog != null) {
				gpsDialog.dismiss();
				gpsDialog = null;
			}
		}
		stopLocationUpdates(); // 结束 locationmanager，开始步行导航

		ControlLogStatistics.getInstance().addArg("cityid", RouteUtils2.getLocationCityId());
		ControlLogStatistics.getInstance().addArg("cityname",
				GlobalConfig.getInstance().getLastLocationCityName());
		ControlLogStatistics.getInstance().addArg("type", "navi");
		ControlLogStatistics.getInstance().addArg("activitySource",this.activitySource);
				
		ControlLogStatistics.getInstance().addLog(pageTag + ".footNaviClick");
		startNaviMode(naviMode);
		// startNaviMode already passed the mode in the param; the navigator singleton gets it only
		// after the launch call.
		WNavigator.getInstance().setNaviMode(naviMode);
	}

	/**
	 * Location fixes are ignored; only provider on and off changes matter here.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
		startNaviByGpsState();
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Turning GPS off also re-runs the check, which shows the dialog again.
		startNaviByGpsState();
	}
}
