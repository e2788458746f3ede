/*
 * Route-guidance state for the enlarged road map: the UI step shows the enlarged map and hides the
 * voice-input view, the engine step disables manual sound, and the map-status step shifts the map
 * centre and flags the map as enlarged. exit reverses the flag and view changes before the base
 * class runs.
 */
package com.baidu.navisdk.ui.routeguide.fsm;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.ui.routeguide.control.NMapControlProxy;
import com.baidu.navisdk.ui.routeguide.control.RGEngineControl;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.mapmode.RGMapModeViewController;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.baidu.nplatform.comapi.map.MapController;

public class RGStateEnlargeRoadmap extends RGState{
	@Override
	protected void onActionUI () {
		// 隐藏其他View，显示放大图
		RGViewController.getInstance().hideAllViews();
		RGViewController.getInstance().showEnlargeRoadMap();
		RGMapModeViewController.getInstance().hideAsrView();

	}
	
	@Override
	protected void onActionNaviEngine () {
		RGEngineControl.getInstance().disableManuSound();
	}
	
	@Override
	protected void onActionLayers () {
	}
	
	@Override
	protected void onActionMapStatus() {
		// 调整地图中心偏移
		MapStatus status = NMapControlProxy.getInstance().getMapStatus();
		// With no map status, the offset is skipped but the enlarged flag below is still set.
		if (null != status) {
			if (1 == RGCacheStatus.sOrientation) {
				// 竖屏
				status._Xoffset = 0;
				// For example, 1920 px height minus a 60 px status bar gives a Y offset of -(1860
				// × 0.25) = -465.
				status._Yoffset = (long) (0 - (ScreenUtil.getInstance()
						.getHeightPixels() - ScreenUtil.getInstance()
						.getStatusBarHeight()) * 0.25);
			} else if (2 == RGCacheStatus.sOrientation) {
				// 横屏
				status._Xoffset = ScreenUtil.getInstance().getHeightPixels() / 4;
				// For example, 1920 px width minus 60 gives -279.
				status._Yoffset = (long) (0 - (ScreenUtil.getInstance()
						.getWidthPixels() - ScreenUtil.getInstance()
						.getStatusBarHeight()) * 0.15);
			}
			// With an orientation other than 1 or 2, the status is written back unchanged.
			NMapControlProxy.getInstance().setMapStatus(status, MapController.AnimationType.eAnimationNone);
		}
		
		// 标记地图处于放大图状态
		BNMapController.getInstance().setEnlargedStatus(true);
	}

	@Override
	public void enter() {
		super.enter();
	}
	
	@Override
	public void excute() {
		super.excute();
		LogUtil.e("RouteGuide", "excute by reflection");
	}

	@Override
	public void exit() {
		// 隐藏放大图动画
		RGViewController.getInstance().hideEnlargeRoadMapAnimation();
		
		// 地图状态
		BNMapController.getInstance().setEnlargedStatus(false);
		
		RGMapModeViewController.getInstance().showAsrView();
		
		// Own cleanup runs before the base exit.
		super.exit();
	}

}
