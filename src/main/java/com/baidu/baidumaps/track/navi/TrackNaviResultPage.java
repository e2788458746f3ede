/*
 * Shows the result page for a finished trip: a car navigation drive, a walk or bike navigation, or
 * a user-recorded custom track. The string under "provoke_type_bundle_key" picks one loader, which
 * posts a ResultModel to PageHandler as SHOW_DATA. The handler stores the model and calls
 * showResult, which fills the header and the four footer statistic columns and hands the model to
 * OverlayController for drawing. After the first layout pass, the shared map's yOffset is shifted
 * so the track fits between the header and footer. For car results, a banner may arrive later
 * through the SHOW_CARPOOL message. onDestroyView undoes the map changes, stops the loaders and
 * drops any pending messages.
 */
package com.baidu.baidumaps.track.navi;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.common.util.MapUrlBuilder;
import com.baidu.baidumaps.common.util.ScreenUtil2;
import com.baidu.baidumaps.poi.page.PoiErrorReportPage;
import com.baidu.baidumaps.route.car.page.RouteResultDetailMapPage;
import com.baidu.baidumaps.route.page.RouteSearchInputPage;
import com.baidu.baidumaps.track.config.TrackSettings;
import com.baidu.baidumaps.track.model.CustomTrack;
import com.baidu.baidumaps.track.data.ShareHelper;
import com.baidu.baidumaps.track.map.TrackCollectMapPage;
import com.baidu.baidumaps.track.map.click.state.TrackMapStateHelper;
import com.baidu.baidumaps.track.page.TrackListPage;
import com.baidu.baidumaps.track.widget.TrackStatisticBar;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baiduwalknavi.bikeui.BikeNaviPage;
import com.baidu.baiduwalknavi.ui.BWalkNaviPage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.cloud.prompt.PromptConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.statistics.ActionLogger;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Stack;

/**
 * 通用轨迹页面
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class TrackNaviResultPage extends BasePage implements View.OnClickListener {

    /**
     * Set only by PageHandler on SHOW_DATA, before the validity check, and kept when the user
     * navigates back so onViewCreated can re-post it instead of reloading. It stays null until
     * data arrives, which is why every click handler checks it first.
     */
    private ResultModel resultModel;

    // 地图边界距离--界面四边预留几个DP
    private static int mapEdgeDp = 4;
    // Titlebar--地图顶边预留多少DP内边距
    private static int headerDp = 54;

    // handle message
    private static final int SHOW_DATA = 0;
    /**
     * Handled by simply leaving the page, without showing a toast.
     */
    private static final int SHOW_ERROR_AND_EXIT = 1;
    /**
     * Carries the HashMap that requestPrompt receives from the component response, delivered on
     * the handler's thread.
     */
    private static final int SHOW_CARPOOL = 2; // 拼车角标

    /**
     * Shows the counts of overspeed, brake, turn and accelerate events; its taps draw the matching
     * car events on the map.
     */
    private TrackStatisticBar statisticBar;
    /**
     * This is the shared map view from MapViewFactory, so the yOffset this page sets must be reset
     * in onDestroyView or other pages inherit it.
     */
    private MapGLSurfaceView mapView;

    /**
     * The three loader fields are filled according to the provoke type (custom, walk or bike, car)
     * on a fresh entry; onDestroyView cancels or releases each one that is non-null.
     */
    private TrackLoader customLoader;
    private TrackSolver naviLoader;
    private WalkBikeDataLoader walkBikeLoader;
    /**
     * Released in onDestroyView; used only by the share button.
     */
    private ShareHelper shareHelper = new ShareHelper();

    /**
     * Its height, together with the header and footer heights, drives adjustMapOffset once layout
     * is complete.
     */
    private View rootView; // 页面顶层view
    /**
     * headerView holds the title and description and the banners (topic, correction, carpool);
     * footerView holds the statistic columns and the history buttons.
     */
    private View headerView = null;
    private View footerView = null;
    private TextView titleText;
    private TextView descText;
    /**
     * Four value, label and unit triples form the footer columns. Their meaning differs per track
     * type and is set in showResult; column 1 is hidden for custom tracks of unknown type.
     */
    private TextView valueView1;
    private TextView valueView2;
    private TextView valueView3;
    private TextView valueView4;
    private TextView labelView1;
    private TextView labelView2;
    private TextView labelView3;
    private TextView labelView4;

    private TextView unitView1;
    private TextView unitView2;
    private TextView unitView3;
    private TextView unitView4;

    /**
     * Created in onViewCreated, before any data can arrive; it draws the track, the event points
     * and fits the view, and is destroyed in onDestroyView.
     */
    private OverlayController overlayController;

    /**
     * Only the car value 3 changes goBack, which then also pops route planning pages from the
     * history stack.
     */
    private int provokeType = 0; // 0、轨迹入口 1、导航（步行） 2、导航（骑行） 3、导航（汽车）
    /**
     * Saves map state in onViewCreated and restores it in onDestroyView, bracketing every map
     * change this page makes.
     */
    private TrackMapStateHelper trackData = new TrackMapStateHelper();

    /**
     * Decides whether finishWithResult returns a result bundle or does a plain goBack.
     */
    private boolean customMode = false;

    // Message handler to process data
    private PageHandler handler = null;

    /**
     * Routes the back key through finishWithResult so custom tracks return their guid; returning
     * true consumes the event.
     */
    @Override
    public boolean onBackPressed() {
        finishWithResult();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.track_navi_page, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before any loader starts, because the loaders post their results to it.
        handler = new PageHandler(this);
        // Taken before this page touches the map, so that restoreState can return the map to how
        // the previous page left it.
        trackData.saveState();
        initViews();

        //初始化overlayController
        overlayController = new OverlayController();
        overlayController.init();

        // Starts out as non-custom; only the custom branch below sets it to true.
        customMode = false; // 默认非自定义轨迹

        // 若不是回退至本页面, 启动Loader获取数据
        if (!isNavigateBack()) {
            // Cancelling the progress dialog leaves the page. The dialog is dismissed by the
            // handler on valid data or by onDestroyView.
            MProgressDialog.show(getActivity(), "", "数据整理中", new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    goBack();
                }
            });

            // A missing bundle, a missing key or an unknown value all fall through to the car
            // branch.
            Bundle bundle = getArguments();
            if (bundle != null && bundle.getString("provoke_type_bundle_key") != null
                    && bundle.getString("provoke_type_bundle_key").equals("provoke_type_custom")) {
                // custom track result page
                provokeType = 0;
                // When coming from the collect page, its record is taken off the back stack so
                // that back does not return to the recording screen.
                boolean isJumpFromCollectPage = bundle.getBoolean("collect_page_jump_bundle_key", false);
                if (isJumpFromCollectPage) {
                    HistoryRecord record = new HistoryRecord(MapsActivity.class.getName(), TrackCollectMapPage.class.getName());
                    TaskManagerFactory.getTaskManager().removeStackRecord(record);
                }
                customMode = true;
                // The guid identifies the stored custom track that TrackLoader reads.
                customLoader = new TrackLoader(handler, this.getActivity());
                customLoader.loadTrackData(bundle.getString("guidstring_bundle_key"));
            } else if (bundle != null && bundle.getString("provoke_type_bundle_key") != null
                    && bundle.getString("provoke_type_bundle_key").equals("provoke_type_walk")) {
                // walk result page
                provokeType = 1;
                // The finished walk navigation page is removed from the history stack, so back
                // skips it.
                HistoryRecord record = new HistoryRecord(MapsActivity.class.getName(), BWalkNaviPage.class.getName());
                TaskManagerFactory.getTaskManager().removeStackRecord(record);
                walkBikeLoader = new WalkBikeDataLoader(handler);
                // The second argument is false for walk and true for bike; both loaders parse the
                // JSON string passed in the arguments.
                walkBikeLoader.load(bundle.getString("jsonstring_bundle_key"), false);
            } else if (bundle != null && bundle.getString("provoke_type_bundle_key") != null
                    && bundle.getString("provoke_type_bundle_key").equals("provoke_type_bike")) {
                // bike result page
                provokeType = 2;
                // Same as the walk case, but removes the bike navigation page.
                HistoryRecord record = new HistoryRecord(MapsActivity.class.getName(), BikeNaviPage.class.getName());
                TaskManagerFactory.getTaskManager().removeStackRecord(record);
                walkBikeLoader = new WalkBikeDataLoader(handler);
                walkBikeLoader.load(bundle.getString("jsonstring_bundle_key"), true);
            } else {
                // by default, enter from car page
                provokeType = 3;
                // The car path takes nothing from the bundle; TrackSolver works in the background
                // and reports through the handler.
                naviLoader = new TrackSolver(handler);
                naviLoader.runInBackground();
            }
        } else {
            // 返回至本页面, 发送请求至消息FIFO
            if (resultModel != null) {
                // Returning to this page: the stored model is re-posted as SHOW_DATA, so it takes
                // the same path as fresh data and is shown after this method returns.
                MProgressDialog.show(getActivity(), "", "数据整理中", new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        goBack();
                    }
                });
                Message msg = handler.obtainMessage(SHOW_DATA);
                msg.obj = resultModel;
                msg.sendToTarget();
            } else {
                // There is no model to show, for example when the page was left before its data
                // arrived, so the page exits instead of showing empty views.
                goBack();
                return;
            }
        }

        // 布局完成后根据Header与Footer的高度调整地图偏移
        ViewTreeObserver vto = rootView.getViewTreeObserver();
        // A one-shot listener, removed on its first call so later layouts do not shift the map
        // again. The removal method was renamed in API 16, hence the version check.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = rootView.getViewTreeObserver();
                if (Build.VERSION.SDK_INT >= 16) {
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }
                int wholeHeight = rootView.getHeight();
                // Header and footer heights are only valid after layout, which is why this waits
                // for the global layout callback.
                int headerHeight = headerView.getHeight();
                int footerHeight = footerView.getHeight();
                adjustMapOffset(wholeHeight, headerHeight, footerHeight);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores the map state saved in onViewCreated; resetMapOffset below then also zeroes the
        // yOffset this page set.
        trackData.restoreState();
        shareHelper.release();
        overlayController.destroy();
        // 地图状态还原
        resetMapOffset();

        // 取消数据线程
        if (naviLoader != null) {
            // Stops the background work so it does not post results for a page that is gone.
            naviLoader.cancel();
            naviLoader = null;
        }
        if (walkBikeLoader != null) {
            walkBikeLoader.cancel();
            walkBikeLoader = null;
        }
        if (customLoader != null) {
            customLoader.release();
            customLoader = null;
        }

        // Covers the case where the page is destroyed while data is still loading.
        MProgressDialog.dismiss();

        // 清除Handler消息队列
        handler.removeMessages(SHOW_DATA);
        // Pending messages are removed and the handler is nulled. The requestPrompt callback
        // checks the handler for null, so a late component response is dropped.
        handler.removeMessages(SHOW_ERROR_AND_EXIT);
        handler.removeMessages(
                SHOW_CARPOOL);
        handler = null;
    }

    // 自定义轨迹返回结果需要返回参数，因此不能直接使用goBack()
    private void finishWithResult() {
        // In custom mode the previous page receives has_collected_line, always set to true, plus
        // the track guid when the loaded model is a custom track.
        if (customMode) {
            Bundle bundle = new Bundle();
            if (null != resultModel && resultModel.type == ResultModel.TrackType.CUSTOM) {
                bundle.putString("track_result_page_guid", resultModel.customData.record.get().getGuid());
            }
            bundle.putBoolean("has_collected_line", true);
            goBack(bundle);
        } else {
            goBack();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches the top bar, footer and header banner clicks, all of which use this page as
        // their listener.
        switch (v.getId()) {
            case R.id.iv_topbar_left_back:
                finishWithResult();
                break;
            case R.id.tv_topbar_right_map:
                // Sharing needs both loaded data and a network. It logs a type-specific event,
                // then shares only car, walk and custom models.
                if (resultModel != null) {
                    if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                        MToast.show(getActivity(), "网络未连接");
                        break;
                    }
                    if (resultModel.type == ResultModel.TrackType.CAR) {
                        ControlLogStatistics.getInstance().addLog("FMCarNavPG.sharebt");
                    } else if (resultModel.type == ResultModel.TrackType.WALK) {
                        ControlLogStatistics.getInstance().addLog("FMWalkNavPG.sharebt");
                    } else if (resultModel.type == ResultModel.TrackType.CUSTOM) {
                        // A custom record of type REALRDING is logged as a riding share; any other
                        // custom record is logged as a track share.
                        if (resultModel.customData != null && resultModel.customData.record != null
                                && resultModel.customData.record.get() != null
                                && resultModel.customData.record.get().getType() == CustomTrack.RecordState.REALRDING) {
                            ControlLogStatistics.getInstance().addLog("FMRidingNavPG.shareClick");
                        } else {
                            ControlLogStatistics.getInstance().addLog("FMTraPG.shareSuc");
                        }
                    }

                    if (resultModel.type == ResultModel.TrackType.CAR || resultModel.type == ResultModel.TrackType.WALK ||
                            resultModel.type == ResultModel.TrackType.CUSTOM) {
                        shareHelper.share(resultModel, this.getActivity());
                    }
                }
                break;
            // Car-only button in the car footer row; it opens the navigation component's route
            // comment dialog.
            case R.id.btn_car_comment:
                showRouteComment();
                break;
            // Both history buttons open the track list. The type-specific logs need a model, but
            // the navigation happens even when none has loaded yet.
            case R.id.btn_history:
            case R.id.btn_single_history:
                if (resultModel != null) {
                    ActionLogger.getInstance().addLog("mycenterpg.footmarkbt");
                    if (resultModel.type == ResultModel.TrackType.CAR) {
                        ControlLogStatistics.getInstance().addLog("FMCarNavPG.historyFM");
                    } else if (resultModel.type == ResultModel.TrackType.WALK) {
                        ControlLogStatistics.getInstance().addLog("FMWalkNavPG.historyFM");
                    }
                }
                TaskManagerFactory.getTaskManager().navigateTo(this.getActivity(), TrackListPage.class.getName());
                break;
            // Opens either the POI correction page or a web page; see openErrorCorrect.
            case R.id.rl_correct_root:
                ControlLogStatistics.getInstance().addLog("FMCarNavPG.bannerClick");
                openErrorCorrect();
                break;
            case R.id.rl_wangda_root:
                ControlLogStatistics.getInstance().addLog("FMCarNavPG.bannerClick");
                openTopicPage();
                break;
            default:
                break;
        }
    }

    /**
     * Returning true together with the PORTRAIT value below locks this page to portrait.
     */
    @Override
    public boolean shouldOverrideRequestedOrientation() {
        return true;
    }

    @Override
    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Caches all the views and blanks their texts, so no layout placeholder shows before
     * showResult fills them.
     */
    private void initViews() {
        statisticBar = (TrackStatisticBar) rootView.findViewById(R.id.track_statistic_bar);
        statisticBar.setCounts(0, 0, 0, 0);
        // Each callback draws its event list only for a car model that has carData; taps on other
        // track types do nothing.
        statisticBar.setBarClickListener(new TrackStatisticBar.BarClickListener() {
            @Override
            public void onOverspeedClick() {
                if (resultModel != null && resultModel.type == ResultModel.TrackType.CAR && resultModel.carData != null) {
                    overlayController.showEventPoints(resultModel.startPoint, resultModel.endPoint,
                            resultModel.carData.overspeedEvents);
                }
            }

            @Override
            public void onBrakeClick() {
                if (resultModel != null && resultModel.type == ResultModel.TrackType.CAR && resultModel.carData != null) {
                    overlayController.showEventPoints(resultModel.startPoint, resultModel.endPoint,
                            resultModel.carData.brakeEvents);
                }
            }

            @Override
            public void onTurnClick() {
                if (resultModel != null && resultModel.type == ResultModel.TrackType.CAR && resultModel.carData != null) {
                    overlayController.showEventPoints(resultModel.startPoint, resultModel.endPoint,
                            resultModel.carData.turnEvents);
                }
            }

            @Override
            public void onAccelerateClick() {
                if (resultModel != null && resultModel.type == ResultModel.TrackType.CAR && resultModel.carData != null) {
                    overlayController.showEventPoints(resultModel.startPoint, resultModel.endPoint,
                            resultModel.carData.accelerateEvents);
                }
            }
        });

        // Kept so adjustMapOffset and resetMapOffset can change the shared map's yOffset.
        mapView = MapViewFactory.getInstance().getMapView();

        rootView.findViewById(R.id.iv_topbar_left_back).setOnClickListener(this);
        rootView.findViewById(R.id.tv_topbar_right_map).setOnClickListener(this);

        headerView = rootView.findViewById(R.id.header_container);
        footerView = rootView.findViewById(R.id.footer_container);

        // 头部View
        titleText = (TextView) headerView.findViewById(R.id.tv_user_title);
        descText = (TextView) headerView.findViewById(R.id.tv_user_desc);
        titleText.setText("");
        descText.setText("");

        // 底部View
        footerView.findViewById(R.id.btn_car_comment).setOnClickListener(this);
        footerView.findViewById(R.id.btn_history).setOnClickListener(this);
        footerView.findViewById(R.id.btn_single_history).setOnClickListener(this);
        valueView1 = (TextView) footerView.findViewById(R.id.tv_num_1);
        valueView2 = (TextView) footerView.findViewById(R.id.tv_num_2);
        valueView3 = (TextView) footerView.findViewById(R.id.tv_num_3);
        valueView4 = (TextView) footerView.findViewById(R.id.tv_num_4);
        labelView1 = (TextView) footerView.findViewById(R.id.tv_title_1);
        labelView2 = (TextView) footerView.findViewById(R.id.tv_title_2);
        labelView3 = (TextView) footerView.findViewById(R.id.tv_title_3);
        labelView4 = (TextView) footerView.findViewById(R.id.tv_title_4);
        unitView1 = (TextView) footerView.findViewById(R.id.tv_desc_1);
        unitView2 = (TextView) footerView.findViewById(R.id.tv_desc_2);
        unitView3 = (TextView) footerView.findViewById(R.id.tv_desc_3);
        unitView4 = (TextView) footerView.findViewById(R.id.tv_desc_4);
        // All texts are cleared here; showResult fills in only the columns that fit the track
        // type.
        valueView1.setText("");
        valueView2.setText("");
        valueView3.setText("");
        valueView4.setText("");
        labelView1.setText("");
        labelView2.setText("");
        labelView3.setText("");
        labelView4.setText("");
        unitView1.setText("");
        unitView2.setText("");
        unitView3.setText("");
        unitView4.setText("");
    }

    /**
     * 接收到轨迹处理后的数据, 开始展示
     * @param model
     */
    private void showResult(ResultModel model) {
        // Counts are reset first, so walk and custom results show zeros and a re-shown car model
        // replaces its old counts.
        statisticBar.setCounts(0, 0, 0, 0);
        String title, desc;
        boolean isCustomCollect = false;
        // Car layout: distance, duration, average speed and top speed, plus the event counts and
        // at most one header banner.
        if (model.type == ResultModel.TrackType.CAR) {
            valueView1.setText(model.carData.distance);
            valueView2.setText(model.carData.duration);
            valueView3.setText(model.carData.averageSpeed);
            valueView4.setText(model.carData.maxSpeed);
            labelView1.setText("总距离");
            labelView2.setText("用时");
            labelView3.setText("平均速度");
            labelView4.setText("最高速度");
            unitView1.setText("km");
            unitView2.setText("");
            unitView3.setText("km/h");
            unitView4.setText("km/h");
            // A null or empty title or description is turned into an empty string after the type
            // branches.
            title = model.carData.record.get().getTitle();
            desc = model.carData.record.get().getDescription();

            // An exposure event is logged only for event kinds that have at least one entry.
            if (model.carData.overspeedEvents.size() > 0) {
                ControlLogStatistics.getInstance().addLog("FMCarNavPG.overspeedShow");
            }
            if (model.carData.brakeEvents.size() > 0) {
                ControlLogStatistics.getInstance().addLog("FMCarNavPG.brakeShow");
            }
            if (model.carData.turnEvents.size() > 0) {
                ControlLogStatistics.getInstance().addLog("FMCarNavPG.turnShow");
            }
            if (model.carData.accelerateEvents.size() > 0) {
                ControlLogStatistics.getInstance().addLog("FMCarNavPG.accelerateShow");
            }

            statisticBar.setCounts(model.carData.overspeedEvents.size(), model.carData.brakeEvents.size(),
                    model.carData.turnEvents.size(), model.carData.accelerateEvents.size());
            //显示出错误修正
            boolean hasAnyPromptShown = false;
            // Banner priority: first the topic banner, which also hides title and description;
            // then the correction prompt, shown only if it is not disabled and the
            // "PayForNaviPrompt" cloud switch is on; the carpool banner only when neither was
            // shown. For example, with showTopicBanner true, both correction and carpool are
            // skipped and bannerShow is logged.
            if (model.carData.showTopicBanner) {
                headerView.findViewById(R.id.rl_wangda_root).setVisibility(View.VISIBLE);
                headerView.findViewById(R.id.rl_wangda_root).setOnClickListener(this);
                titleText.setVisibility(View.GONE);
                descText.setVisibility(View.GONE);
                headerView.findViewById(R.id.iv_top_wangda_prompt).setVisibility(View.VISIBLE);
                hasAnyPromptShown = true;
                ControlLogStatistics.getInstance().addLog("FMCarNavPG.wangdaShow");
            }
            //有专题浮层了就不展示其他
            if (!hasAnyPromptShown && !model.carData.correctDisabled
                    && PromptConfig.getInstance().isEnabled("PayForNaviPrompt")) {
                headerView.findViewById(R.id.rl_correct_root).setVisibility(View.VISIBLE);
                headerView.findViewById(R.id.rl_correct_root).setOnClickListener(this);
                ControlLogStatistics.getInstance().addLog("FMCarNavPG.errCorrectShow");
                hasAnyPromptShown = true;
            }
            //有其他浮层了就不展示拼车
            if (!hasAnyPromptShown) {
                // The carpool data is cached on carData by an earlier SHOW_CARPOOL message, so a
                // re-shown model reuses it without another request.
                if (model.carData.carpoolPrompt != null) {
                    showCarpoolPrompt(model.carData.carpoolPrompt);
                } else {
                    // The answer arrives later as SHOW_CARPOOL; nothing is shown until then, or
                    // ever if the request fails.
                    requestPrompt();
                }
            } else {
                // bannerShow is logged here for the topic and correction banners;
                // showCarpoolPrompt logs it for carpool.
                ControlLogStatistics.getInstance().addLog("FMCarNavPG.bannerShow");
            }
            // Car results show the comment and history button row and hide the single history
            // button; walk and custom results do the reverse.
            footerView.findViewById(R.id.ll_btns_for_car).setVisibility(View.VISIBLE);
            footerView.findViewById(R.id.btn_single_history).setVisibility(View.GONE);
            ControlLogStatistics.getInstance().addLog("FMCarNavPG");
        } else if (model.type == ResultModel.TrackType.WALK) {
            // Walk layout puts calories in column 1 and shifts distance, duration and average
            // speed to columns 2 to 4.
            valueView1.setText(model.walkData.calories);
            valueView2.setText(model.walkData.distance);
            valueView3.setText(model.walkData.duration);
            valueView4.setText(model.walkData.averageSpeed);
            labelView1.setText("消耗");
            labelView2.setText("总距离");
            labelView3.setText("用时");
            labelView4.setText("平均速度");
            unitView1.setText("Cal");
            unitView2.setText("km");
            unitView3.setText("");
            unitView4.setText("km/h");
            title = model.walkData.record.get().getTitle();
            desc = model.walkData.record.get().getDescription();

            footerView.findViewById(R.id.ll_btns_for_car).setVisibility(View.GONE);
            footerView.findViewById(R.id.btn_single_history).setVisibility(View.VISIBLE);
            ControlLogStatistics.getInstance().addLog("FMWalkNavPG");
        } else if (model.type == ResultModel.TrackType.CUSTOM) {
            // Custom tracks start with column 1 hidden and dividers shown; the switch below shows
            // column 1 again for each named record type.
            valueView2.setText(model.customData.distance);
            valueView3.setText(model.customData.duration);
            valueView4.setText(model.customData.averageSpeed);
            labelView2.setText("总距离");
            labelView3.setText("用时");
            labelView4.setText("平均速度");
            unitView2.setText("km");
            unitView3.setText("");
            unitView4.setText("km/h");
            title = model.customData.record.get().getTitle();
            desc = model.customData.record.get().getDescription();
            // 除走路之外，都隐藏卡路里部分
            this.rootView.findViewById(R.id.ll_statistic_1).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.v_statistic_divide_1).setVisibility(View.VISIBLE);
            this.rootView.findViewById(R.id.v_statistic_divide_2).setVisibility(View.VISIBLE);

            CustomTrack custom = model.customData.record.get();
            isCustomCollect = true;
            switch (custom.getType()) {
                // Collected walks add calories in column 1. The catch only logs, so on a format
                // error the column may already be visible but only partly filled.
                case CUSTOMWALK:
                    try {
                        this.rootView.findViewById(R.id.ll_statistic_1).setVisibility(View.VISIBLE);
                        this.rootView.findViewById(R.id.v_statistic_divide_1).setVisibility(View.GONE);
                        this.rootView.findViewById(R.id.v_statistic_divide_2).setVisibility(View.GONE);
                        valueView1.setText(model.customData.calories);
                        labelView1.setText("消耗");
                        unitView1.setText("Cal");
                    } catch (NumberFormatException e1) {
                        LogUtil2.d("data format error");
                    }
                    break;
                // Collected rides and drives overwrite all four columns with distance, duration,
                // average speed and maximum speed.
                case CUSTOMRIDING:
                case CUSTOMCAR:
                    this.rootView.findViewById(R.id.ll_statistic_1).setVisibility(View.VISIBLE);
                    this.rootView.findViewById(R.id.v_statistic_divide_1).setVisibility(View.GONE);
                    this.rootView.findViewById(R.id.v_statistic_divide_2).setVisibility(View.GONE);
                    labelView1.setText("总距离");
                    labelView2.setText("用时");
                    labelView3.setText("平均速度");
                    labelView4.setText("最高速度");
                    valueView1.setText(model.customData.distance);
                    valueView2.setText(model.customData.duration);
                    valueView3.setText(model.customData.averageSpeed);
                    valueView4.setText(model.customData.maxSpeed);
                    unitView1.setText("km");
                    unitView2.setText("");
                    unitView3.setText("km/h");
                    unitView4.setText("km/h");
                    break;
                // Same layout as collected rides, but not counted as a collected track, so the
                // single history button is shown and the riding page event is logged.
                case REALRDING:
                    isCustomCollect = false;
                    this.rootView.findViewById(R.id.ll_statistic_1).setVisibility(View.VISIBLE);
                    this.rootView.findViewById(R.id.v_statistic_divide_1).setVisibility(View.GONE);
                    this.rootView.findViewById(R.id.v_statistic_divide_2).setVisibility(View.GONE);
                    labelView1.setText("总距离");
                    labelView2.setText("用时");
                    labelView3.setText("平均速度");
                    labelView4.setText("最高速度");
                    valueView1.setText(model.customData.distance);
                    valueView2.setText(model.customData.duration);
                    valueView3.setText(model.customData.averageSpeed);
                    valueView4.setText(model.customData.maxSpeed);
                    unitView1.setText("km");
                    unitView2.setText("");
                    unitView3.setText("km/h");
                    unitView4.setText("km/h");
                    break;
                // Other record types keep column 1 hidden and show only columns 2 to 4.
                default:
                    break;
            }

            footerView.findViewById(R.id.ll_btns_for_car).setVisibility(View.GONE);
            // Collected custom tracks hide the history button; REALRDING records show it.
            if (isCustomCollect) {
                footerView.findViewById(R.id.btn_single_history).setVisibility(View.GONE);
                ControlLogStatistics.getInstance().addLog("FMTraPG");
            } else {
                footerView.findViewById(R.id.btn_single_history).setVisibility(View.VISIBLE);
                ControlLogStatistics.getInstance().addLog("FMRidingNavPG");
            }

        } else {
            // An unknown type returns before the title and overlay are set; the progress dialog
            // was already dismissed by the handler.
            MToast.show(getActivity(), "抱歉，数据错误");
            return;
        }
        // 容错
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        if (TextUtils.isEmpty(desc)) {
            desc = "";
        }
        // Unless the topic banner hid them, these show the record's title and description.
        titleText.setText(title);
        descText.setText(desc);
        // 产生图层
        overlayController.showTrack(model);
    }

    /**
     * Sends a QUERY to the component with id "map.android.baidu.rentcar" and target
     * "obtain_navi_res_prompt". A HashMap answer is forwarded as SHOW_CARPOOL, so the UI is
     * updated on the handler's thread. Any other answer, or a ComException, results in no banner.
     */
    private void requestPrompt() {
        String comId = "map.android.baidu.rentcar";
        ComRequest request = new DefaultComRequestFactory().newComRequest(comId, "QUERY");
        ComBaseParams param = new ComBaseParams();
        param.setTargetParameter("obtain_navi_res_prompt");
        request.setParams(param);
        try {
            ComponentManager.getComponentManager().request(request, new ComResponseHandler<Object>() {

                @Override
                public Object handleResponse(ComResponse response) {
                    if (response != null && response.getResponseEntity() != null
                            && response.getResponseEntity().getEntityContentObject() != null) {
                        Object ob = response.getResponseEntity().getEntityContentObject();
                        // handler is null once onDestroyView has run, so a response that arrives
                        // after the page is gone is ignored.
                        if (handler != null && null != ob && ob instanceof HashMap) {
                            Message msg = handler.obtainMessage(SHOW_CARPOOL);
                            msg.obj = ob;
                            msg.sendToTarget();
                        }
                    }
                    return null;
                }

            });
        } catch (ComException e) {
            //do nothing
        }
    }

    /**
     * Reads "content", "ac_url" and "ic_url". The banner needs both content and ac_url; the icon
     * is optional. The red mark shows until the first click is recorded in TrackSettings.
     */
    private void showCarpoolPrompt(HashMap<String, String> paramMap) {
        String content = paramMap.get("content");//描述
        final String carpoolPromptJumpUrl = paramMap.get("ac_url");//跳转地址
        String iconUrl = paramMap.get("ic_url");//图标
        //描述和跳转都不为空才显示
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(carpoolPromptJumpUrl)) {
            return;
        }
        ControlLogStatistics.getInstance().addLog("FMCarNavPG.bannerShow");
        ControlLogStatistics.getInstance().addLog("FMCarNavPG.carpoolShow");
        ((TextView) headerView.findViewById(R.id.tv_carpool_desc)).setText(content);
        if (!TextUtils.isEmpty(iconUrl)) {
            ((AsyncImageView) headerView.findViewById(R.id.iv_carpool_logo)).setImageUrl(iconUrl);
        }
        if (!TrackSettings.getInstance().isCarpoolClicked()) {
            headerView.findViewById(R.id.iv_carpool_red_mark).setVisibility(View.VISIBLE);
        }
        headerView.findViewById(R.id.rl_carpool_root).setVisibility(View.VISIBLE);
        // A click records the carpool click, which hides the red mark next time, and opens the
        // jump URL in a web page.
        headerView.findViewById(R.id.rl_carpool_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("FMCarNavPG.bannerClick");
                ControlLogStatistics.getInstance().addLog("FMCarNavPG.carpoolClick");
                TrackSettings.getInstance().setCarpoolClicked(true);
                Bundle bundle = new Bundle();
                bundle.putString("webview_url", carpoolPromptJumpUrl);
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), WebShellPage.class.getName(), bundle);
            }
        });
    }

    /**
     * 调整地图中心，使结果数据都能完全展示
     *
     */
    private void adjustMapOffset(int wholeHeight, int headerHeight, int footerHeight) {
        // The header band is headerHeight plus headerDp, minus the edge margin; the visible map
        // height is whatever remains after the header band and footer, plus the edge margin.
        // yOffset moves the map center from the middle of the whole page to the middle of that
        // visible band. Example: if the dp conversions give 4 and 54, with whole 1000, header 100
        // and footer 200: headerPx = 150, mapShowPx = 654, yOffset = (int)(500 - 150 - 327 + 0.5)
        // = 23, and fitView gets 654.
        double mapedgePx = ScreenUtil2.dipToPx(mapEdgeDp , MapSdk.getAppContext());
        double headerPx = headerHeight + ScreenUtil2.dipToPx(headerDp , MapSdk.getAppContext()) - mapedgePx;
        double mapShowPx = (wholeHeight - headerPx - footerHeight) + mapedgePx;
        // 地图中心点移到可见区域的中心
        double basicHeight = wholeHeight;
        MapStatus mapStatus = mapView.getMapStatus();
        mapStatus.yOffset = (int) (basicHeight / 2 - headerPx - mapShowPx / 2 + 0.5); // 四舍五入
        mapView.setMapStatus(mapStatus);
        // 地图打点fit view
        overlayController.fitView((int) (mapShowPx + 0.5));
    }

    /**
     * 退出时地图offset要置零
     */
    private void resetMapOffset() {
        // Zeroes the offset that adjustMapOffset set, because later pages share this map view.
        MapStatus mapStatus = mapView.getMapStatus();
        mapStatus.yOffset = (float) (0.0);
        mapView.setMapStatus(mapStatus);
    }

    //打开专题页面
    public void openTopicPage() {
        // Reached through the topic banner shown when carData.showTopicBanner is set.
        ControlLogStatistics.getInstance().addLog("FMCarNavPG.wangdaClick");
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", "http://maps.example/zt/y2015/partner/");
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), WebShellPage.class.getName(), bundle);
    }

    public void showRouteComment() {
        ControlLogStatistics.getInstance().addLog("FMCarNavPG.routeComment");
        // Opens the dialog with a null second argument; no result is handled here.
        BaiduNaviManager.getInstance().launchRouteCommentDialog(getActivity(), null);
    }

    public void openErrorCorrect() {
        // Only car results have the correction banner and poiInfo; any other state is ignored.
        if (resultModel == null || resultModel.type != ResultModel.TrackType.CAR || resultModel.carData == null) {
            return;
        }

        ControlLogStatistics.getInstance().addLog("FMCarNavPG.errCorrectClick");
        // 有可纠错的POI信息时进入POI纠错页
        if (!resultModel.carData.correctDisabled && resultModel.carData.poiInfo != null
                && resultModel.carData.poiInfo.isValid()) {
            // With a valid POI, the native correction page gets that POI's details and device
            // fields, and the phone number is left empty; otherwise a fixed web page opens.
            Bundle bundle = new Bundle();
            bundle.putString("title", MapSdk.getAppContext().getString(R.string.poi_bug_report));
            bundle.putString("url", "http://i.maps.example/api/page/poicorrect/nav");
            bundle.putString("post_data", MapUrlBuilder.getCachedStatString());
            bundle.putString("uid", resultModel.carData.poiInfo.uid);
            bundle.putString("poiname", resultModel.carData.poiInfo.poiName);
            bundle.putString("poiaddress", resultModel.carData.poiInfo.poiAddress);
            bundle.putString("poitel", "");
            bundle.putString("mobile_cuid", SysOSAPIv2.getInstance().getCuid());
            bundle.putString("mobile_type", SysOSAPIv2.getInstance().getPhoneType());
            bundle.putString("mobile_version", SysOSAPIv2.getInstance().getVersionName());
            bundle.putString("mobile_os", SysOSAPIv2.getInstance().getOSVersion());
            bundle.putString("engine", resultModel.carData.poiInfo.engine);
            bundle.putInt("mileage", resultModel.carData.poiInfo.mileage);
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiErrorReportPage.class.getName(), bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("webview_url", "http://maps.example/zt/y2015/chuxingpay/mobile/");
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), WebShellPage.class.getName(), bundle);
        }

    }

    @Override
    public void goBack() {
        // Non-car entries go back normally. For a car entry, the record just below the top of the
        // stack is removed if it is the route result detail map page or the route search input
        // page, so back skips over it. For example, with a stack ending in [RouteSearchInputPage,
        // this page], the input page is removed before super.goBack.
        if (provokeType != 3) {
            super.goBack();
            return;
        } else {
            Stack<HistoryRecord> historyRecords = TaskManagerFactory.getTaskManager().getHistoryRecords();
            if (historyRecords != null && historyRecords.size() >= 2) {
                final HistoryRecord top = historyRecords.get(historyRecords.size() - 2);
                if (top != null && RouteResultDetailMapPage.class.getName().equals(top.pageName)) {
                    TaskManagerFactory.getTaskManager().removeStackRecord(top);
                } else if (top != null && RouteSearchInputPage.class.getName().equals(top.pageName)) {
                    TaskManagerFactory.getTaskManager().removeStackRecord(top);
                }
                super.goBack();
            } else {
                super.goBack();
            }
        }
    }

    /**
     * Message handler.
     */
    private static class PageHandler extends Handler {

        /**
         * A weak reference, so queued messages do not keep a destroyed page alive; messages for a
         * collected page are dropped.
         */
        private WeakReference<TrackNaviResultPage> pageRef;

        PageHandler(TrackNaviResultPage page) {
            super();
            pageRef = new WeakReference<>(page);
        }

        @Override
        public void handleMessage(Message msg) {
            TrackNaviResultPage page = pageRef.get();
            if (page != null) {
                switch (msg.what) {
                    case SHOW_DATA: {
                        ResultModel model = (ResultModel) msg.obj;
                        page.resultModel = model;
                        // A valid model dismisses the progress dialog and is shown; a null or
                        // invalid one shows an error toast and leaves the page, with the dialog
                        // closed by onDestroyView.
                        if (model != null && model.isValid()) {
                            MProgressDialog.dismiss();
                            page.showResult(model);
                        } else {
                            MToast.show(page.getActivity(), "抱歉，数据错误");
                            page.goBack();
                            return;
                        }
                        break;
                    }
                    case SHOW_ERROR_AND_EXIT: {
                        page.goBack();
                        break;
                    }
                    case SHOW_CARPOOL: {
                        // The carpool data is applied only to a car model that has carData, and it
                        // is cached on that model for later re-shows. The unchecked cast relies on
                        // requestPrompt posting only a HashMap.
                        if (page.resultModel != null && page.resultModel.carData != null) {
                            HashMap<String, String> hashMap = (HashMap<String, String>) msg.obj;
                            page.resultModel.carData.carpoolPrompt = hashMap;
                            page.showCarpoolPrompt(hashMap);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }
}
