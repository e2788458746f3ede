/*
 * Controls the map's street-scene road mode and the button that toggles it. The button starts
 * hidden and the action disabled. enableStreetBtn and disableStreetBtn set the enabled flag and
 * rerun updateButtonAndRoad, which shows the button only when the current city has street data,
 * the cloud switch is on and the action is enabled. setStreetRoad moves the map view between the
 * two modes and reports whether the switch worked. The user's choice is kept in GlobalConfig and
 * written only after a successful click or by closeStreetMode. The Activity given to setActivity
 * is the context used for toasts and the network check.
 */
package com.baidu.mapframework.common.mapview.action;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.streetscape.StreetDataListener;
import com.baidu.mapframework.common.streetscape.StreetLocationEvent;
import com.baidu.mapframework.common.event.StreetPopupEvent;
import com.baidu.mapframework.common.network.NetworkMonitor;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.MapViewLogStaticstics;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Binding;
import com.baidu.mapframework.util.acd.Id;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.dataengine.MapDataEngine;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.util.NetworkUtil;

import de.greenrobot.event.EventBus;

public class StreetscapeAction implements Binder, Stateful {

	private MapGLSurfaceView mMapView;
	private ImageButton mMapStreetBtn;
	private Activity mActivity;
	private GlobalConfig mConfig;
	/**
	 * Gates the click handler and all three event handlers; it starts false, so they do nothing
	 * until enableStreetBtn is called.
	 */
	private boolean mActionEnabled;
	private SimpleMapLayout mParent;

	public StreetscapeAction(View parent) {
		mMapStreetBtn = (ImageButton) parent.findViewById(R.id.map_street);
		mParent = (SimpleMapLayout) parent;
		mConfig = GlobalConfig.getInstance();
		mMapView = MapViewFactory.getInstance().getMapView();
		// 默认不显示street按钮
		mMapStreetBtn.setVisibility(View.GONE);
		// 默认不进入实景
		mMapView.setStreetRoad(false);
		mActionEnabled = false;
	}

	@Binding(@Id(R.id.map_street))
	private void onStreetClick(View view) {
		if (mActionEnabled) {
			ControlLogStatistics.getInstance().addLog(mParent.getPageTag() + ".streeScape");
			MapViewLogStaticstics.getInstance().restart(mParent.getPageTag());
			// The target is the inverse of the stored config. The icon and the config change only
			// when setStreetRoad returns true, so a failed switch leaves both as they were.
			boolean streetRoadTobe = !mConfig.isStreetRoad();
			boolean ret = setStreetRoad(streetRoadTobe);
			if (ret) {
				if (streetRoadTobe) {
					mMapStreetBtn
							.setImageResource(R.drawable.main_map_icon_streetscape_selected);
					mConfig.setStreetRoad(true);
				} else {
					mMapStreetBtn
							.setImageResource(R.drawable.main_map_icon_streetscape);
					mConfig.setStreetRoad(false);
				}
			}
		}

	}

	@Override
	public void onBinded() {
	}

	@Override
	public void onStateCreate() {
		// Sticky registration delivers the latest sticky event of each subscribed type at once, so
		// a state posted before registration is still handled.
		EventBus.getDefault().registerSticky(this);
	}

	@Override
	public void onStateDestroy() {
		EventBus.getDefault().unregister(this);
	}

	void onEventMainThread(StreetPopupEvent event) {
		if (mActionEnabled) {
			// The "map" source tag is added to both the bundle and the params, each checked for
			// null, before the street view is opened.
			Bundle bundle = NetworkMonitor.getInstance().buildBundle(
					event.streetInfo);
			ComBaseParams params = getComBaseParams(event.streetInfo);
			ControlLogStatistics.getInstance().addLog("map_streetscape_street_bubble_click");
			if (bundle != null) {
				bundle.putString("from_source", "map");
			}
			if(params != null){
				params.putBaseParameter("from_source", "map");
			}
			NetworkMonitor.getInstance().openStreet(bundle, params);
		}
	}
	
	private ComBaseParams getComBaseParams(String mData) {
		ComBaseParams params = new ComBaseParams();
		params = NetworkMonitor.getInstance().buildParams(params, mData);
		return params;
		
	}

	void onEventMainThread(MapAnimationFinishEvent event) {
		if (mActionEnabled) {
			updateButtonAndRoad();
		}
	}

	void onEventMainThread(StreetLocationEvent event) {
		// The toast appears only when the location event reports no data, centred and shifted 40
		// pixels down.
		if (mActionEnabled && !event.hasData) {
			Toast toast = Toast.makeText(mActivity,
					R.string.main_map_streetscape_location_no_data,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 40);
			toast.show();
		}
	}

	public void enableStreetBtn() {
		mActionEnabled = true;
		updateButtonAndRoad();
	}

	public void disableStreetBtn() {
		mActionEnabled = false;
		updateButtonAndRoad();
	}

	public boolean isStreetBtnEnabled() {
		return mActionEnabled;
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 设置实景道路地图模式，返回是否成功
	 */
	public boolean setStreetRoad(boolean streetRoad) {
		boolean ret = true;
		// Nothing happens when the map is already in the requested mode, and the result is true in
		// that case.
		if (mMapView.isStreetRoad() != streetRoad) {
			// Turning off always succeeds. Turning on needs the cloud switch, a connected network
			// and street data for the current city, checked in that order. Each failure falls back
			// to normal mode and returns false.
			if (streetRoad == false) {
				toNormalMode();
			} else {
				if (!NetworkMonitor.getInstance().isCloudEnabled()) {
					toNormalMode();
					ret = false;
				} else {
					if (!NetworkUtil.isNetworkAvailable(mActivity)) {
						MToast.show(mActivity, "网络未连接，请检查网络设置后重试");
						toNormalMode();
						ret = false;
					} else {
						boolean hasScape = MapDataEngine.getInstance()
								.getStreetCityInfo();
						if (hasScape) {
							toStreetScapeMode();
						} else {
							toNormalMode();
							ret = false;
						}
					}
				}
			}

		}
		return ret;
	}

	/**
	 * Detaches the street data listener when leaving street mode; toStreetScapeMode attaches it
	 * when entering.
	 */
	private void toNormalMode() {
		MapDataEngine
				.getInstance()
				.removeDataEngineListener(
						StreetDataListener.getInstance());
		MapViewFactory.getInstance().getMapView().setStreetRoad(false);
	}

	private void toStreetScapeMode() {
		MapDataEngine
				.getInstance()
				.registDataEngineListener(
						StreetDataListener.getInstance());
		MapViewFactory.getInstance().getMapView().setStreetRoad(true);
	}

	private void updateButtonAndRoad() {
		boolean hasStreetscape = MapDataEngine.getInstance()
				.getStreetCityInfo();
		boolean isNetworkGood = NetworkMonitor.getInstance().isCloudEnabled();
		// All three conditions must hold. Otherwise the button is hidden and street mode is forced
		// off without touching the stored choice, so that choice is reapplied once the conditions
		// hold again.
		if (hasStreetscape && mActionEnabled && isNetworkGood) {
			mMapStreetBtn.setVisibility(View.VISIBLE);
			boolean streetRoadEnable = mConfig.isStreetRoad();
			if (streetRoadEnable) {
				mMapStreetBtn
						.setImageResource(R.drawable.main_map_icon_streetscape_selected);
			} else {
				mMapStreetBtn
						.setImageResource(R.drawable.main_map_icon_streetscape);
			}
			// Reapplies the stored choice to the map view.
			setStreetRoad(streetRoadEnable);
		} else {
			mMapStreetBtn.setVisibility(View.GONE);
			setStreetRoad(false);
		}
	}

	/**
	 * 关闭实景模式，包括按钮置灰，地图模式切换
	 */
	public void closeStreetMode() {
		// Unlike updateButtonAndRoad, this also clears the stored choice and resets the icon.
		setStreetRoad(false);
		mMapStreetBtn
				.setImageResource(R.drawable.main_map_icon_streetscape);
		mConfig.setStreetRoad(false);
	}
}
