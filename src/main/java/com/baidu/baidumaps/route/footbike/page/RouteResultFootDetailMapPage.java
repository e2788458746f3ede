/*
 * Shows a walking-route result: a map with route overlays, a bottom detail panel inside a custom
 * scroll view that slides between a collapsed (BOTTOM) and an expanded (TOP) state, and a floating
 * navigation button that follows the panel's top edge. Route data, overlays, stops and searches
 * all go through routeController; a second controller, favoriteHelper, handles favorites, sharing
 * and the saved scroll state. On first entry onViewCreated restores the arguments, builds the
 * views (initViews), then the map and route (refreshPage). On a return from another page it only
 * re-applies the route and the map listener. Search results come back through the Observer update
 * callback and EventBus messages, which lead to toasts, a page refresh or navigation to another
 * result page.
 */
package com.baidu.baidumaps.route.footbike.page;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.base.animation.AnimationUtils2;
import com.baidu.baidumaps.common.event.NullHolder;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.mapview.NonStreetRoadMapView;
import com.baidu.baidumaps.common.util.ScreenUtil2;
import com.baidu.baidumaps.common.widget.GoBackTopbar;
import com.baidu.baidumaps.mylocation.page.MyLocationBar;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.route.RouteEventMessage;
import com.baidu.baidumaps.route.RoutePoiNode;
import com.baidu.baidumaps.route.RouteSearchEvent;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.bus.page.RouteResultBusPage;
import com.baidu.baidumaps.route.car.CarPanelListener;
import com.baidu.baidumaps.route.car.page.RouteResultDetailMapPage;
import com.baidu.baidumaps.route.citycrossbus.page.RouteResultCityCrossBusPage;
import com.baidu.baidumaps.route.footbike.share.FootBikeRouteController;
import com.baidu.baidumaps.route.footbike.share.FootBikeRouteController2;
import com.baidu.baidumaps.route.footbike.widget.FootBikeDetailPanel;
import com.baidu.baidumaps.route.page.RouteResultIndoorMapPage;
import com.baidu.baidumaps.route.search.RouteResponse;
import com.baidu.baidumaps.route.search.RouteResultCache;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.baidumaps.route.util.RouteOverlayManager;
import com.baidu.baidumaps.route.util.RouteThroughPointUtil;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.route.widget.SwitchRouteTopbar;
import com.baidu.baidumaps.route.widget.WRouteNearSearchFragment;
import com.baidu.baidumaps.ugc.commonplace.CommonPlaceHelper;
import com.baidu.baiduwalknavi.streetscape.FootNaviLauncher;
import com.baidu.baiduwalknavi.streetscape.StreetScapeRouteManager;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.beans.RouteAngleEvent;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.BaseMapViewListener;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.MapViewLogStaticstics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.mapframework.widget.RouteCustomScrollView;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.util.LogUtil;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as an Observer so that routeController can push a RouteResponse into update() when a search
 * it started finishes.
 */
public class RouteResultFootDetailMapPage extends BasePage implements Observer {

    /**
     * Static, so every instance shares it. onStatusChanged writes it only on a real change, and
     * the NullHolder handler reads it to place the nav button and re-apply TOP.
     */
    public static PageScrollStatus scrollStatus = PageScrollStatus.NULL;

    /**
     * Height in dp of the panel left showing at the bottom. blankHeight is the content height
     * minus this value in pixels. Because it equals expandedHeightDp (both 90), the
     * collapsed-minus-expanded term in the scroll range works out to 0.
     */
    public static int collapsedHeightDp = 90;

    public static int expandedHeightDp = 90;

    /**
     * Half of this (62 / 2 = 31 in integer division) is subtracted from every nav button margin,
     * so the button's centre sits on the panel's top edge.
     */
    public static int navButtonSizeDp = 62;

    private Context activityContext = null;
    private int topBarHeight;
    /**
     * Set in setupRoute. It is added to topBarHeight to tell the controller how much of the screen
     * the bars and the collapsed panel cover.
     */
    private int collapsedHeightPx;

    /**
     * Created once in initController with result type 9. Each route search, overlay change and
     * bundle this page builds goes through it.
     */
    private FootBikeRouteController2 routeController = null;

    private View rootView;

    private View topBarView;

    private RouteCustomScrollView scrollView;

    private LinearLayout bottomView;

    private ImageButton routeSearchButton = null;
    private ImageButton nearbySearchButton = null;
    private LinearLayout layerContainer = null;
    private View closeButtonLayer = null;
    private DefaultMapLayout mapLayout = null;
    private WRouteNearSearchFragment nearSearchFragment = null;
    private FragmentActivity hostActivity = null;
    private FootNaviLauncher walkDetailDialog;
    private View navButton;

    private CommonPlaceHelper commonPlaceHelper = null;
    private TextView favoriteText = null;
    private ImageView favoriteIcon = null;

    /**
     * The offset seen by the previous onScroll call. Comparing against it chooses forward or
     * backward handling, so it must be updated last in that callback.
     */
    private int lastScrollY = 0;

    /**
     * Stops updateTopBarVisibility from restarting the slide animation on every scroll event once
     * the threshold is crossed.
     */
    boolean topBarHidden = false;

    private SwitchRouteTopbar routeTopBar;
    private GoBackTopbar goBackTopBar;

    private FootBikeDetailPanel detailPanel;

    /**
     * The map listener that was in place before this page installed MapClickHandler. onDetach puts
     * it back.
     */
    private BaseMapViewListener savedMapViewListener;

    private Handler uiHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Pixel height of the map area above the collapsed panel. The scroll range and the nav
     * button's resting margin both derive from it, and the NullHolder event recomputes it.
     */
    private int blankHeight;

    private View detailView;

    private LinearLayout emptyLayout;

    /**
     * Only onClickedPoiObj and onClickedBackground call through to the base class. The other
     * overrides have empty bodies, so the base class handling of those clicks does not run for
     * this page.
     */
    private class MapClickHandler extends NonStreetRoadMapView {

        @Override
        public void onClickedPoiObj(List<MapObj> mapObjs) {
            super.onClickedPoiObj(mapObjs);
            // A null or empty hit list is ignored.
            if (mapObjs == null || mapObjs.size() == 0) {
                return;
            }
            // Only the first hit is used. Its nIndex highlights the overlay, and its point, name
            // and uid go into the controller's shared poi node, which the tap listener reads later
            // when a popup button is pressed.
            MapObj obj = mapObjs.get(0);
            if (obj != null) {
                ControlLogStatistics.getInstance().addLog("FootRouteResPG.searchResultPoi");
                routeController.highlightOverlay(obj.nIndex);
                RoutePoiNode poiNode = routeController.getPoiNode();
                poiNode.point = obj.geoPt;
                // A placeholder name replaces a null strText, so the popup and any via point
                // always get a non-null name.
                poiNode.name = obj.strText == null ? "地图上的点" : obj.strText;
                poiNode.uid = obj.strUid;
                // Passes true here, while onTap(int) passes false for a point that is already a
                // stop.
                routeController.showNearbyPopup(activityContext, poiNode, true,
                        overlayTapListener);
            }
        }

        @Override
        protected void onFavouritePoiClick(MapObj mapObj) {
            // User click a favorite search point.
        }

        @Override
        protected void onPoiMarkerClick(MapObj mapObj) {
            // User click a popup bubble in search result.
        }

        @Override
        public void onClickedRouteObj(List<MapObj> mapObjs) {
            // User Click other route.
        }

        @Override
        public void onClickedRouteLabelObj(List<MapObj> routeObjArray) {

        }

        /**
         * Final and empty: a tap that asks for POI detail at a point does nothing on this page,
         * and subclasses cannot restore it.
         */
        @Override
        public final void openPoiDetailAt(GeoPoint geoPt) {
        }

        @Override
        public void onClickedBackground(int x, int y) {
            // User click an empty area.
            super.onClickedBackground(x, y);
        }
    }

    /**
     * Shared by the popups opened from map POI clicks and from overlay taps. setupRoute also hands
     * it to the controller for the route overlays.
     */
    private BaiduMapItemizedOverlay.OnTapListener overlayTapListener = new BaiduMapItemizedOverlay.OnTapListener() {

        @Override
        public boolean onTap(GeoPoint geoPoint, MapGLSurfaceView mapView) {
            return false;
        }

        @Override
        public boolean onTap(int index, int clickIndex, GeoPoint geoPoint) {

            // clickIndex 0 toggles the popup's point as a stop and searches again. clickIndex 1
            // opens POI detail for the node's uid. Any other value does nothing, and the method
            // returns false in every case.
            switch (clickIndex) {
                case 0: {
                    RoutePoiNode poiNode = routeController.getPoiNode();
                    if (poiNode.point != null) {
                        // The GeoPoint is built with the point's Y first and X second.
                        GeoPoint point = new GeoPoint(poiNode.point.getDoubleY(), poiNode.point.getDoubleX());
                        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", routeController.cancelListener);
                        // The index stays 0 unless the result type is 9, so only type 9 asks
                        // RouteThroughPointUtil whether the point is already a stop.
                        int through_index = 0;
                        if (routeController.getResultType() == 9) {
                            through_index = RouteThroughPointUtil.getThroughIndex(point);
                        }
                        // A result of -1 means the point is not a stop yet. For type 9 it becomes
                        // a via point, with a null name or uid replaced by the placeholder name or
                        // an empty string. addingThroughPoint is set before the call.
                        if (through_index == -1) {
                            //  没有添加为途经点，则添加 避免重复添加
                            if (routeController.getResultType() == 9) {
                                routeController.addingThroughPoint = true;
                                routeController.addViaPoint(poiNode.point, poiNode.name == null ? "地图上的点"
                                        : poiNode.name, poiNode.uid == null ? "" : poiNode.uid);
                            }
                            ControlLogStatistics.getInstance().addLog("FootRouteResPG.setPointOnWay");
                        } else {
                            ControlLogStatistics.getInstance().addLog("FootRouteResPG.deleteWayPoint");
                            //  已经是途经点了  删除
                            RouteSearchNode node = RouteThroughPointUtil.getThroughNode(through_index);
                            if (node.throughType == "through_type_through") {
                                routeController.clearThroughNodes();
                            } else
                                if (node.throughType == "through_type_viapoint") {
                                routeController.clearViaNodes();
                            }
                        }

                        // searchRoute ignores extParams for type 9 (case 9 calls searchWithNodes
                        // with no arguments), so this empty map is not read.
                        HashMap<String, Object> extParams = new HashMap<String, Object>();
                        if (routeController.getResultType() == 9) {
                            searchRoute(9, extParams, 0);
                        }
                    }
                    break;
                }
                case 1: {
                    Bundle bundle = new Bundle();
                    RoutePoiNode node = routeController.getPoiNode();
                    // A node without a uid, such as a bare map point, opens nothing and shows no
                    // progress dialog.
                    if (!TextUtils.isEmpty(node.uid)) {
                        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", routeController.cancelListener);
                        ControlLogStatistics.getInstance().addLog("FootRouteResPG.toDetail");
                        routeController.showPoiDetail(node.uid, bundle);
                    }
                    break;
                }
            }
            return false;
        }

        @Override
        public boolean onTap(int index) {
            // Negative indexes are ignored. It returns true, consuming the tap, only when the
            // overlay item at the index matches an existing stop whose node can be fetched; every
            // other case returns false.
            if (index >= 0) {
                OverlayItem overlayItem = RouteOverlayManager.getInstance().getOverlayItem(index);
                if (overlayItem != null && overlayItem.getPoint() != null) {
                    int through_index = 0;
                    if (routeController.getResultType() == 9) {
                        through_index = RouteThroughPointUtil.getThroughIndex(overlayItem.getPoint());
                    }
                    if (through_index != -1) {
                        RouteSearchNode node = null;
                        if (routeController.getResultType() == 9) {
                            node = RouteThroughPointUtil.getThroughNode(through_index);
                        }
                        // For a result type other than 9 the node stays null, so the tap is not
                        // consumed.
                        if (node == null) {
                            return false;
                        }
                        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".pointOnWay");
                        RoutePoiNode poiNode = routeController.getPoiNode();
                        // Point takes longitude then latitude, the opposite argument order from
                        // the GeoPoint built in the popup handler above.
                        poiNode.point = new Point(overlayItem.getPoint().getLongitude(), overlayItem.getPoint()
                                .getLatitude());
                        poiNode.name = node.keyword == null ? "地图上的点" : node.keyword;
                        poiNode.uid = node.uid == null ? "" : node.uid;
                        routeController.showNearbyPopup(activityContext, poiNode, false,
                                overlayTapListener);
                        return true;
                    }
                }
            }
            return false;
        }
    };

    /**
     * Created lazily in initScrollView from routeController's search param. restoreScrollState,
     * updateFavoriteState, the share and favorite buttons and the detail panel all read it, so
     * initScrollView must run before any of them.
     */
    private FootBikeRouteController favoriteHelper;

    /**
     * hostActivity is the task manager's container activity cast to FragmentActivity. It later
     * supplies the fragment manager and the decor view for the nearby-search layer. Any progress
     * dialog still showing is dismissed here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = getActivity();

        hostActivity = (FragmentActivity) TaskManagerFactory.getTaskManager().getContainerActivity();
        initController();

        // 关闭进度对话框
        MProgressDialog.dismiss();
    }

    /**
     * Idempotent: the controller is created and registered as an observer only the first time.
     */
    private void initController() {
        if (routeController == null) {
            routeController = new FootBikeRouteController2(9);
            routeController.registerRouteObserver(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The inflated root is cached and returned again, so returning to this page reuses the
        // same views and their state. onDestroyView detaches it from its parent so it can be
        // attached again.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.route_result_foot_detail_map, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MyLocationBar.postPendingEvent();
        // 视图初始化
        Bundle bundle = getArguments();
        // Arguments are applied only on first entry. On a return the controller keeps its state,
        // and onBackFromOtherPage applies any bundle that was handed back.
        if (!isNavigateBack()) {
            routeController.restoreFromBundle(bundle);
        }
        // The order matters. initViews creates favoriteHelper, scrollView, blankHeight and
        // navButton; initNavButton needs blankHeight; and refreshPage's restoreScrollState uses
        // all of them.
        if (!this.isNavigateBack()) {
            initViews();
            initNavButton();
            refreshPage();

        } else {
            // The return path re-applies the route with the overview flag set, installs a fresh
            // MapClickHandler and refreshes the panel, reusing the existing views.
            setupRoute(true);
            if (mapLayout != null) {
                mapLayout.setMapViewListener(new MapClickHandler());
            }
            if (detailPanel != null) {
                detailPanel.refresh();
            }
        }
    }

    /**
     * Also run by the view-switch event 1013. It rebuilds the map views each time, and it calls
     * setupRoute(false) only when isFirstShown is already true; otherwise it calls
     * setupRoute(true) and then sets the flag.
     */
    private void refreshPage() {
        initMapViews();
        if (routeController.isFirstShown()) {
            setupRoute(false);
        } else {
            setupRoute(true);
            routeController.setFirstShown(true);
        }
        updateRouteSearchButton();
        showNearbySearchButton();
        restoreScrollState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackFromOtherPage(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        if (routeController != null) {
            routeController.restoreFromBundle(bundle);
        }
    }

    /**
     * The toolbar, map style and overlay setup runs only for result type 9. The go-back bar is
     * shown for any type when the controller reports isFromBaidu. Example: a 150 px top bar plus a
     * 270 px collapsed panel gives setTopBottomHeight(420) and setBottomHeight(270).
     */
    private void setupRoute(boolean isNeedOverview) {
        // 工具条初始化
        if (routeController.getResultType() == 9) {
            ControlLogStatistics.getInstance().addLog("routeSearch_walkMap");
            if (routeTopBar != null) {
                topBarHeight = routeTopBar.getHeight();
                collapsedHeightPx = ScreenUtil2.dipToPx(collapsedHeightDp, getActivity());
                routeTopBar.setCurrentRoutePlan(2);
                routeTopBar.setRightBtnVisible(View.GONE);
                routeController.setTopBottomHeight(topBarHeight + collapsedHeightPx);
                routeController.setBottomHeight(collapsedHeightPx);
            }

            routeController.applyMapStyle(-1, 2, true);
            // A one-shot notice: the toast shows and the flag is cleared, so it does not appear
            // again on the next setup.
            if (routeController.hadThroughNodes) {
                MToast.show(MapSdk.getAppContext(), "只可保留一个途经点");
                routeController.hadThroughNodes = false;
            }
            // 步行路线结果页 关闭实景模式
            MapViewFactory.getInstance().getMapView().setStreetRoad(false);
            // The same listener is stored on the controller and passed to refreshOverlays, so taps
            // on the redrawn overlays reach onTap.
            routeController.setTapListener(overlayTapListener);
            routeController.refreshOverlays(overlayTapListener);
        }

        if (routeController.isFromBaidu() && goBackTopBar != null) {
            goBackTopBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The panel is reset first. The status is applied in a posted runnable, which runs after work
     * already queued on the main thread, such as layout. With no saved status the panel falls back
     * to BOTTOM. With TOP the nav button moves to dip(90 - 31) = dip(59), for example 177 px if
     * dipToPx scales by 3.
     */
    private void restoreScrollState() {
        if (detailPanel != null) {
            detailPanel.reset();
        }

        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (favoriteHelper.getPageScrollStatus() != null) {
                    scrollView.updateStatus(favoriteHelper.getPageScrollStatus(), false);
                    if (favoriteHelper.getPageScrollStatus() == PageScrollStatus.TOP) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) navButton
                                .getLayoutParams();
                        lp.topMargin = ScreenUtil2.dipToPx(expandedHeightDp - navButtonSizeDp / 2,
                                getActivity());
                        navButton.setLayoutParams(lp);
                    }
                } else {
                    scrollView.updateStatus(PageScrollStatus.BOTTOM, false);
                }
            }
        }, 0);
        // Runs synchronously, before the posted scroll restore.
        updateFavoriteState();
    }

    /**
     * A null favorite key means the route is not favorited. Any non-null key shows the selected
     * icon and label.
     */
    private void updateFavoriteState() {
        String favKey = favoriteHelper.getFavoriteKey();
        if (favKey == null) {
            favoriteText.setText("收藏");
            favoriteIcon.setImageResource(R.drawable.icon_details_collect_normal);
        } else {
            favoriteText.setText("已收藏");
            favoriteIcon.setImageResource(R.drawable.icon_details_collect_selected);
        }
    }

    private void initViews() {
        initTopBars();
        initScrollView();
        // Looked up after initScrollView and before initDetailPanel, because the scroll listener
        // installed there reads navButton.
        navButton = rootView.findViewById(R.id.nav_btn);
        initDetailPanel();
    }

    private void initMapViews() {
        initMapLayout();
        initRouteSearchButton();
        initNearbySearch();
    }

    private void initMapLayout() {
        mapLayout = (DefaultMapLayout) rootView.findViewById(R.id.routr_result_map_layout);
        mapLayout.setPageTag(getPageLogTag());
        mapLayout.resetPositionNormal();
        mapLayout.setClearButtonVisible(false);
        // The listener is saved only if it is not already this page's handler, so when refreshPage
        // runs again the original listener is not overwritten by our own.
        if (!(mapLayout.getMapViewListener() instanceof MapClickHandler)) {
            savedMapViewListener = mapLayout.getMapViewListener();
        }
        mapLayout.setMapViewListener(new MapClickHandler());
        LinearLayout mapViewZoomLayout = (LinearLayout) mapLayout.findViewById(R.id.ll_zoom);
        if (mapViewZoomLayout != null) {
            mapViewZoomLayout.setGravity(Gravity.CENTER);
        }
    }

    /**
     * favoriteHelper is built here on first use. Example: if the content height is 1920 px and
     * dipToPx(90) gives 270, blankHeight = 1650 and the scroll range runs from 1650 down to 0.
     */
    private void initScrollView() {
        if (favoriteHelper == null) {
            favoriteHelper = new FootBikeRouteController(routeController.getSearchParam(), 9);
        }
        scrollView = (RouteCustomScrollView) rootView.findViewById(R.id.vw_scroll);
        blankHeight = ScreenUtil2.getContentHeight(getActivity()) -
                ScreenUtil2.dipToPx(collapsedHeightDp, getActivity());
        scrollView.setBlankHeight(blankHeight);
        // Since collapsedHeightDp equals expandedHeightDp, dipToPx(0) adds nothing and y equals
        // blankHeight.
        int y = blankHeight + ScreenUtil2.dipToPx(collapsedHeightDp - expandedHeightDp, getActivity());
        scrollView.setScrollRange(y, 0);
        initBottomView();
    }

    /**
     * The panel starts collapsed. Its own expand and collapse callbacks animate the scroll view to
     * TOP or BOTTOM, and scroll callbacks feed back into the panel through handleScrollForward and
     * handleScrollBack.
     */
    private void initDetailPanel() {
        detailView = LayoutInflater.from(getActivity()).inflate(R.layout.route_footbike_content_layout, null);
        scrollView.addContentView(detailView);
        detailPanel = new FootBikeDetailPanel(getActivity(),
                detailView.findViewById(R.id.content_detail_layout),
                favoriteHelper);
        detailPanel.showCollapsed();

        detailPanel.setPanelListener(new CarPanelListener() {
            @Override
            public void onExpand() {
                if (scrollView != null) {
                    scrollView.updateStatus(PageScrollStatus.TOP, true);
                    ControlLogStatistics.getInstance().addLog("FootRouteResPG.detail");
                }
            }
            @Override
            public void onCollapse() {
                if (scrollView != null) {
                    scrollView.updateStatus(PageScrollStatus.BOTTOM, true);
                }
            }
        });

        scrollView.setOnScrollChangeListener(new RouteCustomScrollView.OnScrollChangeListener() {
            @Override
            public void onScroll(int top) {
                LogUtil.d("dev13", "foot onScroll:" + top);
                // temp is the fraction of the travel covered, 0 at the bottom and 1 at the top.
                // With blankHeight 1650, 270 px expanded and a 93 px half-button, top = 1650 gives
                // y = 270 and a margin of 1650 - (1650 - 270) - 93 = 177, the same as the TOP
                // margin set elsewhere.
                float temp = (float) top / blankHeight;
                float y = ScreenUtil2.dipToPx(expandedHeightDp, getActivity()) * temp;
                RelativeLayout.LayoutParams pArams = (RelativeLayout.LayoutParams) navButton.getLayoutParams();
                // The margin is only recomputed below topScrollThreshold, so at the top limit the last
                // value stays.
                if (top < scrollView.topScrollThreshold) {
                    pArams.topMargin = blankHeight - (top - (int) y) - ScreenUtil2.dipToPx(
                            navButtonSizeDp / 2, getActivity());
                }
                navButton.setLayoutParams(pArams);

                // An unchanged offset triggers neither handler.
                if (top > lastScrollY) {
                    handleScrollForward(top);
                }

                if (top < lastScrollY) {
                    handleScrollBack(top);
                }

                updateTopBarVisibility(top);

                lastScrollY = top;
            }

            @Override
            public void onStatusChanged(PageScrollStatus oldSt, PageScrollStatus newSt) {
                // Only a real change updates the shared static status. The favorite and share bar
                // is visible only at TOP and hidden at BOTTOM; any other status leaves it as it
                // is.
                if (oldSt != newSt) {
                    scrollStatus = newSt;
                    switch (newSt) {
                        case TOP:
                            bottomView.setVisibility(View.VISIBLE);
                            break;

                        case BOTTOM:
                            bottomView.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Past 3 px from the bottom position the panel switches to its expanded header; within 3 px it
     * stays collapsed. The outer check repeats the caller's test that the offset grew.
     */
    private void handleScrollForward(int top) {
        if (top - lastScrollY > 0) {
            if (top > 3) {
                detailPanel.showExpanded();
                detailPanel.setHeaderHeight(ScreenUtil2.dipToPx(expandedHeightDp, getActivity()));
            } else {
                detailPanel.setHeaderHeight(ScreenUtil2.dipToPx(collapsedHeightDp, getActivity()));
                detailPanel.showCollapsed();
                detailPanel.setHeaderHeight(ScreenUtil2.dipToPx(collapsedHeightDp, getActivity()));
            }
        }
    }

    /**
     * While moving back, the panel collapses as soon as it is more than 3 px below the top
     * position. Example: blankHeight 1650 and top 1640 leave a gap of 10, so it collapses; top
     * 1648 leaves 2, so it stays expanded.
     */
    private void handleScrollBack(int top) {
        if ((top - lastScrollY) < 0) {
            if (blankHeight - top > 3) {
                detailPanel.showCollapsed();
                detailPanel.setHeaderHeight(ScreenUtil2.dipToPx(collapsedHeightDp, getActivity()));
            } else {
                detailPanel.setHeaderHeight(ScreenUtil2.dipToPx(expandedHeightDp, getActivity()));
                detailPanel.showExpanded();
            }
        }
    }

    /**
     * At 3 px or more the top bar slides up by its measured height over 200 ms and the function
     * icons fade out. Going back below 3 px reverses both. topBarHidden keeps each direction from
     * firing twice.
     */
    private void updateTopBarVisibility(int top) {
        if (top >= 3 && !topBarHidden) {
            topBarHidden = true;
            ObjectAnimator tranIn = null;
            tranIn = ObjectAnimator.ofFloat(routeTopBar, "Y", 0, -routeTopBar.getMeasuredHeight());
            tranIn.setInterpolator(new AccelerateInterpolator());
            tranIn.setDuration(200);
            tranIn.start();
            AnimationUtils2.fadeOutQuick(rootView.findViewById(R.id.route_func_icons));
        } else if (top < 3 && topBarHidden) {
            topBarHidden = false;
            ObjectAnimator tranIn = null;
            tranIn = ObjectAnimator.ofFloat(routeTopBar, "Y", -routeTopBar.getMeasuredHeight(), 0);
            tranIn.setInterpolator(new AccelerateInterpolator());
            tranIn.setDuration(200);
            tranIn.start();
            AnimationUtils2.fadeIn(rootView.findViewById(R.id.route_func_icons));
        }
    }

    /**
     * This bar holds the favorite and share buttons and is shown only while the panel is at TOP.
     */
    private void initBottomView() {
        bottomView = (LinearLayout) rootView.findViewById(R.id.bottom_view);
        initFavoriteButton();
        initShareButton();
    }

    private void initShareButton() {
        View shareBtn = bottomView.findViewById(R.id.btn_navresult_share);
        shareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("FootRouteResPG.shareBt");
                // If the request cannot be sent, a failure toast shows at once. If it can, a
                // progress dialog stays up until event 1006 arrives and calls shareRoute.
                boolean ret = favoriteHelper.requestShareUrl();
                if (ret) {
                    MProgressDialog.show(getActivity(), null, "正在准备分享，请稍候...");
                } else {
                    MToast.show(getActivity(), "分享失败");
                }
            }
        });
    }

    private void initFavoriteButton() {
        favoriteText = (TextView) bottomView.findViewById(R.id.tv_collect);
        favoriteIcon = (ImageView) bottomView.findViewById(R.id.iv_collect);
        // The favorite button is hidden when the route has through or via points, but its click
        // listener is still attached below.
        if (RouteThroughPointUtil.hasThroughPoints() || RouteThroughPointUtil.hasViaPoints()) {
            bottomView.findViewById(R.id.btn_navresult_favorite).setVisibility(View.GONE);
        }
        bottomView.findViewById(R.id.btn_navresult_favorite).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ControlLogStatistics.getInstance().addLog("FootRouteResPG.favoriteButton");
                        // The test uses the visible label. A user who is not logged in and has not
                        // favorited the route is sent to SMS login with request code 2008;
                        // otherwise favoriteHelper.postRouteStatus runs.
                        if (!AccountManager2.getInstance().isLoggedIn() && !"已收藏".equals(favoriteText.getText().toString())){
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), SmsLoginActivity.class);
                            startActivityForResult(intent, 2008);
                        }
                        else
                        {
                            favoriteHelper.postRouteStatus();
                        }
                    }
                });
    }

    /**
     * The resting position centres the button on the collapsed panel's edge. Example: 1650 -
     * dipToPx(31) = 1650 - 93 = 1557 if dipToPx scales by 3.
     */
    private void initNavButton() {
        navButton.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) navButton.getLayoutParams();
        params.topMargin = blankHeight - ScreenUtil2.dipToPx(navButtonSizeDp / 2, getActivity());
        navButton.setLayoutParams(params);
        navButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RouteSearchParam mCurrentParam = RouteDataManager.getInstance().getRouteSearchParam();
                Bundle wnExtBundle = null;
                // The "fr" value is copied into a bundle only when the current param has a sugLog.
                // Otherwise the launcher gets a null bundle.
                if (mCurrentParam.sugLog != null) {
                    String pre = (String) mCurrentParam.sugLog.get("fr");
                    wnExtBundle = new Bundle();
                    wnExtBundle.putString("fr", pre);
                }
                // The launcher is created from the cached FootRoute WalkPlan on the first click
                // and then reused. onStop drops it, so the next click after a stop rebuilds it
                // from the current result.
                if (walkDetailDialog == null) {
                    WalkPlan walkPlan = (WalkPlan) SearchResolver.getInstance().queryMessageLiteResult(ResultKey.FootRoute);
                    walkDetailDialog = new FootNaviLauncher(activityContext, walkPlan);
                }

                walkDetailDialog.startFootNavi(1, "FootRouteResPG", wnExtBundle);
            }

        });
    }

    /**
     * Wires the go-back bar and the route-mode top bar. Each mode button goes through searchRoute
     * with a different type code.
     */
    private void initTopBars() {
        // 工具条初始化
        goBackTopBar = (GoBackTopbar) rootView.findViewById(R.id.common_go_back_bar);
        goBackTopBar.setLeftOnClickListener(new View.OnClickListener() {

            // Clears overlays. For result type 9 the route bundle is built once and used both as
            // the backward arguments and as goBack's argument; otherwise goBack receives null.
            @Override
            public void onClick(View v) {
                // 左按钮
                routeController.clearOverlays();
                Bundle args = null;
                if (9 == routeController.getResultType()) {
                    args = routeController.buildRouteBundle();
                    setBackwardArguments(args);
                }
                goBack(args);
            }
        });

        goBackTopBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the bar and clearing fromBaidu together stop setupRoute from showing it
                // again.
                goBackTopBar.setVisibility(View.GONE);
                routeController.setFromBaidu(false);
            }
        });


        topBarView = rootView.findViewById(R.id.route_top_bar);
        routeTopBar = (SwitchRouteTopbar) rootView.findViewById(R.id.route_detail_segment_map_top);
        routeTopBar.setLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 左按钮
                if (routeController.getResultType() == 9)
                    ControlLogStatistics.getInstance().addLog("FootRouteResPG.back");
                ControlLogStatistics.getInstance().addLog("RouteDMapPG.back");

                // Unlike the go-back bar, this button also clears every node and removes the stack
                // record when flagged, and it calls goBack() without arguments.
                routeController.clearOverlays();
                routeController.clearAllNodes();
                Bundle args = null;
                if (9 == routeController.getResultType()) {
                    args = routeController.buildRouteBundle();
                    setBackwardArguments(args);
                }
                removeStackRecordIfNeeded();
                goBack();
            }

        });
        routeTopBar.setCarOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 开车
                HashMap<String, Object> extParams = new HashMap<String, Object>();
                // Only this mode passes extParams and a car route type of 1. The bike, foot and
                // bus cases in searchRoute never read extParams, so they pass null.
                searchRoute(18, extParams, 1);
            }

        });
        routeTopBar.setBikeOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 骑行
                searchRoute(25, null, 0);
            }
        });
        routeTopBar.setFootOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 重新搜索步行路线
                searchRoute(9, null, 0);
            }
        });
        routeTopBar.setBusOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 公交
                searchRoute(10, null, 0);
            }
        });
    }

    /**
     * Maps a type code to one controller call: 9 to searchWithNodes, 10 to startRouteByParam, 18
     * to startRouteSearch and 25 to startSearchPlan. An unknown code leaves ret false, which shows
     * the failure toast. On success the progress dialog can be cancelled through the controller's
     * cancelListener, and the result arrives later in update().
     */
    private void searchRoute(int searchType, HashMap<String, Object> extParams,
            int carRouteType) {
        boolean ret = false;
        switch (searchType) {
            case 9:
                // 步行
                ret = routeController.searchWithNodes();
                break;

            case 10:
                // 公交
                ret = routeController.startRouteByParam();
                break;

            case 18:
                // 开车
                ret = routeController.startRouteSearch(extParams, carRouteType);
                break;

            case 25:
                // 骑行
                ret = routeController.startSearchPlan();
                break;
            default:
                break;
        }
        if (ret) {
            MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", routeController.cancelListener);
        } else {
            MToast.show(activityContext, "搜索失败");
        }
    }

    private void initRouteSearchButton() {
        routeSearchButton = (ImageButton) mapLayout.findViewById(R.id.map_route_search);
        routeSearchButton.setOnClickListener(createResearchClickListener());
    }

    /**
     * The layer container is found by tag in the host's decor view. The fragment is added hidden
     * to the host's tabcontent area, and any fragment left with the same tag is removed first so
     * repeated refreshPage calls do not stack copies. The container is emptied, given emptyLayout
     * (which wraps the close button), and left non-clickable until the layer opens.
     */
    private void initNearbySearch() {
        String tag = hostActivity.getString(R.string.tag_route_nearby_search_layer);
        layerContainer = (LinearLayout) hostActivity.getWindow().getDecorView().findViewWithTag(tag);
        nearbySearchButton = (ImageButton) mapLayout.findViewById(R.id.route_nearby_search);
        nearbySearchButton.setOnClickListener(nearbySearchClickListener);

        nearSearchFragment = new WRouteNearSearchFragment();
        try {
            FragmentTransaction ft = hostActivity.getSupportFragmentManager().beginTransaction();
            // The fragment an earlier setup added to the shared host goes first.
            Fragment previous = hostActivity.getSupportFragmentManager().findFragmentByTag("foot_near_search");
            if (previous != null) {
                ft.remove(previous);
            }
            ft.add(android.R.id.tabcontent, nearSearchFragment, "foot_near_search");
            ft.hide(nearSearchFragment);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
        }

        closeButtonLayer = LayoutInflater.from(hostActivity).inflate(R.layout.maplayer_close_btn, null);
        ImageView closeBtn = (ImageView) closeButtonLayer.findViewById(R.id.map_layers_close);
        closeBtn.setOnClickListener(closeClickListener);

        emptyLayout = new LinearLayout(hostActivity);
        emptyLayout.setTag("empty");
        emptyLayout.addView(closeButtonLayer);
        emptyLayout.setVisibility(View.GONE);
        layerContainer.removeAllViews();
        layerContainer.addView(emptyLayout);
        layerContainer.setOnClickListener(closeClickListener);
        layerContainer.setClickable(false);

    }

    private View.OnClickListener nearbySearchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The layer toggles only for result type 9, but the click is logged for every type.
            if (9 == routeController.getResultType()) {
                if (nearSearchFragment != null && nearSearchFragment.isVisible()) {
                    hideNearSearchLayer();
                } else {
                    showNearSearchLayer();
                }
            }

            ControlLogStatistics.getInstance().addLog("FootRouteResPG.searchInRoute");
        }
    };

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideNearSearchLayer();
        }
    };

    private View.OnClickListener createResearchClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //  重新搜索
                if (routeController.getResultType() == 9)
                    ControlLogStatistics.getInstance().addLog("FootRouteResPG.refresh");
                ControlLogStatistics.getInstance().addLog("RouteDMapPG.searchagainButton");

                // Without a valid location fix nothing is searched and only a toast shows.
                if (!LocationManager.getInstance().isLocationValid()) {
                    MToast.show(activityContext, "暂时无法获取您的位置");
                    return;
                }

                // If isFarFromStart returns false, nothing changes and the user is told the route is
                // unchanged.
                boolean ret = routeController.isFarFromStart(activityContext
                        .getString(R.string.nav_text_mylocation));
                if (ret) {
                    routeController.fillStartNode(activityContext);
                    searchRoute(9, null, 0);
                } else {
                    MToast.show(activityContext, "重新规划路线无变化");
                }

            }
        };
    }

    /**
     * 从页面栈中移除本结果页的记录
     */
    public void removeFromStack() {
        TaskManagerFactory.getTaskManager().removeStackRecord(
                new HistoryRecord(MapsActivity.class.getName(), RouteResultFootDetailMapPage.class.getName()));
    }

    /**
     * The controller's status value is passed straight to setVisibility, so it must be one of the
     * View visibility constants.
     */
    private void updateRouteSearchButton() {
        int isMyLocationByRoute = routeController.getStartLocationStatus(activityContext
                .getString(R.string.nav_text_mylocation));
        routeSearchButton.setVisibility(isMyLocationByRoute);
    }

    private void showNearbySearchButton() {
        nearbySearchButton.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes what onResume registered. The go-back bar is hidden and fromBaidu cleared, so
     * setupRoute will not show the bar again later. getPageLogTag drives both map-view exit logs.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (goBackTopBar != null) {
            goBackTopBar.setVisibility(View.GONE);
            routeController.setFromBaidu(false);
        }

        MapViewLogStaticstics.getInstance().stopAndaddLog(getPageLogTag());
        MapViewLogStaticstics.getInstance().addExitMapLog(getPageLogTag());
        EventBus.getDefault().unregister(this);
        if (routeController != null) {
            // 取消被观察者订阅
            routeController.removePlanObserver(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        StreetScapeRouteManager.getInstance().registerHandlers();
    }

    /**
     * Unregisters the handlers registered in onStart, cancels any wait in the navigation launcher
     * and drops it.
     */
    @Override
    public void onStop() {
        super.onStop();
        StreetScapeRouteManager.getInstance().unregisterHandlers();
        if (walkDetailDialog != null) {
            walkDetailDialog.cancelWait();
            walkDetailDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The logged distance is the first leg of the first route. Each level is checked, so a
        // missing plan, route, leg or distance falls back to "0".
        WalkPlan walkPlan = RouteResultCache.getInstance().walkPlan;
        String distance = "0";
        if (walkPlan != null) {
            if (walkPlan.getRoutesCount() > 0) {
                if (walkPlan.getRoutes(0).getLegsCount() > 0) {
                    if (walkPlan.getRoutes(0).getLegs(0).hasDistance()) {
                        distance = String.valueOf(walkPlan.getRoutes(0).getLegs(0).getDistance());
                    }
                }
            }
        }
        MapViewLogStaticstics.getInstance().start();
        MapViewLogStaticstics.getInstance().addRouteLoadMapLog(distance);

        // Paired with the removals in onPause, so observer and EventBus callbacks arrive only
        // while the page is resumed.
        routeController.addPlanObserver(this);
        EventBus.getDefault().register(this);
        // CommonPlaceHelper is created once and reloaded on each resume, but only while the
        // hosting activity is not finishing.
        if (activityContext != null && !((Activity) activityContext).isFinishing()) {
            if (commonPlaceHelper == null) {
                commonPlaceHelper = new CommonPlaceHelper();
            }
            commonPlaceHelper.load(activityContext);
        }
    }

    /**
     * The parent's removeAllViews detaches the cached root (and any siblings in that parent) so
     * onCreateView can return it again. The controller's overlays are shown, cleared and hidden,
     * and its search param is written back to RouteDataManager.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        detailPanel.destroy();
        if (rootView != null
                && rootView.getParent() != null) {
            ((ViewGroup)rootView.getParent()).removeAllViews();
        }

        if (routeController != null) {
            routeController.removePlanObserver(this);
            routeController.showOverlays();
            routeController.clearOverlays();
            routeController.hideOverlays();
            RouteDataManager.getInstance().setRouteSearchParam(routeController.getSearchParam());
        }
    }

    @Override
    public void onDetach() {
        // 恢复进入本页之前的地图监听器
        if (mapLayout != null) mapLayout.setMapViewListener(savedMapViewListener);
        super.onDetach();
    }

    /**
     * The first back press on an expanded panel only collapses it and consumes the event.
     * Otherwise overlays are cleared, an open nearby layer is hidden, the stack record is removed
     * if flagged, nodes are cleared, and the route bundle is set as the backward arguments before
     * the base class handles the press.
     */
    @Override
    public boolean onBackPressed() {
        if (scrollView.getStatus() == PageScrollStatus.TOP) {
            scrollView.updateStatus(PageScrollStatus.BOTTOM, false);
            return true;
        }
        if (routeController != null) {
            routeController.clearOverlays();
            if (null != nearSearchFragment && nearSearchFragment.isVisible()) {
                hideNearSearchLayer();
            }
        }

        removeStackRecordIfNeeded();
        if (routeController != null) {
            if (routeController.getResultType() == 9)
                ControlLogStatistics.getInstance().addLog("FootRouteResPG.back");

            routeController.clearAllNodes();
            Bundle bundle = routeController.buildRouteBundle();
            setBackwardArguments(bundle);
        }

        boolean result = super.onBackPressed();
        return result;
    }

    private void removeStackRecordIfNeeded() {
        // A one-shot flag: the record is removed once and the flag reset, so later exits leave the
        // stack alone.
        if (RouteDataManager.getInstance().shouldRemoveStackRecord) {
            removeFromStack();
            RouteDataManager.getInstance().shouldRemoveStackRecord = false;
        }
    }

    /**
     * 按关键字发起检索的事件
     *
     * @param event
     */
    private void onEventMainThread(RouteSearchEvent event) {
        // A progress dialog appears for any non-empty keyword, but only event type 1 starts a
        // keyword search. The nearby layer is hidden in every case, including an empty keyword.
        if (!TextUtils.isEmpty(event.keyword)) {
            MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...",
                    routeController.cancelListener);
            if (event.type == 1) {
                routeController.searchByKeyword(event.keyword);
            }
        }
        hideNearSearchLayer();
    }

    /**
     * 重新计算面板和导航按钮的位置
     *
     * @param event
     */
    private void onEventMainThread(NullHolder event) {
        // Recomputes the layout after the content height changes. Example: if the height drops
        // from 1920 to 1800 px with a 270 px panel, blankHeight becomes 1530 and the resting nav
        // margin becomes 1530 - 93 = 1437.
        if (scrollView != null) {
            blankHeight = ScreenUtil2.getContentHeight(getActivity()) - ScreenUtil2.dipToPx(collapsedHeightDp, getActivity());
            scrollView.setBlankHeight(blankHeight);
            int y = blankHeight + ScreenUtil2.dipToPx(collapsedHeightDp - expandedHeightDp, getActivity());
            scrollView.setScrollRange(y, 0);
            if (navButton != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) navButton.getLayoutParams();
                if (scrollStatus == PageScrollStatus.TOP) {
                    params.topMargin = ScreenUtil2.dipToPx(expandedHeightDp - navButtonSizeDp / 2, getActivity());
                } else {
                    params.topMargin = blankHeight - ScreenUtil2.dipToPx(navButtonSizeDp / 2, getActivity());
                }
                navButton.setLayoutParams(params);
            }
            // Posted so that TOP is re-applied after the new blank height and range take effect. A
            // BOTTOM status is not re-applied.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    if (scrollStatus == PageScrollStatus.TOP) {
                        scrollView.updateStatus(scrollStatus, true);
                    }
                }
            });
        }
    }

    /**
     * 监听路线页事件
     *
     * @param msg
     */
    public void onEventMainThread(RouteEventMessage msg) {
        int msgId = msg.eventType;
        // RouteUtils gets the first chance at the message to update the favorite label and icon.
        // If it reports the message handled, nothing else runs.
        if (RouteUtils.showFavoriteEvent(getActivity(), msgId, favoriteText, favoriteIcon)) {
            return;
        }
        switch (msgId) {
            case 0:
                // Event 0 carries a String in data, shown as a toast.
                MToast.show(getActivity(), (String) msg.data);
                break;
            case 1006:
                favoriteHelper.shareRoute(getActivity());
                break;
            case 1013:
                // 切换视图
                routeController.setResultType(((Integer) msg.data).intValue());
                routeController.clearOverlays();
                routeController.showOverlays();
                routeController.hideOverlays();
                refreshPage();
                if (routeController.getResultType() != 18) {
                    EventBus.getDefault().post(new RouteAngleEvent(Integer.MIN_VALUE));
                }
                break;
            case 1024:
                // 打开公交的结果列表
                goToBusPage();
                break;
            case 1025:
                goToCrossCityBusPage();
                break;
            case 1027:
                // 开车的结果列表
                goToCarPage();
                break;
            case 1030:
                goToIndoorPage();
                break;
            case 1033: {
                // poi详情
                Bundle bundle = msg.getBundle();
                // A message with no bundle shows a "no detail" toast instead of navigating.
                if (bundle != null) {
                    routeController.clearOverlays();
                    TaskManagerFactory.getTaskManager().navigateTo(MapSdk.getAppContext(),
                            PoiDetailMapPage.class.getName(), bundle);
                } else {
                    MToast.show(activityContext, "暂无详情");
                }
                break;
            }
            case 1034:
                // Redraws the overlays with the same tap listener.
                routeController.refreshOverlays(overlayTapListener);
                break;
            case 1045:
                goToBikePage();
                break;
            default:
                break;
        }
    }

    private boolean isTaxi() {
        // Null-safe: a null value returns false. When it returns true, the navigation helpers
        // below keep this page's stack record.
        return routeController.getFrom() != null && routeController.getFrom().equals("taxi");
    }

    private void goToBusPage() {
        // A null bundle is reported as error 11. handleSearchError has no case for 11, so it shows
        // the text getSearchErrorInfo returns for it.
        Bundle args = routeController.buildBusBundle(activityContext);
        if (args != null) {
            if (!isTaxi()) {
                removeFromStack();
            }
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                    RouteResultBusPage.class.getName(), args);
        } else {
            handleSearchError(11);
        }
    }

    private void goToBikePage() {
        if (RouteConfig.getInstance() != null) {
            // The route type is set to 3 before the intent is built. The arguments come from the
            // intent's MAP_BUNDLE extra, and a missing extra is reported as error 11.
            RouteConfig.getInstance().setRouteType(3);
        }
        Intent bike = routeController.buildBikeRouteIntent(getActivity());
        Bundle args = bike.getBundleExtra("com.baidu.BaiduMap.MAP_BUNDLE");
        if (args != null) {
            if (!isTaxi()) {
                removeFromStack();
            }
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                    RouteResultBikeDetailMapPage.class.getName(), args);
        } else {
            handleSearchError(11);
        }
    }

    private void goToCarPage() {
        if (RouteConfig.getInstance() != null) {
            // Sets route type 0 and saves tab index 3 before navigating with the bundle from
            // buildWalkingBundle. A null bundle is reported as error 11.
            RouteConfig.getInstance().setRouteType(0);
        }
        Bundle args = routeController.buildWalkingBundle();

        if (args != null) {
            if (!isTaxi()) {
                removeFromStack();
            }
            RouteUtils.saveTabIndex(3);
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                    RouteResultDetailMapPage.class.getName(), args);
        } else {
            handleSearchError(11);
        }
    }

    private void goToCrossCityBusPage() {
        // Same flow as the bus page, using the transfer bundle built by the controller.
        Bundle args = routeController.buildTransferBundle(activityContext);
        if (args != null) {
            if (!isTaxi()) {
                removeFromStack();
            }
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                    RouteResultCityCrossBusPage.class.getName(), args);
        } else {
            handleSearchError(11);
        }
    }

    private void goToIndoorPage() {
        // 不带结果跳转到室内的结果页
        if (!isTaxi()) {
            removeFromStack();
        }
        TaskManagerFactory.getTaskManager().navigateTo(
                MapSdk.getAppContext(), RouteResultIndoorMapPage.class.getName());
    }

    /**
     * 显示周边搜索Fragment
     */
    private void showNearSearchLayer() {
        // Making the container clickable routes taps outside the fragment to closeClickListener.
        // The black background at alpha 100 out of 255 dims the map behind the layer.
        closeButtonLayer.setVisibility(View.VISIBLE);
        layerContainer.setClickable(true);
        layerContainer.setBackgroundColor(Color.BLACK);
        layerContainer.getBackground().setAlpha(100);


        if (routeController.getResultType() == 9) {
            showFragment(nearSearchFragment);
        }

    }

    private void showFragment(Fragment fragment) {

        // Skipped while the host is finishing. The fragment is shown only if it was already added;
        // emptyLayout is sized to the layer's width and height whether or not it was. The
        // transaction uses commit, not commitAllowingStateLoss.
        if (fragment != null && !hostActivity.isFinishing()) {
            FragmentTransaction ft = hostActivity.getSupportFragmentManager()
                    .beginTransaction();
            ft.setCustomAnimations(R.anim.layer_pop_in, R.anim.layer_pop_out);
            if (fragment.isAdded()) {
                ft.show(fragment);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getLayerWidth(), getLayerHeight());
            emptyLayout.setLayoutParams(params);
            emptyLayout.setVisibility(View.VISIBLE);
            ft.commit();
        }

    }

    /**
     * Returns the distance from the bottom of the status bar to the bottom of the nearby button.
     * Example: the button at window y 400 with a 75 px status bar and a 120 px height gives 400 -
     * 75 + 120 = 445.
     */
    private int getLayerHeight() {
        int topPadding = 0;
        int[] location = new int[2];
        Rect rect = new Rect();

        Window win = hostActivity.getWindow();
        win.getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;


        nearbySearchButton.getLocationInWindow(location);
        topPadding = location[1] - statusBarHeight + nearbySearchButton.getHeight();
        return topPadding;
    }

    /**
     * Each step checks its own state, so calling it when the layer is already closed does little.
     * The fragment is hidden only when it is added and visible, and the host is not finishing, the
     * manager is not destroyed, and the result type is 9.
     */
    public void hideNearSearchLayer() {
        if (layerContainer != null && layerContainer.getVisibility() == View.VISIBLE) {
            layerContainer.setClickable(false);
            layerContainer.setBackgroundColor(Color.TRANSPARENT);
        }

        if (closeButtonLayer != null) {
            closeButtonLayer.setVisibility(View.GONE);
        }

        if (nearSearchFragment != null && !hostActivity.isFinishing()
                && 9 == routeController.getResultType()) {

            FragmentManager manager = hostActivity.getSupportFragmentManager();
            if (!manager.isDestroyed()) {
                FragmentTransaction ft = manager.beginTransaction();
                ft.setCustomAnimations(R.anim.layer_pop_in, R.anim.layer_pop_out);
                if (nearSearchFragment.isAdded() && nearSearchFragment.isVisible()) {
                    ft.hide(nearSearchFragment);
                    ft.commitAllowingStateLoss();
                }
            }
        }
    }

    private int getLayerWidth() {
        // Orientation 1 is ORIENTATION_PORTRAIT, which keeps full width. In any other orientation
        // the width reaches the button's right edge plus 12 px; for example, left 900 and width
        // 120 give 1032.
        int i = ViewGroup.LayoutParams.MATCH_PARENT;
        if (getResources().getConfiguration().orientation != 1) {
            Rect rect = new Rect();
            nearbySearchButton.getGlobalVisibleRect(rect);
            i = rect.left + nearbySearchButton.getWidth() + 12;
        }

        return i;
    }

    @Override
    public void update(Observable observable, Object data) {
        // data is cast to RouteResponse, and its success flag chooses between the success and
        // failure paths.
        RouteResponse response = (RouteResponse) data;
        if (response.success) {
            onSearchSuccess(response);
        } else {
            onSearchFail(response);
        }
    }

    /**
     * 搜索成功数据回调
     *
     * @param response 返回数据
     */
    public void onSearchSuccess(RouteResponse response) {
        // The request type is handed to the controller, and the progress dialog is dismissed only
        // after handleSearchResult returns.
        routeController.handleSearchResult(Integer.valueOf(response.requestType));
        MProgressDialog.dismiss();

    }

    private void handleSearchError(int error) {
        // Error 3 is silent. Error 14 starts a type-9 search and shows a toast. Every other code
        // shows the text returned by getSearchErrorInfo.
        switch (error) {
            case 3:
                break;
            case 14:
                searchRoute(9, null, 0);
                MToast.show(activityContext, "起点终点太近，建议使用步行方案");
                break;
            default:
                MToast.show(activityContext,
                        SearchResolver.getInstance().getSearchErrorInfo(
                                error));
                break;
        }

    }

    /**
     * 搜索失败数据回调
     *
     * @param response 返回数据
     */
    public void onSearchFail(RouteResponse response) {
        // The dialog is dismissed for every failure. Request type 808 then ends without a message.
        // The error switch otherwise matches handleSearchError, except that the default case shows
        // the response's own errorMessage on the app context.
        MProgressDialog.dismiss();
        if (response.requestType == 808) {
            return;
        }
        int error = response.errorCode;

        switch (error) {
            case 3:
                break;
            case 14:
                searchRoute(9, null, 0);
                MToast.show(activityContext, "起点终点太近，建议使用步行方案");
                break;
            default:
                MToast.show(MapSdk.getAppContext(), response.errorMessage);
                break;
        }
    }


    /**
     * Four zeros, one for each slot of the page's enter and exit transitions.
     */
    @Override
    public int[] getCustomAnimations() {
        // 禁用进出栈动画
        return new int[] { 0, 0, 0, 0 };
    }
}
