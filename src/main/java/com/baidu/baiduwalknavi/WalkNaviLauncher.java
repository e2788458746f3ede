/*
 * Starts bike navigation from an EntryParam. start checks storage, then initializes the engine
 * either at once or after the first-use declaration dialog is confirmed. initEngine shows a
 * progress dialog and initializes WNavigator on the current base map. On success, planRoute sets
 * the work mode and flags, sends start and end nodes to the route planner, registers the TTS and
 * route-plan listeners, and calculates the route. A successful plan opens BikeNaviPage only when
 * the location is near the plan's start or near the route. Otherwise the engine quits and the
 * starter is notified. The static routeHelper is shared between start and these later callbacks.
 */
package com.baidu.baiduwalknavi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.baiduwalknavi.cloudcontrol.BikeNaviCloudConfig;
import com.baidu.baiduwalknavi.cloudcontrol.WalkNaviCloudConfig;
import com.baidu.baiduwalknavi.streetscape.WalkNaviStarter;
import com.baidu.baiduwalknavi.bikeui.BikeNaviPage;
import com.baidu.baiduwalknavi.param.EntryParam;
import com.baidu.baiduwalknavi.switcher.NaviSwitcher;
import com.baidu.baiduwalknavi.ui.WBNaviDeclareDialog;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.tts.MapTTSPlayer;
import com.baidu.mapframework.tts.OnTTSPlayCompleteListener;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.walknavi.WNavigator;
import com.baidu.walknavi.enginemgr.IWEngineInitListener;
import com.baidu.wnplatform.routeplan.IWRoutePlanListener;
import com.baidu.wnplatform.tts.IWalkTTSPlayer;

public class WalkNaviLauncher {
    /**
     * Overwritten by each start call. The route-success callback reads the walk plan and the
     * nearness check from the most recently supplied starter.
     */
    private static WalkNaviStarter routeHelper; // 导航发起者的接口

    /**
     * 导航引擎初始化
     *
     * @param context     Activity
     * @param entryParams 导航参数
     * @param starter     回调接口
     */
    public static void start(final Activity context, final EntryParam entryParams,
                             WalkNaviStarter starter) {
        routeHelper = starter;

        // Without external storage, a toast is shown and the engine is never touched.
        if (!StorageSettings.getInstance().isExternalStorageEnabled()) { // 判断是否有sd卡
            MToast.show(context, R.string.nav_no_sdcard);
            return;
        }

        // 非首次使用先初始化引擎
        if (!WNavigator.getInstance().isWNaviFirstUse()) {
            // context must be a FragmentActivity, because initEngine casts it.
            initEngine(context, entryParams);

        } else { // 首次使用需弹框提示声明
            try {
                // The first-use flag is cleared only in onConfirm, so the dialog appears again on
                // the next start until it is confirmed.
                WBNaviDeclareDialog mDeclareDialog = new WBNaviDeclareDialog(context, "bike_mode");
                mDeclareDialog.setConfirmListener(new WBNaviDeclareDialog.DeclareConfirmListener() {
                    @Override
                    public void onConfirm() {
                        WNavigator.getInstance().setWNaviFirstUse(false);
                        initEngine(context, entryParams);
                    }
                });
                mDeclareDialog.show();

            } catch (Exception ex) {
                // A failure here is only logged, so neither the engine nor route planning starts.
                LogUtil2.error(WalkNaviLauncher.class.getSimpleName(), "exception", ex);
            }
        }
    }

    /**
     * 初始化导航引擎
     *
     * @param context     Activity
     * @param entryParams 导航参数
     */
    private static void initEngine(final Activity context, final EntryParam entryParams) {
        FragmentActivity mActivity = (FragmentActivity) context;
        // Both engine callbacks below dismiss this dialog.
        MProgressDialog.show(mActivity, null);

        // The engine is tied to the id of the current map view's base map.
        int mapHandle = MapViewFactory.getInstance().getMapView().getController().getBaseMap().GetId();
        WNavigator.getInstance().initEngine(context, mapHandle, new IWEngineInitListener() {
            @Override
            public void engineInitSuccess() {
                MProgressDialog.dismiss();
                planRoute(context, entryParams);
            }

            @Override
            public void engineInitFail() {
                MProgressDialog.dismiss();
                MToast.show(context, R.string.nav_can_not_use);
                // A failed init shows a toast and quits the engine, so no route is planned.
                WNavigator.getInstance().quit();
            }
        });
    }

    /**
     * 骑行导航算路
     *
     * @param context     Context
     * @param entryParams 导航参数
     */
    private static void planRoute(final Context context, final EntryParam entryParams) {
        // The work mode and cloud flags are set before any navigation node is given to the route
        // planner.
        WNavigator.getInstance().initWorkMode(1);
        // The first flag comes from the walk config's street POI setting and the second from the
        // bike config's trackback setting.
        WNavigator.getInstance().initCloudControlFlag(
                WalkNaviCloudConfig.getInstance().isPoiStreetEnabled(),
                BikeNaviCloudConfig.getInstance().isTrackbackEnabled() // 骑行导航
        );

        Bundle bundle = new Bundle();
        int[] sXAry = null;
        int[] sYAry = null;
        int[] sCityAry = null;

        // Without end_x nothing is planned: no dialog, no listener and no callback to the starter.
        // Each array is one longer than end_x. Slot 0 holds the start and slot i+1 holds end i.
        // For example, two ends give x = [start_x, end_x[0], end_x[1]]. A missing start value
        // defaults to 0, and end_y and end_cityid are read over end_x's length.
        if (entryParams.getIntArray("end_x") != null) {
            int sNum = entryParams.getIntArray("end_x").length;
            sXAry = new int[sNum + 1];
            sYAry = new int[sNum + 1];
            sCityAry = new int[sNum + 1];

            sXAry[0] = entryParams.getInt("start_x", 0);
            sYAry[0] = entryParams.getInt("start_y", 0);
            sCityAry[0] = entryParams.getInt("start_cityid", 0);

            for (int i = 0; i < sNum; i++) {
                sXAry[i + 1] = entryParams.getIntArray("end_x")[i];
            }

            for (int i = 0; i < sNum; i++) {
                sYAry[i + 1] = entryParams.getIntArray("end_y")[i];
            }

            for (int i = 0; i < sNum; i++) {
                sCityAry[i + 1] = entryParams.getIntArray("end_cityid")[i];
            }

            bundle.putIntArray("x", sXAry);
            bundle.putIntArray("y", sYAry);
            bundle.putIntArray("city", sCityAry);

            // If the planner rejects the nodes, nothing further happens.
            boolean isSuccess = WNavigator.getInstance().getRoutePlaner().setNaviNodes(sXAry, sYAry, sCityAry);
            if (isSuccess) {
                MProgressDialog.show((FragmentActivity) context, null);

                // The player and both listeners are registered before calcRoute, so this
                // calculation's callbacks reach them.
                MapTTSPlayer.getInstance().initPlayer();
                WNavigator.getInstance().initWalkTTSListener(walkTtsPlayer);
                WNavigator.getInstance().setRoutePlanListener(new IWRoutePlanListener() {
                    @Override
                    public void onRoutePlanStart() {
                    }

                    @Override
                    public void onRoutePlanSuccess() {
                        MProgressDialog.dismiss();

                        // startPoint stays null unless the plan, its option and its start are all
                        // present. It uses the first two start coordinates.
                        Point startPoint = null;
                        Point locPoint = RouteUtils2.getCurrentLocationPoint();
                        WalkPlan plan = routeHelper.getWalkPlan();

                        if (plan != null && plan.hasOption() && plan.getOption() != null &&
                                plan.getOption().hasStart() && plan.getOption().getStart() != null) {
                            startPoint = new Point(plan.getOption().getStart().getSpt(0),
                                    plan.getOption().getStart().getSpt(1));
                        }

                        // 起点和定位点相近，或定位点在路线附近，则进行导航，否则不进行导航
                        if (routeHelper.isNearby(startPoint, locPoint) ||
                                WNavigator.getInstance().checkPointNearbyRoute(locPoint.getDoubleX(), locPoint.getDoubleY(), 80)) {
                            navigateToBikeNavi(context, entryParams);

                        } else {
                            // When the location is too far away, the engine quits and the starter
                            // is told through notifyCallback.
                            WNavigator.getInstance().quit();
                            routeHelper.notifyCallback();
                        }
                    }

                    @Override
                    public void onRoutePlanFail(int errorCode) {
                        MProgressDialog.dismiss();
                        // showRoutePlanError also quits the engine.
                        showRoutePlanError(errorCode);
                    }

                    @Override
                    public void onRoutePlanYawingSuccess() {
                        // A successful yaw re-plan only dismisses the dialog. A failed yaw and a
                        // cancel also quit the engine.
                        MProgressDialog.dismiss();
                    }

                    @Override
                    public void onRoutePlanYawingFail() {
                        MProgressDialog.dismiss();
                        WNavigator.getInstance().quit();
                    }
                    @Override
                    public void onRoutePlanCanceled() {
                        MProgressDialog.dismiss();
                        WNavigator.getInstance().quit();
                    }
                });
                // 算路前更新网络统计
                updateNetStatistics();
                // Calculates with route_data_mode, defaulting to 0, and the optional route_buff
                // bytes.
                WNavigator.getInstance().getRoutePlaner().calcRoute(
                        entryParams.getInt("route_data_mode", 0), entryParams.getByteArray("route_buff"));
            }
        }
    }

    /**
     * 骑行引导前的准备
     */
    private static void prepareNavigation() {
        // The engine is pre-launched and given its switcher before the page is opened.
        WNavigator.getInstance().preLaunch();
        WNavigator.getInstance().setWNaviSwitcher(new NaviSwitcher());
    }

    /**
     * 跳入骑行导航
     *
     * @param context     Context
     * @param entryParams EntryParam
     */
    private static void navigateToBikeNavi(Context context, EntryParam entryParams) {
        prepareNavigation();
        // Opens BikeNaviPage with the entry parameters' bundle as its arguments.
        TaskManagerFactory.getTaskManager().navigateTo(context, BikeNaviPage.class.getName(),
                null, entryParams.getBundle());
    }

    /**
     * Adapts MapTTSPlayer to the engine. getState and playText delegate to it, init always returns
     * 0, and stop and release do nothing. Play completion sets WNavigator's TTS-end flag.
     */
    private static IWalkTTSPlayer walkTtsPlayer = new IWalkTTSPlayer() {

        @Override
        public void setOnTTSPlayCompleteListener() {
            MapTTSPlayer.getInstance().setOnTTSPlayCompleteListener(new OnTTSPlayCompleteListener() {
                @Override
                public void onPlayComplete() {
                    WNavigator.getInstance().setTTSPlayEnd(true);
                }
            });
        }

        @Override
        public int init() {
            return 0;
        }

        @Override
        public int getState() {
            return MapTTSPlayer.getInstance().getTTSState();
        }

        @Override
        public int playText(String speech, boolean bPreempt) {
            return MapTTSPlayer.getInstance().playTTSText(speech, bPreempt);
        }

        @Override
        public void stop() {
        }

        @Override
        public void release() {
        }
    };

    /**
     * 报错信息显示
     *
     * @param errorCode int
     */
    private static void showRoutePlanError(int errorCode) {
        // One specific code shows the network-not-connected message, and every other code shows
        // the no-result message. Both paths then quit the engine.
        switch (errorCode) {
            case 805306368:
                MToast.show(MapSdk.getAppContext(), "网络未连接，请检查网络设置后重试");
                break;
            default:
                MToast.show(MapSdk.getAppContext(), "未搜索到相关结果");
                break;
        }

        WNavigator.getInstance().quit();
    }

    /**
     * 导航运行中时更新网络统计
     */
    public static void updateNetStatistics() {
        // Statistics are updated only while the engine reports it is running.
        if (WNavigator.getInstance().isRunning()) {
            WNavigator.getInstance().updateWalkNaviNetStatistics();
        }
    }
}
