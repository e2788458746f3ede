/*
 * Keeps the ad display of the map's dynamic POI overlay in step with the smart-recommendation
 * on/off setting. When its state is created it registers on the default EventBus and applies the
 * stored setting once. After that, layer events flip the stored setting, the overlay and the
 * recommendation listener, while button events only write statistics. The overlay is looked up
 * once when the object is built, so if it is null every show or hide call does nothing.
 */
package com.baidu.mapframework.common.mapview.action;

import com.baidu.mapframework.common.beans.RecommandLayerButtonEvent;
import com.baidu.mapframework.common.beans.map.RecommandLayerEvent;
import com.baidu.mapframework.common.beans.map.RecommandLayerShowEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.RecommandModel;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.map.PoiDynamicMapOverlay;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import de.greenrobot.event.EventBus;

public class RecommandlayerAction implements Stateful {

	private EventBus mEventBus = EventBus.getDefault();
	/**
	 * Resolved from the shared map view when the object is built; showAd and hideAd check it for
	 * null on each call.
	 */
	PoiDynamicMapOverlay poiDynamicMapOverlay = MapViewFactory.getInstance().getMapView()
			.getOverlay(PoiDynamicMapOverlay.class);

	@Override
	public void onStateCreate() {
		mEventBus.register(this);
		// Applies the persisted switch right after registering, so the overlay matches the config
		// before any event arrives.
		changeLayerStatus();
	}

	@Override
	public void onStateDestroy() {
		mEventBus.unregister(this);
	}

	/**
	 * 智能推荐打开/关闭
	 */
	private void onEventMainThread(RecommandLayerEvent event) {
		GlobalConfig globalConfig = GlobalConfig.getInstance();
		// Any RecommandLayerEvent that is not the show subtype is treated as switching the layer
		// off.
		if (event instanceof RecommandLayerShowEvent) {
			globalConfig.setRecommandLayerOnOff(true);
			showAd();
			// The location-driven listener is added only when the model asks for updates by
			// location, but switching off removes it in every case.
			if(RecommandModel.getInstance().isRecommandUpdateByLoc()){
				RecommandModel.getInstance().addRecommandListener();
			}
		} else {
			globalConfig.setRecommandLayerOnOff(false);
			hideAd();
			RecommandModel.getInstance().removeRecommandListener();
		}
	}
	
	/**
	 * 智能推荐点击
	 */
	private void onEventMainThread(RecommandLayerButtonEvent event){
		// An unchecked button means the user turned it off: the cuid argument is added before the
		// off log, and the general click log is written in both cases.
		if(!event.isChecked()){
			ControlLogStatistics.getInstance().addArg("cuid", SysOSAPIv2.getInstance().getCuid());
			ControlLogStatistics.getInstance().addLog("BaseMapPG.smartRecommOff");
		}
		ControlLogStatistics.getInstance().addLog("BaseMapPG.smartRecomm");
	}

	private void changeLayerStatus() {
		if (GlobalConfig.getInstance().isRecommandLayerOn()) {
			showAd();
		} else {
			hideAd();
		}
	}

	private void showAd() {
		if(poiDynamicMapOverlay != null){
			poiDynamicMapOverlay.setShowAd(true);
			// The overlay is redrawn after the flag changes so the new state shows at once.
			poiDynamicMapOverlay.UpdateOverlay();
		}
	}

	private void hideAd() {
		if(poiDynamicMapOverlay != null){
			poiDynamicMapOverlay.setShowAd(false);
			poiDynamicMapOverlay.UpdateOverlay();
		}

	}

}
