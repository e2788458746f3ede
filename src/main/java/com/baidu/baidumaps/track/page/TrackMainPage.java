/*
 * Shows the footprint map page: it hosts the track map, the recording bar, the tip banner, the
 * first-run guide, the add-data panel and footprint sharing. In onCreateView the page registers on
 * the EventBus and wires its views. onViewCreated inflates the map, reads the start or return
 * arguments, starts the data request and sync, and posts a delayed map draw through uiHandler.
 * Results come back as EventBus events handled on the main thread: map info, load status, database
 * deletes, sync counts, service state and activity events. Click handling only works while
 * mapController is set, and releaseMapController must run before the page is left. onDestroyView
 * unregisters, cancels queued tips, and saves the map state so it can be restored on return.
 */
package com.baidu.baidumaps.track.page;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.track.config.TrackSettings;
import com.baidu.baidumaps.track.config.logging.LoginStatus;
import com.baidu.baidumaps.track.controller.ShopEvent;
import com.baidu.baidumaps.track.controller.TrackDataManager;
import com.baidu.baidumaps.track.network.TrackNetworkManager;
import com.baidu.baidumaps.track.model.DbEvent;
import com.baidu.baidumaps.track.model.TrackActivityEvent;
import com.baidu.baidumaps.track.model.TrackInfo;
import com.baidu.baidumaps.track.model.TrackShareUtil;
import com.baidu.baidumaps.track.model.TrackStatData;
import com.baidu.baidumaps.track.database.DataService;
import com.baidu.baidumaps.track.receiver.CustomTrackReceiver;
import com.baidu.baidumaps.track.sync.TrackSyncManager;
import com.baidu.baidumaps.track.util.TrackUtils;
import com.baidu.baidumaps.track.map.controller.TrackMapController;
import com.baidu.baidumaps.track.map.click.state.MapStateProvider;
import com.baidu.baidumaps.track.map.click.state.TrackMapStateHelper;
import com.baidu.baidumaps.track.map.click.cluster.ClusterItem;
import com.baidu.baidumaps.track.map.click.cluster.ZoomLevel;
import com.baidu.baidumaps.track.navi.TrackNaviResultPage;
import com.baidu.baidumaps.track.service.TrackRecordServiceHolder;
import com.baidu.baidumaps.track.service.TrackRecordStatus;
import com.baidu.baidumaps.track.service.TrackServiceEvent;
import com.baidu.baidumaps.track.service.TrackServiceLauncher;
import com.baidu.entity.pb.TrackShare;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.statistics.ActionLogger;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;
import com.google.protobuf.micro.MessageMicro;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment-stack page that listens to its own views through one click handler, which dispatches on
 * view id.
 */
public class TrackMainPage extends BasePage implements View.OnClickListener {

    /**
     * The chosen mode travels in Message.arg1 as its ordinal, and the handler turns it back with
     * values()[arg1]. Both sides must keep using the ordinal.
     */
    private enum MapDrawMode { FORCE_REFRESH, REFRESH, INIT };
    private View rootView;
    private View headerContainer;
    private View footerContainer;
    private TextView titleText;
    private TextView contentText;
    private TextView loadMaskText;
    private Button widgetOpenButton;
    private View guidePanel;
    private ImageView poiTypeGuide;
    private ImageView calendarGuide;
    private ImageView widgetGuide;
    private View guideDotPanel;
    private ImageView guideDot1;
    private ImageView guideDot2;
    private ImageView guideDot3;
    private View collectPanel;
    private View recordBar;
    private TextView timeUsedText;
    private View addButton;
    private View syncView;
    private TextView syncTipText;
    private TrackMapController mapController;
    private DefaultMapLayout mapLayout;
    private GestureDetector gestureDetector;

    /**
     * Attached to the map layout in initMapLayout, and reset and detached in onDestroyView.
     */
    private TrackMapStateHelper mapHelper = new TrackMapStateHelper();

    /**
     * Filled by onDestroyView and replayed by onViewCreated when the page is returned to, so the
     * camera position survives a trip to another page.
     */
    private MapStateProvider.TrackMapSnapshot savedMapState = null;

    /**
     * Set in onResume and onPause; their difference in whole seconds is logged as the page show
     * time.
     */
    private long resumeTime, pauseTime;
    /**
     * Rounded total distance from updateDistance, added to the map summary text and to the share
     * request. It stays 0 until a type 5 ShopEvent carries statistics.
     */
    private int distanceKm;

    // data sync
    private int unsynedCount;

    /**
     * Kept so onDestroyView can dismiss any dialog still open when the view goes away.
     */
    private BMAlertDialog deleteDialog = null;
    private BMAlertDialog noRecordDialog = null;
    /**
     * Guards the asynchronous callbacks (EventBus handlers, posted runnables, the share response)
     * so they do not touch the UI after onDestroyView.
     */
    private boolean destroyed = false;
    /**
     * Becomes true once the tip banner has been closed or auto-hidden, or has nothing to show.
     * While it is true, showMyWorldTip no longer shows anything.
     */
    private boolean tipDismissed = false;
    /**
     * Set from the map summary text: when the content is empty, the calendar button shows a toast
     * instead of opening the calendar page.
     */
    private boolean noDistance = false;
    /**
     * Set when startSync has to send the user to the login activity. onResume checks it once to
     * continue the sync after the user returns.
     */
    private boolean pendingLoginSync = false;
    /**
     * True only on a fresh entry where recording is enabled but automatic sync with a logged-in
     * account is not available. The first type 8 ShopEvent then sets it false, so only one cloud
     * count decides whether the sync tip is shown.
     */
    private boolean awaitingCloudCount = false;

    /**
     * Runs queued UI work on the main thread. 1 shows the record tip, 2 shows the sync tip, 3
     * hides the banner, and 4 draws the map in the mode stored in arg1. cancelPendingTips removes
     * all four codes.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showRecordTip();
                    break;
                case 2:
                    showSyncTip();
                    break;
                case 3:
                    syncView.setVisibility(View.GONE);
                    tipDismissed = true;
                    break;
                case 4:
                    if (mapController != null) {
                        // arg1 was filled by scheduleMapDraw with a MapDrawMode ordinal.
                        MapDrawMode pattern = MapDrawMode.values()[msg.arg1];
                        if (pattern == MapDrawMode.INIT) {

                            mapController.drawInit();

                        } else if (pattern == MapDrawMode.REFRESH) {
                            // REFRESH redraws without forcing; FORCE_REFRESH (the else branch)
                            // passes true.
                            mapController.refresh(false);
                        } else {
                            mapController.refresh(true);
                        }
                    }
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        destroyed = false;
        // Registration here is matched by the unregister in onDestroyView; the event handlers
        // below depend on it.
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.track_main_page, container, false);
        // initViews must run after rootView is inflated, since every lookup goes through rootView.
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map layout and mapController are created here, before the code below calls
        // mapController.setRestored and scheduleMapDraw.
        initMapLayout();

        Bundle bundle;
        boolean willJumpCollectMap = false;
        boolean shouldShowCustomSelection = false;
        boolean shouldUpdate = false;
        // A fresh entry reads the start arguments and requests data; a return from another page
        // reads the backward arguments and restores the saved map state.
        if (!isNavigateBack()) {
            // 进入page日志打点
            if (!AccountManager2.getInstance().isLoggedIn()) {
                ActionLogger.getInstance().addArg("login", LoginStatus.NOT_LOGINED.ordinal());
            } else {
                ActionLogger.getInstance().addArg("login", LoginStatus.LOGINED.ordinal());
            }
            ActionLogger.getInstance().addLog("FMMainPG.show");

            bundle = getArguments();
            if (bundle != null) {
                // Each flag counts only if the key is present and true. The stop flag broadcasts
                // the stop request at once, before the UI state is read in handleRecordStatus.
                if (bundle.containsKey("track_notification_invoke_stop")
                        && bundle.getBoolean("track_notification_invoke_stop")) {
                    this.stopRecording();
                }
                if (bundle.containsKey("track_notification_invoke")
                        && bundle.getBoolean("track_notification_invoke")) {
                    willJumpCollectMap = true;
                }
                if (bundle.containsKey("track_notification_show_custom_track_sel")
                        && bundle.getBoolean("track_notification_show_custom_track_sel")) {
                    shouldShowCustomSelection = true;
                }
                if (bundle.containsKey("track_openapi_type")) {
                    String typeValue = bundle.getString("track_openapi_type");
                    // Only the value "myworld" is stored; any other open-api type is ignored.
                    if (!TextUtils.isEmpty(typeValue) && typeValue.equals("myworld")) {
                        TrackSettings.getInstance().setOpenApiType(typeValue);
                    }
                }
            }

            // When recording is disabled, the record tip (handler code 1) is queued for 5 seconds
            // later; showMyWorldTip may remove it before it fires.
            if (!TrackSettings.getInstance().isRecordEnabled()) {
                awaitingCloudCount = false;
                uiHandler.sendEmptyMessageDelayed(1, 5000L);
            } else if (TrackSettings.getInstance().isAutoSyncEnabled() && AccountManager2.getInstance().isLoggedIn()) {
                awaitingCloudCount = false;
                // With auto sync and a logged-in account, the sync runs right away only on Wi-Fi;
                // no cloud count is awaited in this branch.
                if (NetworkUtil.isWifiState(MapSdk.getAppContext())) {
                    // wifi环境下自动同步
                    TrackSyncManager.getInstance().sync();
                }
            } else {
                awaitingCloudCount = true;
            }
            if ("myworld".equals(TrackSettings.getInstance().getOpenApiType())) {
                TrackPageController.getInstance().startMyWorld();
            }
            // The cached data is cleared before request(0), so the new page starts from fresh
            // data.
            TrackDataManager.getInstance().clear();

            // 请求最新数据
            TrackDataManager.getInstance().request(0);

            // A fresh entry is marked as not restored; the return path keeps the earlier state.
            mapController.setRestored(false);
        } else {
            // 从别的page回来
            bundle = getBackwardArguments();
            if (bundle != null) {
                if (bundle.containsKey("need_refresh_data")) {
                    // A return that asks for a refresh makes scheduleMapDraw request data and
                    // force a redraw.
                    shouldUpdate = bundle.getBoolean("need_refresh_data", false);
                }
                if (bundle.containsKey("has_collected_line")) {
                    if (bundle.getBoolean("has_collected_line", false)) {
                        MToast.show(getActivity(), "轨迹已保存，请到列表查看");
                    }
                }
            }
            // 恢复地图状态
            if (savedMapState != null) {
                // Replays the camera state captured in onDestroyView.
                MapStateProvider.restore(0, savedMapState);
            }

        }

        // 记录状态修改
        handleRecordStatus(willJumpCollectMap);

        if (shouldShowCustomSelection) {
            // The notification asked for the custom track choice, so the add-data panel opens at
            // once.
            collectPanel.setVisibility(View.VISIBLE);
        }

        scheduleMapDraw(shouldUpdate);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyed = true;
        EventBus.getDefault().unregister(this);
        // Closes any progress dialog left by a delete, a stop or a share still in flight.
        MProgressDialog.dismiss();
        // Removes queued handler messages so no tip or map draw runs against views that are going
        // away.
        cancelPendingTips();
        if (noRecordDialog != null) {
            noRecordDialog.dismiss();
            noRecordDialog = null;
        }
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        // Captured before mapController.clear, so the current camera is saved for the next return.
        savedMapState = MapStateProvider.capture();
        // The zoom controls and the scale were hidden in initMapLayout; they are shown again
        // because the map layout may be used elsewhere.
        mapLayout.findViewById(R.id.zoom_in).setVisibility(View.VISIBLE);
        mapLayout.findViewById(R.id.zoom_out).setVisibility(View.VISIBLE);
        mapLayout.findViewById(R.id.map_scale_container).setVisibility(View.VISIBLE);
        mapHelper.reset();
        mapHelper.detach();
        if (mapController != null) {
            mapController.clear();
        }

        rootView = null;

        // Undoes the FOOT_PRINT map style set in initViews.
        TrackPageController.getInstance().setMapStyle(MapController.MapStyleMode.DEFAULT);
    }

    @Override
    public boolean onBackPressed() {
        boolean ret = false;
        // An open add-data panel takes the back press and is closed first. Otherwise the map
        // controller is released before the normal back handling.
        if (collectPanel != null && collectPanel.getVisibility() == View.VISIBLE) {
            collectPanel.setVisibility(View.INVISIBLE);
            ret = true;
        } else {
            releaseMapController();
            ret = super.onBackPressed();
        }
        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        // Only a sync that sent the user to log in is continued here. The flag is cleared first,
        // so this runs once. If the user is still logged out, the sync tip is shown again instead.
        if (pendingLoginSync) {
            pendingLoginSync = false;
            if (AccountManager2.getInstance().isLoggedIn()) {
                ControlLogStatistics.getInstance().addLog("Login_FootMark");
                // The first sync asks for confirmation, and clears the first-sync flag only when
                // the user agrees; cancelling leaves it set for next time.
                if (TrackSettings.getInstance().isFirstSync()) {
                    new BMAlertDialog.Builder(getActivity()).setTitle("同步提示")
                            .setMessage("首次同步将把您所有云端足迹同步到本地")
                            .setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    TrackSettings.getInstance().clearFirstSync();
                                    startCloudSync();
                                }
                            }).setNegativeButton(R.string.dlg_cancel, null).create().show();
                } else {
                    startCloudSync();
                }
            } else {
                showSyncTip();
            }
        }
        // Display settings may have been changed on another page, so they are applied again on
        // every resume.
        mapController.setDisplayOption(TrackSettings.getInstance().getDisplayOption());
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseTime = System.currentTimeMillis();
        // Milliseconds to whole seconds by integer division; for example 65,400 ms gives 65.
        long time = (pauseTime - resumeTime) / 1000;
        ControlLogStatistics.getInstance().addArg("time", String.valueOf(time));
        ControlLogStatistics.getInstance().addLog("FMMainPG.pageShowTime");
    }

    @Override
    public void onClick(View v) {

        // Once releaseMapController has nulled the controller, every click on the page is ignored.
        if (null == mapController) {
            return;
        }

        switch (v.getId()) {
            case R.id.btn_back:
                releaseMapController();
                goBack();
                break;
            case R.id.btn_goexplore:
                ControlLogStatistics.getInstance().addLog("FMMainPG.FogClick");
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        TrackExploreLoginPage.class.getName());
                break;
            case R.id.btn_golist:
                ControlLogStatistics.getInstance().addLog("FMMainPG.goList");
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        TrackListPage.class.getName());
                break;
            case R.id.btn_gomore:
                ControlLogStatistics.getInstance().addLog("FMMainPG.more");
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        TrackMorePage.class.getName());
                break;
            case R.id.iv_cal_btn:
                ControlLogStatistics.getInstance().addLog("FMMainPG.goCalendar");
                // noDistance comes from the last map summary event; an empty summary blocks the
                // calendar page.
                if (noDistance) {
                    MToast.show(MapSdk.getAppContext(), "出行日记无记录，没有足迹无法生成哦");
                } else {
                    TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                            TrackCalendarPage.class.getName());
                }
                break;
            case R.id.iv_add_btn:
                ControlLogStatistics.getInstance().addLog("FMMainPG.addData");
                collectPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_collect_point:
                TrackPageController.getInstance().collectPoint(getActivity());
                break;
            case R.id.v_collect_detail:
                ControlLogStatistics.getInstance().addLog("FMMainPG.clickTraRecord");
                TrackPageController.getInstance().openRecordDetail(getActivity());
                break;
            case R.id.iv_record_btn:
                ControlLogStatistics.getInstance().addLog("FMMainPG.stopTraRecord");
                stopRecording();
                break;
            case R.id.btn_share:
                ControlLogStatistics.getInstance().addLog("FMMainPG.share");
                shareFootprint();
                break;
            case R.id.btn_tip_close:
                syncView.setVisibility(View.GONE);
                tipDismissed = true;
                // Clearing the open-api type stops showMyWorldTip from showing the banner again,
                // since it requires "myworld".
                TrackSettings.getInstance().setOpenApiType("");
                break;
            case R.id.tv_tip_sync:
                syncView.setVisibility(View.GONE);
                tipDismissed = true;
                // The banner is shared by three tips, so its text prefix picks the action. The
                // prefixes must match the texts set in showRecordTip and showMyWorldTip; any other
                // text counts as the sync tip.
                if (syncTipText.getText().toString().startsWith("过去不能重来")) {
                    TrackSettings.getInstance().setRecordEnabled(true);
                    MToast.show(getActivity(), "开启足迹记录");
                    ControlLogStatistics.getInstance().addLog("FMMainPG.recordTipClick");
                } else if (syncTipText.getText().toString().startsWith("点亮我的世界")) {
                    openMyWorldPage();
                } else {
                    startSync();
                    ControlLogStatistics.getInstance().addLog("FMMainPG.syncTipClick");
                }
                break;
            case R.id.ll_collect_panel:
                collectPanel.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_collect_defaultline:
                // An empty type string starts the default custom track; the other buttons pass a
                // mode tag.
                TrackPageController.getInstance().startCustomTrack("", getActivity());
                collectPanel.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_collect_carline:
                TrackPageController.getInstance().startCustomTrack("track_custom_car", getActivity());
                collectPanel.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_collect_walkline:
                TrackPageController.getInstance().startCustomTrack("track_custom_walk", getActivity());
                collectPanel.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_collect_bikeline:
                TrackPageController.getInstance().startCustomTrack("track_custom_riding", getActivity());
                collectPanel.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_collect_cancel:
                collectPanel.setVisibility(View.INVISIBLE);
                break;
            case R.id.ll_guide_panel:
                // The guide panel only has this click listener when initGuideViews ran.
                this.advanceGuide();
                break;
            case R.id.widget_open:
                // Enables the service setting, starts the service, then moves the guide past its
                // last screen.
                TrackSettings.getInstance().setServiceEnabled(true);
                TrackServiceLauncher.launch(getActivity());
                this.advanceGuide();
                break;
            default:
                break;
        }
    }

    @Override
    public int getDefaultRequestedOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public boolean shouldOverrideRequestedOrientation() {
        return true;
    }


    private void initMapLayout() {
        // After the first inflate the stub is replaced in the hierarchy, so a second call finds
        // null and returns early.
        ViewStub stub = (ViewStub) rootView.findViewById(R.id.map_layout_stub);

        if (stub == null) {
            return;
        }

        mapLayout = (DefaultMapLayout) stub.inflate();
        if (mapLayout != null) {
            mapLayout.setActivity(getActivity());
            mapLayout.setPageTag("TrackMapPG");

            // 隐藏缩放按钮
            mapLayout.findViewById(R.id.zoom_in).setVisibility(View.INVISIBLE);
            mapLayout.findViewById(R.id.zoom_out).setVisibility(View.INVISIBLE);
            mapLayout.findViewById(R.id.map_scale_container)
                    .setVisibility(View.INVISIBLE);

            mapHelper.attach(mapLayout);
            // The helper starts non-interactive.
            mapHelper.setInteractive(false);

            // A controller that already exists is reused; init and the delete callback are still
            // applied to it.
            if (null == mapController) {
                mapController = new TrackMapController(mapLayout, getActivity());
            }
            mapController.init();
            // A delete request from the map goes through the same confirmation dialog as a type 5
            // ShopEvent carrying a guid.
            mapController.setDeleteCallback(new TrackMapController.GuidCallback() {

                @Override
                public void onDelete(String guid) {
                    confirmDeleteTrack(guid);
                }
            });
        }
    }

    private void initViews() {
        headerContainer = rootView.findViewById(R.id.header_container);
        footerContainer = rootView.findViewById(R.id.footer_container);
        titleText = (TextView) rootView.findViewById(R.id.tv_bar_title);
        contentText = (TextView) rootView.findViewById(R.id.tv_bar_content);
        loadMaskText = (TextView) rootView.findViewById(R.id.tv_load_mask);

        rootView.findViewById(R.id.btn_back).setOnClickListener(this);
        rootView.findViewById(R.id.btn_goexplore).setOnClickListener(this);
        rootView.findViewById(R.id.btn_golist).setOnClickListener(this);
        rootView.findViewById(R.id.btn_gomore).setOnClickListener(this);
        rootView.findViewById(R.id.iv_cal_btn).setOnClickListener(this);

        addButton = rootView.findViewById(R.id.iv_add_btn);
        addButton.setOnClickListener(this);

        // record bar
        recordBar = rootView.findViewById(R.id.rl_record_bar);
        timeUsedText = (TextView) recordBar.findViewById(R.id.tv_time_used);
        recordBar.findViewById(R.id.v_collect_detail).setOnClickListener(this);
        recordBar.findViewById(R.id.iv_record_btn).setOnClickListener(this);

        // share btn
        rootView.findViewById(R.id.btn_share).setOnClickListener(this);

        // collect btn

        collectPanel = rootView.findViewById(R.id.ll_collect_panel);
        collectPanel.setOnClickListener(this);
        rootView.findViewById(R.id.btn_collect_point).setOnClickListener(this);
        rootView.findViewById(R.id.btn_collect_defaultline).setOnClickListener(this);
        rootView.findViewById(R.id.btn_collect_carline).setOnClickListener(this);
        rootView.findViewById(R.id.btn_collect_walkline).setOnClickListener(this);
        rootView.findViewById(R.id.btn_collect_bikeline).setOnClickListener(this);
        rootView.findViewById(R.id.btn_collect_cancel).setOnClickListener(this);

        // sync tip
        syncView = rootView.findViewById(R.id.rl_sync_view);
        syncView.findViewById(R.id.btn_tip_close).setOnClickListener(this);
        syncTipText = (TextView) syncView.findViewById(R.id.tv_tip_sync);
        syncTipText.setOnClickListener(this);

        // Switches the map to the footprint style for this page; onDestroyView sets DEFAULT again.
        TrackPageController.getInstance().setMapStyle(MapController.MapStyleMode.FOOT_PRINT);

        // Settings are initialised before isGuideShown is read.
        TrackSettings.getInstance().init();
        // The guide shows until its last screen has been seen once.
        if (!TrackSettings.getInstance().isGuideShown()) {
            initGuideViews();
        }

        gestureDetector = new GestureDetector(getActivity(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        // Only a fling from left to right (end x greater than start x) while the
                        // guide is visible moves to the next guide screen.
                        if ((e2.getX() - e1.getX()) > 0 && guidePanel != null
                                && guidePanel.getVisibility() == View.VISIBLE) {
                            advanceGuide();
                            return true;
                        }

                        return false;
                    }
                });

        ViewTreeObserver vto = rootView.getViewTreeObserver();
        // Runs once: the listener removes itself on the first layout pass. It then limits the map
        // area to the space between the title bar and the footer; for example a title bar bottom
        // of 144 and a footer top of 1700 give setMapArea(144, 1700).
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rootView != null) {
                    ViewTreeObserver obs = rootView.getViewTreeObserver();
                    // The newer removal method exists from Jelly Bean on; older devices use the
                    // older name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        obs.removeOnGlobalLayoutListener(this);
                    } else {
                        obs.removeGlobalOnLayoutListener(this);
                    }

                    if (mapController != null) {
                        int top = headerContainer.findViewById(R.id.rl_title_bar).getBottom();
                        int bottom = footerContainer.getTop();
                        mapController.setMapArea(top, bottom);
                    }
                }
            }
        });
    }

    private void initGuideViews() {
        guidePanel = rootView.findViewById(R.id.ll_guide_panel);
        poiTypeGuide = (ImageView) rootView.findViewById(R.id.poi_type_guide);
        calendarGuide = (ImageView) rootView.findViewById(R.id.calendar_guide);
        widgetGuide = (ImageView) rootView.findViewById(R.id.widget_guide);
        widgetOpenButton = (Button) rootView.findViewById(R.id.widget_open);
        widgetOpenButton.setOnClickListener(this);
        guideDotPanel = rootView.findViewById(R.id.main_guide_dot_panel_view);
        guideDot1 = (ImageView) rootView.findViewById(R.id.guide_dot_1);
        guideDot2 = (ImageView) rootView.findViewById(R.id.guide_dot_2);
        guideDot3 = (ImageView) rootView.findViewById(R.id.guide_dot_3);

        // The guide opens on its first screen (the POI type image), with the dot row visible.
        guidePanel.setVisibility(View.VISIBLE);
        guidePanel.setOnClickListener(this);
        // Touches go to the gesture detector first, so a fling advances the guide. Other touches
        // return false, so they fall through to the click listener.
        guidePanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
                    return true;
                }
                return false;
            }
        });

        poiTypeGuide.setVisibility(View.VISIBLE);
        guideDotPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Steps through three screens in order: POI type, then calendar, then the widget screen with
     * its open button. Each step also moves the highlighted dot. Leaving the last screen hides the
     * whole guide and records it as shown. If no screen is visible, nothing happens.
     */
    private void advanceGuide() {
        if (poiTypeGuide.getVisibility() == View.VISIBLE) {
            poiTypeGuide.setVisibility(View.GONE);
            calendarGuide.setVisibility(View.VISIBLE);
            guideDot1.setImageResource(R.drawable.track_main_non_highlight_guide);
            guideDot2.setImageResource(R.drawable.track_main_highlight_guide);
        } else if (calendarGuide.getVisibility() == View.VISIBLE) {
            calendarGuide.setVisibility(View.GONE);
            widgetGuide.setVisibility(View.VISIBLE);
            widgetOpenButton.setVisibility(View.VISIBLE);
            guideDot2.setImageResource(R.drawable.track_main_non_highlight_guide);
            guideDot3.setImageResource(R.drawable.track_main_highlight_guide);
        } else if (widgetGuide.getVisibility() == View.VISIBLE) {
            widgetGuide.setVisibility(View.GONE);
            widgetOpenButton.setVisibility(View.GONE);
            guideDot3.setImageResource(R.drawable.track_main_non_highlight_guide);
            guideDot1.setImageResource(R.drawable.track_main_highlight_guide);

            guideDotPanel.setVisibility(View.GONE);
            guidePanel.setVisibility(View.GONE);

            TrackSettings.getInstance().setGuideShown();
        }
    }

    private void confirmDeleteTrack(final String guid) {

        // A null or empty guid opens no dialog.
        if (TextUtils.isEmpty(guid)) {
            return;
        }

        DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // The progress dialog stays up until the type 6 DbEvent handler dismisses it.
                MProgressDialog.show(getActivity(), "", "正在删除该条记录...");
                // The application context starts the service, so the request does not depend on
                // this page's activity.
                Context context = BaiduMapApplication.getInstance().getApplicationContext();
                Intent intent = new Intent(context, DataService.class);
                intent.setAction(DataService.Action.ACTION_DELETE_TRACK_ON_LOCAL_AND_CLOUD_BY_GUID.toString());
                intent.putExtra("guid", guid);
                context.startService(intent);
            }
        };

        deleteDialog = new BMAlertDialog.Builder(getActivity()).setTitle("删除")
                .setMessage("确认要删除这条记录？").setPositiveButton(R.string.dlg_ok, okButtonListener)
                .setNegativeButton(R.string.dlg_cancel, null).create();

        deleteDialog.show();
    }

    private void onEventMainThread(TrackMapController.MapInfoEvent event) {

        // Appends the rounded total; for example content "X" with distanceKm 3 becomes "X3公里". A
        // total of 0 appends nothing.
        if (event.showDistance && distanceKm != 0) {
            // 汇总距离补上公里数
            event.content += distanceKm + "公里";
        }

        titleText.setText(event.title);
        // The content line is shown only when there is text; its emptiness also sets noDistance
        // for the calendar button.
        if (TextUtils.isEmpty(event.content)) {
            noDistance = true;
            contentText.setVisibility(View.GONE);
        } else {
            noDistance = false;
            contentText.setText(event.content);
            contentText.setVisibility(View.VISIBLE);
        }
    }

    private void onEventMainThread(DbEvent dbEvent) {
        switch (dbEvent.type) {
            case 6:
                // A type 6 event is handled only when it names a track and the view still exists.
                // Result 1 means success: data is requested again and the map is told about the
                // deletion. Any other result shows a failure toast.
                if (null != dbEvent.track && !TextUtils.isEmpty(dbEvent.track.guid) && !destroyed) {
                    MProgressDialog.dismiss();
                    if (dbEvent.result == 1) {
                        MToast.show(getActivity(), "删除成功");
                        // 请求最新数据
                        TrackDataManager.getInstance().request(0);
                        mapController.onTrackDeleted();
                        ControlLogStatistics.getInstance().addLog("FMMainPG.delete");
                    } else {
                        MToast.show(getActivity(), "删除失败");
                    }
                }
                break;
            default:
                break;
        }
    }

    private void onEventMainThread(TrackMapController.LoadStatusEvent event) {
        switch (event.status) {
            // The mask text shows while loading and after a failure, and is hidden on finish or
            // for any other status.
            case LOADING:
                loadMaskText.setText("数据加载中...");
                loadMaskText.setVisibility(View.VISIBLE);
                break;
            case FINISH:
                loadMaskText.setVisibility(View.INVISIBLE);
                break;
            case FAIL:
                loadMaskText.setText("数据加载错误");
                loadMaskText.setVisibility(View.VISIBLE);
                MToast.show(getActivity(), "足迹数据加载失败...");
                break;
            default:
                loadMaskText.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void onEventMainThread(ShopEvent shopEvent) {
        if (null == shopEvent) {
            return;
        }
        // Types 8 (cloud count) and 7 (sync result) go to handleSyncEvent. Type 5 with statistics
        // sets the km total; with status 0 and a guid it asks to delete that track.
        if (shopEvent.type == 8
                || shopEvent.type == 7) {
            handleSyncEvent(shopEvent);
        } else if (shopEvent.type == 5) {
            // Statistics and a delete request may arrive in the same type 5 event; both are
            // handled.
            if (shopEvent.statData != null) {
                updateDistance(shopEvent.statData);
            }
            if (shopEvent.status == 0) {
                if (shopEvent.guid != null && !TextUtils.isEmpty(shopEvent.guid)) {
                    this.confirmDeleteTrack(shopEvent.guid);
                }
            }
        }
    }

    private void onEventMainThread(TrackActivityEvent activityEvent) {
        if (null == activityEvent) {
            return;
        }

        // Only an active event of type 0 leads to the open-api tip.
        if (activityEvent.type == 0 && activityEvent.active) {
            showMyWorldTip();
        }
    }

    private void onEventMainThread(TrackServiceEvent event) {

        switch (event.type) {
            // Type 3: the progress dialog from stopRecording is dismissed and the add button comes
            // back. With a guid, the result page for that custom track opens. Without one, a
            // single reused dialog reports that no track was recorded.
            case 3:
                MProgressDialog.dismiss();
                setRecordingState(true);
                if (!TextUtils.isEmpty(event.guid)) {
                    // custom track
                    Bundle bundle = new Bundle();
                    bundle.putString("provoke_type_bundle_key",
                            "provoke_type_custom");
                    bundle.putString("guidstring_bundle_key", event.guid);
                    TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                            TrackNaviResultPage.class.getName(), bundle);
                } else {
                    if (noRecordDialog == null) {
                        noRecordDialog = new BMAlertDialog.Builder(getActivity())
                                .setTitle("没有记录到轨迹信息")
                                .setMessage("没有获得您的位置信息，请保持信号畅通")
                                .setPositiveButton("确定", null)
                                .create();
                    }
                    noRecordDialog.show();
                }
                break;
            case 7:
                // 记录当中
                TrackInfo info = event.info;
                if (info != null) {
                    // 更新用时
                    String time = TrackUtils.formatTime(info.timeUsed);
                    timeUsedText.setText(time);
                }
                break;

            default:
                break;
        }
    }

    /**
     * The total is divided by 1000, rounded half-up to one decimal with BigDecimal, then rounded
     * to a whole number. For example "2460" gives 2.46, then 2.5, then (int)(0.5 + 2.5) = 3. Empty
     * or non-numeric text gives 0.
     */
    private void updateDistance(TrackStatData statistic) {
        String distStr = statistic.getTotalDistance();
        double dist = 0;
        if (!TextUtils.isEmpty(distStr)) {
            try {
                dist = Double.valueOf(distStr);
                BigDecimal bigDecimal = new BigDecimal(dist / 1000);
                dist = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            } catch (NumberFormatException e) {
                dist = 0;
            }
        }
        distanceKm = (int) (0.5 + dist);

        // The stored track count is the sum of point and line counts.
        TrackSettings.getInstance().setTrackCount(statistic.getPointCount() + statistic.getLineCount());
    }

    /**
     * Also used before leaving the page. The controller is set to null, so onClick and the
     * map-draw handler ignore later calls.
     */
    private void releaseMapController() {
        TrackPageController.getInstance().onPageExit();
        TrackSettings.getInstance().setLastVisitTime(System.currentTimeMillis());
        if (null != mapController) {
            mapController.clear();
            mapController.destroy();
            mapController = null;
        }
    }

    private void startSync() {
        // Does nothing while there are no unsynced tracks. A logged-out user gets a toast and is
        // sent to the SMS login activity, and onResume continues the sync on return.
        if (unsynedCount > 0) {
            if (AccountManager2.getInstance().isLoggedIn()) {
                if (TrackSettings.getInstance().isFirstSync()) {
                    new BMAlertDialog.Builder(getActivity()).setTitle("同步提示")
                            .setMessage("首次同步将把您所有云端足迹同步到本地")
                            .setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    TrackSettings.getInstance().clearFirstSync();
                                    startCloudSync();
                                }
                            }).setNegativeButton(R.string.dlg_cancel, null).create().show();
                } else {
                    startCloudSync();
                }
            } else {
                pendingLoginSync = true;
                MToast.show(getActivity(), "请先登录您的账户");
                Intent intent = new Intent();
                intent.putExtra("src", "zuji");
                intent.setClass(getActivity(), SmsLoginActivity.class);
                startActivity(intent);
            }
        }
    }

    private void startCloudSync() {
        MToast.show(getActivity(), "正在同步您的足迹...");
        TrackSyncManager.getInstance().sync();
    }

    private void cancelPendingTips() {
        // Covers every handler code, including the queued map draw (4).
        uiHandler.removeMessages(4);
        uiHandler.removeMessages(1);
        uiHandler.removeMessages(2);
        uiHandler.removeMessages(3);
    }

    private void showSyncTip() {
        // With unsynced tracks, the banner shows the count and hides itself after 15 seconds (code
        // 3). With none, it is hidden and marked dismissed.
        if (unsynedCount > 0) {
            syncView.setVisibility(View.VISIBLE);
            syncTipText.setText("您有" + unsynedCount + "条新足迹，同步方便随时查看>>");
            uiHandler.sendEmptyMessageDelayed(3, 15 * 1000);
            ControlLogStatistics.getInstance().addLog("FMMainPG.syncTipShow");
        } else {
            syncView.setVisibility(View.GONE);
            tipDismissed = true;
        }
    }

    private void showRecordTip() {
        syncView.setVisibility(View.VISIBLE);
        syncTipText.setText("过去不能重来，让我们用足迹留住回忆>>");
        // Auto-hides after 15 seconds, like the sync tip.
        uiHandler.sendEmptyMessageDelayed(3, 15 * 1000);
        ControlLogStatistics.getInstance().addLog("FMMainPG.recordTipShow");
    }

    private void showMyWorldTip() {
        // Skipped once a tip has been dismissed, when the open-api type is not "myworld", or when
        // the activity is missing or finishing.
        if (!tipDismissed && "myworld".equals(TrackSettings.getInstance().getOpenApiType())
                && getActivity() != null && !getActivity().isFinishing()) {
            // The runnable is posted on the view with a 1 second delay, so it checks destroyed and
            // the views again before touching them.
            syncTipText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed && syncView != null && syncTipText != null && uiHandler != null) {
                        // If the banner is hidden, a queued record tip is dropped so it cannot
                        // replace this text, and the banner gets its 15 second auto-hide. If the
                        // banner is already visible, only the text is replaced.
                        if (View.GONE == syncView.getVisibility()) {
                            // 移除掉开启足迹记录的提示
                            if (uiHandler.hasMessages(1)) {
                                uiHandler.removeMessages(1);
                            }
                            syncView.setVisibility(View.VISIBLE);
                            uiHandler.sendEmptyMessageDelayed(3, 15 * 1000);
                        }
                        syncTipText.setText("点亮我的世界，apple watch等你拿");
                    }
                }
            }, 1000);
        }
    }

    private void openMyWorldPage() {
        int flag = 0;
        // The bits combine to 11 and are passed to the web shell page unchanged.
        flag |= 1 | 2 | 8;
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", "http://maps.example/zt/y2015/myworld/mobile/index.html");
        bundle.putBoolean("webview_from_promote", true);
        bundle.putInt("webshell_flag_key", flag);
        // The map controller is released before navigating away, as on back.
        releaseMapController();
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
            WebShellPage.class.getName(), bundle);
    }

    private void handleSyncEvent(ShopEvent event) {
        if (event.type == 8) {
            // Only the first count after entry is used; later type 8 events are ignored. The tip
            // is queued for a logged-out user with more than 100 unsynced tracks, or for a
            // logged-in user with at least one unsynced track and auto sync off. For example,
            // logged out with 50 gives no tip, and with 150 the tip is queued.
            if (awaitingCloudCount) {
                awaitingCloudCount = false;
                unsynedCount = event.count;
                if ((!AccountManager2.getInstance().isLoggedIn() && unsynedCount > 100)
                    || (unsynedCount > 0 && AccountManager2.getInstance().isLoggedIn() && !TrackSettings
                        .getInstance().isAutoSyncEnabled())) {
                    uiHandler.sendEmptyMessage(2);
                }
            }
        } else if (event.type == 7) {
            // Status 0 forces a map refresh; -4 shows the login timeout message only when auto
            // sync is off; any other status reports failure.
            if (event.status == 0) {
                MToast.show(getActivity(), "数据已同步成功");
                if (mapController != null) {
                    mapController.refresh(true);
                }
            } else if (event.status == -4) {
                // 登录失效，需重新登录
                if (!TrackSettings.getInstance().isAutoSyncEnabled()) {
                    MToast.show(getActivity(), R.string.track_autologin_timeout);
                }
            } else {
                MToast.show(getActivity(), "数据同步失败");
            }
        }
    }

    /**
     * true hides the record bar and shows the add button; false shows the record bar and hides the
     * add button.
     */
    private void setRecordingState(boolean isStart) {
        if (isStart) { // 设置为未记录状态
            recordBar.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
        } else { // 设置为记录状态
            recordBar.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
        }
    }

    /**
     * 停止记录
     */
    private void stopRecording() {
        // 发送广播结束记录
        MProgressDialog.show(getActivity(), null);
        Intent intent = new Intent();
        intent.setAction("com.baidu.baidumaps.track.receiver.CustomTrackReceiver");
        intent.putExtra("receiver_event_tag", CustomTrackReceiver.TAG_STOP);
        // The progress dialog shown here is dismissed in the type 3 branch of the
        // TrackServiceEvent handler.
        getActivity().sendBroadcast(intent);
    }

    private void handleRecordStatus(boolean willJumpCollectMap) {

        // 刷新界面
        TrackRecordStatus status = TrackRecordServiceHolder.getInstance().getStatus();

        // Statuses other than RECORDING, STOP and NONE leave the bar and button as they are.
        if (TrackRecordStatus.RECORDING == status) {
            // 记录中
            setRecordingState(false);
        } else if (TrackRecordStatus.STOP == status
                || TrackRecordStatus.NONE == status) {
            // 未记录
            setRecordingState(true);
            // Opened from the recording notification but nothing is recording: a toast reports the
            // problem, then the service is relaunched if it is enabled, or recording is recovered
            // otherwise.
            if (willJumpCollectMap) {
                MToast.show(getActivity(), "轨迹录制异常");
                if (TrackSettings.getInstance().isServiceEnabled()) {
                    TrackServiceLauncher.launch(getActivity());
                } else {
                    TrackUtils.recoverRecording(getActivity());
                }
            }
        }
    }

    private void scheduleMapDraw(boolean shouldUpdate) {
        // 画线
        long delayTime = 0;
        Message drawMsg = uiHandler.obtainMessage(4);
        // A requested refresh fetches data again and forces a redraw after 200 ms. A fresh entry
        // draws from scratch after 500 ms, and a plain return refreshes after 500 ms.
        if (shouldUpdate) {
            // 强制更新，请求最新数据
            TrackDataManager.getInstance().request(0);
            drawMsg.arg1 = MapDrawMode.FORCE_REFRESH.ordinal();
            delayTime = 200;
        } else if (!this.isNavigateBack()) {
            // 画新的线
            drawMsg.arg1 = MapDrawMode.INIT.ordinal();
            delayTime = 500;
        } else {
            drawMsg.arg1 = MapDrawMode.REFRESH.ordinal();
            delayTime = 500;
        }
        uiHandler.sendMessageDelayed(drawMsg, delayTime);
    }

    private void shareFootprint() {
        List<ClusterItem> cityList = mapController.getCityItems();
        int pointNum = 0;
        // The point total is the sum of counts over the city clusters; for example two cities with
        // counts 3 and 5 give pointNum 8 and cityNum 2.
        for (ClusterItem bean : cityList) {
            pointNum += bean.count;
        }
        int cityNum = cityList.size();
        int distance = distanceKm;
        // 上传参数
        MProgressDialog.show(getActivity(), null);

        HashMap<String, String> param = new HashMap<>();
        param.put("type", "create");
        param.put("qt", "footprint");
        param.put("l", "" + (int) MapInfoProvider.getMapInfo().getMapLevel());

        MapBound bound = MapInfoProvider.getMapInfo().getMapBound();
        // The visible bound is sent as "leftX_leftY,rightX_rightY" in integer map coordinates.
        param.put("bound", bound.leftBottomPt.getIntX() + "_" + bound.leftBottomPt.getIntY()
                + "," + bound.rightTopPt.getIntX() + "_" + bound.rightTopPt.getIntY());

        param.put("share_fr", "homepage");
        param.put("point_num", "" + pointNum);
        param.put("distance", "" + distance);
        param.put("city_num", "" + cityNum);

        List<ClusterItem> listBean = mapController.getVisibleItems();
        JSONArray jsonArray = new JSONArray();
        // One JSON entry per visible cluster: name, count and coordinates. Point-level clusters
        // use their display name, the others their raw name. An entry that fails to build is left
        // out.
        for (ClusterItem bean : listBean) {

            JSONObject jsonObject = new JSONObject();
            try {
                if (bean.type == ZoomLevel.POINT) {
                    // 精确区域显示区域名
                    jsonObject.put("name", bean.getDisplayName());
                } else {
                    jsonObject.put("name", "" + bean.name); // 区域名
                }
                jsonObject.put("num", String.valueOf(bean.count)); // 区域数据量
                jsonObject.put("lng", String.valueOf(bean.location.x)); // 经度
                jsonObject.put("lat", String.valueOf(bean.location.y)); // 纬度
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
            }
        }
        param.put("keys", jsonArray.toString());

        String title = "";
        String content = "";
        ClusterItem.ClusterSummary result = ClusterItem.mergeItems(listBean);
        String tmpShareStr = "";
        // Title, summary and share sentence depend on the zoom level. Any other level leaves all
        // three empty.
        switch (mapController.getZoomLevel()) {
            case CITY:
                title = cityNum + "城市";
                content = pointNum + "足迹，" + distance + "公里";
                tmpShareStr = "我的足迹遍布中国的" + cityNum + "个城市，留下了" + pointNum + "个足迹，记录了"
                        + distance + "公里的旅途";
                break;
            case BUSINESS:
                title = result.joinDistricts();
                content = result.total + "足迹，" + listBean.size() + "区域";
                tmpShareStr = "我走遍" + title + "的" + listBean.size() + "个区域，留下了"
                        + result.total + "个足迹" ;
                break;

            case POINT:
                title = result.joinDistricts();
                content = listBean.size() + "足迹，" + result.names.size() + "地点";
                tmpShareStr = "我去过" + title + "的" + result.names.size() + "个地点，留下了"
                        + listBean.size() + "个足迹";
                break;

            default:
                break;
        }
        // Copied into a final local so the response callback can use it.
        final String shareStr = tmpShareStr;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", title);
            jsonObject.put("content", content);
            param.put("desc", jsonObject.toString());
        } catch (JSONException e) {
        }
        TrackNetworkManager.getInstance().request(6, null, param, null,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                        MProgressDialog.dismiss();
                        try {
                            // The response is parsed as a protobuf list; the first TrackShare with
                            // a non-empty URL is shared, unless the view has been destroyed. Any
                            // other outcome stops without further UI.
                            List<MessageMicro> list = ProtobufUtils.getMessageLiteList(binaryData);
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i) instanceof TrackShare) {
                                    TrackShare trackShare = (TrackShare) list.get(i);
                                    String url = null;
                                    if (trackShare != null) {
                                        url = trackShare.getUrl();
                                        if (TextUtils.isEmpty(url)) {
                                            return;
                                        }
                                    } else {
                                        return;
                                    }
                                    
                                    if (destroyed) {
                                        return;
                                    }
                                    TrackShareUtil.share(getActivity(), url, shareStr);
                                    return;
                                }
                            }

                        } catch (IOException e) {
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
                            Throwable error) {
                        // The progress dialog is closed in both callbacks; failure adds a toast.
                        MProgressDialog.dismiss();
                        MToast.show(getActivity(), "抱歉，分享数据上传失败");
                    }
                });
    }
}
