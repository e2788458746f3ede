/*
 * Hosts the main map screen: a page that builds its content from a preloaded layout, embeds a map
 * layout, and routes taps on the search box and the bottom bar to other pages. It reacts to bus
 * events for the my-location bar, advert pop layers, offline-map upgrade dialogs, traffic-radio
 * hints and red-point updates. The static flag mapInitialized decides the setup path: until the
 * first MapInitEvent arrives, view setup and map-ready work wait for that event, and afterwards
 * onViewCreated and onResume run them directly. Listeners, the shake detector and a delayed GPS
 * watch start in onMapReady and are torn down in onPause.
 */
package com.baidu.baidumaps.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.localmap.LocalMapController;
import com.baidu.baidumaps.base.localmap.LocalMapPage;
import com.baidu.baidumaps.base.localmap.LocalMapPopupEvent;
import com.baidu.baidumaps.common.app.startup.DelOldNavDataTip;
import com.baidu.baidumaps.common.app.startup.DevSettingTip;
import com.baidu.baidumaps.common.app.startup.GpsWifiTip;
import com.baidu.baidumaps.common.app.startup.SdCardMoveTip;
import com.baidu.baidumaps.common.app.startup.SdCardSelectionTip;
import com.baidu.baidumaps.common.app.startup.SpaceTip;
import com.baidu.baidumaps.common.app.startup.StartupTipsQueue;
import com.baidu.baidumaps.common.util.ScreenUtil2;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.mapview.NonStreetRoadMapView;
import com.baidu.baidumaps.common.event.FallbackEvent;
import com.baidu.baidumaps.common.hoticon.LocalMapUpdateModel;
import com.baidu.baidumaps.common.hoticon.RedPointManager;
import com.baidu.baidumaps.common.j.ShakeDetector;
import com.baidu.baidumaps.common.j.VoiceLauncher;
import com.baidu.baidumaps.component.ComponentRouter;
import com.baidu.baidumaps.mylocation.event.BarHideEvent;
import com.baidu.baidumaps.mylocation.event.LocationUpdateEvent;
import com.baidu.baidumaps.mylocation.page.MyLocationBar;
import com.baidu.baidumaps.nearby.NearbyPage;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.baidumaps.route.model.RouteConditionModel;
import com.baidu.baidumaps.route.page.RouteNavigationEntrancePage;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.baidumaps.setting.page.SettingPage;
import com.baidu.baidumaps.ugc.advert.AdvertPopController;
import com.baidu.baidumaps.ugc.usercenter.page.LoginRewardManager;
import com.baidu.baidumaps.ugc.usercenter.page.NewMsgManager;
import com.baidu.baidumaps.ugc.usercenter.page.UserCenterPage;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.mapframework.AppConstants;
import com.baidu.mapframework.api2.ComAPIManager;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.apiimpl.PushApiImpl;
import com.baidu.mapframework.common.beans.HideOverlayEvent;
import com.baidu.mapframework.common.beans.ThirdEntryEvent;
import com.baidu.mapframework.common.beans.ToOtherPageEvent;
import com.baidu.mapframework.common.beans.map.BubbleViewHideEvent;
import com.baidu.mapframework.common.beans.map.CompassLayerEvent;
import com.baidu.mapframework.common.beans.map.MapInitEvent;
import com.baidu.mapframework.common.beans.map.OperatePopLayerEvent;
import com.baidu.mapframework.common.beans.map.TrafficRadioFirstSpeakEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.RecommandModel;
import com.baidu.mapframework.common.util.AsyncLayoutInflater;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.ComManager;
import com.baidu.mapframework.component2.DebugComManager;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.MapViewLogStaticstics;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.util.chain.IntentDispatcher;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.statistics.ActionLogger;
import com.baidu.platform.comapi.map.BusLineOverlay;
import com.baidu.platform.comapi.map.CalDisOverlay;
import com.baidu.platform.comapi.map.CityAreaOverlay;
import com.baidu.platform.comapi.map.ITSRouteOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.PoiBkgOverlay;
import com.baidu.platform.comapi.map.PoiOverlay;
import com.baidu.platform.comapi.map.RgcOverlay;
import com.baidu.platform.comapi.map.RouteOverlay;
import com.baidu.platform.comapi.util.LogUtil2;

import de.greenrobot.event.EventBus;

import java.util.List;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class MapFramePage extends BasePage implements View.OnClickListener,
        LoginRewardManager.LoginRewardListener, NewMsgManager.NewMsgListener {
    /**
     * Created once by preload and read synchronously in onCreatePageContent, so preload must run
     * before the page builds its content or that read fails on a null inflater.
     */
    private static AsyncLayoutInflater preloadInflater;
    /**
     * Optional preloaded map layout; setupMapLayout uses its view once and then clears it, so
     * later builds inflate a fresh layout.
     */
    private static AsyncLayoutInflater mapLayoutInflater;

    /**
     * Creates the content inflater only the first time, but calls start on every call.
     */
    public static void preload(Context context) {
        if (preloadInflater == null) {
            preloadInflater = new AsyncLayoutInflater(context, R.layout.page_mapframe);
        }
        preloadInflater.start();
    }

    public static void preloadNoop(Context context) {

    }

    private View rootView;
    private View operateLayer;
    private ViewGroup overlayParent;
    private View operateLayout;
    private View operateContent;
    private View operateCloseBtn;
    private View operateLine;
    /**
     * Static, so the advert button's wanted state is shared by every page instance;
     * updateOperateVisibility reads it.
     */
    private static boolean operateShow = false;
    /**
     * Static guard that stops the pop layer from being built twice and keeps the advert button
     * hidden while the layer is up; the close handlers, the early exits in showOperateLayer and
     * onDestroy reset it.
     */
    private static boolean operateLayerShowing = false;
    private AnimationSet enterAnimSet;
    private AnimationSet exitAnimSet;

    public static void setOperateShow(boolean show) {
        operateShow = show;
    }

    private static LinearLayout debugLayout = null;
    /**
     * Static: the first view build in the process keeps map overlays, and every later build hides
     * them through hideOverlays.
     */
    private static boolean firstLoad = true;
    /**
     * Static: makes the start time in onCreate and the end time in onResume get recorded only for
     * the first page instance in the process.
     */
    private static boolean startTimeRecorded = false;

    /**
     * Map view listener that records whether the user tapped any POI-type object during this
     * layout's life.
     */
    public class MapGestureListener extends NonStreetRoadMapView {
        /**
         * Starts true and is set false by any of the four POI tap callbacks; onPause passes it to
         * RecommandModel.setShouldHideOverlay, so overlays are flagged for hiding only when no POI
         * was tapped.
         */
        protected boolean poiClicked = true;

        public MapGestureListener(Context context) {
            super(context);
        }

        @Override
        protected void onFavouritePoiClick(final MapObj obj) {
            poiClicked = false;
            super.onFavouritePoiClick(obj);
        }

        @Override
        protected void onPoiMarkerClick(final MapObj obj) {
            poiClicked = false;
            super.onPoiMarkerClick(obj);
        }

        @Override
        protected void openPoiDetailAt(final GeoPoint geoPoint) {
            poiClicked = false;
            super.openPoiDetailAt(geoPoint);
        }

        @Override
        public void onClickedPoiObj(List<MapObj> list) {
            poiClicked = false;
            super.onClickedPoiObj(list);
        }
    }

    /**
     * Receives the page arguments in onCreateView on forward navigation and passes them through
     * the handlers chained in the constructor.
     */
    private IntentDispatcher<Bundle> argsHolder;
    private DefaultMapLayout mapLayout;
    private View contentView;
    private View searchBox;
    private View redPointImg;
    private View redPointMine;
    private View redPointRoute;
    private View redPointNav;
    private View loginRewardIcon;
    private View voiceNewIcon;
    private View trafficRadioHint;
    private View normalBar;
    private BMAlertDialog exitDialog = null;
    private MyLocationBar myLocationBar = null;
    private Dialog localMapDialog;
    /**
     * Together with the GlobalConfig flags, limits the offline-map popup to the first
     * LocalMapPopupEvent seen by this page instance.
     */
    private boolean firstLocalMapEvent = true; // 每个页面实例只显示一次弹窗
    private boolean voiceTriggered = false; // 标记语音是否已经弹出

    private ShakeDetector shakeHelper;

    private MapGestureListener mapViewListener;

    /**
     * Builds the argument dispatcher with map-bound, map-status and city-area handlers in that
     * order.
     */
    public MapFramePage() {
        argsHolder = new IntentDispatcher<>();
        argsHolder.addHandler(new MapBoundHandler()).addHandler(new MapStatusHandler())
                .addHandler(new CityAreaHandler());
    }

    /**
     * 页面显示后延迟开启的GPS监听
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Looked up lazily from the application context the first time startLocationRunnable asks for
     * GPS updates.
     */
    private LocationManager locationManager;
    /**
     * Set when a fast GPS fix triggered stopLocationRunnable; onPause then calls invokeLeaveMap
     * and clears it instead of removing updates.
     */
    private boolean locationTimedOut = false;
    /**
     * True only while GPS updates are registered, so onPause removes them only when a request
     * succeeded.
     */
    private boolean locationListening = false;
    /**
     * Runs on the main looper after the first GPS fix above the speed threshold: marks the flag,
     * calls invokeEnterMap, then stops updates, ignoring any failure so the flag stays set.
     */
    private Runnable stopLocationRunnable = new Runnable() {

        @Override
        public void run() {
            locationTimedOut = true;
            ComponentRouter.getInstance().invokeEnterMap();
            try {
                locationManager.removeUpdates(locationListener);
                locationListening = false;
            } catch (Exception e) {

            }
        }
    };

    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            // Location.getSpeed is in metres per second, so a fix faster than 4 m/s (about 14.4
            // km/h) fires the stop logic once; the flag check prevents reposting after it has run.
            if (location.getSpeed() > 4 && !locationTimedOut) {
                mainHandler.post(stopLocationRunnable);
            }
        }

        @Override
        public void onProviderDisabled(String arg0) {

        }

        @Override
        public void onProviderEnabled(String arg0) {

        }

        @Override
        public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

        }
    };

    /**
     * Posted 8 s after each onMapReady and cancelled in onPause; it always asks for the posture
     * file but requests GPS only when traffic radio is both enabled and switched on.
     */
    private Runnable startLocationRunnable = new Runnable() {

        @Override
        public void run() {
            ComponentRouter.getInstance().downloadPostureFile();
            if (GlobalConfig.getInstance().isTrafficRadioEnabled()
                    && GlobalConfig.getInstance().isTrafficRadioOn()) {
                try {
                    if (locationManager == null) {
                        locationManager = (LocationManager) ComAPIManager.getComAPIManager()
                                .getSystemAPI()
                                .getApplicationContext()
                                .getSystemService(
                                        Context.LOCATION_SERVICE);
                    }
                    // GPS fixes are requested at most every 3000 ms with no minimum distance; a
                    // failure here leaves locationListening false.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0, locationListener);
                    locationListening = true;
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * 处理事件：
     * 离线地图升级弹窗
     */
    private void onEventMainThread(final LocalMapPopupEvent event) {
        // Only the first event per page instance is handled; later events return at once.
        if (!firstLocalMapEvent) {
            return;
        }
        firstLocalMapEvent = false;
        boolean isGuidePageShow = GlobalConfig.getInstance().isGuidePageShow();
        // While the guide page is showing, the event is spent on clearing that flag and no dialog
        // appears for this instance.
        if (isGuidePageShow) {// 显示引导页时不显示弹窗
            GlobalConfig.getInstance().setGuidePageShow(false);
        } else {
            boolean isWifi = event.isWifi();
            // The Wi-Fi and no-Wi-Fi dialogs each have their own GlobalConfig flag, set right
            // after showing, so each appears once while its flag stays set.
            if (isWifi) {
                boolean isWifiPopupShow = GlobalConfig.getInstance()
                        .isLocalMapPopupWifiShow();
                if (!isWifiPopupShow) {
                    showLocalMapWifiDialog();
                    GlobalConfig.getInstance().setLocalMapPopupWifiShow(true);
                }
            } else {
                boolean isNoWifiPopupShow = GlobalConfig.getInstance()
                        .isLocalMapPopupNoWifiShow();
                if (!isNoWifiPopupShow) {
                    showLocalMapNoWifiDialog();
                    GlobalConfig.getInstance().setLocalMapPopupNoWifiShow(true);
                }
            }
        }
    }

    /**
     * Upgrade button of the Wi-Fi dialog: closes the dialog, prepares the local map update, then
     * opens the local map page.
     */
    View.OnClickListener localMapClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (localMapDialog != null) {
                localMapDialog.dismiss();
            }
            LocalMapController.getInstance().prepareUpdate();
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                    LocalMapPage.class.getName());
        }
    };

    /**
     * Cancel link of the Wi-Fi dialog; needed because that dialog is not cancelable.
     */
    View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (localMapDialog != null) {
                localMapDialog.dismiss();
            }
        }
    };

    /**
     * Dialog-button listener that opens the local map page without first preparing an update.
     */
    DialogInterface.OnClickListener localMapDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                    LocalMapPage.class.getName());
        }
    };

    DialogInterface.OnClickListener dismissDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /**
     * 处理事件：
     * 运营浮层按钮及浮层的显示
     */
    private void onEventMainThread(OperatePopLayerEvent event) {
        // The button and the layer are handled separately, so an event can show only the button,
        // only the layer, or both.
        if (event.mShowBtn) {
            updateOperateLayer(true);
        }
        if (event.mShowLayer) {
            // The layer opens one second later, which gives the button time to be laid out, since
            // showOperateLayer measures its window position; any error while building the layer is
            // logged instead of thrown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        showOperateLayer(true);
                    } catch (Throwable e) {
                        LogUtil2.e(getClass().getName(), e.getMessage(), e);
                    }
                }
            }, 1000);
        }
    }

    /**
     * 处理事件：
     * 添加onEventMainThread(TrafficRadioFirstSpeakEvent event)
     * 第一次播报电台时显示提示
     */
    private void onEventMainThread(TrafficRadioFirstSpeakEvent event) {
        // The hint view exists only after onCreatePageContent; when it is shown the compass is
        // pushed down to make room for it.
        if (null != trafficRadioHint) {
            trafficRadioHint.setVisibility(View.VISIBLE);
            sendCompassEventWithOffset();
        }
    }

    /**
     * Static and volatile, so once any instance has handled MapInitEvent, later instances skip
     * waiting for it.
     */
    private static volatile boolean mapInitialized = false;

    /**
     * 处理事件：
     * 添加onEventMainThread(MapInitEvent event)
     * 地图初始化
     */
    private void onEventMainThread(MapInitEvent event) {
        // First MapInitEvent: runs the deferred view setup and map-ready steps for this instance;
        // registerSticky in onCreateView makes an event posted earlier arrive at registration.
        if (!mapInitialized) {
            onViewReady(rootView);
            onMapReady();
            mapInitialized = true;
        }
    }

    /**
     * 发送指南针位置（为电台提示让出空间）
     */
    public void sendCompassEventWithOffset() {
        // Both compass methods round the pixel dimension by adding 0.5 before the int cast; this
        // one adds 35 dp to y, so with a 100 px base y and a 35 dp conversion of 70 px the posted
        // y is (int)(170.5) = 170.
        Resources r = MapSdk.getAppContext().getResources();
        int x = (int) (r.getDimension(R.dimen.default_compass_x) + 0.5);
        int y = (int) (r.getDimension(R.dimen.default_compass_y) + ScreenUtil2.dipToPx(35, MapSdk.getAppContext()) + 0.5);
        EventBus.getDefault().post(new CompassLayerEvent(x, y));
    }

    /**
     * 发送默认的指南针位置
     */
    public void sendCompassEvent() {
        // Posts the default compass position, which undoes the 35 dp offset once the traffic-radio
        // hint is closed.
        Resources r = MapSdk.getAppContext().getResources();
        int x = (int) (r.getDimension(R.dimen.default_compass_x) + 0.5);
        int y = (int) (r.getDimension(R.dimen.default_compass_y) + 0.5);
        EventBus.getDefault().post(new CompassLayerEvent(x, y));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Start time is taken before super.onCreate so page creation itself is inside the measured
        // span that ends in the first onResume.
        if (!startTimeRecorded) {
            PerformanceMonitor.getInstance().addStartTime(getPageLogTag(), SystemClock.elapsedRealtime());
        }
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Push registration waits one second on the main looper.
        new Handler(Looper.getMainLooper())
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PushApiImpl.getInstance().registerWhenReady();
                    }
                }, 1000);

        RouteUtils2.setMapStyle(1);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only rebuilds when a map layout already exists; before the first setupMapLayout there is
        // nothing to replace.
        if (mapLayout != null) {
            rebuildMapLayout();
        }
    }

    @Override
    protected View onCreatePageContent(LayoutInflater inflater,
                                       ViewGroup container, Bundle savedInstanceState) {
        // Takes the page_mapframe view from the static preload inflater and waits for it if
        // inflation is still running.
        contentView = preloadInflater.getViewSync();
        myLocationBar = (MyLocationBar) contentView
                .findViewById(R.id.mylocationbar);
        normalBar = contentView.findViewById(R.id.mynormalbar);
        redPointImg = contentView.findViewById(R.id.redpoint_img);
        redPointMine = contentView.findViewById(R.id.redpoint_mine);
        redPointNav = contentView.findViewById(R.id.redpoint_nav);
        redPointRoute = contentView.findViewById(R.id.redpoint_route);
        loginRewardIcon = contentView.findViewById(R.id.icon_login_reward);
        searchBox = contentView.findViewById(R.id.searchbox);
        voiceNewIcon = contentView.findViewById(R.id.iv_voice_new);
        // The route red point uses GONE, unlike the route click handler, which later hides it with
        // INVISIBLE.
        redPointRoute
                .setVisibility(RedPointManager.getInstance().isRouteRed() ? View.VISIBLE
                        : View.GONE);
        // These two refreshes need voiceNewIcon and redPointNav, so they must run after the
        // lookups above.
        updateVoiceIcon();
        updateRedPointNav();

        contentView.findViewById(R.id.iv_searchbox_home_magnifier)
                .setOnClickListener(this);
        contentView.findViewById(R.id.tv_searchbox_home_text)
                .setOnClickListener(this);
        contentView.findViewById(R.id.iv_searchbox_home_voice)
                .setOnClickListener(this);
        contentView.findViewById(R.id.nearby)
                .setOnClickListener(this);
        contentView.findViewById(R.id.route)
                .setOnClickListener(this);
        contentView.findViewById(R.id.navi)
                .setOnClickListener(this);
        contentView.findViewById(R.id.to_personal)
                .setOnClickListener(this);

        // 电台提示信息
        contentView.findViewById(R.id.traffic_radio_hint_text)
                .setOnClickListener(this);
        contentView.findViewById(R.id.traffic_radio_hint_close)
                .setOnClickListener(this);
        trafficRadioHint = contentView.findViewById(R.id.traffic_radio_hint);

        return contentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The container is made non-clickable, presumably so it does not take taps meant for the
        // map beneath.
        if (container != null) {
            container.setClickable(false);
        }
        // Arguments are dispatched only on forward navigation; returning from another page must
        // not reapply the bounds, status or city area carried by the original arguments.
        if (!isNavigateBack()) {
            argsHolder.dispatch(getPageArguments());
            Bundle bundle = getPageArguments();
            if (bundle != null) {
                MapViewConfig.getInstance().setPositionStatus(MapViewConfig.PositionStatus.NORMAL);
            }
        }
        // 缓存rootView，地图初始化完成后再构建地图
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Registering sticky delivers any sticky events already posted, such as MapInitEvent,
        // right after the root view is stored, which onViewReady needs.
        EventBus.getDefault().registerSticky(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the map was initialised by an earlier instance, no MapInitEvent will arrive for this
        // one, so view setup runs here.
        if (mapInitialized) {
            onViewReady(view);
        }
    }

    /**
     * Runs once per view, either from onViewCreated or from the first MapInitEvent, and expects
     * contentView and rootView to be set.
     */
    private void onViewReady(View view) {
        // 构建Mylocationbar
        MyLocationBar.postPendingEvent();
        // 我的位置
        if (!isNavigateBack()) {
            Bundle b = getPageArguments();
            if (b != null) {
                boolean showMyLocBar = b.getBoolean(
                        "show_myloc_bar", false);
                // Only when the arguments ask for the my-location bar does the map jump to the
                // current location.
                if (showMyLocBar) {
                    final com.baidu.mapframework.location.LocationManager.LocData locData = com.baidu.mapframework.location.LocationManager
                            .getInstance().getCurLocation(null);
                    final int x = (int) locData.longitude;
                    final int y = (int) locData.latitude;
                    // A zero longitude or latitude is read as missing location data and only a
                    // toast appears.
                    if (x == 0 || y == 0) {
                        MToast.show(getActivity(), "定位数据获取失败");
                    } else {
                        int nA = (int) locData.accuracy;
                        // Accuracy above 10 m is rounded down to a multiple of 10, so 37 m reads
                        // as 30 m and 8 m stays 8 m.
                        if (nA > 10) {
                            nA = (nA / 10) * 10;
                        }
                        final String strA = String.format("精确到%d米", Integer.valueOf(nA));
                        final String title = "我的位置（" + strA + "）";
                        // The location event is raised after 100 ms on the current looper;
                        // GeoPoint takes latitude first, hence (y, x).
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                GeoPoint ll = new GeoPoint(y, x);
                                onEventMainThread(new LocationUpdateEvent(title,
                                        ll, locData.floorId));
                            }
                        }, 100);

                        // Centres the current map status on the fix at level 17 and animates there
                        // over 300 ms.
                        MapGLSurfaceView mapview = MapViewFactory.getInstance()
                                .getMapView();
                        MapInfo mapInfo = MapInfoProvider.getMapInfo();
                        MapStatus st = mapInfo.getMapStatus();
                        st.centerPtX = x;
                        st.centerPtY = y;
                        st.level = 17;
                        mapview.animateTo(st, 300);

                    }
                }
            }
        }
        // The nearby red point shows when either the activity area or the nearby hot icon is
        // marked red.
        if (RedPointManager.getInstance().isActivityAreaRed() || RedPointManager.getInstance().isHotIconRed("附近")) {
            redPointImg.setVisibility(View.VISIBLE);
        } else {
            redPointImg.setVisibility(View.GONE);
        }

        setupMapLayout(contentView);
        // Static firstLoad: on any build after the first in the process, overlays left from
        // earlier pages are hidden.
        if (!firstLoad) {
            hideOverlays();
        } else {
            firstLoad = false;
        }

        // Debug buttons are added only in debug builds.
        if (AppConstants.DEBUG) {
            addDebugButtons(contentView);
        }
    }

    /**
     * voiceTriggered keeps one voice launch per resume; it takes the launch result, so a failed
     * launch lets a later trigger try again, and onMapReady clears it.
     */
    private void triggerVoiceSearch(String source) {
        if (!voiceTriggered) {
            voiceTriggered = VoiceLauncher.launchVoiceTarget(
                    "voice_main", source);
        }
    }

    /**
     * 构建地图
     */
    private void setupMapLayout(View container) {
        ViewGroup mapLayoutStub;
        // On a repeated call the old layout's parent is reused as the stub; the first time the
        // stub is found by id in the content view.
        if (mapLayout != null) {
            mapLayoutStub = (ViewGroup) mapLayout.getParent();//重复调用时
        } else {
            mapLayoutStub = (ViewGroup) container.findViewById(R.id.map_layout_stub);
        }
        if (mapLayoutStub != null) {
            // The stub is emptied before the new layout is added, so only one map layout is ever
            // attached to it.
            mapLayoutStub.removeAllViews();
            if (mapLayoutInflater != null) {
                mapLayout = (DefaultMapLayout) mapLayoutInflater.getViewSync();
                mapLayoutInflater = null;
            } else {
                mapLayout = (DefaultMapLayout) LayoutInflater.from(getActivity())
                        .inflate(R.layout.default_map_layout, null);
            }
            final Activity context = getActivity();
            // A fresh gesture listener per layout resets poiClicked to true.
            mapViewListener = new MapGestureListener(context);
            mapLayout.setMapViewListener(mapViewListener);
            mapLayout.setPageTag("BaseMapPG");
            mapLayout.setActivity(context);
            mapLayout.enableStreetBtn();
            mapLayout.enableBtnWhenAtMapFramePage();
            // Must follow the mapLayout assignment, because it looks up the advert button inside
            // the new layout.
            updateOperateVisibility();
            mapLayoutStub.addView(mapLayout);
        }
    }

    /**
     * Used after a configuration change: builds a new DefaultMapLayout in code instead of
     * inflating XML, and falls back to the stub in contentView when the old layout has no parent.
     */
    private void rebuildMapLayout() {
        ViewGroup mapLayoutStub = (ViewGroup) mapLayout.getParent();//重复调用时
        if (mapLayoutStub != null) {
            mapLayoutStub.removeAllViews();
        } else {
            mapLayoutStub = (ViewGroup) contentView.findViewById(R.id.map_layout_stub);
        }
        if (mapLayoutStub != null) {
            mapLayout = new DefaultMapLayout(getActivity());
            mapViewListener = new MapGestureListener(getActivity());
            mapLayout.setMapViewListener(mapViewListener);
            mapLayout.setPageTag("BaseMapPG");
            mapLayout.setActivity(getActivity());
            mapLayout.enableStreetBtn();
            mapLayout.enableBtnWhenAtMapFramePage();
            updateOperateVisibility();
            mapLayoutStub.addView(mapLayout);
        }
    }

    /**
     * The mine red point uses INVISIBLE so it keeps its space in the bar.
     */
    private void updateRedPointMine() {
        if (RedPointManager.getInstance().isMainMapMineRed()) {
            redPointMine.setVisibility(View.VISIBLE);
        } else {
            redPointMine.setVisibility(View.INVISIBLE);
        }
    }

    private void updateRedPointNav() {
        if (RedPointManager.getInstance().isMainMapNavRed()) {
            redPointNav.setVisibility(View.VISIBLE);
        } else {
            redPointNav.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unlike the nav and mine red points, the voice new-icon is removed from layout with GONE.
     */
    private void updateVoiceIcon() {
        if (RedPointManager.getInstance().isMainMapVoiceRed()) {
            voiceNewIcon.setVisibility(View.VISIBLE);
        } else {
            voiceNewIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the advert button inside the current map layout each time, because the layout can be
     * rebuilt.
     */
    private void updateOperateVisibility() {
        if (operateShow) {
            operateLayout = mapLayout.findViewById(R.id.operate_layout);
            if (operateLayout != null) {
                operateLayout.findViewById(R.id.operate_layout_img)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    ControlLogStatistics
                                            .getInstance()
                                            .addLog("BaseMapPG.advertClick");
                                    showOperateLayer(false);
                                } catch (Throwable e) {
                                    LogUtil2.e(getClass().getName(),
                                            e.getMessage(), e);
                                }
                            }
                        });
                // While the pop layer is showing, the button stays hidden; hideOperateLayer makes
                // it visible again.
                if (!operateLayerShowing) {
                    operateLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Uses the button found on an earlier call; if it was never found, nothing needs
            // hiding.
            if (operateLayout != null) {
                operateLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * dp转px
     *
     * @param p dp值
     */
    private int dpToPx(int p) {
        // Adds 0.5 before truncating to round, so at density 3, 46 dp gives 138.5, which becomes
        // 138 px.
        return (int) (getActivity().getResources().getDisplayMetrics().density * p + 0.5f);
    }

    /**
     * Builds the advert pop layer over the page, places it relative to the advert button and
     * scales it out of the button; isAuto tells an event-driven open apart from a tap.
     */
    private void showOperateLayer(boolean isAuto) {
        // The static flag is set first so a second call during building returns at once.
        if (!operateLayerShowing) {
            operateLayerShowing = true;
            operateLayer = LayoutInflater.from(getActivity())
                    .inflate(R.layout.mapframe_operate_layer, null);
            operateContent = operateLayer.findViewById(R.id.operate_content);
            operateCloseBtn = operateLayer.findViewById(R.id.operate_close_btn);
            operateCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideOperateLayer();
                    operateLayerShowing = false;
                    ControlLogStatistics.getInstance().addLog(
                            "BaseMapPG.advertCloseClick");
                }
            });
            operateLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideOperateLayer();
                    operateLayerShowing = false;
                    ControlLogStatistics.getInstance().addLog(
                            "BaseMapPG.coverLayerClick");
                }
            });
            // The layer goes into the root view's parent so it covers the whole page, not only the
            // content.
            overlayParent = (ViewGroup) rootView.getParent();
            // loadPopLayerView reports whether an advert was placed into operate_content. If not, a
            // manual tap also hides the button, while an automatic attempt only clears the showing
            // flag.
            if (AdvertPopController.getInstance().loadPopLayerView(
                    (ViewGroup) operateContent, isAuto)) {
                int loc1[] = new int[2];
                int loc2[] = new int[2];
                // Content width and height come from the layout params, not from a measured size.
                int contentW = operateContent.getLayoutParams().width;
                int contentH = operateContent.getLayoutParams().height;
                // delta is 46 dp; half of it shifts the content down and the full value is the
                // line's right margin.
                int delta = dpToPx(46);
                operateLayout.getLocationInWindow(loc1);
                rootView.getLocationInWindow(loc2);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        operateCloseBtn.getLayoutParams());
                // x and y are the advert button's offset from the page root in window coordinates.
                int x = loc1[0] - loc2[0];
                int y = loc1[1] - loc2[1];
                // If the button is at the root's left edge or less than 132 dp from its top (264
                // px at density 2), it is treated as not placed; the layer is dropped and the flag
                // cleared so a later attempt can run.
                if (x == 0 || y < dpToPx(132)) {
                    operateLayerShowing = false;
                    return;
                }
                // The close button sits at the exact position of the advert button.
                lp.setMargins(x, y, 0, 0);
                operateCloseBtn.setLayoutParams(lp);

                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) operateContent
                        .getLayoutParams();
                // Content is centred horizontally and placed 22% of its width above the button,
                // plus half of delta: with root width 1080, content width 600, y 400 and delta
                // 138, left2 = 240 and top2 = 400 - 132 + 69 = 337.
                int left2 = (rootView.getWidth() - contentW) / 2;
                int top2 = y - (int) (contentW * 0.22f) + delta / 2;
                lp2.setMargins(left2, top2, 0, 0);
                operateContent.setLayoutParams(lp2);

                operateLine = operateLayer.findViewById(R.id.operate_line);
                RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                        operateLine.getLayoutParams());
                // The line starts at the content's right edge, (1080 + 600) / 2 = 840 in the
                // example, at the button's top, with delta as right margin.
                lp3.setMargins((rootView.getWidth() + contentW) / 2, y, delta, 0);
                operateLine.setLayoutParams(lp3);

                // Pivot x in the content's own coordinates is the button centre: x minus the
                // content's left plus half the button width.
                int px1 = x - left2
                        + operateLayout.getWidth() / 2;
                int py1;
                int rules[] = lp2.getRules();
                // A content centred in its parent is placed by the rule rather than the margins,
                // so pivot y is measured from the vertically centred top using the screen height;
                // otherwise it is the 22% offset used above.
                if (rules[RelativeLayout.CENTER_IN_PARENT] != 0) {
                    py1 = y - (ScreenUtil2.getScreenHeight(getActivity()) - contentH) / 2 + delta / 2;
                } else {
                    py1 = (int) (contentW * 0.22f);
                }
                // The enter set only scales from the pivot, decelerating over 300 ms and holding
                // its end state; the separate alpha fades in the close button.
                enterAnimSet = new AnimationSet(true);
                ScaleAnimation sa = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                        Animation.ABSOLUTE, px1 , Animation.ABSOLUTE,
                        py1);
                AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
                aa.setDuration(300);
                enterAnimSet.addAnimation(sa);
                enterAnimSet.setDuration(300);
                enterAnimSet.setFillAfter(true);
                enterAnimSet.setInterpolator(new DecelerateInterpolator());
                // The advert button is hidden while the layer covers it and shown again by
                // hideOperateLayer.
                operateLayout.setVisibility(View.INVISIBLE);
                operateContent.startAnimation(enterAnimSet);
                operateCloseBtn.startAnimation(aa);
                overlayParent.addView(operateLayer);

                // The exit set is built now with the same pivot, so hideOperateLayer can only run
                // after this branch has completed.
                exitAnimSet = new AnimationSet(true);
                ScaleAnimation sa1 = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                        Animation.ABSOLUTE, px1, Animation.ABSOLUTE,
                        py1);
                exitAnimSet.setDuration(300);
                exitAnimSet.setFillAfter(true);
                exitAnimSet.setInterpolator(new AccelerateInterpolator());
                exitAnimSet.addAnimation(sa1);
            } else {
                // A manual tap with no advert to show also hides the button via
                // updateOperateLayer; an automatic attempt leaves the button as it was.
                if (!isAuto) {
                    updateOperateLayer(false);
                    operateLayerShowing = false;
                } else {
                    operateLayerShowing = false;
                }
            }
        }
    }

    /**
     * Reverses the layer: the close button fades, the content shrinks back into its pivot, the
     * line collapses horizontally toward its right edge, and the advert button fades back in.
     */
    private void hideOperateLayer() {
        // Only x is scaled; the pivot is the line's right edge at 100% of its width.
        ScaleAnimation sa = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0.0f);
        sa.setDuration(300);
        sa.setFillAfter(true);
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        aa.setDuration(300);
        aa.setFillAfter(true);
        AlphaAnimation aa1 = new AlphaAnimation(0.0f, 1.0f);
        aa1.setDuration(300);
        operateCloseBtn.startAnimation(aa);
        operateContent.startAnimation(exitAnimSet);
        operateLine.startAnimation(sa);
        operateLayout.setVisibility(View.VISIBLE);
        operateLayout.startAnimation(aa1);
        // The layer is removed after 300 ms, the length of the exit animations, so they play
        // before it goes.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                overlayParent.removeView(operateLayer);
            }
        }, 300);
    }

    /**
     * Stores the wanted button state in the shared static flag and applies it at once.
     */
    private void updateOperateLayer(boolean show) {
        operateShow = show;
        updateOperateVisibility();
    }

    /**
     * 处理事件：
     * onEventMainThread(LocationUpdateEvent event)
     * 我的位置
     */
    private void onEventMainThread(LocationUpdateEvent event) {
        // The bar exists only after onCreatePageContent; when shown it replaces the normal bar,
        // and the bubble and floor guide are hidden.
        if (myLocationBar != null) {
            myLocationBar.attachToMapLayout(getActivity(), event, mapLayout);
            myLocationBar.setVisibility(View.VISIBLE);
            normalBar.setVisibility(View.GONE);
            EventBus.getDefault().post(new BubbleViewHideEvent());
            View indoorViewLayout = contentView.findViewById(R.id.floor_guide_blank_view);
            indoorViewLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 处理事件：
     * onEventMainThread(BarHideEvent event)
     * 我的位置
     */
    private void onEventMainThread(BarHideEvent event) {
        // Only a visible bar is detached, so repeated hide events do nothing.
        if (myLocationBar != null && myLocationBar.getVisibility() == View.VISIBLE) {
            myLocationBar.detach();
            myLocationBar.setVisibility(View.GONE);
            normalBar.setVisibility(View.VISIBLE);
        }
    }

    private void onEventMainThread(RouteConditionModel routeConditionModel) {
        // Shows the route tip for 5 s, then marks the route condition as shown and hides the tip;
        // mapLayout must already be built.
        mapLayout.showRouteTip();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RouteConfig.getInstance().setRouteConditionShown(true);
                mapLayout.hideRouteTip();
            }
        }, 5000);
    }


    /**
     * 更新红点显示逻辑
     */
    private void onEventMainThread(LocalMapUpdateModel localMapUpdateModel) {
        // The red point views are null-checked because this can arrive before onCreatePageContent
        // has run.
        if (localMapUpdateModel != null) {
            if (redPointMine != null) {
                updateRedPointMine();
            }

            if (redPointNav != null) {
                updateRedPointNav();
            }

            YellowTipManager.getInstance().checkOfflineUpdate();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click, including closing the radio hint, first switches the map render mode to 0
        // and posts ToOtherPageEvent before the id is handled.
        int id = v.getId();
        MapGLSurfaceView openGLView = MapViewFactory.getInstance().getMapView();
        openGLView.onMapRenderModeChange(0);
        EventBus.getDefault().post(new ToOtherPageEvent());
        handleClick(id);
    }

    private void handleClick(int id) {
        switch (id) {

            case R.id.iv_searchbox_home_magnifier:
            // Magnifier and text both open text search, marked as not a voice search.
            case R.id.tv_searchbox_home_text: {
                Bundle searchBundle = new Bundle();
                searchBundle.putBoolean("is_voice_search", false);
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        PoiSearchPage.class.getName(), searchBundle);
                ControlLogStatistics.getInstance().addLog("BaseMapPG.searchButton");
                break;
            }

            case R.id.iv_searchbox_home_voice:
                // 语音搜索
                if (RedPointManager.getInstance().isMainMapVoiceRed()) {
                    voiceNewIcon.setVisibility(View.GONE);
                    RedPointManager.getInstance().setMainMapVoiceRed(false);
                }
                triggerVoiceSearch("from_main_search");
                break;
            // 电台提示，跳转设置页
            case R.id.traffic_radio_hint_text: {
                ControlLogStatistics.getInstance().addLog(
                        "BaseMapPG.traffic_radio_hint_click");
                trafficRadioHint.setVisibility(View.GONE);
                sendCompassEvent();
                TaskManagerFactory.getTaskManager().navigateTo(
                        getActivity(), SettingPage.class.getName());
                break;
            }
            // 关闭电台提示
            case R.id.traffic_radio_hint_close:
                trafficRadioHint.setVisibility(View.GONE);
                sendCompassEvent();
                break;
            case R.id.nearby:
                ControlLogStatistics.getInstance().addLog(
                        "BaseMapPG.poiNearbySearchButton");
                ActionLogger.getInstance().logClick("nmv_hotn_clk");
                // If ComponentRouter reports the current location in its service area, the
                // international default page opens instead of the nearby page.
                if(ComponentRouter.getInstance().isLastLocationInServiceArea(
                        com.baidu.mapframework.location.LocationManager
                                .getInstance().getCurLocation(null).longitude,
                        com.baidu.mapframework.location.LocationManager
                                .getInstance().getCurLocation(null).latitude)){
                    ComponentRouter.getInstance().jumpInternationalDefault();
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putString("wherefrom", "MapFramePage");
                    TaskManagerFactory.getTaskManager().navigateTo(getActivity(), NearbyPage.class.getName(), bundle);
                }

                // Clears the nearby red point and its hot-icon mark, whichever page was opened.
                clearNaviRedPoint();
                break;
            case R.id.route:
                ControlLogStatistics.getInstance().addLog(
                        "BaseMapPG.routeSearchButton");
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        RouteSearchPage.class.getName());
                RedPointManager.getInstance().setRouteRed(false);
                redPointRoute.setVisibility(View.INVISIBLE);
                break;
            case R.id.navi:
                ControlLogStatistics.getInstance().addLog(
                        "BaseMapPG.naviSearchButton");
                // The nav red point is cleared before the attachment check, so it clears even if
                // the page is detached.
                if (RedPointManager.getInstance().isMainMapNavRed()) {
                    redPointNav.setVisibility(View.INVISIBLE);
                    RedPointManager.getInstance().setMainMapNavRed(false);
                }
                // getActivity is needed for both navigation and the toast below, so a detached
                // page stops here.
                if (getActivity() == null || !isAdded()) {
                    break;
                }

                // Overseas locations get a toast instead of navigation.
                if (ComponentRouter.getInstance().isOverseasCity(
                        com.baidu.mapframework.location.LocationManager
                                .getInstance().getCurLocation(null).longitude,
                        com.baidu.mapframework.location.LocationManager
                                .getInstance().getCurLocation(null).latitude)) {
                    MToast.show(MapSdk.getAppContext(), "暂不支持驾车导航敬请期待");
                } else {
                    TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                            RouteNavigationEntrancePage.class.getName());
                    BaiduNaviManager.getInstance().statNaviIntentTime2();
                }
                break;
            case R.id.to_personal:
                if (RedPointManager.getInstance().isMainMapMineRed()) {
                    redPointMine.setVisibility(View.INVISIBLE);
                    RedPointManager.getInstance().setMainMapMineRed(false);
                }
                // isLoginRewardIcon true means the reward icon has been seen; the first
                // personal-page visit hides the icon and sets the flag so onRewardUpdated stops
                // showing it.
                if (!RedPointManager.getInstance().isLoginRewardIcon()) {
                    loginRewardIcon.setVisibility(View.INVISIBLE);
                    RedPointManager.getInstance().setLoginRewardIcon(true);
                }
                RedPointManager.getInstance().markHotIconRead("我的");
                ControlLogStatistics.getInstance().addLog("BaseMapPG.ugcButton");
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        UserCenterPage.class.getName());
                break;
            default:
                break;
        }
    }

    /**
     * Despite its name, only the nearby red point and the nearby hot-icon mark are cleared.
     */
    private void clearNaviRedPoint() {

        // 清除附近的小红点
        redPointImg.setVisibility(View.GONE);
        RedPointManager.getInstance().setActivityAreaRed(false);
        RedPointManager.getInstance().markHotIconRead("附近");
    }

    @Override
    public boolean onBackPressed() {
        // Back first hides an attached my-location bar, then dismisses a popup, then hides a
        // bubble; only with none of these does the sticky ThirdEntryEvent get removed and super
        // handle back.
        if (myLocationBar != null && myLocationBar.isAttached()) {
            onEventMainThread(new BarHideEvent());
        } else {
            if (mapLayout != null) {
                if (mapLayout.isPopupWindowShowing()) {
                    mapLayout.dismissPopupWindow();
                    return true;
                }

                if (mapLayout.isBubbleViewShow()) {
                    EventBus.getDefault().post(new BubbleViewHideEvent());
                    return true;
                }

            }
            EventBus.getDefault().removeStickyEvent(ThirdEntryEvent.class);
            return super.onBackPressed();
        }
        // Reached only after hiding the my-location bar, so back is consumed.
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the only menu item; onOptionsItemSelected treats any selection as exit.
        menu.add("退出");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        showExitDialog();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Collects the map view's POI, route, bus line, distance and reverse-geocode overlays and
     * posts them in one HideOverlayEvent.
     */
    private void hideOverlays() {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        PoiOverlay poiOverlay = mapView
                .getOverlay(PoiOverlay.class);
        PoiBkgOverlay poiBkgOverlay = mapView
                .getOverlay(PoiBkgOverlay.class);
        BusLineOverlay busLineOverlay = mapView
                .getOverlay(BusLineOverlay.class);
        RouteOverlay routeOverlay = mapView
                .getOverlay(RouteOverlay.class);
        ITSRouteOverlay itsRouteOverlay = mapView
                .getOverlay(ITSRouteOverlay.class);
        CalDisOverlay calDisOverlay = mapView
                .getOverlay(CalDisOverlay.class);
        RgcOverlay rgcOverlay = mapView
                .getOverlay(RgcOverlay.class);
        EventBus.getDefault().post(new HideOverlayEvent(poiOverlay,
                poiBkgOverlay, busLineOverlay, routeOverlay, itsRouteOverlay,
                calDisOverlay, rgcOverlay));
    }

    /**
     * 启动摇一摇触发语音
     */
    private void initShakeHelper() {
        // The detector and listener are set up once per instance; start runs on every call and
        // onPause stops it.
        if (shakeHelper == null) {
            shakeHelper = ShakeDetector.getInstance(getActivity());
            shakeHelper
                    .setListener(new ShakeDetector.ShakeListener() {
                        @Override
                        public void onShake() {
                            // Checked at shake time, so switching the feature off stops shake
                            // launches even while the detector runs.
                            if (GlobalConfig.getInstance().isSiriOn()) {
                                triggerVoiceSearch("from_shake");
                                ControlLogStatistics.getInstance().addLog(
                                        "VoicePG.shake");
                            }
                        }
                    });
        }
        shakeHelper.start();
    }

    @Override
    public void onResume() {
        // Ends the span started in the first onCreate and sets the static flag so no later
        // instance records again.
        if (!startTimeRecorded) {
            PerformanceMonitor.getInstance().addEndTime(getPageLogTag(), SystemClock.elapsedRealtime());
            startTimeRecorded = true;
        }
        super.onResume();
        // Before the map is initialised, the first MapInitEvent calls onMapReady instead.
        if (mapInitialized) {
            onMapReady();
        }
    }

    /**
     * Runs on every resume once the map is initialized, and once from MapInitEvent before that.
     * Listeners are re-added here, and NewMsgManager's and LoginRewardManager's are removed in onPause.
     */
    private void onMapReady() {
        YellowTipManager.getInstance().attach(this, contentView.findViewById(
                R.id.fl_little_yellow_item));
        // 标记语音未弹出
        voiceTriggered = false;
        updateRedPointMine();
        updateRedPointNav();
        updateVoiceIcon();
        // Uses the cached reward model so the icon is right before any listener callback arrives.
        onRewardUpdated(LoginRewardManager.getInstance().getCachedModel());
        RecommandModel.getInstance().onResume();
        NewMsgManager.getInstance().addListener(this);
        LoginRewardManager.getInstance().addListener(this);
        // Startup tips and advert loading run only on forward navigation, not when returning from
        // another page.
        if (!isNavigateBack()) {
            showStartupTips();
            AdvertPopController.getInstance().loadAdvert();
        }
        // 显示debug信息
        showDebugLayout();
        // Pending components are flushed only when the initiator reports ready.
        if (ComInitiator.getInstance().isReady()) {
            ComInitiator.getInstance().getUpdater().flushPendingComs();
        }
        MapViewLogStaticstics.getInstance().addLoadMapLog(getPageLogTag());
        MapViewLogStaticstics.getInstance().start();

        if (GlobalConfig.getInstance().isSiriOn()) {
            initShakeHelper();
        }
        // A callback is added on every call; when component init finishes, traffic radio is
        // enabled from the cloud switch, off by default.
        ComInitiator.getInstance().addCallback(new ComInitiator.InitCallback() {

            @Override
            public void onFinish(ComManager platform) {
                GlobalConfig.getInstance().setTrafficRadioEnabled(ComponentManager.getComponentManager().queryComponentCloudSwitch(
                        "trafficradio", false));
            }
        });
        // The GPS watch starts 8 s after the map becomes ready; onPause cancels it if it has not
        // run.
        mainHandler.postDelayed(startLocationRunnable, 8000);

    }

    @Override
    public void onPause() {
        // Removes the two listeners onMapReady added, so they are registered only while the page
        // is resumed.
        NewMsgManager.getInstance().removeListener(this);
        LoginRewardManager.getInstance().removeListener(this);

        // Passes the gesture listener's POI-tap state to RecommandModel before its onPause.
        if (mapViewListener != null) {
            RecommandModel.getInstance().setShouldHideOverlay(mapViewListener.poiClicked);
        }
        RecommandModel.getInstance().onPause();
        MapViewLogStaticstics.getInstance().stopAndaddLog(getPageLogTag());
        MapViewLogStaticstics.getInstance().addExitMapLog(getPageLogTag());
        super.onPause();
        YellowTipManager.getInstance().detach();
        hideDebugLayout();
        if (shakeHelper != null) {
            shakeHelper.stop();
        }
        mainHandler.removeCallbacks(startLocationRunnable);
        // After a fast fix, updates were already removed by stopLocationRunnable, so only the
        // leave call and flag reset remain.
        if (locationTimedOut) {
            ComponentRouter.getInstance().invokeLeaveMap();
            locationTimedOut = false;
        } else {
            // Otherwise a pending stop is cancelled and active updates are removed; errors are
            // ignored.
            if (locationManager != null && locationListening) {
                try {
                    mainHandler.removeCallbacks(stopLocationRunnable);
                    locationManager.removeUpdates(locationListener);
                    locationListening = false;
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering first keeps bus events from reaching the page while its views are torn
        // down.
        EventBus.getDefault().unregister(this);
        if (mapLayout != null) {
            if (mapLayout.isPopupWindowShowing()) {
                mapLayout.dismissPopupWindow();
            }
            if (mapLayout.isBubbleViewShow()) {
                EventBus.getDefault().post(new BubbleViewHideEvent());
            }
        }
        if (contentView != null) {
        }
        // Clears any city-area overlay, saves the map status and closes the exit dialog before
        // super destroys the view.
        clearCityAreaOverlay();
        MapViewFactory.getInstance().saveMapStatus();
        dismissExitDialog();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared flag when this instance built a layer, so a later instance can show
        // one again.
        if (operateLayer != null && overlayParent != null) {
            operateLayerShowing = false;
        }
    }

    private void showStartupTips() {
        // The queue is filled and started only when it reports that no tips have been shown.
        if (!StartupTipsQueue.hasShownTips()) {
            GpsWifiTip gpsWifiUserTip = new GpsWifiTip(getActivity());
            SpaceTip spaceTip = new SpaceTip(getActivity());
            DevSettingTip devsettingTip = new DevSettingTip(getActivity());
            SdCardSelectionTip sdCardSelectionUserTip = new SdCardSelectionTip(getActivity());
            SdCardMoveTip sdCardMoveUserTip = new SdCardMoveTip(getActivity());
            DelOldNavDataTip delOldNavDataTip = new DelOldNavDataTip(getActivity());
            StartupTipsQueue tipsQueue = StartupTipsQueue.getInstance();
            // The order of addTip calls, not the order of creation above, sets the queue order.
            tipsQueue.addTip(devsettingTip);
            tipsQueue.addTip(sdCardSelectionUserTip);
            tipsQueue.addTip(sdCardMoveUserTip);
            tipsQueue.addTip(spaceTip);
            tipsQueue.addTip(gpsWifiUserTip);
            tipsQueue.addTip(delOldNavDataTip);
            tipsQueue.start();
        }
    }

    @Override
    public boolean shouldOverrideCustomAnimations() {
        return false;
    }

    @Override
    public int[] getCustomAnimations() {
        // Four zeros: no custom animation resources for this page's transitions.
        return new int[]{0, 0, 0, 0};
    }

    @Override
    public String getPageLogTag() {
        return "MapframePage";
    }

    /**
     * Asks for confirmation before posting FallbackEvent; both buttons and the popup are logged.
     */
    private void showExitDialog() {
        DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                ActionLogger.getInstance().logEvent("shd_act_s");
                EventBus.getDefault().post(new FallbackEvent());
            }
        };
        DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                ActionLogger.getInstance().logEvent("shd_act_c");
            }
        };
        final int exitMsg = R.string.exit_tip;
        // Any earlier exit dialog is closed first so only one exists.
        dismissExitDialog();
        Context context = getActivity();
        if (context != null) {
            exitDialog = new BMAlertDialog.Builder(context)
                    .setTitle(R.string.exit)
                    .setMessage(exitMsg)
                    .setPositiveButton(R.string.dlg_ok, okButtonListener)
                    .setNegativeButton(R.string.dlg_cancel, cancelButtonListener)
                    .create();
            exitDialog.show();
            ActionLogger.getInstance().logEvent("shd_act_pop");
        } else {
            EventBus.getDefault().post(new FallbackEvent());
        }
    }

    private void dismissExitDialog() {
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
    }


    /**
     * New messages can change both the mine and nav red points, so both are refreshed.
     */
    @Override
    public void onNewMsg(NewMsgManager.NewMsgModel newMsgModel) {
        updateRedPointMine();
        updateRedPointNav();
    }

    @Override
    public void onRewardUpdated(LoginRewardManager.LoginRewardModel loginRewardModel) {

        // The reward icon shows only if the model asks for it and it has not been seen; a visible
        // mine red point is hidden so the two do not overlap.
        if (loginRewardModel != null && loginRewardModel.showReward && !RedPointManager.getInstance().isLoginRewardIcon()) {
            if (redPointMine.getVisibility() == View.VISIBLE) {
                redPointMine.setVisibility(View.INVISIBLE);
            }
            loginRewardIcon.setVisibility(View.VISIBLE);
        } else {
            loginRewardIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds a vertical box of three debug buttons, each 45 dp square, that init, dispatch or
     * replace debug components, and adds it to the content view.
     */
    private void addDebugButtons(View view) {
        LinearLayout.LayoutParams lp;
        Button btnRefresh;
        Button btnReplaceInterface;
        Button btnCallDefaultDispatch;

        LinearLayout debugBoxView = new LinearLayout(MapSdk.getAppContext());
        debugBoxView.setOrientation(LinearLayout.VERTICAL);
        // The 120 top padding is in raw pixels, unlike the dp-converted button size.
        debugBoxView.setPadding(0, 120, 0, 0);

        lp = new LinearLayout.LayoutParams(ScreenUtil2.dipToPx(45, MapSdk.getAppContext()),
                ScreenUtil2.dipToPx(45, MapSdk.getAppContext()));
        lp.setMargins(5, 5, 0, 5);

        btnRefresh = new Button(MapSdk.getAppContext());
        btnRefresh.setText("安");
        btnRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DebugComManager.initDebugComponent();
            }
        });
        debugBoxView.addView(btnRefresh, lp);

        btnCallDefaultDispatch = new Button(MapSdk.getAppContext());
        btnCallDefaultDispatch.setText("桩");
        btnCallDefaultDispatch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DebugComManager.dispatchDebugComponent();
            }
        });
        debugBoxView.addView(btnCallDefaultDispatch, lp);

        btnReplaceInterface = new Button(MapSdk.getAppContext());
        btnReplaceInterface.setText("替");
        btnReplaceInterface.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DebugComManager.replaceDebugComponent();
            }
        });
        debugBoxView.addView(btnReplaceInterface, lp);

        ((ViewGroup)contentView).addView(debugBoxView);
    }

    private void showDebugLayout() {
        // Acts only in debug builds and only once debugLayout has been set.
        if (AppConstants.DEBUG && debugLayout != null) {
            debugLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideDebugLayout() {
        if (AppConstants.DEBUG && debugLayout != null) {
            debugLayout.setVisibility(View.GONE);
        }
    }

    private void clearCityAreaOverlay() {
        CityAreaOverlay cityAreaOverlay = MapViewFactory.getInstance().getMapView().getOverlay(CityAreaOverlay.class);
        // Only a shown overlay is cleared, hidden and redrawn.
        if (cityAreaOverlay != null && cityAreaOverlay.IsOverlayShow()) {
            cityAreaOverlay.clear();
            cityAreaOverlay.SetOverlayShow(false);
            cityAreaOverlay.UpdateOverlay();
        }
    }

    /**
     * 显示离线地图升级提示（有Wifi情况下）
     *
     */
    private void showLocalMapWifiDialog() {
        // Not cancelable, so only the two buttons wired in createLocalMapDialogView close it.
        localMapDialog = new Dialog(getActivity(), R.style.Dialog_NoBackground);
        View localMapView = createLocalMapDialogView();

        localMapDialog.setContentView(localMapView);
        localMapDialog.setCancelable(false);

        // 改变Dialog显示大小
        Window dialogWindow = localMapDialog.getWindow();
        WindowManager.LayoutParams dialogLP = dialogWindow.getAttributes();
        WindowManager.LayoutParams pageLP = getActivity().getWindow().getAttributes();
        // The dialog window takes its width and height from the activity window's attributes so it
        // matches the page size.
        dialogLP.height = pageLP.height;
        dialogLP.width = pageLP.width;
        dialogWindow.setAttributes(dialogLP);
        localMapDialog.show();
    }

    /**
     * 创建离线地图升级弹窗布局（有Wifi情况下）
     */
    private View createLocalMapDialogView () {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.alertdialog_localmap_popup, null);
        TextView mTitle = (TextView)view.findViewById(R.id.tv_promote_title);
        mTitle.setText("离线地图大升级！没网也能搜，地图更清晰");
        view.findViewById(R.id.rl_root).setBackgroundResource(
                R.drawable.localmap_popup_background);
        Button okButton = (Button)view.findViewById(R.id.btn_promote_ok);
        TextView cancelTextView = (TextView)view.findViewById(R.id.tv_promote_cancel);
        okButton.setText("立即更新");
        // The upgrade button uses localMapClickListener and the underlined cancel text uses
        // dismissClickListener, both of which close localMapDialog.
        okButton.setOnClickListener(localMapClickListener);
        cancelTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        cancelTextView.setText("我知道了，暂不更新");
        cancelTextView.setOnClickListener(dismissClickListener);
        return view;
    }

    /**
     * 显示离线地图升级提示（无Wifi情况下）
     *
     */
    private void showLocalMapNoWifiDialog() {
        // A single-button alert whose button only closes it; unlike the Wi-Fi dialog it is not
        // stored in localMapDialog.
        BMAlertDialog.Builder builder = new BMAlertDialog.Builder(getActivity());

        String msg = "离线地图全新升级，更省流量，支持离线查询，必须下载新包才能启用，为避免流量损耗，建议尽快更新！";
        builder.setMessage(msg);
        builder.setNegativeButton("我知道了", dismissDialogListener);
        builder.create().show();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // While the my-location bar is attached it receives activity results; otherwise they go to
        // super.
        if (myLocationBar != null && myLocationBar.isAttached()) {
            myLocationBar.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
