/*
 * Starts walking navigation as a chain of asynchronous steps that all act on the shared WNavigator
 * singleton. launch checks external storage and, on first use, waits for the declaration dialog to
 * be confirmed before calling initEngine. Only after the engine reports success does
 * startRoutePlan set the work mode, cloud flags and nodes, install the TTS bridge and the
 * route-plan listener, and request the route. A successful plan picks the navigation mode from the
 * user's distance to the route and opens the navigation page. The engine-failure and route-plan
 * failure callbacks dismiss the progress dialog and quit the navigator.
 */
package com.baidu.baiduwalknavi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.baiduwalknavi.cloudcontrol.WalkNaviCloudConfig;
import com.baidu.baiduwalknavi.param.EntryParam;
import com.baidu.baiduwalknavi.switcher.NaviSwitcher;
import com.baidu.baiduwalknavi.ui.BWalkNaviPage;
import com.baidu.baiduwalknavi.ui.WBNaviDeclareDialog;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.tts.MapTTSPlayer;
import com.baidu.mapframework.tts.OnTTSPlayCompleteListener;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.exception.SearchException;
import com.baidu.platform.comapi.newsearch.result.SearchResult;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.walknavi.WNavigator;
import com.baidu.walknavi.enginemgr.IWEngineInitListener;
import com.baidu.wnplatform.routeplan.IWRoutePlanListener;
import com.baidu.wnplatform.tts.IWalkTTSPlayer;

import java.io.IOException;

public class WalkNaviLauncher2 {

    /**
     * 步行导航启动
     */
    public static void launch(final Activity context, final EntryParam param) {

        //如果SD不可用，中止导航
        if (!StorageSettings.getInstance().isExternalStorageEnabled()) {
            // Without external storage the launch stops here, before any dialog or engine work.
            MToast.show(context, R.string.nav_no_sdcard);
            return;
        }
        // On first use, engine init waits until the user confirms the declaration dialog. Within
        // this class the flag is cleared only in onConfirm, so each launch shows the dialog again
        // until it is confirmed.
        if (WNavigator.getInstance().isWNaviFirstUse()) {
            try {
                WBNaviDeclareDialog walkDeclareDialog =
                        new WBNaviDeclareDialog(context, "walk_mode");
                walkDeclareDialog.setConfirmListener(new WBNaviDeclareDialog.DeclareConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The flag is cleared before initEngine, so later launches skip the dialog
                        // even if engine init then fails.
                        WNavigator.getInstance().setWNaviFirstUse(false);
                        initEngine(context, param);
                    }
                });
                walkDeclareDialog.show();
            } catch (Exception e) {
                // A failure while building or showing the dialog is only logged, and the engine is
                // not initialized on this path.
                LogUtil2.error(WalkNaviLauncher2.class.getSimpleName(), "exception", e);
            }
        } else {
            initEngine(context, param);
        }
    }

    /**
     * 初始化引擎
     */
    private static void initEngine(final Activity context, final EntryParam param) {
        // The cast means launch needs a FragmentActivity; any other Activity throws
        // ClassCastException here.
        MProgressDialog.show((FragmentActivity) context, null);
        // The engine is bound to the id of the current map view's base map.
        int mapHandle = MapViewFactory.getInstance().getMapView().getController().getBaseMap().GetId();
        WNavigator.getInstance().initEngine(context, mapHandle, new IWEngineInitListener() {
            @Override
            public void engineInitSuccess() {
                MProgressDialog.dismiss();
                //引擎初始化成功时初始化操作状态
                WNavigator.getInstance().setOperateStatus(NaviModeCodes.MODE_ZERO);
                startRoutePlan(context, param);
            }

            @Override
            public void engineInitFail() {
                MProgressDialog.dismiss();
                MToast.show(context, R.string.nav_can_not_use);
                // No route is planned after a failed init; the navigator is quit right after the
                // toast.
                WNavigator.getInstance().quit();
            }
        });

    }


    /**
     * Puts the start at index 0 and every end after it, hands these nodes to the route planner,
     * and handles the result in the listener below. Nothing happens when the param has no end_x
     * array. A false return from setNaviNodes also ends the method, before the progress dialog is
     * shown.
     */
    private static void startRoutePlan(final Context context, final EntryParam param) {

        //初始化工作模式
        WNavigator.getInstance().initWorkMode(0);

        //初始化导航云控
        WNavigator.getInstance().initCloudControlFlag(WalkNaviCloudConfig.getInstance().isPoiStreetEnabled(),
                WalkNaviCloudConfig.getInstance().isTrackbackEnabled());

        Bundle bundle = new Bundle();

        if (param.getIntArray("end_x") != null) {

            int size = param.getIntArray("end_x").length;
            // Each array has one more slot than there are ends, because index 0 holds the start;
            // two ends give length 3, laid out as [start, end0, end1].
            int[] xs = new int[size + 1];
            int[] ys = new int[size + 1];
            int[] cities = new int[size + 1];

            xs[0] = param.getInt("start_x", 0);
            ys[0] = param.getInt("start_y", 0);
            cities[0] = param.getInt("start_cityid", 0);

            // The bound xs.length - 1 equals size, so end_y and end_cityid need at least as many
            // entries as end_x, or the copy throws.
            for (int i = 0; i < xs.length - 1; i++) {
                xs[i + 1] = param.getIntArray("end_x")[i];
            }

            for (int i = 0; i < ys.length - 1; i++) {
                ys[i + 1] = param.getIntArray("end_y")[i];
            }

            for (int i = 0; i < cities.length - 1; i++) {
                cities[i + 1] = param.getIntArray("end_cityid")[i];
            }

            bundle.putIntArray("x", xs);
            bundle.putIntArray("y", ys);
            bundle.putIntArray("city", cities);

            boolean isSuccess = WNavigator.getInstance().getRoutePlaner().setNaviNodes(xs, ys, cities);
            if (!isSuccess) {
                return;
            }
            MProgressDialog.show((FragmentActivity) context, null);
            setTTSParam();
            // The listener is set before calcRoute is called, so callbacks from this calculation
            // reach it.
            WNavigator.getInstance().setRoutePlanListener(new IWRoutePlanListener() {
                @Override
                public void onRoutePlanStart() {
                    // 导航算路引擎开始算路的回调
                }

                @Override
                public void onRoutePlanSuccess() {
                    MProgressDialog.dismiss();
                    Point entrancePoint = RouteUtils2.getCurrentLocationPoint();
                    // 判断当前位置与路线的距离是否小于80米
                    boolean hasEnterance = WNavigator.getInstance().checkPointNearbyRoute(entrancePoint.getDoubleX(),
                            entrancePoint.getDoubleY(), 80);
                    // Outside the radius the mode is 4, otherwise 1. The value goes both to the
                    // param, whose bundle is handed to the page, and to the navigator.
                    if (!hasEnterance) {
                        param.setNaviMode(4);
                        WNavigator.getInstance().setNaviMode(4);
                    } else {
                        param.setNaviMode(1);
                        WNavigator.getInstance().setNaviMode(1);
                    }
                    startNaviPage(context, param);
                }

                @Override
                public void onRoutePlanFail(int errno) {
                    MProgressDialog.dismiss();
                    showRoutePlanError(errno);
                }

                @Override
                public void onRoutePlanCanceled() {
                    //导航算路引擎取消算路的回调
                    MProgressDialog.dismiss();
                    WNavigator.getInstance().quit();
                }

                @Override
                public void onRoutePlanYawingSuccess() {
                    //导航算路引擎偏航重算成功的回调
                    MProgressDialog.dismiss();
                }

                @Override
                public void onRoutePlanYawingFail() {
                    //导航算路引擎偏航重算失败的回调
                    MProgressDialog.dismiss();
                    WNavigator.getInstance().quit();
                }

            });
            // Statistics are updated only if the navigator already reports running, just before
            // the route request.
            updateNetStatistics();
            // route_data_mode defaults to 0 when the param lacks it.
            WNavigator.getInstance().getRoutePlaner().calcRoute(
                    param.getInt("route_data_mode", 0), param.getByteArray("route_buff"));

        }


    }

    /**
     * 设置语音播报
     *
     */
    private static void setTTSParam() {

        //先初始化播放器
        MapTTSPlayer.getInstance().initPlayer();

        // The player is initialized first because playText and getState forward straight to
        // MapTTSPlayer.
        WNavigator.getInstance().initWalkTTSListener(new IWalkTTSPlayer() {

            @Override
            public int init() {
                return 0;
            }

            @Override
            public void release() {
            }

            @Override
            public int playText(String text, boolean isQueueMode) {

                return MapTTSPlayer.getInstance().playTTSText(text, isQueueMode);
            }

            @Override
            public int getState() {
                return MapTTSPlayer.getInstance().getTTSState();
            }

            @Override
            public void stop() {

            }

            @Override
            public void setOnTTSPlayCompleteListener() {
                // When playback completes, the navigator is told through setTTSPlayEnd(true).
                MapTTSPlayer.getInstance().setOnTTSPlayCompleteListener(new OnTTSPlayCompleteListener() {
                    @Override
                    public void onPlayComplete() {
                        //告知规划引擎，语音播放结束
                        WNavigator.getInstance().setTTSPlayEnd(true);
                    }
                });
            }
        });
    }


    /**
     * 初始化NaviSwitcher
     */
    private static void initNaviSwitcher() {
        // preLaunch runs before the switcher is installed, and both happen right before the page
        // is opened.
        WNavigator.getInstance().preLaunch();
        WNavigator.getInstance().setWNaviSwitcher(new NaviSwitcher());
    }


    private static void startNaviPage(Context context, EntryParam entryParam) {
        initNaviSwitcher();
        // The navigation page receives the param's bundle as its arguments.
        TaskManagerFactory.getTaskManager().navigateTo(context, BWalkNaviPage.class.getName(),
                null, entryParam.getBundle());
    }



    private static void showRoutePlanError(int errno) {

        // Error 0x30000000 gets the network-not-connected toast and every other code gets the
        // no-results toast. Both paths then quit the navigator.
        switch (errno) {
        case 0x30000000:
            MToast.show(MapSdk.getAppContext(), "网络未连接，请检查网络设置后重试");
            break;
        default:
            MToast.show(MapSdk.getAppContext(), "未搜索到相关结果");
            break;
        }

        WNavigator.getInstance().quit();
    }


    /**
     * Does nothing unless the navigator reports running.
     */
    public static void updateNetStatistics() {
        if (WNavigator.getInstance().isRunning()) {
            WNavigator.getInstance().updateWalkNaviNetStatistics();
        }
    }

    /**
     * 语音播报
     **/
    public static void playBackgroundVoice() {
        // Exceptions from the voice call are swallowed here, so the caller gets no failure signal.
        try {
            if (WNavigator.getInstance().isRunning()) {
                WNavigator.getInstance().speakBackgroundVoice();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when the navigator is not running. Otherwise IOException and SearchException
     * from the guidance propagate to the caller.
     */
    public static SearchResult getRouteDataBuffer() throws IOException, SearchException {
        if (WNavigator.getInstance().isRunning()) {
            return WNavigator.getInstance().getNaviGuidance().getRouteDataBuffer();
        } else {
            return null;
        }
    }

}
