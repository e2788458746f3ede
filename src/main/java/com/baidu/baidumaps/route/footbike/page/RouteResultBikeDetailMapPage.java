/*
 * Shows a planned route on the map with a draggable bottom sheet of route details, a floating
 * navigation button, a nearby-search layer and a top bar for switching route modes. onCreate
 * builds the route helper and registers this page as its observer. onViewCreated then either reads
 * the arguments and builds all views, or, when navigating back, only redraws the route. Searches
 * started from the top bar, the search-again button, via-point popups or the re-route countdown
 * report back through update(), which dismisses the progress dialog and records the result type or
 * shows the error; the RouteEventMessage handler opens other route pages, redraws overlays or
 * handles favorite and share results. Scroll callbacks from the sheet move the nav button, switch
 * the panel header between its collapsed and expanded forms, and slide the top bar out or back,
 * using the shared values blankHeight, lastScrollY and the static pageScrollStatus.
 */
package com.baidu.baidumaps.route.footbike.page;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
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
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.bus.page.RouteResultBusPage;
import com.baidu.baidumaps.route.car.CarPanelListener;
import com.baidu.baidumaps.route.car.page.RouteResultDetailMapPage;
import com.baidu.baidumaps.route.citycrossbus.page.RouteResultCityCrossBusPage;
import com.baidu.baidumaps.route.footbike.share.FootBikeRouteController;
import com.baidu.baidumaps.route.footbike.share.FootBikeRouteController2;
import com.baidu.baidumaps.route.footbike.widget.FootBikeDetailPanel;
import com.baidu.baidumaps.route.RouteEventMessage;
import com.baidu.baidumaps.route.RouteSearchEvent;
import com.baidu.baidumaps.route.RoutePoiNode;
import com.baidu.baidumaps.route.page.RouteResultIndoorMapPage;
import com.baidu.baidumaps.route.search.RouteResultCache;
import com.baidu.baidumaps.route.search.RouteResponse;
import com.baidu.baidumaps.route.util.RouteOverlayManager;
import com.baidu.baidumaps.route.util.RouteThroughPointUtil;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.baidumaps.route.widget.BRouteNearSearchFragment;
import com.baidu.baidumaps.route.widget.SwitchRouteTopbar;
import com.baidu.baidumaps.ugc.commonplace.CommonPlaceHelper;
import com.baidu.baiduwalknavi.streetscape.StreetScapeRouteManager;
import com.baidu.baiduwalknavi.streetscape.WalkNaviStarter;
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
import com.baidu.mapframework.widget.BMAlertDialog;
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
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class RouteResultBikeDetailMapPage extends BasePage implements Observer {

    /**
     * Static, so every instance of this page shares it. The sheet's scroll listener writes it on
     * each real status change, and the NullHolder handler reads it to put the nav button and the
     * sheet back into the same state.
     */
    public static PageScrollStatus pageScrollStatus = PageScrollStatus.NULL;

    /**
     * Set to getActivity() in onCreate and used for toasts and string lookups. onResume and
     * showReRouteDialog cast it to Activity.
     */
    private Context context = null;

    /**
     * Main route controller, created once per page in initRouteHelper with result type 25. Overlay
     * drawing, searches, node edits and the bundles for other route pages all go through it, and
     * this page observes its results.
     */
    private FootBikeRouteController2 routeHelper = null;

    /**
     * Inflated once. onCreateView hands back the same view on later calls, so the sheet and its
     * listeners keep their state across view recreation.
     */
    private View rootView;

    private ImageButton searchButton = null;
    private ImageButton nearbySearchButton = null;
    private LinearLayout nearbyLayer = null;
    private View layerCloseView = null;

    private DefaultMapLayout mapLayout = null;

    private BRouteNearSearchFragment nearSearchFragment = null;

    /**
     * Container activity from the task manager, separate from context. Its support fragment
     * manager and window host the nearby-search fragment and layer.
     */
    private FragmentActivity hostActivity = null;

    /**
     * Holds the close button of the nearby layer. It stays GONE until showFragmentLayer sizes it
     * to cover the map above the nearby button.
     */
    private LinearLayout emptyLayer;

    private CommonPlaceHelper commonPlaceHelper = null;

    private View routeTopBar;

    private SwitchRouteTopbar topBar;
    private GoBackTopbar goBackTopBar;
    /**
     * Second controller, built from the helper's search parameters. It supplies the saved scroll
     * status and the favorite key, and handles share requests and favorite posting for the sheet
     * and bottom bar.
     */
    private FootBikeRouteController detailController;
    private RouteCustomScrollView openFootResult;
    private FootBikeDetailPanel bottomPanel;
    private WalkNaviStarter walkNaviStarter;
    private BMAlertDialog reRouteDialog;
    private LinearLayout bottomView;
    private TextView collectText = null;
    private ImageView collectIcon = null;
    private View contentView;
    private View navButton;
    /**
     * Set by the countdown's onFinish after a re-route search is sent. While it is true,
     * applyRouteOverview starts navigation and skips redrawing the route; startWalkNavi clears it
     * again.
     */
    private boolean searchPending = false ;

    private int topBarHeight;
    private int topPaddingPx;
    /**
     * Gap above the collapsed sheet: content height minus collapsedHeightDp in pixels. For
     * example, a 1800 px content area at density 3 gives 1800 - 270 = 1530.
     */
    private int blankHeight;

    /**
     * The map listener that was active before this page installed its own; onDetach puts it back.
     * The instanceof check in initMapLayout keeps a second setup from saving this page's own
     * listener here.
     */
    private BaseMapViewListener previousMapListener;

    /**
     * Both header heights are 90 dp, so collapsedHeightDp - expandedHeightDp is 0 and the sheet's
     * top status height equals blankHeight.
     */
    private static int collapsedHeightDp = 90;
    private static int expandedHeightDp = 90;
    /**
     * Half of this value (62 / 2 = 31 dp, integer division) is subtracted wherever the nav button
     * is placed, so the button's centre sits on the sheet's top edge.
     */
    private static int floatButtonHeightDp = 62;

    /**
     * Scroll offset from the previous callback. onScroll compares it with the new offset to decide
     * the direction and stores the new offset last.
     */
    private int lastScrollY = 0;

    /**
     * Guards toggleTopIcons so the hide animation and the show animation each run once per
     * crossing of the 3 px threshold, not on every scroll event.
     */
    boolean topIconsHidden = false;

    /**
     * Bound to the main looper and only forwards to the base class; it handles no messages of its
     * own.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Tap handling for the route overlays. The index form recognises taps on through points and
     * opens a popup. The three-argument form handles that popup's buttons. Background taps are
     * passed on.
     */
    private BaiduMapItemizedOverlay.OnTapListener overlayTapListener = new BaiduMapItemizedOverlay.OnTapListener() {
        @Override
        public boolean onTap(int index) {
            // A negative index means no overlay item was hit; the method then returns false so the
            // tap is not consumed.
            if (index >= 0) {
                OverlayItem overlayItem = RouteOverlayManager.getInstance().getOverlayItem(index);
                if (overlayItem != null && overlayItem.getPoint() != null) {
                    // Starts at 0, so for result types other than 25 the tap counts as found.
                    // searchNode then stays null, and the method returns false.
                    int throughIndex = 0;
                    // 只有骑行规划的时候需要判断点是否在途经点上
                    if (routeHelper.getResultType() == 25) {
                        throughIndex = RouteThroughPointUtil.getThroughIndex(overlayItem.getPoint());
                    }
                    // getThroughIndex returns -1 when the tapped point is not one of the route's
                    // through points.
                    if (throughIndex != -1) {
                        RouteSearchNode searchNode = null;
                        // 判断规划类型，取出对应的searchNode
                        if (routeHelper.getResultType() == 25) {
                            searchNode = RouteThroughPointUtil.getThroughNode(throughIndex);
                        }
                        if (searchNode == null) {
                            return false;
                        }
                        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".pointOnWay");

                        RoutePoiNode poiNode = routeHelper.getPoiNode();
                        // Stored as x = longitude, y = latitude. The popup handler later builds
                        // GeoPoint(y, x) from it, latitude first.
                        poiNode.point = new Point(overlayItem.getPoint().getLongitude(),
                                overlayItem.getPoint().getLatitude());
                        // Unnamed nodes get the generic map-point label. A missing uid becomes an
                        // empty string, so the detail button in the popup does nothing for them.
                        poiNode.name = (searchNode.keyword == null) ? "地图上的点" : searchNode.keyword;
                        poiNode.uid = searchNode.uid == null ? "" : searchNode.uid;
                        // Passing the same listener routes the popup's button taps back to the
                        // three-argument onTap below.
                        routeHelper.showNearbyPopup(context, poiNode, false, overlayTapListener);
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public boolean onTap(int fpIndex, int gpIndex, GeoPoint geoPoint) {
            // gpIndex is the tapped popup button. 0 toggles the point as a route point and
            // re-plans; 1 opens POI details for a point with a uid.
            switch (gpIndex) {
                case 0:
                    // 点击途径这个地址
                    RoutePoiNode poiNode = routeHelper.getPoiNode();
                    if (poiNode.point != null) {
                        // The constructor takes latitude first, so doubleY is passed before
                        // doubleX.
                        GeoPoint point = new GeoPoint(poiNode.point.getDoubleY(), poiNode.point.getDoubleX());
                        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...",
                                routeHelper.cancelListener);
                        int throughIndex = 0;
                        // 只有骑行规划的时候需要判断点是否在途经点上
                        if (routeHelper.getResultType() == 25) {
                            throughIndex = RouteThroughPointUtil.getThroughIndex(point);
                        }
                        // 如果不是途经点,需要将其设置为途经点;否则，则去掉途经点
                        if (throughIndex == -1) {
                            // 判断规划类型
                            if (routeHelper.getResultType() == 25) {
                                // The point is not yet on the route, so it is added as a via point
                                // with the same name and uid defaults the overlay tap uses.
                                routeHelper.addViaPoint(poiNode.point,
                                        poiNode.name == null ? "地图上的点" : poiNode.name,
                                        poiNode.uid == null ? "" : poiNode.uid);
                            }

                            ControlLogStatistics.getInstance().addLog("BikeRouteResPG.setPointOnWay");
                        } else {
                            // The point is already on the route: depending on its throughType,
                            // either clearThroughNodes or clearViaNodes is called on the helper
                            // before re-planning.
                            ControlLogStatistics.getInstance().addLog("BikeRouteResPG.deleteWayPoint");
                            RouteSearchNode node = RouteThroughPointUtil.getThroughNode(throughIndex);

                            if (node.throughType == "through_type_through") {
                                routeHelper.clearThroughNodes();
                            } else if (node.throughType == "through_type_viapoint") {
                                routeHelper.clearViaNodes();
                            }
                        }
                        // The map stays empty, and the type-25 branch of startSearch does not use
                        // it.
                        HashMap<String, Object> extParams = new HashMap<String, Object>();
                        // 判断规划类型
                        if (routeHelper.getResultType() == 25) {
                            // Re-plans with the changed nodes. The outcome reaches this page later
                            // through update().
                            startSearch(25,
                                extParams, 0);
                        }

                    }
                    break;
                case 1:
                    //detail
                    Bundle bundle = new Bundle();
                    RoutePoiNode routePoiNode = routeHelper.getPoiNode();
                    // Only POIs with a uid can be looked up. Map points stored with an empty uid
                    // fall through to break with no dialog.
                    if (!TextUtils.isEmpty(routePoiNode.uid)) {
                        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...",
                            routeHelper.cancelListener);
                        ControlLogStatistics.getInstance().addLog("BikeRouteResPG.toDetail");
                        routeHelper.showPoiDetail(routePoiNode.uid, bundle);
                    }
                    break;
                default:
                    break;
            }
            // Returns false whichever button was pressed.
            return false;
        }

        @Override
        public boolean onTap(GeoPoint geoPoint, MapGLSurfaceView mapView) {
            // Taps on the map background are never consumed here.
            return false;
        }
    };

    /**
     * Builds the map controls and draws the route. It runs from onViewCreated and again from event
     * 1013 after the result type changes.
     */
    private void initPageState() {
        initMapViews();
        // The helper's first-shown flag makes only the first display of a result frame the whole
        // route (overview true); later redraws keep the current map view.
        if (!routeHelper.isFirstShown()) {
            applyRouteOverview(true);
            routeHelper.setFirstShown(true);
        } else {
            applyRouteOverview(false);
        }
        updateSearchButtonVisibility();
        showNearbyButton();
        refreshRouteView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Cast to FragmentActivity because the nearby-search fragment needs the support fragment
        // manager.
        hostActivity = (FragmentActivity) TaskManagerFactory.getTaskManager().getContainerActivity();
        initRouteHelper();
        // Closes any progress dialog still open from the search that led to this page.
        MProgressDialog.dismiss();
    }

    private void initRouteHelper() {
        // The null check keeps one helper per page instance and registers this page as its
        // observer only once.
        if (routeHelper == null) {
            routeHelper = new FootBikeRouteController2(25);
            routeHelper.registerRouteObserver(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup vg, Bundle savedInstanceState) {
        super.onCreateView(inflate, vg, savedInstanceState);
        // Returning the cached view keeps the sheet, panel and listeners that were set up before.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflate.inflate(R.layout.route_result_bike_detail_map, vg, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        MyLocationBar.postPendingEvent();

        Bundle bundle = getArguments();
        // The arguments are read only on forward navigation. Data handed back by other pages
        // arrives through onBackFromOtherPage instead.
        if (!isNavigateBack()) {
            routeHelper.restoreFromBundle(bundle);
        }
        if (!isNavigateBack()) {
            initTopViews();
            initNavButton();
            initPageState();
        } else {
            // Coming back, the views already exist, so only the overlays are redrawn, a new
            // MapClickListener is installed and the panel is refreshed.
            applyRouteOverview(true);
            if (mapLayout != null) {
                mapLayout.setMapViewListener(new MapClickListener());
            }
            if (bottomPanel != null) {
                bottomPanel.refresh();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onBackFromOtherPage(Bundle bundle) {
        // A null bundle leaves the helper's current state unchanged.
        if (bundle != null) {
            if (routeHelper != null) {
                routeHelper.restoreFromBundle(bundle);
            }
        }
    }

    /**
     * Applies the route display. For result type 25 it logs the source, sets the top bar mode and
     * map padding, sets the map style and draws the overlays. For every type, it shows the go-back
     * bar when the helper reports isFromBaidu.
     */
    private void applyRouteOverview(boolean isNeedOverview) {
        if (routeHelper.getResultType() == 25) {
            // Stays empty when the search parameters carry no suggestion log, so an empty
            // activitySource is logged.
            String fr = "";
            RouteSearchParam param = RouteDataManager.getInstance().getRouteSearchParam();
            if (param.sugLog != null)
                fr = (String) param.sugLog.get("fr");

            ControlLogStatistics.getInstance().addArg("activitySource", fr);
            ControlLogStatistics.getInstance().addLog("routeSearch_bicycleMap");

            // With a re-route pending, navigation starts at once. The top bar, style and overlay
            // steps below are then skipped.
            if(searchPending) {
                startWalkNavi();
                return ;
            }
            // topBar is null before initTopViews runs; the map padding is then left as it was.
            if (topBar != null) {
                topBarHeight = topBar.getHeight();
                topPaddingPx = ScreenUtil2.dipToPx(collapsedHeightDp, this.getActivity());
                topBar.setCurrentRoutePlan(3);
                topBar.setRightBtnVisible(View.GONE);
                // Top padding is the bar height plus 90 dp. For example, a 150 px bar at density 3
                // gives 150 + 270 = 420 px, and the bottom gets 270 px. getHeight() may still be 0
                // before the first layout.
                routeHelper.setTopBottomHeight(topBarHeight + topPaddingPx);
                routeHelper.setBottomHeight(topPaddingPx);
            }
            routeHelper.applyMapStyle(-1, 3, true);
            // Turns off the street-road layer on the shared map view.
            MapViewFactory.getInstance().getMapView().setStreetRoad(false);

            routeHelper.setTapListener(overlayTapListener);
            routeHelper.refreshOverlays(overlayTapListener);
        }

        if (routeHelper.isFromBaidu() && goBackTopBar != null) {
            goBackTopBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the panel, then restores the sheet state, then updates the favorite label.
     */
    private void refreshRouteView() {
        if (bottomPanel != null) {
            bottomPanel.reset();
        }
        // A zero delay still runs after the current main-thread message, once the scroll view has
        // been laid out.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Without a saved status, the sheet starts collapsed at BOTTOM.
                if (detailController.getPageScrollStatus() != null) {
                    openFootResult.updateStatus(detailController.getPageScrollStatus(), false);
                    if (detailController.getPageScrollStatus() == PageScrollStatus.TOP) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) navButton.getLayoutParams();
                        // When expanded, the button's centre sits on the header edge: 90 - 31 = 59
                        // dp from the top.
                        lp.topMargin = ScreenUtil2.dipToPx(expandedHeightDp - floatButtonHeightDp / 2, getActivity());
                        navButton.setLayoutParams(lp);
                    }
                } else {
                    openFootResult.updateStatus(PageScrollStatus.BOTTOM, false);
                }
            }
        }, 0L);
        refreshCollectState();
    }

    /**
     * A null favorite key means the route is not saved. The "已收藏" text set here is also what the
     * favorite click checks.
     */
    private void refreshCollectState() {
        String favKey = detailController.getFavoriteKey();
        if (favKey == null) {
            collectText.setText("收藏");
            collectIcon.setImageResource(R.drawable.icon_details_collect_normal);
        } else {
            collectText.setText("已收藏");
            collectIcon.setImageResource(R.drawable.icon_details_collect_selected);
        }
    }

    /**
     * Order matters: initScrollView creates detailController and bottomView, which initBottomSheet
     * and refreshRouteView use. navButton must be found before initNavButton and the scroll
     * listener use it.
     */
    private void initTopViews() {
        initTopBarListeners();
        initScrollView();
        navButton = rootView.findViewById(R.id.nav_btn);
        initBottomSheet();
    }

    private void initShareButton() {
        bottomView.findViewById(R.id.btn_navresult_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("BikeRouteResPG.shareBt");
                // A true result means a share request is under way, so a waiting dialog is shown;
                // false gives a failure toast at once.
                boolean ret = detailController.requestShareUrl();
                if (ret) {
                    MProgressDialog.show(getActivity(), null, "正在准备分享，请稍候...");
                } else {
                    MToast.show(getActivity(), "分享失败");
                }
            }
        });
    }

    private void initFavoriteButton() {
        collectText = (TextView) bottomView.findViewById(R.id.tv_collect);
        collectIcon = (ImageView) bottomView.findViewById(R.id.iv_collect);
        // The favorite button is hidden when the route has through or via points; its click
        // listener is attached anyway.
        if (RouteThroughPointUtil.hasThroughPoints() || RouteThroughPointUtil.hasViaPoints()) {
            bottomView.findViewById(R.id.btn_navresult_favorite).setVisibility(View.GONE);
        }
        bottomView.findViewById(R.id.btn_navresult_favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("BikeRouteResPG.favoriteButton");
                // A user who is not logged in and is not un-saving is sent to SMS login with
                // request code 2008. In every other case the route status is posted directly.
                if (!AccountManager2.getInstance().isLoggedIn()
                        && !"已收藏".equals(collectText.getText().toString())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SmsLoginActivity.class);
                    startActivityForResult(intent, 2008);
                } else {
                    detailController.postRouteStatus();
                }
            }
        });
    }

    private void initNavButton() {
        navButton.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) navButton.getLayoutParams();
        // Centres the button on the collapsed sheet's top edge. For example, 1530 - 93 = 1437 px
        // at density 3.
        lp.topMargin = blankHeight - ScreenUtil2.dipToPx(floatButtonHeightDp / 2, getActivity());
        navButton.setLayoutParams(lp);
        navButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The suggestion source "fr" is passed to navigation only when the search
                // parameters carry a suggestion log; otherwise args stays null.
                RouteSearchParam param = RouteDataManager.getInstance().getRouteSearchParam();
                Bundle args = null;
                if (param.sugLog != null) {
                    String fr = (String) param.sugLog.get("fr");
                    args = new Bundle();
                    args.putString("fr", fr);
                }
                // The starter is built lazily from the cached bike route result and then reused.
                // onStop and the countdown's onFinish set it to null, so the next start reads the
                // plan again.
                if (walkNaviStarter == null) {
                    WalkPlan walkPlan = (WalkPlan) SearchResolver.getInstance().
                            queryMessageLiteResult(ResultKey.BikeRoute);
                    walkNaviStarter = new WalkNaviStarter(context, walkPlan);
                }
                // The starter's onReady callback opens the re-route countdown dialog.
                walkNaviStarter.startNavi(1, "BikeRouteResPG",
                        args, new WalkNaviStarter.NaviCallback() {
                            @Override
                            public void onReady() {
                                showReRouteDialog();
                            }
                        });
            }
        });
    }

    /**
     * Wires the top bars. The mode buttons pass these result types to startSearch: car 18 with the
     * local flag 1, bike 25, foot 9, bus 10.
     */
    private void initTopBarListeners() {
        goBackTopBar = (GoBackTopbar) rootView.findViewById(R.id.common_go_back_bar);

        goBackTopBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the overlays first. A route bundle is built and passed back only when the
                // result type is 9.
                routeHelper.clearOverlays();

                Bundle backArgs = null;
                if (9 == routeHelper.getResultType()) {
                    backArgs = routeHelper.buildRouteBundle();
                    setBackwardArguments(backArgs);
                }
                goBack(backArgs);
            }
        });

        // Hides the bar and clears the from-Baidu flag, so applyRouteOverview will not show it
        // again.
        goBackTopBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackTopBar.setVisibility(View.GONE);
                routeHelper.setFromBaidu(false);
            }
        });

        routeTopBar = rootView.findViewById(R.id.route_top_bar);
        topBar = (SwitchRouteTopbar) rootView
                .findViewById(R.id.route_detail_segment_map_top);
        topBar.setLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The extra log is written only for type 9. Both overlays and nodes are cleared
                // before leaving.
                if (routeHelper.getResultType() == 9) {
                    ControlLogStatistics.getInstance().addLog("BikeRouteResPG.back");
                }
                ControlLogStatistics.getInstance().addLog("RouteDMapPG.back");
                routeHelper.clearOverlays();
                routeHelper.clearAllNodes();
                Bundle backArgs = null;
                if (9 == routeHelper.getResultType()) {
                    backArgs = routeHelper.buildRouteBundle();
                    setBackwardArguments(backArgs);
                }

                // May remove this page's history record, if the data manager asked for a clear,
                // before goBack runs.
                resetTaskState();
                goBack();
            }
        });

        topBar.setCarOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HashMap<String, Object> extParams = new HashMap<String, Object>();
                startSearch(18, extParams, 1);
            }
        });

        topBar.setBikeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch(25, null, 0);
            }
        });

        topBar.setFootOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startSearch(9, null, 0);
            }
        });

        topBar.setBusOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startSearch(10, null, 0);
            }
        });
    }

    /**
     * Maps a result type to a helper call. Type 9 searches with the current nodes, 10 searches by
     * parameters, 18 uses extParams and isLocal, and 25 plans a route. Any other type leaves succ
     * false and shows the failure toast.
     */
    private void startSearch(int resultType, HashMap<String, Object> extParams, int isLocal) {
        boolean succ = false;
        switch (resultType) {
            case 9:
                succ = routeHelper.searchWithNodes();

                break;
            case 10:
                succ = routeHelper.startRouteByParam();

                break;
            case 18:
                succ = routeHelper.startRouteSearch(extParams, isLocal);
                break;
            case 25:
                succ = routeHelper.startSearchPlan();
                break;
            default:
                break;
        }
        // On success the progress dialog stays open until onRouteSuccess or onRouteError dismisses
        // it.
        if (succ) {
            MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...",
                    routeHelper.cancelListener);
        } else {
            MToast.show(context, "搜索失败");
        }
    }

    private void initMapViews() {
        initMapLayout();
        initSearchButton();
        initNearbyLayer();
    }

    private void initMapLayout() {

        mapLayout = (DefaultMapLayout) rootView.findViewById(
                R.id.routr_result_map_layout);

        mapLayout.setPageTag(getPageLogTag());
        mapLayout.resetPositionNormal();
        mapLayout.setClearButtonVisible(false);
        // Saves the existing listener only when it is not already one of this page's, so a second
        // setup cannot lose the listener onDetach must restore.
        if (!(mapLayout.getMapViewListener() instanceof MapClickListener)) {
            previousMapListener = mapLayout.getMapViewListener();
        }
        mapLayout.setMapViewListener(new MapClickListener());

        LinearLayout zoomLayout = (LinearLayout) mapLayout
                .findViewById(R.id.ll_zoom);
        // The zoom container may be missing from the layout; it is only centred when found.
        if (zoomLayout != null) {
            zoomLayout.setGravity(Gravity.CENTER);
        }
    }

    /**
     * detailController is created once from the helper's search parameters, and later calls reuse
     * it.
     */
    private void initScrollView() {
        if (detailController == null) {
            detailController = new FootBikeRouteController(routeHelper.getSearchParam(), 25);
        }
        openFootResult = (RouteCustomScrollView) rootView.findViewById(R.id.vw_scroll);
        blankHeight = ScreenUtil2.getContentHeight(getActivity()) - ScreenUtil2
                .dipToPx(collapsedHeightDp, getActivity());
        openFootResult.setBlankHeight(blankHeight);
        // With equal header heights the dp term is 0, so the top position equals blankHeight.
        int top = blankHeight + ScreenUtil2.dipToPx(collapsedHeightDp - expandedHeightDp, getActivity());
        openFootResult.setStatusHeight(top, 0);
        initBottomView();
    }

    /**
     * The content view is inflated without a parent and added to the scroll view. The panel starts
     * collapsed and is bound to detailController.
     */
    private void initBottomSheet() {
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.route_footbike_content_layout, null);
        openFootResult.addContentView(contentView);
        // The panel's expand and collapse callbacks move the scroll view to TOP or BOTTOM with
        // animation; only expanding is logged.
        bottomPanel = new FootBikeDetailPanel(getActivity(), contentView.findViewById(R.id.content_detail_layout), detailController);
        bottomPanel.showCollapsed();
        bottomPanel.setPanelListener(new CarPanelListener() {
            @Override
            public void onExpand() {
                if (openFootResult != null) {
                    openFootResult.updateStatus(PageScrollStatus.TOP, true);
                    ControlLogStatistics.getInstance().addLog("BikeRouteResPG.detail");
                }
            }

            @Override
            public void onCollapse() {
                if (openFootResult != null) {
                    openFootResult.updateStatus(PageScrollStatus.BOTTOM, true);
                }
            }
        });
        // Status changes show or hide the share/favorite bar. Scroll changes move the nav button
        // and the panel header.
        openFootResult.setOnScrollChangeListener(new RouteCustomScrollView.OnScrollChangeListener() {
            @Override
            public void onStatusChanged(PageScrollStatus oldSt, PageScrollStatus newSt) {
                // Only a real change updates the shared static status. TOP shows the bottom bar
                // and BOTTOM hides it.
                if (oldSt != newSt) {
                    pageScrollStatus = newSt;
                    switch (newSt) {
                        case TOP:
                            bottomView.setVisibility(View.VISIBLE);
                            break;
                        case BOTTOM:
                            bottomView.setVisibility(View.GONE);
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onScroll(int scrollY) {
                // The button moves up more slowly than the sheet. Example at density 3:
                // blankHeight 1530, scrollY 765 gives temp 0.5 and y = 135, so the margin is 1530
                // - (765 - 135) - 93 = 807.
                float temp = scrollY / (float) blankHeight;
                float y = temp * ScreenUtil2.dipToPx(expandedHeightDp, getActivity());

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) navButton.getLayoutParams();
                // Past topScrollThreshold the margin is left as it was, so the button stops moving once
                // the sheet is fully up.
                if (scrollY < openFootResult.topScrollThreshold) {
                    lp.topMargin = blankHeight - (scrollY - (int) y)
                            - ScreenUtil2.dipToPx(floatButtonHeightDp / 2, getActivity());
                }

                navButton.setLayoutParams(lp);
                // Upward and downward scrolls get separate checks; an unchanged offset triggers
                // neither.
                if (scrollY > lastScrollY) {
                    expandDetailPanel(scrollY);
                }
                if (scrollY < lastScrollY) {
                    collapseDetailPanel(scrollY);
                }
                toggleTopIcons(scrollY);

                lastScrollY = scrollY;
            }
        });
    }

    private void expandDetailPanel(int scrollY) {
        // 向上拖动打开自定义scrollview
        if (scrollY - lastScrollY > 0) {
            // More than 3 px up from the collapsed position switches to the expanded header; up to
            // 3 px keeps the collapsed one.
            if (scrollY > 3) {
                bottomPanel.showExpanded();
                bottomPanel.setHeaderHeight(ScreenUtil2.dipToPx(expandedHeightDp, getActivity()));
            } else {
                bottomPanel.showCollapsed();
                bottomPanel.setHeaderHeight(ScreenUtil2.dipToPx(collapsedHeightDp, getActivity()));

            }
        }
    }

    private void collapseDetailPanel(int scrollY) {
        // 向下滑动，关闭自定义scrollview
        if (scrollY - lastScrollY < 0) {
            // The panel stays expanded only within 3 px of blankHeight. For example, with
            // blankHeight 1530, scrollY 1528 leaves a 2 px gap, so it stays expanded; at 1520 it
            // collapses.
            if (blankHeight - scrollY > 3) {
                bottomPanel.setHeaderHeight(ScreenUtil2.dipToPx(collapsedHeightDp, getActivity()));
                bottomPanel.showCollapsed();
            } else {
                bottomPanel.setHeaderHeight(ScreenUtil2.dipToPx(expandedHeightDp, getActivity()));
                bottomPanel.showExpanded();
            }
        }
    }

    /**
     * Uses the same 3 px threshold as the panel. The top bar slides its Y between 0 and minus its
     * measured height over 200 ms, and the function icons fade.
     */
    private void toggleTopIcons(int scrollY) {
        // 刚开始滑动，隐藏顶部图标
        if (scrollY >= 3 && !topIconsHidden) {
            topIconsHidden = true;
            // The animation's start and end are read from the bar's measured height at the time it
            // runs.
            ObjectAnimator translationUp = ObjectAnimator.ofFloat(topBar, "Y",
                    new float[]{0.0f, -topBar.getMeasuredHeight()});
            AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();

            translationUp.setInterpolator(accelerateInterpolator);
            translationUp.setDuration(200L);
            translationUp.start();
            AnimationUtils2.fadeOutQuick(rootView.findViewById(R.id.route_func_icons));
        } else if (scrollY < 3 && topIconsHidden) {
            topIconsHidden = false;
            // 滑回顶部，重新显示顶部图标
            ObjectAnimator translationUp = ObjectAnimator.ofFloat(topBar, "Y",
                    new float[]{-topBar.getMeasuredHeight(), 0.0f});
            AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();

            translationUp.setInterpolator(accelerateInterpolator);
            translationUp.setDuration(200L);
            translationUp.start();
            AnimationUtils2.fadeIn(rootView.findViewById(R.id.route_func_icons));
        }
    }

    private void initBottomView() {
        bottomView = (LinearLayout) rootView.findViewById(R.id.bottom_view);
        initFavoriteButton();
        initShareButton();
    }

    /**
     * Public; it clears the pending flag first so later overview calls redraw normally. Unlike the
     * nav button, it passes no arguments and no callback, so no re-route dialog follows.
     */
    public void startWalkNavi() {
        searchPending = false ;
        if (walkNaviStarter == null) {
            WalkPlan walkPlan = (WalkPlan) SearchResolver.getInstance().
                    queryMessageLiteResult(ResultKey.BikeRoute);
            walkNaviStarter = new WalkNaviStarter(context, walkPlan);
        }
        walkNaviStarter.startNavi(1, "BikeRouteResPG",
                null, null);
    }

    private void initSearchButton() {

        searchButton = (ImageButton) mapLayout.findViewById(
                R.id.map_route_search);

        searchButton.setOnClickListener(makeSearchClickListener());
    }

    /**
     * The nearby layer lives in the host activity's window and is found by a tag string. The
     * search fragment is added hidden to the activity's tabcontent container.
     */
    private void initNearbyLayer() {
        // 找到周边搜索的容器
        String tag = hostActivity.getString(R.string.tag_route_nearby_search_layer);
        nearbyLayer = (LinearLayout) hostActivity.getWindow()
                .getDecorView().findViewWithTag(tag);
        // 初始化地图上的周边搜索按钮
        nearbySearchButton = (ImageButton) mapLayout.findViewById(
                R.id.route_nearby_search);
        nearbySearchButton.setOnClickListener(nearbySearchClickListener);
        // 生成周边搜索的fragment
        nearSearchFragment = new BRouteNearSearchFragment();

        // Any exception from the transaction is swallowed. The page then goes on without the
        // fragment, and showFragmentLayer only shows it when it was added.
        try {
            FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The fragment an earlier setup added to the shared host goes first.
            Fragment previousFragment = fragmentManager.findFragmentByTag("bike_near_search");
            if (previousFragment != null) {
                transaction.remove(previousFragment);
            }

            // The tag "bike_near_search" is also what the lookup above searches for on a later
            // setup.
            transaction.add(android.R.id.tabcontent, nearSearchFragment, "bike_near_search");
            transaction.hide(nearSearchFragment);
            // commitAllowingStateLoss lets the commit go through even after the activity has saved
            // its state.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {

        }

        // 退出按钮
        layerCloseView = LayoutInflater
                .from(hostActivity)
                .inflate(R.layout.maplayer_close_btn, null);
        ImageView closeBtn = (ImageView) layerCloseView.findViewById(
                R.id.map_layers_close);
        closeBtn.setOnClickListener(closeLayerClickListener);

        // Tagged "empty" and kept GONE until showFragmentLayer gives it a size.
        emptyLayer = new LinearLayout(hostActivity);
        emptyLayer.setTag("empty");
        emptyLayer.addView(layerCloseView);
        emptyLayer.setVisibility(View.GONE);

        // Replaces whatever the shared container held before with this page's empty layer.
        nearbyLayer.removeAllViews();
        nearbyLayer.addView(emptyLayer);

        nearbyLayer.setOnClickListener(closeLayerClickListener);
        // Not clickable while hidden, so taps reach the map; showNearbyLayer turns this on.
        nearbyLayer.setClickable(false);
    }

    /**
     * Search again: needs a valid location. It re-plans with type 25 only when the helper reports
     * the user is far from the start, after replacing the start with the current location;
     * otherwise it shows a no-change toast.
     */
    private View.OnClickListener makeSearchClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (routeHelper.getResultType() == 25) {
                    ControlLogStatistics.getInstance().addLog("BikeRouteResPG.refresh");
                }
                ControlLogStatistics.getInstance().addLog("RouteDMapPG.searchagainButton");

                // Without a valid location fix nothing is searched and a toast explains why.
                if (!LocationManager.getInstance().isLocationValid()) {
                    MToast.show(context, "暂时无法获取您的位置");
                } else {
                    if (routeHelper.isFarFromStart(context.getString(R.string.nav_text_mylocation))) {
                        routeHelper.fillStartNode(context);
                        startSearch(25, null, 0);
                    } else {
                        MToast.show(context, "重新规划路线无变化");
                    }
                }
            }
        };
    }

    /**
     * Removes this page's record, keyed by MapsActivity and this class name, from the task stack.
     */
    public void clearPageHistory() {
        TaskManagerFactory.getTaskManager().removeStackRecord(
                new HistoryRecord(MapsActivity.class.getName(), RouteResultBikeDetailMapPage.class.getName()));
    }

    /**
     * The helper's return value is used directly as a View visibility constant.
     */
    private void updateSearchButtonVisibility() {
        int visibleState = routeHelper.getStartLocationStatus(context.getString(R.string.nav_text_mylocation));
        searchButton.setVisibility(visibleState);
    }

    private void showNearbyButton() {
        nearbySearchButton.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes the registrations made in onResume, so events and plan results reach this page only
     * while it is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (goBackTopBar != null) {
            goBackTopBar.setVisibility(View.GONE);
            routeHelper.setFromBaidu(false);
        }

        MapViewLogStaticstics.getInstance().stopAndaddLog(getPageLogTag());
        MapViewLogStaticstics.getInstance().addExitMapLog(getPageLogTag());
        // Paired with the register call in onResume.
        EventBus.getDefault().unregister(this);
        if (routeHelper != null) {
            routeHelper.removePlanObserver(this);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        StreetScapeRouteManager.getInstance().registerHandlers();
    }

    @Override
    public void onStop() {
        super.onStop();
        StreetScapeRouteManager.getInstance().unregisterHandlers();
        // Stops the starter's position check and drops it, so the next navigation builds a new
        // starter from the current plan.
        if (walkNaviStarter != null) {
            walkNaviStarter.cancelPositionCheck();
            walkNaviStarter = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The logged distance stays "0" unless the cached plan's first route has a first leg with
        // a distance.
        WalkPlan bikePlan = RouteResultCache.getInstance().bikePlan;
        String distance = "0";
        if (bikePlan != null && bikePlan.getRoutesCount() > 0) {
            if (bikePlan.getRoutes(0).getLegsCount() > 0 && bikePlan.getRoutes(0).getLegs(0).hasDistance()) {
                distance = String.valueOf(bikePlan.getRoutes(0).getLegs(0).getDistance());
            }
        }
        MapViewLogStaticstics.getInstance().start();
        MapViewLogStaticstics.getInstance().addRouteLoadMapLog(distance);

        routeHelper.addPlanObserver(this);

        EventBus.getDefault().register(this);
        // The common-place helper is created lazily and refreshed only while the activity is not
        // finishing.
        if (context != null && !((Activity) context).isFinishing()) {
            if (commonPlaceHelper == null) {
                commonPlaceHelper = new CommonPlaceHelper();
            }
            commonPlaceHelper.refresh(context);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        bottomPanel.destroy();
        // Removes every child of the root's parent, which frees the cached rootView so
        // onCreateView can attach it again.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeAllViews();
        }
        // The overlays are shown, cleared and then hidden, in that order, before the helper stops
        // observing.
        if (routeHelper != null) {
            routeHelper.removePlanObserver(this);
            routeHelper.showOverlays();
            routeHelper.clearOverlays();
            routeHelper.hideOverlays();
            RouteDataManager.getInstance().setRouteSearchParam(routeHelper.getSearchParam());
        }
    }

    @Override
    public void onDetach() {
        // Puts back the map listener saved in initMapLayout; this may be null when none was saved.
        if (mapLayout != null) {
            mapLayout.setMapViewListener(previousMapListener);
        }
        super.onDetach();
    }

    @Override
    public boolean onBackPressed() {
        boolean isBackKeyDown = false;
        // openFootResult is set in initScrollView, so this method relies on the views having been
        // built.
        if (openFootResult.getStatus() == PageScrollStatus.TOP) {
            openFootResult.updateStatus(PageScrollStatus.BOTTOM, false);
            isBackKeyDown = true;
        } else {
            if (routeHelper != null) {
                routeHelper.clearOverlays();
                if (nearSearchFragment != null && nearSearchFragment.isVisible()) {
                    hideNearbyLayer();
                }
            }
            // Runs even when routeHelper is null, before the backward bundle is built.
            resetTaskState();
            if (routeHelper != null) {
                if (routeHelper.getResultType() == 25) {
                    ControlLogStatistics.getInstance().addLog("BikeRouteResPG.back");
                }
                routeHelper.clearAllNodes();
                Bundle backArgs = routeHelper.buildRouteBundle();
                setBackwardArguments(backArgs);
            }
            isBackKeyDown = super.onBackPressed();
        }
        return isBackKeyDown;
    }

    /**
     * pendingClear is a one-shot flag: it is cleared right after the history record is removed.
     */
    private void resetTaskState() {
        if (RouteDataManager.getInstance().pendingClear) {
            clearPageHistory();
            RouteDataManager.getInstance().pendingClear = false;
        }
    }

    /**
     * For a keyword search event, a progress dialog is shown for any non-empty keyword, but a
     * nearby search starts only when the type is 2. The layer is hidden in every case.
     */
    private void onEventMainThread(final RouteSearchEvent event) {
        if (!TextUtils.isEmpty(event.keyword)) {
            MProgressDialog.show(
                getActivity(), null, "正在搜索您所需的信息...",
                routeHelper.cancelListener);
            if (event.type == 2) {
                routeHelper.searchNearbyKeyword(event.keyword);
            }
        }
        hideNearbyLayer();
    }

    /**
     * For a NullHolder event, recomputes the sheet heights from the current content height, puts
     * the nav button where the shared status says it belongs, and re-applies TOP after the next
     * layout.
     */
    private void onEventMainThread(NullHolder event) {
        if (openFootResult != null) {
            // Same calculation as initScrollView, so a changed content height moves the collapsed
            // sheet edge with it.
            blankHeight = ScreenUtil2.getContentHeight(getActivity()) - ScreenUtil2
                    .dipToPx(collapsedHeightDp, getActivity());
            openFootResult.setBlankHeight(blankHeight);
            int top = blankHeight + ScreenUtil2.dipToPx(collapsedHeightDp - expandedHeightDp, getActivity());
            openFootResult.setStatusHeight(top, 0);

            // TOP places the button at a fixed 59 dp from the top; any other status centres it on
            // the collapsed edge.
            if (navButton != null) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) navButton.getLayoutParams();
                if (pageScrollStatus == PageScrollStatus.TOP) {
                    lp.topMargin = ScreenUtil2.dipToPx(expandedHeightDp - floatButtonHeightDp / 2, getActivity());
                } else {
                    lp.topMargin = blankHeight - ScreenUtil2.dipToPx(floatButtonHeightDp / 2, getActivity());
                }
                navButton.setLayoutParams(lp);
            }
            // Posting waits until the new heights are applied before the expanded state is
            // animated again.
            openFootResult.post(new Runnable() {
                @Override
                public void run() {
                    if (pageScrollStatus == PageScrollStatus.TOP) {
                        openFootResult.updateStatus(pageScrollStatus, true);
                    }
                }
            });
        }
    }

    /**
     * Page events. RouteUtils.showFavoriteEvent gets first chance and ends handling when it
     * returns true. The remaining codes redraw overlays, show text, share, open POI details,
     * rebuild for a new result type, or go to other route pages.
     */
    public void onEventMainThread(RouteEventMessage event) {
        int type = event.eventType;
        // Updates the favorite label and icon from the event when it is a favorite result.
        if (RouteUtils.showFavoriteEvent(getActivity(), type, collectText, collectIcon)) {
            return;
        }
        switch (type) {
            // Redraws the overlays with the same tap listener.
            case 1034:
                routeHelper.refreshOverlays(overlayTapListener);
                break;

            case 0:
                MToast.show(getActivity(), (String) event.data);
                break;

            case 1006:
                detailController.shareRoute(getActivity());
                break;

            case 1033: // poi详情
                Bundle bundle = event.getBundle();
                if (bundle != null) {
                    routeHelper.clearOverlays();
                    TaskManagerFactory.getTaskManager().navigateTo(
                            MapSdk.getAppContext(), PoiDetailMapPage.class.getName(), bundle);
                } else {
                    MToast.show(context, "暂无详情");
                }
                break;

            case 1013:
                // event.data must be an Integer here; the cast and unboxing fail for anything
                // else.
                int requestType = ((Integer) event.data).intValue();
                routeHelper.setResultType(requestType);
                routeHelper.clearOverlays();
                routeHelper.showOverlays();
                routeHelper.hideOverlays();
                initPageState();
                // The angle reset with Integer.MIN_VALUE is posted for every new result type
                // except 18.
                if (routeHelper.getResultType() != 18) {
                    EventBus.getDefault().post(new RouteAngleEvent(Integer.MIN_VALUE));
                }
                break;

            case 1024:
                navigateToBusResult();
                break;
            case 1044:
                navigateToFootResult();
                break;
            case 1027:
                navigateToCarResult();
                break;
            case 1025:
                navigateToCityCrossBusResult();
                break;
            case 1030:
                navigateToIndoorResult();
                break;
            default:
                break;
        }
    }

    /**
     * True only when the helper's source is exactly "taxi"; a null source gives false.
     */
    private boolean isTaxiRoute() {
        return (routeHelper.getFrom() != null && routeHelper.getFrom()
                .equals("taxi")) ? true : false;
    }

    /**
     * Each navigate method builds its bundle from the helper. When the bundle is null it shows the
     * resolver's error text for code 11; otherwise it removes this page's history, unless the
     * route came from taxi, and opens the target page.
     */
    private void navigateToBusResult() {
        Bundle bundle = routeHelper.buildBusBundle(context);
        if (bundle != null) {
            if (!isTaxiRoute()) {
                clearPageHistory();
            }
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                    RouteResultBusPage.class.getName(), bundle);
        } else {
            // Uses the default branch of handleSearchError, so the toast text comes from
            // SearchResolver.
            handleSearchError(11);
        }
    }

    private void navigateToFootResult() {
        if (RouteConfig.getInstance() != null) {
            RouteConfig.getInstance().setRouteType(2);
        }
        // The bundle is read from the intent's "com.baidu.BaiduMap.MAP_BUNDLE" extra and is null
        // when that extra is absent.
        Bundle bundle = routeHelper.buildWalkRouteIntent().getBundleExtra("com.baidu.BaiduMap.MAP_BUNDLE");
        if (bundle != null) {
            if (!isTaxiRoute()) {
                clearPageHistory();
            }
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                RouteResultFootDetailMapPage.class.getName(), bundle);
        } else {
            handleSearchError(11);
        }
    }

    private void navigateToCarResult() {
        if (RouteConfig.getInstance() != null) {
            RouteConfig.getInstance().setRouteType(0);
        }
        // The car page's bundle comes from buildWalkingBundle. Map style 3 is set just before
        // navigating.
        Bundle bundle = routeHelper.buildWalkingBundle();
        if (bundle != null) {
            if (!isTaxiRoute()) {
                clearPageHistory();
            }
            // Applied only when a bundle exists, so a failed build leaves the style unchanged.
            RouteUtils2.setMapStyle(3);
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                    RouteResultDetailMapPage.class.getName(), bundle);
        } else {
            handleSearchError(11);
        }
    }

    private void navigateToCityCrossBusResult() {
        Bundle bundle = routeHelper.buildTransferBundle(context);
        if (bundle != null) {
            if (!isTaxiRoute()) {
                clearPageHistory();
            }
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                    RouteResultCityCrossBusPage.class.getName(), bundle);
        } else {
            handleSearchError(11);
        }
    }

    /**
     * The indoor page needs no bundle, so there is no error branch.
     */
    private void navigateToIndoorResult() {
        if (!isTaxiRoute()) {
            clearPageHistory();
        }
        TaskManagerFactory.getTaskManager().navigateTo(MapSdk.getAppContext(),
                RouteResultIndoorMapPage.class.getName());
    }

    /************************************
     * 周边搜索布局
     *************************************/
    /*
     * 显示周边搜索的布局
     */
    private void showNearbyLayer() {
        // Shows the close button and makes the layer clickable, so a tap outside the fragment
        // closes it through closeLayerClickListener.
        layerCloseView.setVisibility(View.VISIBLE);
        nearbyLayer.setClickable(true);
        // Black with alpha 100 out of 255 dims the map under the layer.
        nearbyLayer.setBackgroundColor(0xff000000);
        nearbyLayer.getBackground().setAlpha(100);

        if (routeHelper.getResultType() == 25) {
            showFragmentLayer(nearSearchFragment);
        }
    }

    /*
     * 显示fragment的布局
     */
    private void showFragmentLayer(Fragment fragment) {
        // A null fragment or a finishing activity skips the whole show, including sizing the empty
        // layer.
        if (fragment == null || hostActivity.isFinishing()) {
            return;
        }
        FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager
                .beginTransaction();
        transaction.setCustomAnimations(
                R.anim.layer_pop_in,
                R.anim.layer_pop_out);
        // Only a fragment that was added is shown; the empty layer is still sized and made visible
        // either way.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        }
        // Portrait width is MATCH_PARENT; the height reaches down to the bottom of the nearby
        // button.
        LinearLayout.LayoutParams layerParams = new LinearLayout.LayoutParams(
                computeLayerWidth(),
                computeLayerHeight());
        emptyLayer.setLayoutParams(layerParams);
        emptyLayer.setVisibility(View.VISIBLE);
        transaction.commit();
    }

    /*
     * 计算周边搜索布局的高度
     */
    private int computeLayerHeight() {
        // Height from just below the status bar to the nearby button's bottom edge.
        int[] location = new int[2];
        Rect rectangle = new Rect();
        Window window = hostActivity.getWindow();
        // 获得状态栏高度
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;

        nearbySearchButton.getLocationInWindow(location);
        int nearbySearchHeight = nearbySearchButton.getHeight();

        // Example: the button's top at y 400, a status bar top of 75 and a button height of 120
        // give 400 - 75 + 120 = 445.
        return location[1] - statusBarHeight + nearbySearchHeight;
    }

    /*
     * 隐藏周边搜索布局
     */
    public void hideNearbyLayer() {
        // Public. The background and clickability are reset only when the layer is visible; the
        // close button is always hidden.
        if (nearbyLayer != null && nearbyLayer.getVisibility() == View.VISIBLE) {
            nearbyLayer.setClickable(false);
            nearbyLayer.setBackgroundColor(0x00000000);
        }
        if (layerCloseView != null) {
            layerCloseView.setVisibility(View.GONE);
        }

        // 隐藏当前图层的容器
        if (nearSearchFragment != null && !hostActivity.isFinishing()
                && 25 == routeHelper.getResultType()) {
            // The fragment is hidden only for result type 25 while the activity is alive.
            FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
            // A destroyed fragment manager cannot start a transaction, so the method returns
            // early.
            if (fragmentManager.isDestroyed()) {
                return;
            }
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            transaction.setCustomAnimations(
                    R.anim.layer_pop_in,
                    R.anim.layer_pop_out);
            // Nothing is committed when the fragment is already hidden or was never added.
            if (nearSearchFragment.isAdded() && nearSearchFragment.isVisible()) {
                transaction.hide(nearSearchFragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /*
     * 计算周边搜索前景布局的宽度 1、当前竖屏的时候前景的宽度就是全屏 2、横屏的时候前景的宽度是 周边搜索按钮到最右边屏幕都加上一定宽度
     */
    private int computeLayerWidth() {
        // In landscape, the width runs from the screen's left edge to 12 px past the nearby
        // button's right side.
        int result;
        Configuration conf = this.getResources().getConfiguration();
        if (conf.orientation == Configuration.ORIENTATION_PORTRAIT) {
            result = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            Rect outRect = new Rect();
            nearbySearchButton.getGlobalVisibleRect(outRect);
            // Example: a visible left edge at 1600 and a button width of 120 give 1600 + 120 + 12
            // = 1732 px.
            result = outRect.left + nearbySearchButton.getWidth() + 12;
        }

        return result;
    }

    // 周边搜索按钮的监听事件
    private View.OnClickListener nearbySearchClickListener = new View.OnClickListener() {
        // Toggles the nearby layer only for result type 25; the log line is written for every
        // type.
        @Override
        public void onClick(View v) {
            if (25 == routeHelper.getResultType()) {
                if (nearSearchFragment != null && nearSearchFragment.isVisible()) {
                    hideNearbyLayer();
                } else {
                    showNearbyLayer();
                }
            }

            ControlLogStatistics.getInstance().addLog("BikeRouteResPG.searchInRoute");

        }
    };

    // 关闭图层的监听事件
    private View.OnClickListener closeLayerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideNearbyLayer();
        }
    };

    @Override
    public int[] getCustomAnimations() {
        // Four zero resource ids, so page transitions use no custom animation.
        return new int[]{0, 0, 0, 0};
    }

    /**********************************
     * 路线规划的回调
     *********************************/

    @Override
    public void update(Observable arg0, Object msg) {
        // The helper's notifications must carry a RouteResponse; any other object fails the cast.
        RouteResponse response = (RouteResponse) msg;
        if (response.success) {
            onRouteSuccess(response);
        } else {
            onRouteError(response);
        }
    }

    public void onRouteSuccess(RouteResponse response) {
        // Records the result type from the response and closes the progress dialog; views are not
        // redrawn here.
        routeHelper.setResultType(response.requestType);
        MProgressDialog.dismiss();
    }

    /**
     * Code 3 is silent. Code 14 re-searches with type 9 and shows a hint. Any other code shows the
     * resolver's message for that code.
     */
    private void handleSearchError(int errorno) {
        switch (errorno) {
            case 3: {
                break;
            }
            // Starts the type-9 search before the toast is shown.
            case 14: {
                startSearch(9, null, 0);
                MToast.show(context, "起点终点太近，建议使用步行方案");
                break;
            }
            default:
                MToast.show(context, SearchResolver.getInstance().getSearchErrorInfo(errorno));
                break;
        }
    }

    public void onRouteError(RouteResponse response) {
        MProgressDialog.dismiss();
        // Responses with request type 808 only close the dialog; no error is shown.
        if (response.requestType == 808) {
            return;
        }
        int errorno = response.errorCode;
        switch (errorno) {
            case 3: {
                break;
            }
            case 14: {
                startSearch(9, null, 0);
                MToast.show(context, "起点终点太近，建议使用步行方案");
                break;
            }
            default:
                MToast.show(MapSdk.getAppContext(), response.errorMessage);
                break;
        }
    }

    private void showReRouteDialog() {
        Activity activity = (Activity) context;
        // Seven seconds with one-second ticks. The label shows whole seconds left minus one, so
        // with 6500 ms left it reads 是(5).
        final RouteResultBikeDetailMapPage.ReRouteCountdownTimer timer = new RouteResultBikeDetailMapPage.ReRouteCountdownTimer(7000L, 1000L, activity);
        if (activity != null && !activity.isFinishing()) {
            // Any earlier dialog is dismissed first, so only one countdown dialog is open at a
            // time.
            if (reRouteDialog != null) {
                reRouteDialog.dismiss();
                reRouteDialog = null;
            }
            reRouteDialog = new BMAlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.string_attention))
                    .setMessage(activity.getString(R.string.bn_re_route_hint))
                    .setPositiveButton(activity.getString(R.string.bn_re_route),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // The positive button runs the finish logic at once, then
                                    // cancels the timer so it does not fire again.
                                    timer.onFinish();
                                    timer.cancel();
                                }
                            })
                    .setNegativeButton(activity.getString(R.string.bn_quit),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    reRouteDialog.dismiss();
                                    timer.cancel();
                                }
                            })
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                            // Back and the negative button both close the dialog and stop the
                            // timer without re-routing.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                reRouteDialog.dismiss();
                                timer.cancel();
                            }
                            // Returning false leaves the key event to the dialog's own handling as
                            // well.
                            return false;
                        }
                    })
                    .create();
            reRouteDialog.show();
            timer.start();
        }
    }

    /**
     * Countdown for the re-route prompt. Ticks update the positive button's label, and finishing
     * re-plans the bike route from the current location.
     */
    public class ReRouteCountdownTimer extends CountDownTimer {
        Activity activity;

        public ReRouteCountdownTimer(long millisInFuture, long countDownInterval, final Activity mActivity) {
            super(millisInFuture, countDownInterval);
            this.activity = mActivity;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Reads the dialog field of the enclosing page, so the dialog must exist before the
            // timer starts; showReRouteDialog shows it first.
            Button button = reRouteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // Integer division drops the fraction before the 1 is subtracted.
            button.setText("是(" + (millisUntilFinished / 1000L - 1L) + ")");
        }

        /**
         * Moves the start to the current location, stores the parameters, starts a bike search,
         * marks navigation as pending and drops the old starter.
         */
        @Override
        public void onFinish() {
            Button button = reRouteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            button.setText("是(0)");
            // 更改起点为当前定位点
            RouteSearchParam param = routeHelper.getSearchParam();
            // The updated parameters are stored in the data manager before the bike search starts.
            param = RouteUtils2.setStartToMyLocation("我的位置", param);
            //设置param到调度控制中
            RouteDataManager.getInstance().setRouteSearchParam(param);
            boolean succ = RouteDataManager.getInstance().searchBike(param);
            // Set whether or not the search started, so the next applyRouteOverview goes straight
            // to navigation.
            searchPending = true ;
            walkNaviStarter = null;
            // The dialog is dismissed only on success. On failure it stays open with a toast.
            if (succ) {
                MProgressDialog.show(
                        (FragmentActivity) activity,
                        null,
                        "正在搜索您所需的信息...",
                        routeHelper.cancelListener);
                reRouteDialog.dismiss();
            } else {
                MToast.show(activity, "搜索失败");
            }
        }

    }

    /**
     * Map listener for this page. It swallows route, route-label, favourite-POI and marker clicks
     * and POI detail requests; a tap on a POI highlights it and opens the nearby popup.
     */
    private class MapClickListener extends NonStreetRoadMapView {

        @Override
        public void onClickedRouteObj(List<MapObj> routeObjArray) {

        }

        @Override
        public void onClickedBackground(int x, int y) {
            super.onClickedBackground(x, y);

        }

        @Override
        public final void openPoiDetailAt(GeoPoint geoPt) {
        }

        @Override
        protected void onFavouritePoiClick(MapObj mapObj) {
        }

        @Override
        protected void onPoiMarkerClick(MapObj mapObj) {
        }

        @Override
        public void onClickedPoiObj(List<MapObj> poiObjArray) {
            super.onClickedPoiObj(poiObjArray);
            // Only the first object in a non-empty list is used.
            if (poiObjArray != null && poiObjArray.size() != 0) {
                MapObj mMapObj = poiObjArray.get(0);
                if (mMapObj != null) {
                    ControlLogStatistics.getInstance().addLog("BikeRouteResPG.searchResultPoi");
                    routeHelper.highlightOverlay(mMapObj.nIndex);

                    RoutePoiNode poiNode = routeHelper.getPoiNode();
                    // Takes the POI's point, label and uid as given; a null label becomes the
                    // generic map-point name, while the uid is stored even when null.
                    poiNode.point = mMapObj.geoPt;
                    poiNode.name = (mMapObj.strText == null) ? "地图上的点" : mMapObj.strText;
                    poiNode.uid = mMapObj.strUid;
                    routeHelper.showNearbyPopup(context, poiNode, true,
                            overlayTapListener);
                }
            }
        }

        @Override
        public void onClickedRouteLabelObj(List<MapObj> routeObjArray) {

        }
    }


}
