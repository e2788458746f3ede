/*
 * Drives the traffic (road condition) layer toggle on a map page, plus the traffic-radio shortcut
 * next to it. The parent view must be a SimpleMapLayout because the constructor casts it, and the
 * buttons are looked up from it once. A click flips the traffic flag held in MapViewConfig and
 * persists it. Binding and TrafficBtnRefreshEvent only reapply the stored flag without writing it.
 * Every path goes through perform, which sets the map, swaps the button icon and posts a
 * RouteTrafficEvent unless a route is active.
 */
package com.baidu.mapframework.common.mapview.action;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.component.ComponentRouter;
import com.baidu.baidumaps.route.event.RouteTrafficEvent;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.mapframework.common.beans.map.TrafficBtnRefreshEvent;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.MapViewLogStaticstics;
import com.baidu.mapframework.util.acd.Binder;
import com.baidu.mapframework.util.acd.Binding;
import com.baidu.mapframework.util.acd.Id;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

import de.greenrobot.event.EventBus;

public class RoadConditionAction implements Binder, Stateful {

	private Context mContext;
	private MapViewConfig mMapViewConfig;
	private MapGLSurfaceView mMapView;
	private ImageButton mRoadConditionBtn;
	private ImageButton trafficRadioBtn;
	private TextView trafficDividerLine;
	private SimpleMapLayout mParent;

	public RoadConditionAction(View parent) {
		// The application context is kept for toasts rather than the page's own context.
		mContext = parent.getContext().getApplicationContext();
		mParent = (SimpleMapLayout) parent;
		mRoadConditionBtn = (ImageButton) parent
				.findViewById(R.id.road_condition);
		mMapViewConfig = MapViewConfig.getInstance();
		mMapView = MapViewFactory.getInstance().getMapView();
		trafficRadioBtn = (ImageButton) parent.findViewById(R.id.traffic_radio);
		trafficRadioBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ComponentRouter.getInstance().jumpTrafficRadio("main_page");
			}
		});
		trafficDividerLine = (TextView) parent.findViewById(R.id.traffic_divider);
		
	}

	@Override
	public void onStateCreate() {
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStateDestroy() {
		EventBus.getDefault().unregister(this);
	}

	@Binding(@Id(R.id.road_condition))
	private void onRoadConditionClick(View view) {
		// The page tag prefixes the log key and also scopes the view-statistics restart, so the
		// same action logs separately on each page.
		ControlLogStatistics.getInstance().addLog(mParent.getPageTag() + ".trafficButton");
		MapViewLogStaticstics.getInstance().restart(mParent.getPageTag());
		// The new state is the inverse of the stored config, not of the map view. For example,
		// stored false gives true, shows the "on" toast, and perform writes true back.
		boolean isTraffic = !mMapViewConfig.isTraffic();
		MToast.show(mContext,
				isTraffic ? R.string.roadcondition_on : R.string.roadcondition_off);
		perform(isTraffic, true);
		updateTrafficRadio(isTraffic);
	}

	@Override
	public void onBinded() {
		boolean isTraffic = mMapViewConfig.isTraffic();
		// Passing false means binding only mirrors the stored setting onto the map and the icon,
		// leaving the config unchanged.
		perform(isTraffic, false);
		updateTrafficRadio(isTraffic);
	}

	private void onEventMainThread(TrafficBtnRefreshEvent event) {
		boolean isTraffic = mMapViewConfig.isTraffic();
		perform(isTraffic, false);
		updateTrafficRadio(isTraffic);
	}

	private void perform(boolean isTraffic, boolean isWriteConfig) {
		mMapView.setTraffic(isTraffic);
		if (isWriteConfig) {
			mMapViewConfig.setTraffic(isTraffic);
		}
		mRoadConditionBtn.setImageResource(isTraffic ? R.drawable.main_icon_roadcondition_on
				: R.drawable.main_icon_roadcondition_off);

		// RouteTrafficEvent is posted only when no route is active.
		if (!RouteConfig.getInstance().isRouteActive()) {
			EventBus.getDefault().post(new RouteTrafficEvent());
		}
	}

	private void updateTrafficRadio(boolean isTraffic) {
	}


}
