/*
 * Links native message notifications to EventBus for street-view route data. registerHandlers
 * points one main-looper Handler at four message ids. dispatchMessage then loads route info or the
 * current panorama route into reused Bundles and posts RouteInfoEvent, StreetScapeRouteEvent or
 * WalkingTagRequestFailEvent. The load methods store their index, layer, center and radius, so
 * later notifications reload with the same arguments. usePanoEngine chooses PanoDataEngine or the
 * navigator's guidance as the data source.
 */
package com.baidu.baiduwalknavi.streetscape;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.baidumaps.NavigationSupport;
import com.baidu.walknavi.WNavigator;
import com.baidu.baiduwalknavi.event.RouteInfoEvent;
import com.baidu.baiduwalknavi.event.WalkingTagRequestFailEvent;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.beans.StreetScapeRouteEvent;
import com.baidu.mapframework.common.network.NetworkMonitor;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.map.StreetRouteOverlay;
import com.baidu.platform.comapi.util.LogUtil;
import com.baidu.platform.comjni.engine.MessageProxy;
import com.baidu.platform.comjni.map.panodata.PanoDataEngine;

import de.greenrobot.event.EventBus;

public class StreetScapeRouteManager implements
		StreetRouteOverlay.WalkNaviUpdateListener {
	public static final String TAG = StreetScapeRouteManager.class
			.getSimpleName();

	/**
	 * Created eagerly, so the engine is built and initialized once, when the class loads.
	 */
	private static StreetScapeRouteManager instance = new StreetScapeRouteManager();

	boolean usePanoEngine = true;

	/**
	 * These hold the arguments of the last load call for replay when a later notification arrives;
	 * they stay 0 until a load method or setLayerId sets them.
	 */
	private int layerId;
	private int centerX;
	private int centerY;
	private int radius;
	private int routeIndex;

	/**
	 * Uses the main looper, so dispatching and the EventBus posts run on the main thread whatever
	 * thread sent the message.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			StreetScapeRouteManager.this.dispatchMessage(msg);
			super.handleMessage(msg);
		}
	};

	Bundle pendingBundle = new Bundle();
	/**
	 * The same instance is filled by every loadRouteInfo call, passed to each RouteInfoEvent and
	 * returned by getRouteInfoBundle.
	 */
	Bundle routeInfoBundle = new Bundle();
	Bundle curRouteBundle = new Bundle();
	PanoDataEngine panoDataEngine;

	private StreetScapeRouteManager() {
		if (panoDataEngine == null) {
			panoDataEngine = new PanoDataEngine();
			panoDataEngine.init();
		}
	}

	public static StreetScapeRouteManager getInstance() {
		return instance;
	}

	/**
	 * All four ids share one handler; dispatchMessage separates them by msg.what.
	 */
	public void registerHandlers() {
		MessageProxy.registerMessageHandler(4104, handler);

		MessageProxy.registerMessageHandler(4099, handler);

		MessageProxy.registerMessageHandler(600, handler);
		MessageProxy.registerMessageHandler(601, handler);
		LogUtil.d("panoroute", "register:");

	}

	public void unregisterHandlers() {

		MessageProxy.unRegisterMessageHandler(4104, handler);
		MessageProxy.unRegisterMessageHandler(4099, handler);

		// 601 unregisters itself once its result has arrived
		MessageProxy.unRegisterMessageHandler(600, handler);
		LogUtil.d("panoroute", "unregister:");

	}

	private void dispatchMessage(Message msg) {
		LogUtil.d("panoroute", "eventNotify:" + msg.what);

		switch (msg.what) {
		// A nonzero arg1 means the tag request failed; zero reloads route info at the last stored
		// routeIndex.
		case 600:
			if (msg.arg1 != 0) {
				// request tag failed
				EventBus.getDefault().post(new WalkingTagRequestFailEvent());
				break;
			}
			boolean ret = loadRouteInfo(routeIndex);
			if (ret) {
				RouteInfoEvent event = new RouteInfoEvent(routeInfoBundle);
				EventBus.getDefault().post(event);
			}
			break;

		// Because it unregisters first, only one 601 is handled per registerHandlers call. It
		// reads straight from the engine, ignoring usePanoEngine and the availability check.
		case 601:
			MessageProxy.unRegisterMessageHandler(601, handler);
			if (msg.arg1 == 0) {
				boolean loaded = panoDataEngine.getCurPanoramaRoute(centerX,
						centerY, radius, curRouteBundle);
				if (loaded == true) {
					StreetScapeRouteEvent event = new StreetScapeRouteEvent(
							curRouteBundle);
					EventBus.getDefault().post(event);
				}
			}

			break;

		// Unlike 601, this goes through loadCurPanoRoute, so the flag and availability check apply
		// and the stored arguments are written back unchanged.
		case 4099:

			if (msg.arg1 == 0) {
				boolean loaded = loadCurPanoRoute(layerId, centerX, centerY,
						radius, curRouteBundle);
				if (loaded == true) {
					StreetScapeRouteEvent event = new StreetScapeRouteEvent(
							curRouteBundle);
					EventBus.getDefault().post(event);
				}
			}
			break;

		// Reloads whatever arg1 holds, unlike 600.
		case 4104: {
			boolean loaded = loadRouteInfo(routeIndex);
			if (loaded) {
				RouteInfoEvent event = new RouteInfoEvent(routeInfoBundle);
				EventBus.getDefault().post(event);
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public boolean onWNStreetRouteLayerUpdate() {
		return true;

	}

	public Bundle getRouteInfoBundle() {
		return routeInfoBundle;
	}

	/**
	 * Returns false without storing the index when walk navigation is unavailable. Otherwise it
	 * keeps the index, so that 600 and 4104 reload the same item.
	 */
	public boolean loadRouteInfo(int index) {
		if (NavigationSupport.getInstance().checkWalkNaviAvailable() == false) {
			return false;
		}
		boolean ret;
		routeIndex = index;

		if (usePanoEngine) {
			ret = panoDataEngine.getRouteInfoItemPano(index, routeInfoBundle);
		} else {
			ret = WNavigator.getInstance().getNaviGuidance()
					.getRouteInfoItemPano(index, routeInfoBundle);
		}

		return ret;
	}

	/**
	 * layerId is used only by the guidance path; the engine call ignores it.
	 */
	public boolean loadCurPanoRoute(int layerId, int centerX, int centerY,
			int radius, Bundle loadBundle) {
		if (NavigationSupport.getInstance().checkWalkNaviAvailable() == false) {
			return false;
		}

		boolean ret;
		this.layerId = layerId;
		this.radius = radius;
		this.centerX = centerX;
		this.centerY = centerY;

		if (usePanoEngine) {
			ret = panoDataEngine.getCurPanoramaRoute(centerX, centerY, radius, loadBundle);
		} else {
			ret = WNavigator.getInstance().getNaviGuidance()
					.getCurPanoramaRoute(layerId, centerX, centerY, radius, loadBundle);
		}
		return ret;
	}

	/**
	 * Differs from loadCurrentWalkPlan only in the SearchResolver result it reads (25 rather than
	 * 9). Both return false when the plan is null or the engine is off.
	 */
	public boolean loadStartWalkPlan() {
		SearchResolver mSearchResolver = SearchResolver.getInstance();

		WalkPlan walkPlan = (WalkPlan) mSearchResolver
				.queryMessageLiteResult(25);
		if (walkPlan != null && usePanoEngine) {
			return panoDataEngine.setWalkPlanData(walkPlan.toByteArray());
		}
		return false;

	}

	public boolean loadCurrentWalkPlan() {
		SearchResolver mSearchResolver = SearchResolver.getInstance();

		WalkPlan walkPlan = (WalkPlan) mSearchResolver
				.queryMessageLiteResult(9);
		if (walkPlan != null && usePanoEngine) {
			return panoDataEngine.setWalkPlanData(walkPlan.toByteArray());
		}
		return false;
	}

	public void setUsePanoEngine(boolean usePanoEngine) {
		this.usePanoEngine = usePanoEngine;
	}

	public void setLayerId(int layerId) {
		this.layerId = layerId;
	}

	/**
	 * Requires a non-empty "cPanoID"; otherwise it shows a toast and stops. Heading and elevation
	 * are truncated to int, so 37.8 becomes 37 and -5.6 becomes -5.
	 */
	public static void launchStreetScape(Context context, Bundle bundle) {
		if (bundle == null || bundle.getString("cPanoID", "").equalsIgnoreCase("")) {
			MToast.show(context, "街景加载失败");
			return;
		}
		Bundle mapBundle = new Bundle();

		ComBaseParams params = buildParams(bundle);
		mapBundle.putString("from_source", "walk");
		mapBundle.putInt("heading", (int) bundle.getFloat("fHeading"));
		mapBundle.putInt("pitch", (int) bundle.getFloat("elevation"));
		mapBundle.putString("panoid", bundle.getString("cPanoID"));
		NetworkMonitor.getInstance().openStreetScape(mapBundle, params);
	}

	/**
	 * Repeats the same four values that launchStreetScape puts in its Bundle, so both carriers
	 * match.
	 */
	private static ComBaseParams buildParams(Bundle bundle) {
		ComBaseParams params = new ComBaseParams();
		params.putBaseParameter("from_source", "walk");
		params.putBaseParameter("heading", (int) bundle.getFloat("fHeading"));
		params.putBaseParameter("pitch", (int) bundle.getFloat("elevation"));
		params.putBaseParameter("panoid", bundle.getString("cPanoID"));
		return params;
	}

}
