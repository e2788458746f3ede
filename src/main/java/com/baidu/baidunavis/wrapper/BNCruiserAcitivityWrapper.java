/*
 * Drives the cruise screen for BNCruiserActivity. onCreate builds a navigation map view,
 * initializes the BCruiser singleton with it, starts cruising and a trajectory recording, and
 * shows the cruiser's view. The bCreated flag records that this setup finished, and onResume,
 * onPause and most of onDestroy act only when it is set. A day/night listener keeps the map style
 * and the cruiser style in step. A cruiser listener handles jumps back to the main map or to the
 * offline-data download page. The activity's performedCruiserBack flag is shared by onBackPressed,
 * the page-jump handler and onDestroy, and lets onDestroy skip quitCruise once an exit path has
 * set it.
 */
package com.baidu.baidunavis.wrapper;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.control.NavCommonFuncController;
import com.baidu.baidunavis.control.NavDayNightController;
import com.baidu.baidunavis.control.NavInitController;
import com.baidu.baidunavis.control.NavMapController;
import com.baidu.baidunavis.control.NavTrajectoryController;
import com.baidu.baidunavis.model.NavCommonFuncModel;
import com.baidu.baidunavis.stat.NavUserBehaviour;
import com.baidu.baidunavis.ui.BNCruiserActivity;
import com.baidu.mapframework.common.cloudcontrol.CloudControlManager;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.ui.cruise.BCruiser;
import com.baidu.navisdk.ui.cruise.IBCruiserListener;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

public class BNCruiserAcitivityWrapper {

    BNCruiserActivity mBnCruiserActivity = null;
    /**
     * False until every setup step in onCreate has run, and it stays false when the jar check
     * fails, so the other callbacks skip releasing things that were never acquired.
     */
    private boolean bCreated = false;

    public BNCruiserAcitivityWrapper(BNCruiserActivity activity) {
        this.mBnCruiserActivity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        // When JarUtils.getAsJar is false, the screen closes before any map view or cruiser is
        // created.
        if (!JarUtils.getAsJar()) {
            bCreated = false;
            mBnCruiserActivity.finish();
            return;
        }

        MapGLSurfaceView nMapView = NavMapController.getInstance().createNMapView(mBnCruiserActivity);
        Bundle configParams = new Bundle();
        configParams.putInt("cruiser_view_mode", 0);
        View view = BCruiser.getInstance().init(mBnCruiserActivity, configParams, nMapView);
        BCruiser.getInstance().setListener(mBCruiserListener);
        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        if (locData != null) {
            // The casts to int drop any fraction of the coordinates. With no current location, no
            // initial position is passed to the cruiser.
            BCruiser.getInstance().updateInitLocation((int) locData.longitude, (int) locData.latitude);
        }
        BCruiser.getInstance().startCruise();
        if (view != null) {
            mBnCruiserActivity.setContentView(view);
        }
        // Applies the current day/night state once before registering, so the first style is
        // correct without waiting for a change event.
        mOnDayNightChangedListener.onDayNightChanged(NavDayNightController.getInstance().isDay());
        NavDayNightController.getInstance().registerDayNightListener(mOnDayNightChangedListener);
        BaiduNaviManager.getInstance().notifyNaviBeginChanged(true);
        NavTrajectoryController.getInstance().startRecord("", "我的位置", 3, true, true);
        // Set only after all the steps above, so an exception earlier in onCreate leaves it false.
        bCreated = true;
        Activity activity = NavCommonFuncModel.getInstance().getActivity();
        if (activity != null) {
            // The sensor listener is set up only when NavCommonFuncModel holds an activity, and a
            // null activity skips it.
            NavInitController.getInstance().initSensorListener(activity);
        }
    }

    private final Handler mHandler = new Handler();

    /**
     * 巡航监听器，用于一些页面跳转（返回主地图、离线地图激活窗口）
     * PageJump:1 返回主地图, 2：离线地图激活窗口
     */
    private IBCruiserListener mBCruiserListener = new IBCruiserListener() {
        @Override
        public void notifyStartCruiser() {
        }

        @Override
        public void notifyQuitCruiser() {
        }

        // Page 1 sets performedCruiserBack after quitCruise, so onDestroy will not quit the cruise
        // a second time.
        @Override
        public void onPageJump(int PageJump, Object object) {
            if (PageJump == 1) {       //返回主地图
                NavMapController.getInstance().destroyNMapView();
                BCruiser.getInstance().quitCruise();
                mBnCruiserActivity.manualBackPressed();
                mBnCruiserActivity.setPerformedCruiserBack(true);
            } else if (2 == PageJump) {//2：离线地图激活窗口
                // object must be a non-null Boolean here, because the cast unboxes it and any
                // other value throws.
                boolean isQuit = (boolean) object;
                if (isQuit) {
                    BaiduNaviManager.getInstance().launchDownloadActivity(mBnCruiserActivity, "key_from_cruiser");
                } else {
                    mBnCruiserActivity.finish();
                }
            }
        }

        @Override
        public void notifyLoacteData(LocData locData) {

        }
    };

    public void onResume() {
        if (bCreated) {
            // Copies the main map's traffic setting into the navigation road-condition setting.
            // onPause copies it back, so a change made while cruising carries over to the map.
            boolean bMapTraffic = NavMapAdapter.getInstance().getBaiduMapTraffic();
            BNSettingManager.setRoadCondOnOff(bMapTraffic);
            BCruiser.getInstance().onResume();
            NavUserBehaviour.getInstance().onResume(mBnCruiserActivity);
            String key = "cctc";
            // Registered here and unregistered in onPause under the same key, so the listener is
            // attached only between resume and pause.
            CloudControlManager.getInstance().registerListener(key, NavCommonFuncController.getInstance().getCloudControlListener());
        }
    }

    public void onPause() {
        if (bCreated) {
            BCruiser.getInstance().onPause();
            NavUserBehaviour.getInstance().onPause(mBnCruiserActivity);
            boolean isRoadCondOnOrOff = BNSettingManager.isRoadCondOnOrOff();
            NavMapAdapter.getInstance().setBaiduMapTraffic(isRoadCondOnOrOff);
            String key = "cctc";
            CloudControlManager.getInstance().unregisterListener(key, NavCommonFuncController.getInstance().getCloudControlListener());
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Unlike onResume and onPause, this is not guarded by bCreated and always reaches the
        // BCruiser singleton.
        BCruiser.getInstance().onConfigurationChanged(newConfig);
    }

    public void onBackPressed() {
        if (!mBnCruiserActivity.getPerformedCruiserBack()) {
            // Once BCruiser reports that it handled back, the flag stays true and later presses no
            // longer reach BCruiser.onBackPressed.
            mBnCruiserActivity.setPerformedCruiserBack(BCruiser.getInstance().onBackPressed()); //防止再次响应onBackPressed
        }
    }

    public void onDestroy() {
        // Runs even when bCreated is false, so this notification is sent on every destroy.
        BaiduNaviManager.getInstance().notifyNaviBeginChanged(false);
        if (bCreated) {
            NavDayNightController.getInstance().unregisterDayNightListener(mOnDayNightChangedListener);
            if (!mBnCruiserActivity.getPerformedCruiserBack()) {  //performedBack为true表示调用了onBack，说明退出巡航页面已经执行过了，不用再执行
                mBnCruiserActivity.setPerformedCruiserBack(true);
                //异常退出，执行一下停止巡航
                BCruiser.getInstance().quitCruise();
            }
            // The singleton is destroyed after the day/night listener is removed and after any
            // quitCruise this method still owed.
            BCruiser.destory();
            /**
             * 巡航页销毁时需要将mapview数据恢复巡航启动前状态
             */
            NavMapAdapter.getInstance().restoreMapData();
            NavTrajectoryController.getInstance().endRecord("目的地", false, false);
        }
    }

    /**
     * Field initializers run at construction, so this listener already exists when onCreate calls
     * it, even though it is declared last.
     */
    private NavDayNightController.OnDayNightChangedListener mOnDayNightChangedListener = new NavDayNightController.OnDayNightChangedListener() {
        @Override
        public void onDayNightChanged(boolean isDay) {
            // Day selects style mode 4 and night selects style mode 5 on the shared map
            // controller.
            BNMapController.getInstance().setStyleMode(isDay ? 4 : 5);
            BCruiser.getInstance().onUpdateStyle(isDay);
        }
    };
}
