/*
 * Runs the route-planning entry page: a form with start, optional through and end fields, a header
 * with home and company shortcuts, common addresses, transit shortcuts and an ad banner, and a
 * list of past routes, all feeding searches through one RouteController. Setup is deferred:
 * onViewCreated posts initTask, which runs initPage to build views, restore the vehicle type,
 * apply launch or back-navigation arguments and then refresh every control from the controller's
 * state. Every search goes through searchRoute, which validates the input and calls the
 * controller's search for the current vehicle type. Results arrive in update() only while the page
 * is resumed, and onRouteResult routes them by result type to a result page, a disambiguation
 * dialog or the home/company traffic header. The vehicle type is the state the rest depends on:
 * handleArguments maps "car" to 0, "bus" to 1, "walk" to 2 and "ride" to 3, and that value picks
 * the tab, list section, visible layouts and search call.
 */
package com.baidu.baidumaps.route.page;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.OnSeparatedListItemClickListener;
import com.baidu.baidumaps.common.RoundedCornersAdapter;
import com.baidu.baidumaps.common.SeparatedListAdapter;
import com.baidu.baidumaps.common.hoticon.RedPointManager;
import com.baidu.baidumaps.common.subway.SubwayEntry;
import com.baidu.baidumaps.common.j.VoiceLauncher;
import com.baidu.baidumaps.component.ComponentLauncher;
import com.baidu.baidumaps.component.ComponentRouter;
import com.baidu.baidumaps.route.input.CitySupportChecker;
import com.baidu.baidumaps.route.input.RouteController;
import com.baidu.baidumaps.route.adapter.RouteParamAdapter;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.bus.page.RouteResultBusPage;
import com.baidu.baidumaps.route.car.page.RouteResultDetailMapPage;
import com.baidu.baidumaps.route.citycrossbus.page.RouteResultCityCrossBusPage;
import com.baidu.baidumaps.route.search.RouteResponse;
import com.baidu.baidumaps.route.footbike.page.RouteResultBikeDetailMapPage;
import com.baidu.baidumaps.route.footbike.page.RouteResultFootDetailMapPage;
import com.baidu.baidumaps.route.rtbus.page.BusLineSubscribeRemindPage;
import com.baidu.baidumaps.route.util.BusStrategyMapper;
import com.baidu.baidumaps.route.util.CarPlateManager;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.baidumaps.route.util.RouteOverlayManager;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.baidumaps.route.widget.SwitchRouteTopbar;
import com.baidu.baidumaps.route.widget.TrafficMulticolorView;
import com.baidu.baidumaps.ugc.commonplace.CommonAddrPage;
import com.baidu.baidumaps.ugc.commonplace.CommonAddrSearchPage;
import com.baidu.baidumaps.ugc.commonplace.CommonPlaceHelper;
import com.baidu.baidumaps.ugc.commonplace.CommonPlaceManager;
import com.baidu.baidumaps.ugc.usercenter.event.SyncEvent;
import com.baidu.baidumaps.ugc.usercenter.util.SyncManager;
import com.baidu.baidumaps.voice.VoiceSearchTool;
import com.baidu.entity.pb.IndoorNavi;
import com.baidu.entity.pb.Mrtl;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.search2.KeywordSearchCallback;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.statistics.ActionLogger;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteTrafficParams;
import com.baidu.platform.comapi.newsearch.result.SearchErrorResult;
import com.baidu.platform.comapi.newsearch.result.SearchResult;
import com.baidu.platform.comapi.newsearch.result.SearchSuccessResult;
import com.baidu.platform.comapi.search.AddrListResult;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.MapLevelUtil;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.tools.JNITools;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * 路线检索页面
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
@SuppressLint("NewApi")
public class RouteSearchPage extends BasePage{
    /**
     * Set to the hosting activity in onViewCreated and passed to controller calls and dialog
     * builders, so it is null until the view exists.
     */
    private Context context = null;
    /**
     * Owns the current search parameters, vehicle type, route history and address results; every
     * search, input fill and result lookup on this page goes through it.
     */
    private RouteController routeController = null;
    /**
     * 最外层布局
     */
    private LinearLayout rootView = null;
    /**
     * 顶部切换bar
     */
    private SwitchRouteTopbar routeTopbar;
    /**
     * 公交查实时布局
     */
    private LinearLayout realtimeLayout = null;
    /**
     * 起点输入框
     */
    private EditText startEdit = null;
    /**
     * 过程节点输入框
     */
    private EditText throughEdit = null;
    /**
     * 增加过程节点按钮
     */
    private ImageView addThroughButton = null;
    /**
     * 语音检索按钮
     */
    private ImageView voiceButton = null;
    /**
     * 终点输入框
     */
    private EditText endEdit = null;
    /**
     * 历史记录数据
     */
    private ArrayList<HashMap<String, Object>> historyData = null;
    /**
     * Outer list adapter holding one "history" section; refreshHistory replaces it wholesale,
     * while switchRouteType replaces only the section's inner adapter.
     */
    private SeparatedListAdapter separatedAdapter;
    /**
     * Recreated by each createHistoryAdapter call; switchRouteType pushes the vehicle type into it
     * after the history section is rebuilt, so it always refers to the adapter currently shown.
     */
    RouteParamAdapter routeParamAdapter;
    /**
     * Must exist before initInputHead and initRealtimeLayout run, because they add the header to
     * it and turn off header dividers; initViews calls initHotkeyList before both.
     */
    private ListView hotkeyListView = null;
    /**
     * The single disambiguation dialog on screen; a list pick dismisses and clears it before
     * searching, and onDestroy dismisses it if still showing.
     */
    private Dialog dialog = null;
    /**
     * Set when the page is launched with an address-list result; while true, refreshRouteView does
     * not reapply the saved vehicle type and validateSearchInput chooses it instead.
     * switchRouteType clears it.
     */
    private boolean resultPending = false;
    /**
     * 业务传值标记，用来记录请求本页面的业务来源
     */
    private String activitySource = "";

    /**
     * Static, so the expanded or collapsed state of the common-address list carries over to later
     * instances of this page; toggled by the title click and read by fillAddressItems.
     */
    public static boolean commonAddrExpanded = false;
    /**
     * 路线检索默认输入框字体颜色
     */
    private String defaultTextColor;
    /**
     * 路线检索提示文字颜色
     */
    private String hintTextColor;
    /**
     * 列表头部布局
     */
    private LinearLayout inputHeadLayout;
    private LinearLayout bottomLayout;
    private View topView;
    /**
     * Arguments handed back by the page that was on top; stored by onBackFromOtherPage and
     * replayed by initPage when this page is navigated back to and the bundle has keys.
     */
    private Bundle savedBackArgs;
    /**
     * 路线检索入口类型
     */
    private int entryType = 4;
    /**
     * 用于判断是否参与路线检索
     */
    private boolean doSearchOnEnter = true;
    /**
     * Traffic data from the last home/company traffic result, or null when none has been received;
     * on back navigation a null here with a configured place triggers a new request. Cleared in
     * onDetach.
     */
    private Mrtl.Content.Traffic homeTraffic;
    private Mrtl.Content.Traffic companyTraffic;
    private TextView homeTimeText;
    private TextView companyTimeText;
    private TextView homeText;
    private TextView companyText;
    private TrafficMulticolorView companyTrafficView;
    private TrafficMulticolorView homeTrafficView;
    /**
     * Static time of the last accepted search-button click in milliseconds, shared by all
     * instances so the 300 ms debounce also covers a freshly created page.
     */
    private static long lastSearchTime = 0;

    /**
     * Banner container inside the list header, found by initBannerLayout; shown for car and bus,
     * hidden for walk and ride by switchRouteType.
     */
    private View bannerLayout;

    /**
     * Posted to the root view from onViewCreated so setup runs on a later pass of the main thread
     * queue; onDestroy removes it so it cannot run after teardown.
     */
    private Runnable initTask = new Runnable() {
        @Override
        public void run() {
            // Only a logged-in account gets a sync request; the sync result comes back as a
            // SyncEvent handled by onEventMainThread, which rebuilds the home/company header.
            if (AccountManager2.getInstance().isLoggedIn()) {
                SyncManager.getInstance().syncIfStale();
            }
            initPage();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The controller is created only when absent, so a repeated onCreate on the same instance
        // keeps the existing search state.
        super.onCreate(savedInstanceState);
        if (routeController == null) {
            routeController = new RouteController();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; every control on the page is later looked up from this root.
        rootView = (LinearLayout) inflater.inflate(R.layout.routesearch, container, false);
        return rootView;
    }

    /**
     * Needs both a current search parameter and an attached activity, otherwise it does nothing
     * and the page stays empty. Order: build views, restore vehicle type, apply arguments, then
     * refresh the views from the state those arguments produced.
     */
    private void initPage() {
        if (routeController.getCurrentSearchParam() == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        initViews();
        initRouteData();
        if (!isNavigateBack()) {
            Bundle args = getArguments();
            if (args != null) {
                // The SDK flag is copied only when the key is present, so an earlier value in the
                // shared data manager survives otherwise.
                if(args.containsKey("isFromSDK")) {
                    RouteDataManager.getInstance().fromSdk = args.getBoolean("isFromSDK");
                }
                handleArguments(args);
            } else {
                // First entry with no arguments starts from a blank result state.
                routeController.resetSearchResult(null);
            }
        } else if (savedBackArgs != null && !savedBackArgs.keySet().isEmpty()) {
            // Back navigation replays the arguments the previous top page returned, which may
            // start a search or apply an input the user picked there.
            handleArguments(savedBackArgs);
        } else {
            // Back navigation with nothing returned clears results and resets the bus strategy to
            // the recommended one.
            routeController.resetSearchResult(null);
            routeController.getCurrentSearchParam().mBusStrategy = RoutePlanByBusStrategy.RECOMMEND;
        }
        // Must come after argument handling so the inputs, through point and vehicle tab reflect
        // what the arguments set.
        refreshRouteView();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity is captured here, before initTask runs, because setup and argument handling
        // pass it to the controller.
        context = getActivity();
        // Registers for SyncEvent delivery to onEventMainThread; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        // A fresh entry starts with entry source 4; handleArguments may later change it to 6 or 7.
        if (!isNavigateBack()) {
            RouteDataManager.getInstance().entrySource = 4;
        }
        rootView.post(initTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page observes the controller only while resumed, so search responses arriving while
        // paused do not reach update().
        routeController.addRouteObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        routeController.removeRouteObserver(this);
    }

    /**
     * 处理传值逻辑
     *
     * @param bundle
     */
    private void handleArguments(final Bundle bundle) {
        // route_type is applied first and a "type" string applied after it overrides it; for
        // example route_type 0 with type "walk" ends with vehicle type 2.
        if (bundle.getInt("route_type", -1) > -1) {
            int routeType = bundle.getInt("route_type");
            routeController.setVehicleType(routeType);
        }
        if (bundle.containsKey("type")) {
            if ("walk".equals(bundle.getString("type"))) {
                routeController.setVehicleType(2);
            } else if ("car".equals(bundle.getString("type"))) {
                routeController.setVehicleType(0);
            } else if ("bus".equals(bundle.getString("type"))) {
                routeController.setVehicleType(1);
            } else if ("ride".equals(bundle.getString("type"))) {
                routeController.setVehicleType(3);
            }
        }
        // A false isDoSearch suppresses exactly one doSearch call, since doSearch sets the flag
        // back to true after checking it.
        doSearchOnEnter = bundle.getBoolean("isDoSearch", true);
        // Entry source is only rewritten on a fresh entry: 6 when a naviEntry string is present,
        // otherwise 4.
        if (!isNavigateBack()) {
            if (!TextUtils.isEmpty(bundle.getString("naviEntry", ""))) {
                RouteDataManager.getInstance().entrySource = 6;
            } else {
                RouteDataManager.getInstance().entrySource = 4;
            }
        }
        // The business source is kept on back navigation and later passed to walk and ride
        // searches as a nav parameter.
        if (!isNavigateBack()) {
            if (bundle.containsKey("param")) {
                activitySource = bundle.getString("param");
            } else {
                activitySource = "";
            }
        }
        // The branches below are exclusive and checked in order: a shortcut target, then an
        // input-page update, then a result type, then the SDK flag, then any bundle without
        // is_from_baidu.
        if (bundle.containsKey("nav_short_cut") && bundle.getString("nav_short_cut") != null) {
            String to = bundle.getString("nav_short_cut");
            if (TextUtils.equals(to, "nav_company")) { //导航到公司; 去公司
                ControlLogStatistics.getInstance().addLog("shortcut_gocompany_click");
                onCompanyClick();
            } else if (TextUtils.equals(to, "nav_home")) {//导航到家 ; 回家
                ControlLogStatistics.getInstance().addLog("shortcut_gohome_click");
                onHomeClick();
            } else if (TextUtils.equals(to, "nav_user_add")) {//导航到用户的点
                ControlLogStatistics.getInstance().addLog("shortcut_user_add_click");
                String addr = bundle.getString("nav_user_add_param_addr");
                String geo = bundle.getString("nav_user_add_param_geo");
                handleUserAdd(addr, geo);
            } else if (TextUtils.equals(to, "nav_custom_fav")) {
                // A custom favourite builds a fresh search parameter from the start* and end*
                // keys; absent int keys read as 0 and absent strings as null. It forces vehicle
                // type 1 and then searches unless isDoSearch was false.
                RouteSearchParam param = new RouteSearchParam();
                param.mStartNode = new RouteSearchNode();
                param.mEndNode = new RouteSearchNode();
                param.mStartNode.keyword = bundle.getString("startname");
                param.mStartNode.pt = new Point();
                param.mStartNode.pt.setIntX(bundle.getInt("startpointx"));
                param.mStartNode.pt.setIntY(bundle.getInt("startpointy"));
                param.mStartNode.uid = bundle.getString("startuid");
                param.mStartNode.type = bundle.getInt("starttype");
                param.mStartNode.cityID = bundle.getString("startcityid");
                param.mEndNode.keyword = bundle.getString("endname");
                param.mEndNode.pt = new Point();
                param.mEndNode.pt.setIntX(bundle.getInt("endpointx"));
                param.mEndNode.pt.setIntY(bundle.getInt("endpointy"));
                param.mEndNode.uid = bundle.getString("enduid");
                param.mEndNode.type = bundle.getInt("endtype");
                param.mEndNode.cityID = bundle.getString("endcityid");
                routeController.setVehicleType(1);
                RouteDataManager.getInstance().setRouteSearchParam(param);
                routeController.applyLaunchBundle(context, bundle);
                doSearch();
            } else {
                routeController.applyLaunchBundle(context, bundle);
            }
        } else if (bundle.getBoolean("searchinput_isHasUpdate", false)) {
            // An update from the input page is applied and searched at once; searchWithParams does
            // not check the isDoSearch flag.
            routeController.applyLaunchBundle(context, bundle);
            HashMap<String, Object> extParams = new HashMap<>();
            if (bundle.getBoolean("searchinput_sugchild", false)) {
                extParams.put("sug_debug_1", "father_son");
            }
            searchWithParams(extParams);
        } else if (bundle.containsKey("result_type")) {
            // Result type 3 is the same value onRouteResult treats as an address-list result, so
            // it is shown through the same path; resultPending is set first so validation picks
            // the vehicle type.
            routeController.applyLaunchBundle(context, bundle);
            int dstType = bundle.getInt("result_type", -1);
            if (dstType == 3) {
                resultPending = true;
                showSearchResult();
            }
        } else if (bundle.containsKey("isFromSDK")) {
            // sdk传值进来的
            routeController.applyLaunchBundle(context, bundle);
            // SDK launches apply the bundle and search only on a fresh entry, so returning to the
            // page does not repeat the search.
            entryType = 7;
            if (!isNavigateBack()) {
                doSearch();
            }
        } else if (!bundle.containsKey("is_from_baidu")) {
            // Any other bundle without is_from_baidu also searches on a fresh entry, with entry
            // source 7 unless naviEntry already set it to 6.
            routeController.applyLaunchBundle(context, bundle);
            if (!isNavigateBack()) {
                if (RouteDataManager.getInstance().entrySource != 6) {
                    RouteDataManager.getInstance().entrySource = 7;
                }
                doSearch();
            }
        }
    }

    @Override
    public void onBackFromOtherPage(final Bundle args) {
        // Only stored here; it takes effect when initTask runs initPage again for the returning
        // page.
        savedBackArgs = args;
    }

    private void initViews() {
        // The list layout is inflated without a parent and added to the bottom container, so its
        // views are reachable through rootView lookups.
        View llBottom = LayoutInflater.from(getActivity()).inflate(R.layout.route_search_list, null);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_bottom);
        bottomLayout.addView(llBottom);
        routeTopbar = (SwitchRouteTopbar) rootView.findViewById(R.id.route_common_top);
        topView = rootView.findViewById(R.id.ll_top);
        // Order matters: the hotkey list must exist before initInputHead adds its header, and the
        // header must be inflated before the banner and transit controls are looked up inside it.
        setBackListener();
        setSearchListener();
        setupRouteTypeTabs();
        initSwitchButton();
        initStartEdit();
        initThroughEdit();
        initEndEdit();
        initAddThroughButton();
        initVoiceButton();
        initHotkeyList();
        initInputHead();
        initBannerLayout();
        initRealtimeLayout(); //初始化实时公交相关控件
    }

    /**
     * 初始化常用地址布局
     */
    private void showUserAddLayout(View view) {
        // A new helper is made on each call; if the activity is gone its constructor leaves the
        // views null and show() returns without work.
        UserAddLayoutHelper userAddLayoutHelper = new UserAddLayoutHelper(view);
        userAddLayoutHelper.show();
    }

    /**
     * 根据路线类型加载广告条
     */
    private void updateBanner() {
        // Asks the ad component for the banner that matches the vehicle type; the slot is shown
        // only when the component reports that a view was loaded, and any other type hides it.
        boolean show = false;
        ViewGroup bannerView = (ViewGroup) rootView.findViewById(R.id.route_banner);
        switch (routeController.getVehicleType()) {
            case 0:
                if (loadAdvertView(bannerView, "car_banner")) {
                    show = true;
                    ControlLogStatistics.getInstance().addLog("RouteSearchPG.carBannerShow");
                }
                break;
            case 1:
                if (loadAdvertView(bannerView, "bus_banner")) {
                    show = true;
                    ControlLogStatistics.getInstance().addLog("RouteSearchPG.busBannerShow");
                }
                break;
            case 2:
                if (loadAdvertView(bannerView, "walknavi_banner")) {
                    show = true;
                    ControlLogStatistics.getInstance().addLog("RouteSearchPG.walkBannerShow");
                }
                break;
            case 3:
                if (loadAdvertView(bannerView, "bike_banner")) {
                    show = true;
                    ControlLogStatistics.getInstance().addLog("RouteSearchPG.bikeBannerShow");
                }
                break;
            default:
                break;
        }
        if (show) {
            bannerView.setVisibility(View.VISIBLE);
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化广告布局
     */
    private void initBannerLayout() {
        // The banner view lives in the list header, so inputHeadLayout must already be inflated.
        bannerLayout = inputHeadLayout.findViewById(R.id.component_banner_layout);
        ComponentLauncher.initBanner(bannerLayout, null);
    }

    /**
     * 常用地址布局辅助类
     */
    class UserAddLayoutHelper {
        /**
         * Holds views of the common-address block inside the list header; valid only for the
         * header passed to the constructor.
         */
        View userAddLayout;
        RelativeLayout workLayout;
        View titleLayout;
        LinearLayout contentLayout;
        LayoutInflater inflater;
        ImageView arrowImage;
        ImageView dividerImage;

        UserAddLayoutHelper(View headLayout) {
            if (getActivity() == null) {
                return;
            }
            userAddLayout = headLayout.findViewById(R.id.user_add_layout);
            workLayout = (RelativeLayout) headLayout.findViewById(R.id.input_layout_work);
            titleLayout = userAddLayout.findViewById(R.id.user_add_title_layout);
            contentLayout = (LinearLayout) userAddLayout.findViewById(R.id.user_add_content_layout);
            inflater = LayoutInflater.from(getActivity());
            arrowImage = (ImageView) titleLayout.findViewById(R.id.arrow);
            dividerImage = (ImageView) titleLayout.findViewById(R.id.divide_line);
        }

        /**
         * Zero addresses hide the block. Exactly one shows its row directly with no collapsible
         * title; two or more show a title that toggles the rows, starting collapsed unless the
         * static expanded flag is set.
         */
        void show() {
            if (getActivity() == null || userAddLayout == null) {
                return;
            }
            if (CommonPlaceManager.getInstance().hasUserAddresses()) {
                userAddLayout.setVisibility(View.VISIBLE);
                if (CommonPlaceManager.getInstance().getUserAddresses().length == 1) {
                    titleLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                } else {
                    titleLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    titleLayout.setBackgroundResource(R.drawable.common_listitem_middle_selector);
                    titleLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ControlLogStatistics.getInstance().addLog("RouteSearchPG.showMoreCommonAddr");
                            if (commonAddrExpanded) {
                                contentLayout.setVisibility(View.GONE);
                            } else {
                                contentLayout.setVisibility(View.VISIBLE);
                            }
                            commonAddrExpanded = !commonAddrExpanded;
                            if (commonAddrExpanded) {
                                arrowImage.setImageResource(R.drawable.up_arrow);
                                dividerImage.setVisibility(View.VISIBLE);
                            } else {
                                arrowImage.setImageResource(R.drawable.down_arrow);
                                dividerImage.setVisibility(View.GONE);
                            }
                        }
                    });
                }
                // Rows are filled in every non-empty case; for two or more addresses
                // fillAddressItems also reapplies the saved expanded state after the title setup
                // hid the rows.
                fillAddressItems();
                workLayout.setBackgroundResource(R.drawable.common_listitem_middle_selector);
                // Converts 10 dp to pixels by screen density; at density 3.0 the left padding is
                // 30 px.
                int leftPadding = (int) (10 * SysOSAPIv2.getInstance().getDensity());
                workLayout.setPadding(leftPadding, 0, 0, 0);
            } else {
                userAddLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Rebuilds one clickable row per common address, then applies the static expanded flag to
         * the rows, arrow and divider.
         */
        void fillAddressItems() {
            if (getActivity() == null || userAddLayout == null) {
                return;
            }
            final int len = CommonPlaceManager.getInstance().getUserAddresses().length;
            // Cleared first so repeated calls do not stack duplicate rows.
            contentLayout.removeAllViews();
            for (int i = 0; i < len; i++) {
                final CommonPlaceManager.CommonPlaceItem addressItem = CommonPlaceManager.getInstance().getUserAddresses()[i];
                View item = inflater.inflate(R.layout.route_input_head_user_add_item, null);
                TextView textView = (TextView) item.findViewById(R.id.address);
                textView.setText(addressItem.addr);

                item.setBackgroundResource(R.drawable.common_listitem_middle_selector);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Vehicle type becomes the log label: 0 "drive", 1 "bus", 2 "foot"; ride
                        // and any other type log an empty string.
                        String typeValue = "";
                        switch (routeController.getVehicleType()) {
                            case 0:
                                typeValue = "drive";
                                break;
                            case 1:
                                typeValue = "bus";
                                break;
                            case 2:
                                typeValue = "foot";
                                break;
                            default:
                                break;
                        }
                        ControlLogStatistics.getInstance().addArg("type", typeValue);
                        ControlLogStatistics.getInstance().addLog("RouteSearchPG.moreCommonAddr");
                        // The row's address and geo string become an end-point item;
                        // startSearchWithItem then puts the start at the user's location and
                        // searches.
                        HashMap<String, Object> mItemHome = RouteUtils2.buildUserAddrItem(addressItem.addr, addressItem.geo);
                        HashMap<String,Object> extParams = new HashMap<>();
                        extParams.put("da_src", "RouteSearchPG.setUserAddBt");
                        startSearchWithItem(mItemHome,extParams);
                    }
                });

                // The last row hides its separator line.
                if (i == len - 1) {
                    item.findViewById(R.id.line).setVisibility(View.INVISIBLE);
                    item.setBackgroundResource(R.drawable.common_listitem_middle_selector);
                }
                contentLayout.addView(item);
            }
            //根据指定的标记是否展开常用地址进行使用
            if (commonAddrExpanded) {
                contentLayout.setVisibility(View.VISIBLE);
                titleLayout.setBackgroundResource(R.drawable.common_listitem_middle_selector);
                arrowImage.setImageResource(R.drawable.up_arrow);
                dividerImage.setVisibility(View.VISIBLE);
            } else {
                arrowImage.setImageResource(R.drawable.down_arrow);
                dividerImage.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 初始化搜索输入框头部
     */
    private void initInputHead() {
        // Inflated with the application context and attached as a list header, so its clicks and
        // texts are wired here rather than in the root layout.
        inputHeadLayout = (LinearLayout) View.inflate(BaiduMapApplication.getInstance(),
                R.layout.route_input_head, null);
        // Colors are kept as the decimal text of the ARGB int for buildColorText; for example
        // 0xFF333333 becomes "-13421773".
        defaultTextColor = "" + MapSdk.getAppContext().getResources().getColor(R.color.defaultText);
        hintTextColor = "" + MapSdk.getAppContext().getResources().getColor(R.color.common_text_color_hint);

        homeText = (TextView) inputHeadLayout.findViewById(R.id.itemtext_home);
        companyText = (TextView) inputHeadLayout.findViewById(R.id.itemtext_work);

        homeTimeText = (TextView) inputHeadLayout.findViewById(R.id.item_home_time);
        companyTimeText = (TextView) inputHeadLayout.findViewById(R.id.item_work_time);
        companyTrafficView = (TrafficMulticolorView) inputHeadLayout.findViewById(R.id.item_work_multicolor);
        homeTrafficView = (TrafficMulticolorView) inputHeadLayout.findViewById(R.id.item_home_multicolor);

        updateHomeCompanyHead();
        // Added before refreshHistory sets the list adapter later in initPage.
        hotkeyListView.addHeaderView(inputHeadLayout);
    }

    /**
     * 更新搜索输入框头部公司与家的信息
     */
    private void updateHomeCompanyHead() {
        // Collects traffic keywords only for configured places; an unset place shows a prompt to
        // set it and adds nothing.
        final List<Map<String, Object>> keywordParams = new ArrayList<>();

        final HashMap<String, Object> homeData = RouteUtils2.getHomeItem();
        if (homeData == null) {
            homeText.setText(Html.fromHtml(RouteUtils2.buildColorText(defaultTextColor, "回家")));
            homeTimeText.setText(Html.fromHtml(RouteUtils2.buildColorText(hintTextColor, "(点击设置)")));
        } else {
            updateHomeText();
            keywordParams.add(RouteUtils.buildKeywordParam("home", homeData));
        }
        // Tapping home either opens the home setting page or searches to home, depending on
        // whether a home address exists.
        inputHeadLayout.findViewById(R.id.input_layout_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".goHome");
                onHomeClick();
            }
        });

        final HashMap<String, Object> companyData = RouteUtils2.getCompanyItem();
        if (companyData == null) {
            companyText.setText(Html.fromHtml(RouteUtils2.buildColorText(defaultTextColor, "去公司")));
            companyTimeText.setText(Html.fromHtml(RouteUtils2.buildColorText(hintTextColor, "(点击设置)")));
        } else {
            updateCompanyText();
            keywordParams.add(RouteUtils.buildKeywordParam("company", companyData));
        }
        inputHeadLayout.findViewById(R.id.input_layout_work).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".goCompany");
                onCompanyClick();
            }
        });

        inputHeadLayout.findViewById(R.id.common_addr_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RouteSearchPG.edit");
                openCommonAddrPage();
            }
        });
        // A fresh entry always requests traffic when a place is set; on back navigation a request
        // goes out only if a configured place has no cached traffic, otherwise the cached result
        // is redrawn.
        if (!isNavigateBack()) {
            if (!keywordParams.isEmpty()) {
                requestTrafficSearch(keywordParams);
            }
        } else {
            boolean isSearch = false;
            if (RouteUtils2.getHomeItem() != null && homeTraffic == null) {
                isSearch = true;
            }
            if (RouteUtils2.getCompanyItem() != null && companyTraffic == null) {
                isSearch = true;
            }
            if(isSearch){
                if (!keywordParams.isEmpty()) {
                    requestTrafficSearch(keywordParams);
                }
            }else {
                updateTrafficInfo();
            }
        }

        // 展开常用地址
        showUserAddLayout(inputHeadLayout);
    }

    private void requestTrafficSearch(List<Map<String, Object>> keywordParams){
        // Requires a valid location and an available network; otherwise no request is made and the
        // header keeps showing the address text.
        if (LocationManager.getInstance().isLocationValid() && NetworkUtil.isNetworkAvailable(MapSdk.getAppContext())) {
            RouteTrafficParams trafficSearchParams = new RouteTrafficParams(keywordParams);
            routeController.requestKeywordSearch(trafficSearchParams, searchCallback);
        }
    }

    /**
     * Only success results are stored, under type 20, and then handled as result type 20, which
     * redraws the home/company traffic header.
     */
    KeywordSearchCallback searchCallback = new KeywordSearchCallback() {
        @Override
        public void onGetResult(SearchResult result) {
            if (!(result instanceof SearchErrorResult) && result instanceof SearchSuccessResult) {
                // A false return from saving skips the update, so the header keeps its previous
                // content.
                boolean ret = RouteDataManager.getInstance().saveResult(20, result);
                if (ret) {
                    routeController.setRouteMrtl(RouteDataManager.getInstance().mrtl);
                    onRouteResult(20);
                }
            }
        }
    };

    /**
     * All views here are inside the list header; setup order in initViews guarantees it is
     * inflated.
     */
    private void initRealtimeLayout() {
        realtimeLayout = (LinearLayout) inputHeadLayout.findViewById(R.id.realtime_layout);
        final LinearLayout llHKBus = (LinearLayout) realtimeLayout.findViewById(R.id.ll_realtime_hk_bus);
        final LinearLayout llRealBus = (LinearLayout) realtimeLayout.findViewById(R.id.ll_realtime_bus);
        final LinearLayout llSubway = (LinearLayout) realtimeLayout.findViewById(R.id.ll_search_subway);
        final RelativeLayout llTicketBus = (RelativeLayout) realtimeLayout.findViewById(R.id.ll_ticket_bus);
        View llRealBusLine = realtimeLayout.findViewById(R.id.line_after_realtime_bus);
        TextView tvSubway = (TextView) realtimeLayout.findViewById(R.id.subway_text);

        // City 2912 is compared against both the location city and the map-centre city; either
        // match shows the tourist-bus entry and hides the real-time bus entry.
        int city = RouteUtils2.getLocationCityId();
        int MapCity = MapInfoProvider.getMapInfo().getMapCenterCity();
        if (2912 == MapCity || 2912 == city) {
            llHKBus.setVisibility(View.VISIBLE);
            llRealBus.setVisibility(View.GONE);
        } else {
            llHKBus.setVisibility(View.GONE);
        }

        // The subway label depends on whether the current location falls in an overseas city.
        ComponentRouter router = ComponentRouter.getInstance();
        if (router.isOverseasCity(LocationManager.getInstance().getCurLocation(null).longitude,
                LocationManager.getInstance().getCurLocation(null).latitude)) {
            tvSubway.setText("捷运图");
        } else {
            tvSubway.setText("查地铁");
        }

        // The real-time bus entry and its divider are hidden when the location city is not
        // supported, regardless of the 2912 check above.
        if (!CitySupportChecker.getInstance().isCitySupported(city)) {
            llRealBus.setVisibility(View.GONE);
            llRealBusLine.setVisibility(View.GONE);
        }

        llHKBus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RouteSearchPG.tourBus");
                ComponentRouter router = ComponentRouter.getInstance();
                router.jumpInternational(2912, "international_tourist_bus_mainpage", "RouteSearchPG");
                // The red point is cleared both on screen and in the shared manager once clicked,
                // so refreshRouteView keeps it hidden later.
                if (RedPointManager.getInstance().isHkbusRed()) {
                    llHKBus.findViewById(R.id.redpoint_hkbus).setVisibility(View.GONE);
                    RedPointManager.getInstance().setHkbusRed(false);
                }
            }
        });

        llRealBus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addArg("cityId",
                        GlobalConfig.getInstance().getLastLocationCityCode());
                ControlLogStatistics.getInstance().addLog("RouteSearchPG.realtimebusClick");
                // Opens the bus line reminder page with an empty bundle.
                TaskManagerFactory.getTaskManager()
                        .navigateTo(getActivity(), BusLineSubscribeRemindPage.class.getName(), new Bundle());
            }
        });

        llSubway.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RouteSearchPG.subway");
                // Subway opens for the location city, unlike the history-list subway item, which
                // uses the map-centre city.
                SubwayEntry.getInstance().open(4, RouteUtils2.getLocationCityId(), "", 0, 0);
                RedPointManager.getInstance().setSubwayRed(false);
            }
        });

        llTicketBus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogger.getInstance().addIntArg("cityid", RouteUtils2.getMapCenterCityId());
                ActionLogger.getInstance().sendLog("RouteSearchPG.buyTicket");
                ComponentRouter.getInstance().jumpBus(null, "bus_search_channel");
                // Same pattern as the tourist bus: the coach-ticket red point is dropped after the
                // first click.
                if (RedPointManager.getInstance().isCoachTicketRed()) {
                    realtimeLayout.findViewById(R.id.redpoint_coachticket).setVisibility(View.GONE);
                    RedPointManager.getInstance().setCoachTicketRed(false);
                }
            }
        });
        // Header dividers are turned off so no divider appears between the header and the first
        // history row.
        hotkeyListView.setHeaderDividersEnabled(false);
    }

    @Override
    public String getPageLogTag() {
        return "RouteSearchPG";
    }

    @Override
    public void onDetach(){
        // Cached traffic and the controller's traffic result are dropped, so the next entry
        // requests fresh traffic instead of reusing it.
        super.onDetach();
        homeTraffic = null;
        companyTraffic = null;
        routeController.setRouteMrtl((Mrtl)null);
    }

    @Override
    public boolean onBackPressed() {
        // Clears any selected route point before leaving; returning true tells the framework the
        // back press was consumed.
        RouteDataManager.getInstance().setSelectedPoint((Point) null);
        RouteDataManager.getInstance().setSelectedIndex(-1);
        goBack(null);
        return true;
    }

    @Override
    public void goBack(Bundle bd) {
        // Entry source is reset to 4 on every exit path that goes through goBack.
        RouteDataManager.getInstance().entrySource = 4;
        super.goBack(bd);
    }

    /**
     * 更新路程信息
     */
    private void updateTrafficInfo() {
        // For each result item labelled home or company: nearby while driving shows a nearby note;
        // out of range shows the address; driving shows duration and a traffic bar; other vehicle
        // types show the address. Items with a non-zero return code fall back to the address.
        if (routeController == null) {
            return;
        }
        Mrtl mrtl = routeController.getRouteMrtl();
        if (mrtl == null) {
            return;
        }
        // The list comes from the controller's traffic result, set by the keyword search callback.
        List<Mrtl.Content> contentList = mrtl.getContentList();
        for (Mrtl.Content contents : contentList) {
            if (contents == null) {
                continue;
            }
            if (contents.getRetCode() == 0) {
                if (!TextUtils.isEmpty(contents.getLabel())) {
                    // Zero distance and an empty duration are used when an item has no route.
                    int distance = 0;
                    String durationText = "";
                    Mrtl.Content.Route route = contents.getRoute();
                    if (route != null) {
                        distance = route.getDistance();
                        int duration = route.getDuration();
                        durationText = StringFormatUtils.formatTimeString(duration);
                    }
                    // Traffic is cached before the checks below, so it is stored for every vehicle
                    // type and decides whether back navigation re-requests.
                    if (contents.getLabel().equals("home")) {
                        homeTraffic = contents.getTraffic();
                        // The nearby note is shown only while driving; other vehicle types fall
                        // through to the range check.
                        if (RouteUtils.isNearby(distance) && routeController.getVehicleType() == 0) {
                            if (homeText != null) {
                                homeText.setText("回家");
                            }
                            homeTimeText.setText("家就在附近");
                            continue;
                        }
                        if (RouteUtils.isOutOfRange(distance)) {
                            updateHomeText();
                            continue;
                        }
                        // Only driving shows a duration and traffic bar; e.g. a 1500-second route
                        // shows the formatted duration and colours the bar over the route
                        // distance.
                        if (routeController.getVehicleType() == 0) {
                            if (homeText != null) {
                                homeText.setText("回家");
                            }
                            if (homeTimeText != null) {
                                homeTimeText.setText(durationText);
                            }
                            if (homeTrafficView != null) {
                                homeTrafficView.setTraffic(distance, homeTraffic);
                            }
                            continue;
                        } else {
                            updateHomeText();
                            continue;
                        }
                    } else if (contents.getLabel().equals("company")) {
                        // Mirrors the home branch for the company item.
                        companyTraffic = contents.getTraffic();
                        if (RouteUtils.isNearby(distance) && routeController.getVehicleType() == 0) {
                            companyText.setText("去公司");
                            companyTimeText.setText("公司就在附近");
                            continue;
                        }
                        if (RouteUtils.isOutOfRange(distance)) {
                            updateCompanyText();
                            continue;
                        }
                        if (routeController.getVehicleType() == 0) {
                            companyText.setText("去公司");
                            if (companyTimeText != null) {
                                companyTimeText.setText(durationText);
                            }
                            if (companyTrafficView != null) {
                                companyTrafficView.setTraffic(distance, companyTraffic);
                            }
                            continue;
                        } else {
                            updateCompanyText();
                            continue;
                        }
                    }
                }
            } else {
                // Failed items revert the matching label to its plain address text.
                if (!TextUtils.isEmpty(contents.getLabel())) {
                    if (contents.getLabel().equals("home")) {
                        updateHomeText();
                    } else if (contents.getLabel().equals("company")) {
                        updateCompanyText();
                    }
                }
            }
        }
    }

    /**
     * 更新回家信息
     */
    private void updateHomeText() {
        // Shows the home label with the stored address as grey hint text; nothing changes when no
        // home is set.
        HashMap<String, Object> homeData = RouteUtils2.getHomeItem();
        if (homeData != null && homeText != null) {
            homeText.setText(Html.fromHtml(RouteUtils2.buildColorText(defaultTextColor, "回家")));
            homeTimeText.setText(Html
                    .fromHtml(RouteUtils2.buildColorText(hintTextColor, RouteUtils2.getAddrFromItem(homeData))));
        }
    }

    /**
     * 更新去公司信息
     */
    private void updateCompanyText() {
        HashMap<String, Object> companyData = RouteUtils2.getCompanyItem();
        // Shows the company label with its stored address, like updateHomeText.
        if (companyData != null && companyText != null && routeController != null) {
            companyText.setText(Html.fromHtml(RouteUtils2.buildColorText(defaultTextColor, "去公司")));
            companyTimeText.setText(Html
                    .fromHtml(RouteUtils2.buildColorText(hintTextColor, RouteUtils2.getAddrFromItem(companyData))));
        }
    }

    /**
     * 初始化页面
     */
    private void refreshRouteView() {
        // Rebuilds the history list and input fields from the controller, then red points, vehicle
        // tab, default start location and input icons.
        refreshHistory();
        updateStartEndInput();
        updateThroughPoint();
        updateSearchButton();
        // Red points reflect the shared manager's flags, which the shortcut click handlers clear.
        if (RedPointManager.getInstance().isCoachTicketRed()) {
            realtimeLayout.findViewById(R.id.redpoint_coachticket).setVisibility(View.VISIBLE);
        } else {
            realtimeLayout.findViewById(R.id.redpoint_coachticket).setVisibility(View.GONE);
        }
        if (RedPointManager.getInstance().isHkbusRed()) {
            realtimeLayout.findViewById(R.id.redpoint_hkbus).setVisibility(View.VISIBLE);
        } else {
            realtimeLayout.findViewById(R.id.redpoint_hkbus).setVisibility(View.GONE);
        }
        int subwayRedPointVisible = RedPointManager.getInstance().isSubwayRed() ? View.VISIBLE : View.GONE;
        realtimeLayout.findViewById(R.id.redpoint_subway).setVisibility(subwayRedPointVisible);

        // While an address-list result is pending, the saved vehicle type is not applied;
        // validateSearchInput chooses it during the search.
        if (!resultPending) {
            selectVehicleType(routeController.getVehicleType());
        }
        // 默认回显使用我的位置
        if (shouldUseMyLocation() && TextUtils.isEmpty(startEdit.getText().toString()) && LocationManager.getInstance().isLocationValid()) {
            // An empty start field on a fresh entry with a valid location is filled with the
            // user's location.
            useMyLocation(1);
        }
        //根据不同状态,设置start和end的drawable
        updateInputIcons();
    }

    /**
     * 判断是否应当使用我的位置<br/>
     * 如果本次是返回到本页，则不使用
     *
     * @return
     */
    private boolean shouldUseMyLocation() {
        // True only on a fresh entry with a start field that has text content; back navigation
        // keeps whatever start the user had.
        return !isNavigateBack() && startEdit != null && startEdit.getText() != null;
    }

    /**
     * 更新起终点输入框
     */
    private void updateStartEndInput() {
        // Key (0,0) is the start, (1,0) the end and (2,0) the through point; empty keys clear the
        // field.
        String startKeyword = routeController.getInputKey(0, 0);
        if (!TextUtils.isEmpty(startKeyword)) {
            setEditText(startEdit, startKeyword);
        } else {
            setEditText(startEdit, "");
        }
        // 终点信息
        String endKeyword = routeController.getInputKey(1, 0);
        if (!TextUtils.isEmpty(endKeyword)) {
            setEditText(endEdit, endKeyword);
        } else {
            setEditText(endEdit, "");
        }
        //根据不同状态,设置start和end的drawable
        updateInputIcons();
        updateSearchButton();
    }

    /**
     * 过程节点
     */
    private void updateThroughPoint() {
        // The through field is shown only when a through keyword exists and the vehicle type is
        // car, walk or ride; otherwise it is hidden and the button offers to add one.
        String throughKey = routeController.getInputKey(2, 0);
        if (TextUtils.isEmpty(throughKey)
                || (routeController.getVehicleType() != 0
                && routeController.getVehicleType() != 2
                && routeController.getVehicleType() != 3)) {
            if (throughEdit != null) {
                throughEdit.setVisibility(View.GONE);
            }
            if (addThroughButton != null) {
                addThroughButton.setImageResource(R.drawable.icon_add_through_point);
            }
        } else {
            setEditText(throughEdit, throughKey);
            if (throughEdit != null) {
                throughEdit.setVisibility(View.VISIBLE);
            }
            if (addThroughButton != null) {
                addThroughButton.setImageResource(R.drawable.icon_del_through_point);
            }
        }
        // Visibility of the add button follows the map-centre and vehicle-type rule; bus then
        // hides it regardless.
        updateAddThroughVisibility();
        //公交无经过节点显示
        if (routeController.getVehicleType() == 1) {
            addThroughButton.setVisibility(View.GONE);
        }
    }

    /**
     * 根据当前状态更新输入框前面的icon<br/>
     * 我的位置icon<br/>
     * 起点icon<br/>
     * 终点icon<br/>
     * 无文字icon
     */
    private void updateInputIcons() {
        // Icon choice per field: empty text gets the blank icon, the user's-location keyword gets
        // the location icon, anything else the start or end marker.
        if (TextUtils.isEmpty(routeController.getInputKey(0, 0))) {
            setEditDrawable(startEdit, R.drawable.route_no_text_icon);
        } else if ("我的位置".equals(routeController.getInputKey(0, 0))) {
            setEditDrawable(startEdit, R.drawable.icon_route_location);
        } else {
            setEditDrawable(startEdit, R.drawable.nav_route_result_start_point);
        }

        if (TextUtils.isEmpty(routeController.getInputKey(1, 0))) {
            setEditDrawable(endEdit, R.drawable.route_no_text_icon);
        } else if ("我的位置".equals(routeController.getInputKey(1, 0))) {
            setEditDrawable(endEdit, R.drawable.icon_route_location);
        } else {
            setEditDrawable(endEdit, R.drawable.nav_route_result_end_point);
        }
    }

    private void setEditDrawable(final EditText textView, final int resId) {
        // Skipped once the activity is finishing. Bounds are set from the intrinsic size because
        // setCompoundDrawables draws using the drawable's existing bounds.
        if (textView != null && getActivity() != null && !getActivity().isFinishing()) {
            Drawable icon = MapSdk.getAppContext().getResources().getDrawable(resId);
            if (icon != null) {
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                textView.setCompoundDrawables(icon, null, null, null);
            }
        }
    }

    /**
     * 更新搜索按钮enable状态
     */
    private void updateSearchButton() {
        // The search button is enabled only when both start and end fields hold non-empty text.
        if (routeTopbar != null) {
            if (startEdit != null && endEdit != null) {
                if (startEdit.getText() != null
                        && endEdit.getText() != null
                        && !TextUtils.isEmpty(startEdit.getText().toString())
                        && !TextUtils.isEmpty(endEdit.getText().toString())) {
                    routeTopbar.setRightBtnEnable(true);
                } else {
                    routeTopbar.setRightBtnEnable(false);
                }
            } else {
                routeTopbar.setEnabled(false);
            }
        }
    }

    /**
     * 检索页初始化：恢复路线类型并上报进入统计
     */
    private void initRouteData() {
        // The history list object is created once and reused; the saved vehicle type is restored
        // before the entry log records it.
        if (historyData == null) {
            historyData = new ArrayList<HashMap<String, Object>>();
        }
        routeController.loadVehicleType();
        logRouteEnter();
    }

    /**
     * 上报进入路线页的统计
     */
    private void logRouteEnter() {
        // Logs the page entry with a category per vehicle type; unknown types log nothing.
        int routeType = routeController.getVehicleType();
        switch (routeType) {
            case 0:
                ActionLogger.getInstance().addArg("cat", "驾车");
                ActionLogger.getInstance().addLog("route_page_ente");
                break;
            case 1:
                ActionLogger.getInstance().addArg("cat", "公交");
                ActionLogger.getInstance().addLog("route_page_ente");
                break;
            case 2:
                ActionLogger.getInstance().addArg("cat", "步行");
                ActionLogger.getInstance().addLog("route_page_ente");
                break;
            case 3:
                ActionLogger.getInstance().addArg("cat", "骑行");
                ActionLogger.getInstance().addLog("route_page_ente");
                break;
            default:
                break;
        }
    }

    // 设置返回监听
    private void setBackListener() {
        if (routeTopbar == null) {
            return;
        }
        routeTopbar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RouteSearchPG.back");
                // A detached task or missing controller makes the back button do nothing beyond
                // the log.
                if (getTask() == null || routeController == null) {
                    return;
                }
                // Route overlays and point selection are cleared, then the controller's bundle
                // tells the previous page what the inputs were.
                RouteOverlayManager.getInstance().clear();
                RouteDataManager.getInstance().setSelectedPoint((Point) null);
                RouteDataManager.getInstance().setSelectedIndex(-1);
                Bundle bundle = routeController.buildFromBundle();
                // 返回上一页面
                goBack(bundle);
            }
        });
    }

    private void setSearchListener() {
        if (routeTopbar == null) {
            return;
        }
        // The right top-bar button is the search button; updateSearchButton toggles its enabled
        // state.
        routeTopbar.setRightBtnVisible(View.VISIBLE);
        routeTopbar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce measured from the last accepted click: clicks at 1000 ms and 1200 ms
                // keep only the first (200 < 300), while a click at 1350 ms searches (350 since
                // 1000).
                final long currentTime = System.currentTimeMillis();
                ControlLogStatistics.getInstance().addLog("RouteSearchPG.searchButton");
                //限制连点
                if (currentTime - lastSearchTime < 300) {
                    LogUtil2.d("RouteSearchPG", "too quick to search !");
                } else {
                    lastSearchTime = currentTime;
                    doSearch();
                }
            }
        });
    }

    /**
     * 搜索入口
     */
    private void doSearch() {
        // Consumes the one-shot isDoSearch suppression: if the flag was false no search runs, and
        // the flag is set back to true afterwards either way.
        if (doSearchOnEnter) {
            searchWithParams(new HashMap<String,Object>());
        }
        doSearchOnEnter = true;
    }

    private void searchWithParams(HashMap<String, Object> extParams) {
        // The source tag is overwritten, so any da_src the caller put in is replaced.
        extParams.put("da_src", "RouteSearchPG.searchBt");
        searchRoute(extParams);
        // After starting the search, the soft keyboard is hidden from whichever view holds focus;
        // errors while hiding are ignored.
        InputMethodManager imm = (InputMethodManager) BaiduMapApplication.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            try {
                if (getActivity().getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 路线类型tab监听封装
     */
    private void setupRouteTypeTabs() {
        // Selects the tab for the current vehicle type, then wires one click handler per type,
        // each calling switchRouteType.
        routeTopbar.setCurrentRoutePlan(routeController.getVehicleType());
        setBusClickListener();
        setCarClickListener();
        setFootClickListener();
        setBikeClickListener();
    }

    /**
     * 添加过程节点按钮
     */
    private void initAddThroughButton() {
        // The button toggles the through field: showing it switches to the delete icon, hiding it
        // clears the text and the controller's through nodes.
        addThroughButton = (ImageView) rootView.findViewById(R.id.imagebtn_navsearch_add_through);
        updateAddThroughVisibility();
        addThroughButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (throughEdit != null) {
                    if (throughEdit.getVisibility() != View.VISIBLE) {
                        ControlLogStatistics.getInstance().addLog("RouteSearchPG.addWayPoint");
                        addThroughButton.setImageResource(R.drawable.icon_del_through_point);
                        throughEdit.setVisibility(View.VISIBLE);
                    } else {
                        ControlLogStatistics.getInstance().addLog("RouteSearchPG.deleteWayPoint");
                        addThroughButton.setImageResource(R.drawable.icon_add_through_point);
                        setEditText(throughEdit, "");
                        throughEdit.setVisibility(View.GONE);
                        routeController.clearThroughNodes();
                    }
                }
            }
        });
    }

    /**
     * 根据地图中心与路线类型更新添加过程节点按钮的显示
     */
    private void updateAddThroughVisibility(){
        if (addThroughButton != null) {
            // Shown for walk and ride always; for other types only when the map centre is outside
            // the roaming service area and through points are enabled in config.
            if ((!ComponentRouter.getInstance().isRoamCityInServiceArea(MapInfoProvider.getMapInfo().getMapCenter().getLongitude(), MapInfoProvider.getMapInfo().getMapCenter().getLatitude())
                    && RouteConfig.getInstance().isThroughPointEnabled()) ||
                    routeController.getVehicleType() == 2 ||
                    routeController.getVehicleType() == 3) {
                addThroughButton.setVisibility(View.VISIBLE);
            } else {
                addThroughButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 语音检索
     */
    private void initVoiceButton() {
        voiceButton = (ImageView) rootView.findViewById(R.id.imagebtn_navsearch_voice);
        voiceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Voice input starts in route mode for the current vehicle type.
                VoiceLauncher.launchVoiceRouteMode(routeController.getVehicleType());
            }
        });
    }

    /**
     * 终点起点互换按钮
     */
    private void initSwitchButton() {
        ImageView mSwitchButton = (ImageView) rootView.findViewById(R.id.imagebtn_navsearch_switch);
        mSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RouteSearchPG.start2endChangeButton");
                // The controller swaps start and end, then the fields, icons and search button are
                // redrawn from it.
                routeController.switchStartEnd();
                //地址信息
                updateStartEndInput();
            }
        });
    }

    /**
     * 初始化起点栏
     */
    private void initStartEdit() {
        // Tapping the start field logs the click and opens the input page rather than editing in
        // place.
        startEdit = (EditText) rootView.findViewById(R.id.EditText_navsearch_start);
        startEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logInputClick(0);
                openSearchInput(0);
            }
        });
        String startInputText = "";
        // The field starts empty; refreshRouteView later fills it from the controller.
        setEditText(startEdit, startInputText);
    }
    
    /**
     * 初始化途径节点
     */
    private void initThroughEdit() {
        throughEdit = (EditText) rootView.findViewById(R.id.EditText_navsearch_through);
        throughEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logInputClick(2);
                openSearchInput(2);
            }
        });
        // clear through text
        String throughInputText = "";
        setEditText(throughEdit, throughInputText);
    }

    /**
     * Flag 0 logs a start-field click; any other flag, including the through field, logs an
     * end-field click. Ride and other types log nothing.
     */
    private void logInputClick(int inputEditTextFlag) {
        int type = routeController.getVehicleType();
        switch (type){
            case 0:
                if(inputEditTextFlag == 0){
                    ActionLogger.getInstance().addLog("car_st_input_clk");
                }else{
                    ActionLogger.getInstance().addLog("car_en_input_clk");
                }
                break;
            case 1:
                if(inputEditTextFlag == 0){
                    ActionLogger.getInstance().addLog("bus_st_input_clk");
                }else{
                    ActionLogger.getInstance().addLog("bus_en_input_clk");
                }
                break;
            case 2:
                if(inputEditTextFlag == 0){
                    ActionLogger.getInstance().addLog("foot_st_input_clk");
                }else{
                    ActionLogger.getInstance().addLog("foot_en_input_clk");
                }
                break;
            default:break;
        }
    }

    /**
     * 初始化终点栏
     */
    private void initEndEdit() {
        endEdit = (EditText) rootView.findViewById(R.id.EditText_navsearch_end);
        endEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logInputClick(1);
                openSearchInput(1);
            }
        });
        String endInputText = "";
        setEditText(endEdit, endInputText);
    }

    /**
     * 打开输入框页面
     *
     * @param inputType
     */
    private void openSearchInput(int inputType) {
        // Input type 0, 1 or 2 picks the start, end or through text to hand to the input page;
        // other values send an empty string.
        String inputText = "";
        switch (inputType) {
            case 0:
                inputText = startEdit.getText().toString();
                break;
            case 1:
                inputText = endEdit.getText().toString();
                break;
            case 2:
                inputText = throughEdit.getText().toString();
                break;
            default:
                break;
        }
        // The controller builds the bundle, and the input page's answer comes back through
        // onBackFromOtherPage and initPage.
        Bundle bundle = routeController.buildInputBundle(inputType, inputText);
        // 跳转路线输入页面
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RouteSearchInputPage.class.getName(), bundle);
    }

    /**
     * 初始化热门干道列表布局
     */
    private void initHotkeyList() {
        hotkeyListView = (ListView) rootView.findViewById(R.id.ListView_navsearch_hotkey);
        hotkeyListView.setOnItemClickListener(new OnSeparatedListItemClickListener() {
            @Override
            public void onSeparatedItemClick(AdapterView<?> parent, View view,
                                    int positionInAll, String section, int positionInSection, long id) {
                // Converts a list position into an index in the history adapter by removing header
                // rows; with one header, a tap at position 3 reads item 2.
                int i = positionInAll>=hotkeyListView.getHeaderViewsCount() ? positionInAll - hotkeyListView.getHeaderViewsCount() : positionInAll;
                RouteParamAdapter.RouteSuggestion routeParam = (RouteParamAdapter.RouteSuggestion) separatedAdapter.getItem(i);
                if (routeParam != null) {
                    // The clear-history row deletes the controller's history, rebuilds the list,
                    // and hides the transit layout except in bus mode.
                    if (routeParam == RouteParamAdapter.RouteSuggestion.CLEAR_HISTORY) {
                        // 清除搜索历史
                        ControlLogStatistics.getInstance().addLog("RouteSearchPG.deletehistory");
                        routeController.clearRouteHistory();
                        refreshHistory();
                        if (1 != routeController.getVehicleType()) {
                            hideRealtimeLayout();
                        }
                    } else {
                        // Suggestion type 2 replays a history route after clearing any through
                        // point; type 3 opens the subway map for the map-centre city.
                        switch (routeParam.type) {
                            case 2:
                                ControlLogStatistics.getInstance().addLog("RouteSearchPG.historyCell");
                                setEditText(throughEdit, "");
                                routeController.clearThroughNodes();
                                onHistoryClick(routeParam);
                                break;
                            case 3:
                                ControlLogStatistics.getInstance().addLog("subway");
                                SubwayEntry.getInstance().open(4, MapInfoProvider.getMapInfo().getMapCenterCity(), "", 0, 0);
                                break;
                            default:
                                break;
                        }

                    }
                }
            }
        });
    }

    /**
     * 去公司点击<br/>
     * 1、无公司地址：跳转公司地址设置页<br/>
     * 2、有公司地址：直接检索
     */
    private void onCompanyClick() {
        // Without a company address the tap logs and opens the setting page; with one the current
        // parameter is reset and a search starts from the user's location to the company.
        HashMap<String, Object> mItemCompany = RouteUtils2.getCompanyItem();
        if (mItemCompany == null) {
            logAddrClick("company");
            openCompanySetting();
        } else {
            HashMap<String,Object> extParams = new HashMap<>();
            extParams.put("da_src", "RouteSearchPG.setComBt");
            routeController.getCurrentSearchParam().reInit();
            startSearchWithItem(mItemCompany, extParams);
        }
    }

    /**
     * 跳转公司地址设置页
     */
    private void openCompanySetting() {
        Bundle bundle = new Bundle();
        // The "from" value tells the address search page which place is being set.
        bundle.putString("from", "company");
        TaskManagerFactory.getTaskManager()
                .navigateTo(getActivity(), CommonAddrSearchPage.class.getName(), bundle);
    }

    private void openCommonAddrPage() {
        // Opens the common address management page with no arguments.
        Bundle bundle = new Bundle();
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), CommonAddrPage.class.getName(), bundle);
    }

    /**
     * 回家点击
     */
    private void onHomeClick() {
        // Same flow as onCompanyClick but for the home address.
        HashMap<String, Object> mItemHome = RouteUtils2.getHomeItem();
        if (mItemHome == null) {
            logAddrClick("home");
            openHomeSetting();
        } else {
            HashMap<String,Object> extParams = new HashMap<>();
            extParams.put("da_src", "RouteSearchPG.setHomeBt");
            routeController.getCurrentSearchParam().reInit();
            startSearchWithItem(mItemHome,extParams);
        }
    }

    /*
     * 用户自定义条目点击
     */
    private void handleUserAdd(final String addr, final String geo) {
        // An item that cannot be built from the address and geo strings only logs the click; a
        // built item searches with no extra source tag.
        HashMap<String, Object> mItem = RouteUtils2.buildUserAddrItem(addr, geo);
        if (mItem == null) {
            logAddrClick("user_add");
        } else {
            HashMap<String,Object> extParams = new HashMap<>();
            startSearchWithItem(mItem,extParams);
        }
    }

    /**
     * 跳转家地址设置页
     */
    private void openHomeSetting() {
        Bundle bundle = new Bundle();
        bundle.putString("from", "home");
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), CommonAddrSearchPage.class.getName(), bundle);
    }

    private void logAddrClick(String type){
        // Log name per vehicle type and place; ride and other types, or any other place string,
        // log nothing.
        int routeType = routeController.getVehicleType();
        switch (routeType) {
            case 0:
                if(TextUtils.equals(type,"home")){
                    ActionLogger.getInstance().addLog("car_home_click");
                }else if(TextUtils.equals(type,"company")){
                    ActionLogger.getInstance().addLog("car_compy_click");
                }else if(TextUtils.equals(type,"user_add")){
                    ActionLogger.getInstance().addLog("car_user_add_click");
                }
                break;
            case 1:
                if(TextUtils.equals(type,"home")){
                    ActionLogger.getInstance().addLog("bus_home_click");
                }else if(TextUtils.equals(type,"company")){
                    ActionLogger.getInstance().addLog("bus_compy_click");
                }else if(TextUtils.equals(type,"user_add")){
                    ActionLogger.getInstance().addLog("bus_user_add_click");
                }
                break;
            case 2:
                if(TextUtils.equals(type,"home")){
                    ActionLogger.getInstance().addLog("foot_home_click");
                }else if(TextUtils.equals(type,"company")){
                    ActionLogger.getInstance().addLog("foot_compy_click");
                }else if(TextUtils.equals(type,"user_add")){
                    ActionLogger.getInstance().addLog("foot_user_add_click");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 刷新历史记录
     */
    private void refreshHistory() {
        // A new outer adapter is made on every call with a freshly built history section, and set
        // on the list.
        historyData.clear();
        separatedAdapter = new SeparatedListAdapter();
        if (separatedAdapter.getSection("history") == null) {
            Adapter innerAdapter = createHistoryAdapter();
            separatedAdapter.addSection("history", innerAdapter);
            hotkeyListView.setAdapter(separatedAdapter);
        }
    }

    /**
     * 隐藏实时公交等布局
     */
    private void hideRealtimeLayout() {
        // Hides only when visible, so repeated calls change nothing.
        if (realtimeLayout.getVisibility() == View.VISIBLE) {
            realtimeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示实时公交等布局
     */
    private void showRealtimeLayout() {
        if (realtimeLayout.getVisibility() == View.GONE) {
            realtimeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 搜索记录数据源设置
     * @return
     */
    private Adapter createHistoryAdapter() {
        // Suggestions come from the controller for the suggestion type set beforehand, so
        // switchRouteType sets that type before calling this.
        routeParamAdapter = new RouteParamAdapter(MapSdk.getAppContext(), routeController.getRouteHistorySuggestions(), true);
        return new RoundedCornersAdapter(routeParamAdapter);
    }

    /**
     * 初始化选择路线类型
     *
     * @param vehicleType
     */
    private void selectVehicleType(int vehicleType) {
        // Kept as a single entry point for restoring a type; it simply performs a full type
        // switch.
        switchRouteType(vehicleType);
    }

    /**
     * 公交类型初始化
     */
    private void setBusClickListener() {
        routeTopbar.setBusOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RouteSearchPG.busSegment");
                switchRouteType(1);
            }
        });
    }

    /**
     * 切换路线类型
     *
     * @param vehicleType
     */
    private void switchRouteType(final int vehicleType) {
        // Stores the type and moves the tab first, so the adapters and layouts below are built for
        // the new type.
        routeController.setVehicleType(vehicleType);
        // 顶部选中项切换
        routeTopbar.setCurrentRoutePlan(vehicleType);

        // Guards the case where no outer adapter exists yet.
        if (separatedAdapter == null) {
            separatedAdapter = new SeparatedListAdapter();
        }
        // Component notification is posted to the main looper, so it runs after this switch
        // finishes.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ComponentLauncher.onVehicleTypeChanged(vehicleType);
            }
        });

        // Car: car-style suggestions, traffic header and common addresses, banner. Bus: bus
        // suggestions, transit shortcuts, banner, no common addresses. Walk and ride: car-style
        // suggestions, no transit, common addresses or banner.
        switch (vehicleType) {
            case 0: {
                routeController.setSuggestionType(0);
                Adapter innerAdapter_car = createHistoryAdapter();
                separatedAdapter.addSection("history", innerAdapter_car);
                hideRealtimeLayout();
                updateTrafficInfo();
                showCommonAddr();
                showBannerLayout();
                ControlLogStatistics.getInstance().addArg("mode","car");
                break;
            }
            case 1: {
                // Suggestion type 2 is used only for bus; every other type uses 0.
                routeController.setSuggestionType(2);
                Adapter innerAdapter_bus = createHistoryAdapter();
                separatedAdapter.addSection("history", innerAdapter_bus);
                showRealtimeLayout();
                hideCommonAddr();
                showBannerLayout();
                ControlLogStatistics.getInstance().addArg("mode","bus");
                break;
            }
            case 2: {
                routeController.setSuggestionType(0);
                Adapter innerAdapter_foot = createHistoryAdapter();
                separatedAdapter.addSection("history", innerAdapter_foot);
                hideRealtimeLayout();
                hideCommonAddr();
                hideBannerLayout();
                ControlLogStatistics.getInstance().addArg("mode","walk");
                break;
            }
            case 3: {
                routeController.setSuggestionType(0);
                Adapter innerAdapter_ride = createHistoryAdapter();
                separatedAdapter.addSection("history", innerAdapter_ride);
                hideRealtimeLayout();
                hideBannerLayout();
                hideCommonAddr();
                ControlLogStatistics.getInstance().addArg("mode","cycle");
                break;
            }
            default:
                break;
        }
        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".show");

        // Through field, banner and the history adapter's vehicle type are refreshed after the
        // layouts, then the list is redrawn.
        updateThroughPoint();
        updateBanner();
        routeParamAdapter.updateVehicleType(routeController.getVehicleType());
        separatedAdapter.notifyDataSetChanged();
        // Any pending address result no longer drives the type choice once a type has been
        // switched to.
        resultPending = false;
    }

    /**
     * 隐藏常用地址布局
     */
    private void hideCommonAddr() {
        // The common-address block is looked up in the root view; nothing happens if it is absent
        // or already hidden.
        View commonAddrView = rootView.findViewById(R.id.ll_common_addr);
        if (commonAddrView != null && commonAddrView.getVisibility() == View.VISIBLE) {
            commonAddrView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示常用地址布局
     */
    private void showCommonAddr() {
        View commonAddrView = rootView.findViewById(R.id.ll_common_addr);
        if (commonAddrView != null && commonAddrView.getVisibility() == View.GONE) {
            commonAddrView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The banner container is shown here, while updateBanner separately decides whether the ad
     * slot inside the header appears.
     */
    private void showBannerLayout(){
        if(bannerLayout != null && bannerLayout.getVisibility() != View.VISIBLE){
            bannerLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideBannerLayout(){
        if(bannerLayout != null && bannerLayout.getVisibility() == View.VISIBLE){
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 车类型初始化
     */
    private void setCarClickListener() {
        routeTopbar.setCarOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RouteSearchPG.carSegment");
                switchRouteType(0);
            }
        });
    }

    /**
     * 步行类型初始化
     */
    private void setFootClickListener() {
        routeTopbar.setFootOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RouteSearchPG.walkSegment");
                switchRouteType(2);

            }
        });
    }

    /**
     * 骑行类型初始化
     */
    private void setBikeClickListener() {
        routeTopbar.setBikeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ride tab click switches the type without the log call the other tabs make.
                switchRouteType(3);
            }
        });
    }

    /**
     * 弹出城市选择列表
     *
     * @param nodetype
     * @param result
     */
    private void showCityListDialog(final int nodetype, final AddrListResult result) {
        // Picking a city sets that node's city id and prefixes its keyword with the city name,
        // then searches again; e.g. city "X" and keyword "Y" give "X,Y".
        if (result != null) {

            final View layoutview = RouteUtils2.buildCityListView(MapSdk.getAppContext(), nodetype, result, new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                                        final long id) {
                    // The row id is used as the index into the result's city list for the node.
                    int i = (int) id;
                    switch (nodetype) {
                        case 0: {
                            int startCode = 0;
                            if (result.mStartCitys != null && i < result.mStartCitys.size()) {
                                startCode = result.mStartCitys.get(i).code;
                            }
                            // A missing or out-of-range index leaves the city code as 0.
                            routeController.setCityIdByNodeType(startCode, nodetype);
                            routeController.getCurrentSearchParam().mStartNode.keyword = result.mStartCitys.get(i).name + ","
                                    + routeController.getCurrentSearchParam().mStartNode.keyword;
                            break;
                        }
                        case 1: {
                            int endCode = 0;
                            if (result.mEndCitys != null && i < result.mEndCitys.size()) {
                                endCode = result.mEndCitys.get(i).code;
                            }
                            routeController.setCityIdByNodeType(endCode, nodetype);
                            routeController.getCurrentSearchParam().mEndNode.keyword = result.mEndCitys.get(i).name + ","
                                    + routeController.getCurrentSearchParam().mEndNode.keyword;
                            break;
                        }
                        case 2: {
                            int throughCode = 0;
                            if (result.mThroughCitys != null && i < result.mThroughCitys.size()) {
                                throughCode = result.mThroughCitys.get(i).code;
                            }
                            routeController.setCityIdByNodeType(throughCode, nodetype);
                            routeController.getCurrentSearchParam().mThroughNodes.get(0).keyword = result.mThroughCitys.get(i).name
                                    + "," + routeController.getCurrentSearchParam().mThroughNodes.get(0).keyword;
                            break;
                        }
                        default:
                            break;
                    }
                    // The dialog is dismissed before the new search so a later disambiguation can
                    // show its own.
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    // Re-searches with empty extra parameters, so no source tag is attached.
                    HashMap<String,Object> extParams = new HashMap<>();
                    searchRoute(extParams);
                }
            });
            String title = "";
            switch (nodetype) {
                case 0:
                    title = "您要找的起点是:";
                    break;
                case 1:
                    title = "您要找的终点是:";
                    break;
                case 2:
                    title = "您要找的途经点是:";
                    break;
                default:
                    break;
            }
            // Built with the activity context captured in onViewCreated and kept in the dialog
            // field for later dismissal.
            dialog = new BMAlertDialog.Builder(context).setTitle(title).setView(layoutview).create();
            dialog.show();
        }

    }

    /**
     * 弹出地点选择列表
     *
     * @param nodetype
     * @param result
     */
    private void showPoiListDialog(final int nodetype, final AddrListResult result) {
        if (result != null) {

            // Same flow as the city dialog, but a pick writes the chosen place name into the field
            // and updates the node from the address result.
            final ListView list = RouteUtils2.buildPoiListView(context, nodetype, result, new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                                        final long id) {
                    int i = (int) id;
                    switch (nodetype) {
                        case 0:
                            // A pick is applied only when the index is in range and the point has
                            // a name; otherwise the search below still runs with the old input.
                            if (result.mStartPoints != null
                                    && i < result.mStartPoints.size()
                                    && result.mStartPoints.get(i) != null
                                    && !TextUtils.isEmpty(result.mStartPoints.get(i).name)) {
                                AddrListResult.Points startNode = result.mStartPoints.get(i);
                                setEditText(startEdit, startNode.name);
                                routeController.updateStartFromAddr(result, i, startEdit.getText().toString().trim());

                            }
                            break;
                        case 1:
                            if (result.mEndPoints != null && i < result.mEndPoints.size()
                                    && result.mEndPoints.get(i) != null
                                    && !TextUtils.isEmpty(result.mEndPoints.get(i).name)) {
                                AddrListResult.Points endNode = result.mEndPoints.get(i);
                                setEditText(endEdit, endNode.name);
                                routeController.updateEndFromAddr(result, i, endEdit.getText().toString().trim());
                            }
                            break;
                        case 2:
                            if (result.mThroughPoints != null && i < result.mThroughPoints.size()
                                    && result.mThroughPoints.get(i) != null
                                    && !TextUtils.isEmpty(result.mThroughPoints.get(i).name)) {
                                AddrListResult.Points throughNode = result.mThroughPoints.get(i);
                                setEditText(throughEdit, throughNode.name);
                                routeController.updateThroughFromAddr(result, i, throughEdit.getText().toString().trim(), 0);
                            }
                            break;
                        default:
                            break;
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    HashMap<String,Object> extParams = new HashMap<>();
                    searchRoute(extParams);
                }
            });
            String title = "";
            switch (nodetype) {
                case 0:
                    title = "您要找的起点是:";
                    break;
                case 1:
                    title = "您要找的终点是:";
                    break;
                case 2:
                    title = "您要找的途经点是:";
                    break;
                default:
                    break;
            }
            dialog = new BMAlertDialog.Builder(context).setTitle(title).setView(list).create();

            dialog.show();
        }
    }

    @SuppressLint("NewApi")
    private void handleAddrResult(final AddrListResult result) {
        // Resolution goes start, then through point if the search has any, then end; each stage
        // accepts a recommended first match and continues, or stops at a city dialog, a place
        // dialog or a not-found toast.
        if (result == null) {
            return;
        }
        // With a recommended start, the first start point fills the field and updates the start
        // node before moving on.
        if (result.mHaveStPrio) {
            // 起点有推荐结果,自动触发检索
            if (result.mStartPoints != null && result.mStartPoints.size() > 0) {
                if (!TextUtils.isEmpty(result.mStartPoints.get(0).name) && startEdit != null) {
                    setEditText(startEdit, result.mStartPoints.get(0).name);
                }
                if (startEdit != null && startEdit.getText() != null
                        && !TextUtils.isEmpty(startEdit.getText().toString())) {
                    // 起点地址结果
                    routeController.updateStartFromAddr(result, 0, startEdit.getText().toString().trim());
                }
            }
            // 更新过经节点
            if (routeController.getCurrentSearchParam().mThroughNodes != null
                    && routeController.getCurrentSearchParam().mThroughNodes.size() > 0) {
                // Through resolution continues to the end stage itself when its match is
                // recommended.
                handleThroughResult(result);
            } else {
                handleEndResult(result);
            }
        } else {
            // Without a recommended start, city choices take precedence over place choices.
            if (result.mStartCitys != null && result.mStartCitys.size() > 0) {
                // 跳转至城市列表
                showCityListDialog(0, result);
            } else if (result.mStartPoints != null && result.mStartPoints.size() > 0) {
                // 跳转至地点列表
                showPoiListDialog(0, result);
            } else {
                // Nothing matched: the user sees a toast and the field text is set again, which
                // redraws its colour and the search button.
                MToast.show(MapSdk.getAppContext(), "未找到该起点");
                if (startEdit != null && startEdit.getText() != null) {
                    setEditText(startEdit, startEdit.getText().toString());
                }
            }
        }
    }

    private void handleThroughResult(final AddrListResult result) {
        if (result == null) {
            return;
        }

        // Recommended through point: the first one fills the field and the through node at index
        // 0, then the end stage runs.
        if (result.mHaveThroughPrio) {
            if (result.mThroughPoints != null && result.mThroughPoints.size() > 0) {
                if (result.mThroughPoints.get(0) != null && !TextUtils.isEmpty(result.mThroughPoints.get(0).name)) {
                    setEditText(throughEdit, result.mThroughPoints.get(0).name);
                }
                if (throughEdit != null && throughEdit.getText() != null
                        && !TextUtils.isEmpty(throughEdit.getText().toString())) {
                    routeController.updateThroughFromAddr(result, 0, throughEdit.getText().toString().trim(), 0);
                }
            }
            // 让终点这边发起检索
            handleEndResult(result);
        } else {
            // Uses node type 2 so the dialog title and pick handling target the through point.
            if (result.mThroughCitys != null && result.mThroughCitys.size() > 0) {
                // 跳转至城市列表
                showCityListDialog(2, result);
            } else if (result.mThroughPoints != null && result.mThroughPoints.size() > 0) {
                // 跳转至地点列表
                showPoiListDialog(2, result);
            } else {
                MToast.show(MapSdk.getAppContext(), "未找到该途经点");
                if (throughEdit != null && throughEdit.getText() != null) {
                    setEditText(throughEdit, throughEdit.getText().toString());
                }
            }
        }

    }

    private void handleEndResult(final AddrListResult result) {
        if (result == null) {
            return;
        }
        // A recommended end fills the field and node from its first point and then searches; this
        // is where the whole address chain ends in a search.
        if (result.mHaveEnPrio) {
            // 终点有推荐结果,自动触发检索
            if (result.mEndPoints != null && result.mEndPoints.size() > 0) {
                if (!TextUtils.isEmpty(result.mEndPoints.get(0).name)) {
                    setEditText(endEdit, result.mEndPoints.get(0).name);
                }
                if (endEdit != null && endEdit.getText() != null
                        && !TextUtils.isEmpty(endEdit.getText().toString())) {
                    // 终点地址结果
                    routeController.updateEndFromAddr(result, 0, endEdit.getText().toString().trim());
                }
            }
            HashMap<String,Object> extParams = new HashMap<>();
            searchRoute(extParams);
        } else {
            // Without a recommended end, city choices come before place choices, like the other
            // stages.
            if (result.mEndCitys != null && result.mEndCitys.size() > 0) {
                showCityListDialog(1, result);
            } else if (result.mEndPoints != null && result.mEndPoints.size() > 0) {
                showPoiListDialog(1, result);
            } else {
                MToast.show(MapSdk.getAppContext(), "未找到该终点");
                if (endEdit != null && endEdit.getText() != null) {
                    setEditText(endEdit, endEdit.getText().toString());
                }
            }
        }
    }

    /**
     * 给输入框设置文本
     *
     * @param textView
     * @param text
     */
    private void setEditText(EditText textView, String text) {
        // Null text becomes empty. The field takes focus, gets its text, refreshes the search
        // button, and uses a special colour for the user's-location text and white otherwise.
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        textView.requestFocus();
        textView.setText(text);
        updateSearchButton();
        if ("我的位置".equals(text)) {
            int color = MapSdk.getAppContext().getResources().getColor(R.color.route_my_location_text_color);
            textView.setTextColor(color);
        } else {
            textView.setTextColor(Color.WHITE);
        }
    }

    /**
     * 按资源ID设置文本
     *
     * @param textView
     * @param textResourceId
     */
    private void setEditTextRes(EditText textView, int textResourceId) {
        if (textView == null && textResourceId <= 0) {
            return;
        }
        // Resolves the string resource and applies it through setEditText so colour and button
        // state update too.
        String text = MapSdk.getAppContext().getString(textResourceId);
        setEditText(textView, text);
    }

    /**
     * 基于地址DICT开始检索过程，一般为点击了回家或公司匹配到了具体点
     *
     * @param itemHome
     * @param extParams
     */
    private void startSearchWithItem(HashMap<String, Object> itemHome, HashMap<String,Object> extParams) {
        // Start is set to the user's location before the item fills the end, so searchRoute sees
        // both.
        useMyLocation(1);
        fillFromItem(itemHome);
        searchRoute(extParams);
    }

    /**
     * 用地址条目填充终点
     *
     * @param mItem
     */
    private void fillFromItem(HashMap<String, Object> mItem) {
        // The item's "type", "ItemTitle" and "geo" strings are read trimmed; a missing or empty
        // value becomes an empty string.
        String type = null;
        String addr = null;
        String geo = null;
        String title = null;
        String name = null;
        Point mPoint = null;

        if (mItem != null) {
            if (TextUtils.isEmpty((String) mItem.get("type"))) {
                type = "";
            } else {
                type = ((String) mItem.get("type")).trim();
            }
            if (TextUtils.isEmpty((String) mItem.get("ItemTitle"))) {
                title = "";
            } else {
                title = ((String) mItem.get("ItemTitle")).trim();
            }
            if (TextUtils.isEmpty((String) mItem.get("geo"))) {
                geo = "";
            } else {
                geo = ((String) mItem.get("geo")).trim();
            }
        }
        if (!TextUtils.isEmpty(geo)) {
            Bundle b = new Bundle();
            b.putString("strkey", geo);
            // The native call reads "strkey" and writes the converted coordinates as "ptx" and
            // "pty" into the same bundle.
            JNITools.TransGeoStr2Pt(b);// 将geo转化为point
            mPoint = new Point(b.getInt("ptx"), b.getInt("pty"));
        }
        // Title is split on single spaces: the first token is the place name and the second the
        // address; for "A B C" the name is "A", the address "B", and "C" is dropped.
        if (title != null) {
            String[] split = title.split(" ");
            if (split.length > 0) {
                name = split[0];
            }
            if (split.length > 1) {
                addr = split[1];
            }
        }
        if (name != null && name.equals(MapSdk.getAppContext().getString(R.string.home_des))) {
            ActionLogger.getInstance().addArg("cat", CommonPlaceHelper.getCategory());
            ActionLogger.getInstance().addLog("rout_home_enter");
        }
        // Only "hasaddr" items with an address fill the end; the node starts as keyword type 2 and
        // becomes point type 1 when coordinates were decoded.
        if (type != null && type.equals("hasaddr") && addr != null && addr.length() > 0) {
            setEditText(endEdit, addr);
            routeController.getSearchParam().mEndNode.type = 2;
            routeController.getSearchParam().mEndNode.keyword = addr;
            if (mPoint != null) {
                routeController.getSearchParam().mEndNode.pt = mPoint;
                routeController.getSearchParam().mEndNode.type = 1;
            }
            if (name != null && MapSdk.getAppContext() != null) {
                // Records in preferences which kind of place was clicked, matched by the name
                // against the home, company and user-address labels.
                Preferences pretest = Preferences.build(BaiduMapApplication.getInstance().getApplicationContext());

                if (name.equals(MapSdk.getAppContext().getString(R.string.home_des))) {
                    pretest.putBoolean("home_addr_click", true);
                    ActionLogger.getInstance().addArg("cat", CommonPlaceHelper.getCategory());
                    ActionLogger.getInstance().addLog("home_home_enter");
                } else if (name.equals(MapSdk.getAppContext().getString(R.string.company_des))) {
                    pretest.putBoolean("company_addr_click", true);
                    ActionLogger.getInstance().addArg("cat", CommonPlaceHelper.getCategory());
                    ActionLogger.getInstance().addLog("home_com_enter");
                } else if (name.equals(MapSdk.getAppContext().getString(R.string.user_add_des))) {
                    pretest.putBoolean("user_add_addr_click", true);
                    ActionLogger.getInstance().addArg("cat", CommonPlaceHelper.getCategory());
                    ActionLogger.getInstance().addLog("user_add_com_enter");
                }
            }
        }
    }

    /**
     * 使用我的位置填充起点/终点信息
     *
     * @param useMylocation 1为起点，2为终点
     */
    private boolean useMyLocation(int useMylocation) {
        // Value 1 sets the start and 2 the end to the user's location in the controller and in the
        // field; any other value does nothing.
        switch (useMylocation) {
            case 1: {
                routeController.setStartToMyLocation(context);
                setEditTextRes(startEdit, R.string.nav_text_mylocation);
                break;
            }
            case 2: {
                routeController.setEndToMyLocation(context);
                setEditTextRes(endEdit, R.string.nav_text_mylocation);
                break;
            }
            default:
                break;
        }
        // Always returns true, so callers cannot use the result to detect a missing location.
        return true;
    }

    /**
     * 历史记录点击处理
     *
     * @param routeParam
     */
    private void onHistoryClick(RouteParamAdapter.RouteSuggestion routeParam) {
        // History replays carry the saved car preference, plate and, for walk or ride, the nav
        // parameters, just as a fresh search would.
        ActionLogger.getInstance().addArg("cat", CommonPlaceHelper.getCategory());
        ActionLogger.getInstance().addLog("home_history_click");
        HashMap<String, Object> extParams = new HashMap<>();
        extParams.put("da_src", "RouteSearchPG.routeHistory");
        int result = RouteUtils.convertPrefer(RouteUtils.getSavedPreference());
        // The preference value is a bit mask: a value of 5 has bit 4 set and so logs the
        // no-highway preference.
        if ((result & 4) != 0) {
            ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".Preference_No_HighWay");
        }
        // Bit 0x20 of the configured car preference turns on the car-preference flag in the shared
        // data manager.
        RouteDataManager.getInstance().carPreferEnabled = (RouteConfig.getInstance().getCarPreference() & 0x20) != 0;
        extParams.put("prefer", result);
        extParams.put("car_plate", CarPlateManager.getInstance().getCarPlate(context));
        if (routeController.getVehicleType() == 2) {
            addWalkParams(extParams);
        } else if (routeController.getVehicleType() == 3) {
            addBikeParams(extParams);
        }
        // A true return means the controller started a search, so the progress dialog is shown
        // with the controller's cancel listener.
        boolean ret = routeController.applyHistoryRecord(context, routeParam, extParams);
        if (ret) {
            MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...",
                    routeController.cancelListener);
        } else {
            MToast.show(MapSdk.getAppContext(), "搜索失败");
        }
    }

    /**
     * 执行检索起终点校验
     */
    private void searchRoute(HashMap<String, Object> extParams) {
        // Codes -1, -2 and -4 show a toast and stop; any other code, including 0 and -3, goes on
        // to the search for the current vehicle type.
        int validateCode = validateSearchInput();
        switch (validateCode) {
            case -1:
                MToast.show(MapSdk.getAppContext(), "请输入起点");
                break;
            case -2:
                MToast.show(MapSdk.getAppContext(), "请输入终点");
                break;
            case -4:
                MToast.show(MapSdk.getAppContext(), "暂时无法获取您的位置");
                break;
            default: {
                boolean ret = false;
                int vehicleType = routeController.getVehicleType();
                switch (vehicleType) {
                    case 0:
                        if (routeController.getCurrentSearchParam() != null &&
                                routeController.getCurrentSearchParam().mThroughNodes != null &&
                                routeController.getCurrentSearchParam().mThroughNodes.size() > 0){
                            ControlLogStatistics.getInstance().addArg("type","car");
                            ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".searchRouteIncludeVia");
                        }
                        // Car searches carry the saved route preference and the car plate in the
                        // extra parameters.
                        int result = RouteUtils.convertPrefer(RouteUtils.getSavedPreference());
                        RouteDataManager.getInstance().carPreferEnabled = (RouteConfig.getInstance().getCarPreference() & 0x20) != 0;
                        extParams.put("prefer", result);
                        extParams.put("car_plate",CarPlateManager.getInstance().getCarPlate(context));
                        ret = routeController.searchCar(extParams);
                        break;
                    case 1:
                        // Bus searches pass the activity context and the extra parameters
                        // unchanged.
                        ret = routeController.searchBus(context, extParams);
                        break;
                    case 2:
                        if (routeController.getCurrentSearchParam() != null &&
                                routeController.getCurrentSearchParam().mThroughNodes != null &&
                                routeController.getCurrentSearchParam().mThroughNodes.size() > 0) {
                            ControlLogStatistics.getInstance().addArg("type","walk");
                            ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".searchRouteIncludeVia");
                        }
                        addWalkParams(extParams);
                        ret = routeController.searchWalk(extParams);
                        break;
                    case 3:
                        if (routeController.getCurrentSearchParam() != null &&
                                routeController.getCurrentSearchParam().mThroughNodes != null &&
                                routeController.getCurrentSearchParam().mThroughNodes.size() > 0) {
                            ControlLogStatistics.getInstance().addArg("type","bike");
                            ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".searchRouteIncludeVia");
                        }
                        addBikeParams(extParams);
                        ret = routeController.searchBike(extParams);
                        break;
                    default:
                        break;
                }
                // The progress dialog stays until onRouteResult or handleSearchError dismisses it
                // or the user cancels through the controller's listener.
                if (ret) {
                    MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...",
                            routeController.cancelListener);
                } else {
                    MToast.show(MapSdk.getAppContext(), "搜索失败");
                }
            }
            break;
        }
    }

    /**
     * Logs a walk search with its business source and adds the nav parameter for that source; the
     * returned map is the one from putNavParam.
     */
    private HashMap<String,Object> addWalkParams(HashMap<String,Object> params){
            ControlLogStatistics.getInstance().addArg("type","walk");
            ControlLogStatistics.getInstance().addArg("activitySource", activitySource);
            ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".searchRoute");
        return RouteUtils2.putNavParam(params, activitySource);
    }

    /**
     * Ride counterpart of addWalkParams; it logs type "bike" and discards the map returned by
     * putNavParam.
     */
    private void addBikeParams(HashMap<String,Object> params){
        ControlLogStatistics.getInstance().addArg("type","bike");
        ControlLogStatistics.getInstance().addArg("activitySource",activitySource);
        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".searchRoute");
        RouteUtils2.putNavParam(params, activitySource);
    }

    /**
     * 校验输入数据
     *
     * @return
     */
    private int validateSearchInput() {
        // Returns 0 when ready, -1 for no start, -2 for no end, -3 when the map-centre city id is
        // not positive, and -4 when a user's-location node has no usable location.
        int ret = 0;
        if (!TextUtils.isEmpty(routeController.getStartKeyword())) {
            // A user's-location start not sourced from favourites is refreshed to the current
            // location, and fails with -4 when location is unavailable.
            if (routeController.isMyLocation(context, routeController.getStartKeyword())
                    && !"Favorite".equalsIgnoreCase(routeController.getSearchParam().mStartNode.sourceType)) {
                useMyLocation(1);
                if (!RouteUtils2.isLocationAvailable()) {
                    return -4;
                }
            }
            // The end is checked the same way, but only after the start passed.
            if (!TextUtils.isEmpty(routeController.getEndKeyword())) {
                if (routeController.isMyLocation(context, routeController.getEndKeyword())
                        && !"Favorite".equalsIgnoreCase(routeController.getSearchParam().mEndNode.sourceType)) {
                    useMyLocation(2);
                    if (!RouteUtils2.isLocationAvailable()) {
                        return -4;
                    }
                }
                // Current city is taken from the map centre before the check, so -3 still leaves
                // it set.
                routeController.setCurrentCityId(RouteUtils2.getMapCenterCityId());
                if (RouteUtils2.getMapCenterCityId() <= 0) {
                    ret = -3;
                } else {
                    // Unset start or end cities default to the map-centre city.
                    if (routeController.getSearchParam().mStartCityId <= 0) {
                        routeController.getSearchParam().mStartCityId = RouteUtils2.getMapCenterCityId();
                    }
                    if (routeController.getSearchParam().mEndCityId <= 0) {
                        routeController.getSearchParam().mEndCityId = RouteUtils2.getMapCenterCityId();
                    }
                    // For a pending address result, equal start and end cities select bus and set
                    // the current city; different cities select car.
                    if (resultPending) {
                        int vehicleType = 0;
                        if (routeController.getSearchParam().mStartCityId == routeController.getSearchParam().mEndCityId) {
                            vehicleType = 1;
                            routeController.getSearchParam().mCurrentCityId = routeController.getSearchParam().mStartCityId;
                        }
                        selectVehicleType(vehicleType);
                    }
                    // An invalid map level falls back to the current map level, or 13 if that is
                    // invalid too.
                    if (!MapLevelUtil.isValidLevel(routeController.getSearchParam().mMapLevel)) {
                        routeController.getSearchParam().mMapLevel =
                                MapLevelUtil.isValidLevel(RouteUtils2.getMapLevel()) ? RouteUtils2.getMapLevel() : 13;
                    }
                    // Cross-city bus strategies outside 3..8 are reset to 5; e.g. 2 or 9 both
                    // become 5.
                    if (routeController.getCurrentSearchParam().mCrossCityBusStrategy < 3
                            || routeController.getCurrentSearchParam().mCrossCityBusStrategy > 8) {
                        routeController.getCurrentSearchParam().mCrossCityBusStrategy = 5;
                    }
                    // The current bus strategy is handed to the mapper before searching.
                    BusStrategyMapper.applyBusStrategy(routeController.getCurrentSearchParam().mBusStrategy);
                    // Car strategies outside 0..2 are reset to 0; e.g. -1 becomes 0.
                    if (routeController.getSearchParam().mCarStrategy < 0
                            || routeController.getSearchParam().mCarStrategy > 2) {
                        routeController.getSearchParam().mCarStrategy = 0;
                    }
                }
            } else {
                ret = -2;
            }
        } else {
            ret = -1;
        }
        return ret;
    }

    /**
     * 处理地址查询的结果
     */
    private void showSearchResult() {
        // No address result shows a not-found toast; bus with the result's mIfNav flag shows the
        // no cross-city bus toast; anything else goes through the address resolution chain.
        AddrListResult result = routeController.getAddrListResult();
        if (result == null) {
            MToast.show(MapSdk.getAppContext(), "未搜索到相关结果");
            return;
        }
        if (routeController.getVehicleType() == 1 && result.mIfNav) {
            MToast.show(MapSdk.getAppContext(), "抱歉，暂不支持跨城市公交查询");
        } else {
            handleAddrResult(result);
        }
    }

    @Override
    public void update(final Observable observable, final Object data) {
        // The observed data is cast to a route response; success goes to result dispatch, failure
        // to error handling.
        final RouteResponse response = (RouteResponse) data;
        if (response.success) {
            onRouteResult(response.requestType);
        } else {
            handleSearchError(response);
        }
    }

    /**
     * 路线规划消息处理
     */
    private void onRouteResult(int resultType) {
        // The controller stores the result, the progress dialog is closed and the search state is
        // reset before dispatching by type.
        routeController.handleSearchResult(resultType);
        MProgressDialog.dismiss();
        RouteDataManager.getInstance().setSearchState(0);
        // Type 3 resolves addresses, 9 opens the foot detail page, 10 the bus page, 18 the car
        // detail page, 19 the cross-city bus page, 20 redraws traffic, 22 the indoor page after a
        // check, and 25 the bike detail page.
        switch (resultType) {
            case 3:
                showSearchResult();
                break;
            // Each result page is opened after setting the map style it uses, with the
            // controller's stored result as its bundle.
            case 9: {
                RouteUtils2.setMapStyle(1);
                RouteUtils2.navigateToPage(RouteResultFootDetailMapPage.class.getName(), routeController.returnRideResult());
                break;
            }
            case 10: {
                RouteUtils2.setMapStyle(10);
                RouteUtils2.navigateToPage(RouteResultBusPage.class.getName(), routeController.returnBusResult());
                break;
            }
            case 18: {
                RouteUtils2.setMapStyle(3);
                RouteUtils2.navigateToPage(RouteResultDetailMapPage.class.getName(), routeController.returnCarResult());
                break;
            }
            case 19: {
                RouteUtils2.setMapStyle(1);
                RouteUtils2.navigateToPage(RouteResultCityCrossBusPage.class.getName(), routeController.returnTransitResult());
                break;
            }
            // Traffic results only update the header and never leave the page.
            case 20:
                // 更新请求结果至UI
                updateTrafficInfo();
                break;
            case 22: {
                // The indoor page opens only when an indoor result exists without an error; the
                // route parameters are handed over first.
                if (checkIndoorResult()) {
                    routeController.returnRouteParams();
                    RouteUtils2.navigateToPageNoBundle(RouteResultIndoorMapPage.class.getName());
                }
                break;
            }
            case 25: {
                RouteUtils2.setMapStyle(1);
                RouteUtils2.navigateToPage(RouteResultBikeDetailMapPage.class.getName(), routeController.returnWalkResult());
                break;
            }
            default:
                break;
        }
    }

    private boolean checkIndoorResult(){
        // The indoor result is read from the shared search resolver rather than from the response.
        IndoorNavi mIndoor = (IndoorNavi) SearchResolver.getInstance().queryMessageLiteResult(ResultKey.IndoorRoute);
        boolean res = true;
        // Missing results and results whose option carries a non-zero error both show the indoor
        // failure toast and return false.
        if (mIndoor == null || (mIndoor != null && mIndoor.hasOption() && mIndoor.getOption().getError() != 0)) {
            MToast.show(MapSdk.getAppContext(), R.string.indoor_nav_failed);
            res = false;
        }
        return res;
    }

    /**
     * 路线规划异常处理
     *
     * @param response
     */
    private void handleSearchError(final RouteResponse response) {
        // The progress dialog closes first; then the controller's no-result handling, request type
        // 808 and the recovery step may each end handling silently, and only otherwise is the
        // error message shown.
        MProgressDialog.dismiss();
        if(routeController.handleNoResultError(routeController.getVehicleType(), response) || response.requestType == 808) {
            return;
        }
        if (tryRecoverError(response)) {
            return;
        }
        MToast.show(MapSdk.getAppContext(), response.errorMessage);
    }

    /**
     * 起终点距离太近错误码的处理
     *
     * @param response
     */
    public boolean tryRecoverError(final RouteResponse response) {
        // Error 14 in bus mode switches to walking and searches again with a toast; in car mode it
        // only shows a toast. Other codes or vehicle types return false.
        if (response.errorCode == 14) {
            if (routeController.getVehicleType() == 1) {
                switchRouteType(2);
                // The retry goes through doSearch, so it respects the one-shot isDoSearch flag.
                doSearch();
                MToast.show(MapSdk.getAppContext(), "起点终点太近，建议使用步行方案");
                return true;
            } else if (routeController.getVehicleType() == 0) {
                MToast.show(MapSdk.getAppContext(), "起点、途径点、终点距离过近");
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // A still-visible disambiguation dialog is dismissed before the page goes away.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        VoiceSearchTool.release();
        if(routeController != null) {
            // Search results held by the controller are reset so another page does not pick them
            // up.
            routeController.resetSearchResult(null);
        }
        // Pairs with the register in onViewCreated.
        EventBus.getDefault().unregister(this);
        if(rootView != null){
            // Removes a pending initTask so setup does not run on a destroyed page.
            rootView.removeCallbacks(initTask);
        }
        super.onDestroy();
    }


    /**
     * 通过广告组件加载广告视图
     */
    private boolean loadAdvertView(ViewGroup parentView, String type) {
        // Asks the ad component, through a component request with target "load_advert_view", to
        // load an ad view of the given type into the parent.
        ComRequest request = new DefaultComRequestFactory().newComRequest("map.android.baidu.advertctrl", "INVOKE");
        ComBaseParams parameters = new ComBaseParams();
        parameters.setTargetParameter("load_advert_view");
        parameters.putBaseParameter("parent", parentView);
        parameters.putBaseParameter("type", type);
        request.setParams(parameters);

        boolean success = false;
        try {
            // Any exception, including one from unboxing a null return, leaves the result false so
            // the banner slot is hidden.
            success = (Boolean) ComponentManager.getComponentManager().invoke(request);
        } catch (Exception e) {}
        return success;
    }

    /**
     * 事件监听
     *
     * @param userCenterEvent
     */
    private void onEventMainThread(SyncEvent userCenterEvent) {
        // Sync event types 0 and 1 rebuild the home/company header, which re-reads the places and
        // may request traffic; other types are ignored.
        switch (userCenterEvent.type) {
            case 0:
            case 1:
                updateHomeCompanyHead();
                break;
            default:
                break;
        }
    }
}
