/*
 * Keeps one shared navigation map view: createNMapView builds it at screen size and registers it
 * with the view factory, and destroyNMapView detaches it, tears down the controller, factory link
 * and proxy, and clears it. Both run under one lock.
 */
package com.baidu.baidunavis.control;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapViewFactory;
import com.baidu.navisdk.ui.routeguide.control.NMapControlProxy;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

public class NavMapController {
	
	private static NavMapController		sInstance = null;
	private MapGLSurfaceView			mNMapView = null;
	private Object						mSyncObj = new Object();
	
	private NavMapController(){}
	
	/**
	 * Builds the instance on the first call; later calls return that same object.
	 */
	public static NavMapController getInstance() {
		
		if (sInstance == null) {
			sInstance = new NavMapController();
		}
		return sInstance;
	}
	
	public MapGLSurfaceView createNMapView(Context app) {
		synchronized(mSyncObj ) {
			DisplayMetrics metrics = app.getResources().getDisplayMetrics();

			Bundle args = new Bundle();
			// The display size in pixels is handed to the map controller under these two keys.
			args.putInt("screen_width", metrics.widthPixels);
			args.putInt("screen_height", metrics.heightPixels);

			mNMapView = BNMapController.getInstance().initMapView(app, args);
			BNMapViewFactory.getInstance().attachMapView(mNMapView);
		}
		return  mNMapView;
	}
	
	public void separateNMapView(){
		if(mNMapView != null){
			ViewParent tMapParent = mNMapView.getParent();
			// Only a ViewGroup parent can remove the child, so other parents leave it attached.
			if (tMapParent != null && tMapParent instanceof ViewGroup){
				((ViewGroup)tMapParent).removeView(mNMapView);
			}
		}
	}
	
	public void destroyNMapView(){
		synchronized (mSyncObj ) {
			// The view leaves its layout before the controller behind it is destroyed.
			separateNMapView();

			BNMapController.destory();
			BNMapViewFactory.getInstance().dettachMapView();

			NMapControlProxy.destory();
			// Afterwards getNMapView returns null until createNMapView runs again.
			mNMapView = null;
		}
	}
	
	public MapGLSurfaceView getNMapView(){
		return mNMapView;
	}
	
	/**
	 * 释放共享的地图数据
	 */
	public boolean releaseSharedMapData() {
		return BNMapController.getInstance().releaseSharedMapData();
	}
	/**
	 * 更新共享的地图数据
	 */
	public boolean updateShareMapData() {
		return BNMapController.getInstance().updateShareMapData();
	}
}
