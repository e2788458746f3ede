/*
 * Drives the turn-by-turn guidance screen by forwarding the host activity's lifecycle calls to the
 * navigation engine's singletons. onCreate builds the map view and the navigator view, starts a
 * trajectory record and then the guidance, and hooks up the navigator, day/night and (without
 * mIsAnologNavi) device-location listeners. onDestroy unhooks them and restores the map's route
 * data. While guidance runs, the navigator listener adds each fix to the record. A page jump ends
 * the record, and for jump timings 1 and 2 it also tears down the map view and finishes the
 * activity. mIsNaviBegin is set only once startNav has been called, and it gates onStart and
 * onStop.
 */
package com.baidu.baidunavis.wrapper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.baidu.baidumaps.common.crash.CrashReporter;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.NavVoiceRecognizer;
import com.baidu.baidunavis.control.NavCommonFuncController;
import com.baidu.baidunavis.control.NavDayNightController;
import com.baidu.baidunavis.control.NavMapController;
import com.baidu.baidunavis.control.NavRouteGuideController;
import com.baidu.baidunavis.control.NavRoutePlanController;
import com.baidu.baidumaps.track.navi.TrackNaviResultLauncher;
import com.baidu.baidunavis.control.NavTrajectoryController;
import com.baidu.baidunavis.model.NavPageDataModel;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.baidunavis.model.TrajectoryGPSData;
import com.baidu.baidunavis.stat.NavUserBehaviour;
import com.baidu.baidunavis.ui.BNRouteDetailActivity;
import com.baidu.baidunavis.ui.BNRouteGuideActivity;
import com.baidu.baidunavis.ui.BNStreetScapeActivity;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.cloudcontrol.CloudControlManager;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.SensorData;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.IBNavigatorListener;
import com.baidu.navisdk.ui.routeguide.model.RGHighwayModel;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.baidu.nplatform.comapi.streetscape.view.StreetScapeViewController;

public class BNRouteGuideAcitivityWrapper {
    /**
     * True only when the launch extras carry locate_mode 2. It decides three things: whether
     * device fixes are fed in, whether a page jump may reopen route detail, and whether a result
     * page is shown when guidance ends.
     */
    private boolean mIsAnologNavi = false;
    /**
     * Set right after startNav in onCreate. If onCreate finishes early it stays false, so onStart
     * and onStop leave the navigator alone.
     */
    private boolean mIsNaviBegin = false;
    private final Handler mHandler = new Handler();
    /** True once onCreate has initialised the voice recognizer, so onDestroy releases it. */
    private boolean mIsAsrInited = false;
    /**
     * Relays each begin/end change of the guidance to the manager. It is detached on page jump and
     * in onDestroy.
     */
    private BNavigator.OnNaviBeginListener mOnNaviBeginListener = new BNavigator.OnNaviBeginListener() {

        @Override
        public void onNaviBegin(boolean isNaviBegin) {
            BaiduNaviManager.getInstance().notifyNaviBeginChanged(isNaviBegin);
        }
    };

    private IBNavigatorListener mBNavigatorListener = new IBNavigatorListener() {
        @Override
        public void onYawingRequestStart() {

        }

        @Override
        public void onYawingRequestSuccess() {
        }

        @Override
        public void notifyViewModeChanged(int viewMode) {
        }

        @Override
        public void onPageJump(int jumpTiming, Object arg) {
            // Stays false unless the jump's argument is a Bundle carrying walknavi true.
            Boolean isStartWalkNavi = false;
            if (arg != null && arg instanceof Bundle) {
                Bundle bd = (Bundle) arg;
                isStartWalkNavi = bd.getBoolean("walknavi", false);
                // The end node is changed in place and stored back, its mBusinessPoi becoming 1 or
                // 0 from a boolean in the same bundle.
                RouteNode endNode = NavRoutePlanModel.getInstance().getEndRouteNode();
                if (endNode != null) {
                    endNode.mBusinessPoi = bd.getBoolean("is_wanda", false) ? 1 : 0;
                    NavRoutePlanModel.getInstance().setEndRouteNode(endNode);
                }
            }
            LogUtil.e("RoutePlan", "bd isStartWalkNavi " + isStartWalkNavi);
            // Guidance ends here: no more fixes go to the engine or the record.
            LocationManager.getInstance().removeLocationChangeLister(mLocationListener);
            // The two branches differ only in the flag passed to endRecord: true for jump timing
            // 1, false for every other timing.
            if (1 == jumpTiming) {
                // A null or empty road name falls back to the end node's name, then to a fixed
                // placeholder, so endRecord always gets a non-empty name.
                String endName = RGHighwayModel.getInstance().getCurRoadName();
                endName = orEndNodeName(endName);
                if (endName == null || 0 == endName.length()) {
                    endName = "未知点";
                }
                NavTrajectoryController.getInstance().endRecord(endName, true, isStartWalkNavi);
            } else {
                String endName = RGHighwayModel.getInstance().getCurRoadName();
                endName = orEndNodeName(endName);
                if (endName == null || 0 == endName.length()) {
                    endName = "未知点";
                }
                NavTrajectoryController.getInstance().endRecord(endName, false, isStartWalkNavi);
            }

            // Only timings 1 and 2 leave the page. Other timings end the record and stop the
            // location feed but keep the activity open. The begin listener is detached before the
            // map view is destroyed.
            if (1 == jumpTiming || 2 == jumpTiming) {
                BNavigator.getInstance().setOnNaviBeginListener(null);
                NavMapController.getInstance().destroyNMapView();
                if (BNavigator.getInstance().isNaviYawed()) {
                    NavRoutePlanController.getInstance().clearRouteBuffer();
                }
                // When mIsAnologNavi is set and the page was reached from the route view, that
                // flag is reset and route detail is reopened with BackFromAnologNavi true. A
                // failure to navigate there is logged, not thrown.
                if (mIsAnologNavi && NavPageDataModel.getInstance().isGotoNaviPageFromNavRoute()) {
                    NavPageDataModel.getInstance().setGotoNaviPageFromNavRoute(false);
                    try {
                        Context context = BNaviModuleManager.getContext();
                        Intent intent = new Intent(context, BNRouteDetailActivity.class);
                        intent.putExtra("BackFromAnologNavi", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        TaskManagerFactory.getTaskManager().navigateToTask(context, intent);
                    } catch (Exception e) {
                        CrashReporter.logException(e);
                    }
                }

                // Walk guidance is started from here, before this activity finishes.
                if (isStartWalkNavi) {
                    NavRouteGuideController.getInstance().StartWalkNavi();
                }

                // 释放所有街景活动页面
                StreetScapeViewController.getInstance().onBackPressed();

                // A real drive that ends here shows its trip's result page on the map.
                if (!mIsAnologNavi && !isStartWalkNavi) {
                    TrackNaviResultLauncher.carNaviEnded(mBnRouteGuideActivity);
                }

                mBnRouteGuideActivity.finish();
            }
        }

        @Override
        public void notifyOtherAction(int actionType, int actionArg1, int actionArg2, Object actionData) {
            LogUtil.e("RoutePlan", "notifyOtherAction arg0: " + actionType + " arg1: " + actionArg1 + " arg3: ");
            // Only action type 6 is handled: the map view is destroyed and the street-scape page
            // is opened with the action's data. A null passes the cast; data that is not a Bundle
            // fails the cast inside the try and is only logged.
            if (6 == actionType) {
                NavMapController.getInstance().destroyNMapView();

                try {
                    Context context = BNaviModuleManager.getContext();
                    Intent intent = new Intent(context, BNStreetScapeActivity.class);
                    intent.putExtra("BackFromAnologNavi", (Bundle) actionData);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    TaskManagerFactory.getTaskManager().navigateToTask(context, intent);
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
            }
        }

        @Override
        public void notifyNmeaData(String nmeaStr) {

        }

        /** Each fix of the guidance goes into the trajectory record. */
        @Override
        public void notifyLoacteData(LocData locdata) {
            // Copies the fix field by field. mGpsTime is the fix time divided by 1000, so 1500000
            // becomes 1500.
            TrajectoryGPSData point = new TrajectoryGPSData();
            point.mLongitude = locdata.longitude;
            point.mLatitude = locdata.latitude;
            point.mSpeed = locdata.speed;
            point.mBearing = locdata.direction;
            point.mAccuracy = locdata.accuracy;
            point.mGpsTime = locdata.time / 1000;
            NavTrajectoryController.getInstance().addGPSData(point);
        }

        @Override
        public void notifySensorData(SensorData data) {

        }

        @Override
        public void notifyGPSStatusData(int gpsStatus) {

        }

        @Override
        public void notifyStartNav() {
            // The wait dialog is dismissed once the engine reports that guidance has started.
            NavRouteGuideController.getInstance().dismissWaitProgressDialog();
            LogUtil.e("RoutePlan", "notifyStartNav");
        }
    };

    // 监听昼夜模式改变
    private NavDayNightController.OnDayNightChangedListener mOnDayNightChangedListener = new NavDayNightController.OnDayNightChangedListener() {

        @Override
        public void onDayNightChanged(boolean isDay) {
            // Day selects style mode 4 and night 5. The UGC pages use 2 and 3 instead.
            BNMapController.getInstance().setStyleMode(isDay ? 4 : 5);
            BNavigator.getInstance().onUpdateStyle(isDay);
        }
    };
    /** In a GPS guidance, the device's fixes (degrees) go to the engine. */
    private final LocationChangeListener mLocationListener = new LocationChangeListener() {
        @Override
        public void onLocationChange(LocationManager.LocData fix) {
            // Copies the device fix unchanged into the engine's own LocData type. No coordinate
            // conversion is done here.
            LocData data = new LocData();
            data.longitude = fix.longitude;
            data.latitude = fix.latitude;
            data.accuracy = fix.accuracy;
            data.speed = fix.speed;
            data.direction = fix.direction;
            data.time = fix.time;
            BNRouteGuider.getInstance().triggerGPSDataChange(data);
        }

        @Override
        public CoordType onGetCoordType() {
            // The fixes are asked for in BD-09 longitude/latitude, and the copy above passes them
            // on in that form.
            return CoordType.CoordType_BD09LL;
        }
    };

    /** The road name, or without one the name of the route's end. */
    private static String orEndNodeName(String roadName) {
        // Example: road "" with an end node named "A" gives "A". Road "" with no end node gives
        // "", which the callers then replace with the placeholder. A non-empty road name is
        // returned as is.
        RouteNode endNode = NavRoutePlanModel.getInstance().getEndRouteNode();
        return (roadName == null || 0 == roadName.length()) && endNode != null ? endNode.mName : roadName;
    }

    /**
     * Set once by the constructor. Every callback that finishes or passes an activity uses this
     * one.
     */
    BNRouteGuideActivity mBnRouteGuideActivity;

    public BNRouteGuideAcitivityWrapper(BNRouteGuideActivity activity) {
        mBnRouteGuideActivity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        // Without the engine loaded as a jar, the activity finishes at once and nothing else is
        // set up.
        if (!JarUtils.getAsJar()) {
            mBnRouteGuideActivity.finish();
        } else {
            Intent intent = mBnRouteGuideActivity.getIntent();
        	Bundle bundle = intent.getExtras();
            // A missing key leaves mIsAnologNavi false. With the key present, it is true only for
            // the value 2.
            if (bundle != null && bundle.containsKey("locate_mode")) {
                mIsAnologNavi = (bundle.getInt("locate_mode", 2) == 2);
            }

            // The map's traffic switch is copied into the navigation settings here and copied back
            // in onPause.
            boolean bTrafficEnable = NavMapAdapter.getInstance().getBaiduMapTraffic();
            BNSettingManager.setRoadCondOnOff(bTrafficEnable);

            // The map view has to exist before BNavigator.init, which takes it. A null navigator
            // view finishes the activity without starting a record or guidance.
            MapGLSurfaceView nMapView = NavMapController.getInstance().createNMapView(mBnRouteGuideActivity);
            View navigatorView = BNavigator.getInstance().init(mBnRouteGuideActivity, mBnRouteGuideActivity.getIntent().getExtras(), nMapView);

            if (navigatorView == null) {
                mBnRouteGuideActivity.finish();
            } else {
                mBnRouteGuideActivity.setContentView(navigatorView);
                // The start name comes from the plan's start node. If that name is null or empty,
                // the plan's getStartName is asked instead. With no plan model, the name stays
                // empty and the point stays null.
                RoutePlanModel rpm = (com.baidu.navisdk.model.modelfactory.RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
                String startName = "";
                GeoPoint startGeoPoint = null;
                if (rpm != null && rpm.getStartNode() != null) {
                    startName = rpm.getStartNode().getName();
                    startGeoPoint = rpm.getStartNode().mGeoPoint;
                }
                if (rpm != null && (startName == null || startName.length() == 0)) {
                    startName = rpm.getStartName(mBnRouteGuideActivity, true);
                }
                // The record is started before startNav, so fixes reported once guidance runs go
                // into it. checkRecordStartName then gets the start point, which may be null, and
                // the new record's UUID.
                NavTrajectoryController.getInstance().startRecord("", startName, 2, true, false);
                NavTrajectoryController.getInstance().checkRecordStartName(startGeoPoint, startName,
                        NavTrajectoryController.getInstance().getCurrentUUID());
                // If offline data has to be downloaded, guidance is quit and the download page is
                // opened on the task manager's context.
                RoutePlanObserver routePlanObserver = new RoutePlanObserver(mBnRouteGuideActivity,
                        new RoutePlanObserver.IJumpToDownloadListener() {

                            @Override
                            public void onJumpToDownloadOfflineData() {
                                BNavigator.getInstance().quitNav();
                                BaiduNaviManager.getInstance().launchDownloadActivity(
                                        TaskManagerFactory.getTaskManager().getContext(), null);
                            }
                        });
                BNRoutePlaner.getInstance().setObserver(routePlanObserver);

                // 设置导航事件监听
                BNavigator.getInstance().setListener(mBNavigatorListener);
                BNavigator.getInstance().setOnNaviBeginListener(mOnNaviBeginListener);
                // The start bundle carries the user id (or empty) and bNormol, which is true only
                // when voice personality is 0.
                Bundle bd = new Bundle();
                bd.putString("clbduss", AccountManager2.getInstance().getUidOrEmpty());
                bd.putBoolean("bNormol", BNSettingManager.getVoicePersonality() == 0 ? true : false);
                BNavigator.getInstance().startNav(bd);
                mIsNaviBegin = true;
                // Device fixes feed the engine only without mIsAnologNavi. The same listener is
                // removed on page jump and in onDestroy.
                if (!mIsAnologNavi) {
                    LocationManager.getInstance().addLocationChangeLister(mLocationListener);
                    // the guidance starts from where the phone is now, not at its next fix
                    if (LocationManager.getInstance().isLocationValid()) {
                        mLocationListener.onLocationChange(
                                LocationManager.getInstance().getCurLocation(mLocationListener.onGetCoordType()));
                    }
                }

                BNRouteGuider.getInstance().EnableRoadCondition(true);
                BNRoutePlaner.getInstance().setComeFrom(4);

                // 监听夜间模式变化
                mOnDayNightChangedListener.onDayNightChanged(NavDayNightController.getInstance().isDay());
                // The current mode is applied once before registering, so the style is set even if
                // no change ever arrives.
                NavDayNightController.getInstance().registerDayNightListener(mOnDayNightChangedListener);

                // The recognizer is initialised only when the ASR setting is on. onDestroy releases
                // it whenever it was initialised here.
                if (BNSettingManager.isShowNaviAsr()) {
                    NavVoiceRecognizer.getInstance().init(mBnRouteGuideActivity);
                    mIsAsrInited = true;
                }
                BaiduNaviManager.getInstance().reorderNaviPage(BNRouteGuideActivity.class.getName());
            }
        }

    }

    public void onResume() {
        LogUtil.e("", "resume:  zzt  ");
        // The street-scape jump destroys the map view, so resume asks createNMapView for one and
        // passes it to the street-view setup before resuming.
        MapGLSurfaceView nMapView = NavMapController.getInstance().createNMapView(mBnRouteGuideActivity);
        BNavigator.getInstance().initForStreetView(nMapView);
        BNavigator.getInstance().resume();
        NavUserBehaviour.getInstance().onResume(mBnRouteGuideActivity);
        // Registered under "cctc" on each resume and unregistered on each pause. The two calls
        // must stay paired.
        CloudControlManager.getInstance()
                .registerListener("cctc",
                        NavCommonFuncController.getInstance().getCloudControlListener());
    }

    public void onPause() {
        BNavigator.getInstance().pause();
        // Copies the guidance's traffic on/off back to the map, the reverse of the copy in
        // onCreate.
        boolean bTrafficEnable = BNSettingManager.isRoadCondOnOrOff();
        NavMapAdapter.getInstance().setBaiduMapTraffic(bTrafficEnable);
        NavUserBehaviour.getInstance().onPause(mBnRouteGuideActivity);
        CloudControlManager.getInstance()
                .unregisterListener("cctc",
                        NavCommonFuncController.getInstance().getCloudControlListener());
    }

    public void onConfigurationChanged(Configuration newConfig) {
        BNavigator.getInstance().onConfigurationChanged(newConfig);
    }

    public void onBackPressed() {
        BNavigator.getInstance().onBackPressed();
    }

    public void onDestroy() {
        // 取消监听夜间模式变化
        NavDayNightController.getInstance().unregisterDayNightListener(mOnDayNightChangedListener);

        // 移除导航开始监听器
        BNavigator.getInstance().setOnNaviBeginListener(null);
        // Also removed in onPageJump. Removing it here covers leaving the activity by any other
        // path.
        LocationManager.getInstance().removeLocationChangeLister(mLocationListener);

        // 释放导航视图控制器
        BNavigator.destroyRGViewController();

        // The navigator is destroyed after its view controller. Restoring map data and syncing the
        // route to the map come only after both.
        BNavigator.destory();
        // 设置BNRoutePlaner的事件接口监听器为空
        BNRoutePlaner.getInstance().setObserver(null);

        // 恢复地图数据
        NavMapAdapter.getInstance().restoreMapData();
        // 更新地图中算路数据
        NavRoutePlanController.getInstance().syncRoutePlanDataToMap();

        // Clearing the flag before release makes a repeated onDestroy skip the release.
        if (mIsAsrInited) {
            mIsAsrInited = false;
            NavVoiceRecognizer.getInstance().release();
        }
    }

    public void onStart() {
        // Does nothing when onCreate finished before startNav.
        if (mIsNaviBegin) {
            BNavigator.getInstance().start();
        }
    }

    public void onStop() {
        if (mIsNaviBegin) {
            BNavigator.getInstance().stop();
        }
    }


}
