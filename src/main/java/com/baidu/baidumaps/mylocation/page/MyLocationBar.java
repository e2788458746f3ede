/*
 * Builds and drives the "my location" card that sits over the map, a scrollable page that grows
 * from a short card into a full detail page. attach() reads the center point and search key from a
 * LocationUpdateEvent, inflates the views, starts the nearby and POI searches, and registers for
 * location updates and bus events. Results come back as Messages through MyLocationHandler and
 * fill the tabbed list. Scroll callbacks restyle the card, slide the title bar and zoom the map.
 * detach() or leaving the window undoes all of this; the static pending-show and block-motion
 * state is shared by every instance.
 */
package com.baidu.baidumaps.mylocation.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.animation.AnimationUtils2;
import com.baidu.baidumaps.base.widget.ScrollTitleController;
import com.baidu.baidumaps.common.event.NullHolder;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.util.ScreenUtil2;
import com.baidu.baidumaps.component.ComponentRouter;
import com.baidu.baidumaps.entry.EntryPage;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.baidumaps.favorite.sync.FavoriteSyncManager;
import com.baidu.baidumaps.mylocation.adapter.RecommandNearbyAdapter;
import com.baidu.baidumaps.mylocation.event.BarHideEvent;
import com.baidu.baidumaps.mylocation.event.BarShowEvent;
import com.baidu.baidumaps.mylocation.event.LocationMarkEvent;
import com.baidu.baidumaps.mylocation.event.LocationResultEvent;
import com.baidu.baidumaps.mylocation.event.LocationUpdateEvent;
import com.baidu.baidumaps.mylocation.menu.MyLocationController;
import com.baidu.baidumaps.mylocation.model.NearbyCategoryMap;
import com.baidu.baidumaps.mylocation.model.NearbyPoiItem;
import com.baidu.baidumaps.mylocation.model.PoiSearchResult;
import com.baidu.baidumaps.mylocation.menu.NearbySearcher;
import com.baidu.baidumaps.mylocation.menu.PoiMenuPresenter;
import com.baidu.baidumaps.nearby.NearbyPage;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.poi.page.PoiListPage;
import com.baidu.baidumaps.route.page.RouteNavigationEntrancePage;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.baidumaps.track.event.TrackSyncEvent;
import com.baidu.baidumaps.track.page.TrackMainPage;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.offlinesearch.CityLookup;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.location.MyLocationEvent;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.CustomListView;
import com.baidu.mapframework.widget.CustomScrollView;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.statistics.ActionLogger;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.search.AddrResult;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class MyLocationBar extends RelativeLayout implements View.OnClickListener,
        CustomScrollView.ScrollListener {

    /**
     * Event kept by setShowBar() until postPendingEvent() posts it once and clears it; it is
     * static, so it is shared across instances and guarded by the class lock.
     */
    private static BarShowEvent pendingShowBar = null;

    /**
     * While true, the MotionEvent handler does not post BarHideEvent; it is set when the card
     * opens from a LocationMarkEvent and cleared by the first tap or scroll on the map.
     */
    private static boolean blockMotion = false;

    /**
     * True between a completed attach() and teardown; it is volatile because MyLocationHandler and
     * the location listener read it to drop late callbacks.
     */
    private volatile boolean attached = false;

    /**
     * Second condition for hiding on map motion; when false, the MotionEvent handler never posts
     * BarHideEvent, whatever blockMotion says.
     */
    private boolean hideWhenMotion = true;

    private LayoutInflater inflater;
    // 定位标识
    private String locationTag;

    /**
     * Card center in map coordinates, copied from the attach event; the location listener replaces
     * it when a fix moves far enough, and the searches, nearby jump and map zoom all use it.
     */
    private int centerX;

    private int centerY;

    private Context context = null;

    private GestureDetector.SimpleOnGestureListener gestureListener;

    /**
     * Created once per bar and reused across attaches, so removeLocationChangeLister() in teardown
     * removes the same object that attach() added.
     */
    private MyLocationChangeListener locationListener = new MyLocationChangeListener();
    // 关键字
    private String searchKey;
    // 运营页面地址
    private String operateUrl;

    /**
     * Map container whose bottom margin is set to 180dp while the card is shown and reset to 0 on
     * teardown; it stays null when the bar is attached without one, and the scroll restyling then
     * skips the map fade.
     */
    private DefaultMapLayout mapLayout;


    private TextView myLocationText;

    private TextView accuracyText;

    private TextView addressText = null;

    private CustomListView poiListView = null;

    private RelativeLayout textListLayout;

    private View routeButtonView;

    private ImageView routeIcon;

    private TextView routeText;

    private View separateLine;

    private View loadingLayout;

    private TextView emptyText;

    private LinearLayout listHeaderView = null;

    private LinearLayout buttonsHeaderView = null;

    private LinearLayout listFooterView = null;

    private View showAllView = null;

    private TextView showAllText;

    private RadioButton caterRadio;
    private View caterSelectedView;
    private RadioButton musicRadio;
    private View musicSelectedView;
    private RadioButton hotelRadio;
    private View hotelSelectedView;
    private RadioButton trafficRadio;
    private View trafficSelectedView;

    private ImageView searchAroundIcon;
    private TextView searchAroundText;

    private ImageView naviIcon;
    private TextView naviText;

    private ImageView customIcon;
    private TextView customText;

    private ImageView secondNaviIcon;
    private TextView secondTitleText;
    private View secondTitleBgView;
    private View addOneView;
    private Animation addOneAnimation;
    private View detailPageView;
    private ScrollTitleController pageContainer;
    private MyLocationButtons buttonsView;
    private CustomScrollView scrollView;
    private View detailContentView;

    /**
     * Scroll offset at which the card's blank top area is used up, set by updateLayoutSizes() and
     * also passed to the scroll view; onScrolled() compares scrollY against it.
     */
    private int blankHeight;
    /**
     * Resting Y of the floating buttons view (45dp); onScrolled() moves the view up by scrollY
     * from here, down to 0.
     */
    private int buttonsTopOffset;
    /**
     * Height of the second title bar (50dp); its background starts this far down and slides up as
     * the page scrolls past blankHeight.
     */
    private int titleBarHeight;

    /**
     * These four flags record which side of each scroll threshold the page was last on, so each
     * animation runs once per crossing and not on every scroll pixel; teardown resets all of them.
     */
    private boolean routeBtnPinned = false;
    private boolean titleShown = false;
    private boolean buttonsHidden = false;
    private boolean mapZoomedIn = false;

    /**
     * Map status captured just before zooming in, so that zooming out returns the map to where the
     * user had it.
     */
    private MapStatus savedMapStatus = null;

    private Handler handler;

    /**
     * Adapter for the tabbed nearby list, created in initListView(); teardown reads its tab into
     * selectedTab before nulling it.
     */
    RecommandNearbyAdapter nearbyAdapter = null;

    private NearbySearcher nearbySearcher;

    /**
     * Last nearby result shown; teardown does not clear it, so a later attach of the same bar
     * reuses it instead of searching again when the network is up.
     */
    public PoiSearchResult poiResult = null;

    private PoiMenuPresenter poiPresenter;

    /**
     * Tab key ("cater", "life", "hotel" or "busstop") remembered across a detach and re-applied by
     * initSearch() when a cached result is reused.
     */
    private String selectedTab = null;

    /**
     * Last status reported by the scroll view; it picks the statistics key prefix for clicks
     * (BOTTOM gives the "PoiDMPG" keys, others "PoiDPG") and drives the re-scroll after a layout
     * change.
     */
    private PageScrollStatus scrollStatus = PageScrollStatus.BOTTOM;


    /**
     * Only runs the layout constructor; every child view is built later in attach(), so the bar
     * shows nothing until then.
     */
    public MyLocationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores the event for the next postPendingEvent(); a second call before that replaces the
     * first one.
     */
    public synchronized static void setShowBar(BarShowEvent event) {
        pendingShowBar = event;
    }

    /**
     * Posts the stored show event exactly once and clears it; with none stored, it posts
     * BarHideEvent instead, so each call produces one of the two events.
     */
    public synchronized static void postPendingEvent() {
        if (pendingShowBar != null) {
            EventBus.getDefault().post(pendingShowBar);
            pendingShowBar = null;
        } else {
            EventBus.getDefault().post(new BarHideEvent());
        }
    }

    public synchronized static boolean isBlockMotion() {
        return blockMotion;
    }

    private synchronized static void setBlockMotion(boolean flag) {
        blockMotion = flag;
    }

    /**
     * The bottom margin keeps the map visible above the card area; it is applied whenever both
     * arguments are set, even if the bar is already attached, while attach() itself ignores a
     * second call. A null context does nothing at all.
     */
    public void attachToMapLayout(Context context, LocationUpdateEvent e, DefaultMapLayout mapLayout) {
        if (context != null) {
            if (mapLayout != null) {
                this.context = context;
                this.mapLayout = mapLayout;
                // -1 is MATCH_PARENT for both width and height.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
                params.setMargins(0, 0, 0, ScreenUtil2.dipToPx(180, this.context));
                mapLayout.setLayoutParams(params);
            }
            attach(context, e);
        }
    }

    /**
     * Precondition: the context must be an Activity, and a FragmentActivity, since initListView()
     * and initPageView() cast it. The init calls run in a fixed order: detail content first (it
     * also builds the list and tabs), then the page that hosts it, then the title bar that goes
     * into that page, and finally the searches, which need the loading view and adapter made
     * earlier.
     */
    public void attach(Context context, LocationUpdateEvent e) {
        if (!attached) {
            locationTag = e.getLocationTag();
            centerX = e.getCenterX();
            centerY = e.getCenterY();
            searchKey = e.getSearchKey();
            // 运营页面
            operateUrl = GlobalConfig.getInstance().getLocOperateUrl();

            // A card opened by LocationMarkEvent must survive the map motion that opened it, so
            // motion is blocked and a gesture listener is added to unblock it on the user's next
            // tap or scroll.
            if (e instanceof LocationMarkEvent) {
                setBlockMotion(true);
                gestureListener = new MapGestureListener();
                MapViewFactory.getInstance().getMapView().addSimpleOnGestureListener(gestureListener);
            } else {
                setBlockMotion(false);
                gestureListener = null;
            }

            // The card-show count is logged once per real attach, because a repeated attach()
            // returns early.
            ControlLogStatistics.getInstance().addLog("PoiDMPG.myLocCardShow");

            this.context = context;
            this.inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            initDetailContent();
            initPageView();
            initSecondTitle();
            initSearch(e);
            // 定位点精度
            LocationManager.LocData data = LocationManager.getInstance().getCurLocation(null);
            // The accuracy text is filled at once from the last known fix, if there is one; later
            // fixes reach updateAccuracy() through locationListener.
            if (data != null) {
                updateAccuracy(data);
            }
            // Registration comes last, and attached is set only after it, so handler messages and
            // events that arrive during setup are ignored until the views exist.
            LocationManager.getInstance().requestLocationTag();
            LocationManager.getInstance().addLocationChangeLister(locationListener);

            EventBus.getDefault().register(this);
            this.attached = true;
        }
    }

    /**
     * Runs the same teardown as leaving the window; the attached guard makes a second call reset
     * only the scroll flags.
     */
    public void detach() {
        onDetachedFromWindow();
    }

    public boolean isAttached() {
        return attached;
    }

    /**
     * Lets the host keep the card open while the map is moved.
     */
    public void setIsHideWhenMotionEvent(boolean isHideWhenMotion) {
        hideWhenMotion = isHideWhenMotion;
    }

    @Override
    public void onClick(View view) {
        // Every click is counted once here before the switch, in addition to the per-button
        // statistics keys below.
        ActionLogger.getInstance().addEvent("Mylocmenu_click");
        // The four tab radios map to the tab keys "cater", "life", "hotel" and "busstop", the same
        // keys selectTab() and updateShowAllText() test for.
        switch (view.getId()) {
            case R.id.rl_search_around:
                if (scrollStatus == PageScrollStatus.BOTTOM) {
                    ControlLogStatistics.getInstance().addLog("PoiDMPG.myLocSearchNearby");
                } else {
                    ControlLogStatistics.getInstance().addLog("PoiDPG.myLocSearchNearby");
                }
                navigateToNearby();
                break;
            case R.id.rl_to_navi:
                if (scrollStatus == PageScrollStatus.BOTTOM) {
                    ControlLogStatistics.getInstance().addLog("PoiDMPG.myLocNaviClick");
                } else {
                    ControlLogStatistics.getInstance().addLog("PoiDPG.myLocNaviClick");
                }
                startNavi();
                break;
            case R.id.iv_second_navi:
                navigateToRouteSearch();
                break;
            case R.id.btn_cater:
                ControlLogStatistics.getInstance().addLog("MyLocDetailPG.food");
                selectTab("cater");
                break;
            case R.id.btn_music:
                ControlLogStatistics.getInstance().addLog("MyLocDetailPG.playfulness");
                selectTab("life");
                break;
            case R.id.btn_hotel:
                ControlLogStatistics.getInstance().addLog("MyLocDetailPG.hotel");
                selectTab("hotel");
                break;
            case R.id.btn_traffic:
                ControlLogStatistics.getInstance().addLog("MyLocDetailPG.traffic");
                selectTab("busstop");
                break;
            case R.id.rl_to_custom:
                // With no operation URL the custom button is the footmark button and opens the
                // track page; with a URL it opens that URL, matching the icon chosen by
                // updateFootIcon().
                if (TextUtils.isEmpty(operateUrl)) {
                    ActionLogger.getInstance().addStatistic("mycenterpg.footmarkbt");
                    if (scrollStatus == PageScrollStatus.BOTTOM) {
                        ControlLogStatistics.getInstance().addLog("PoiDMPG.myLocFootMark");
                    } else {
                        ControlLogStatistics.getInstance().addLog("PoiDPG.myLocFootMark");
                    }
                    TaskManagerFactory.getTaskManager().navigateTo(context, TrackMainPage.class.getName());
                } else {
                    ControlLogStatistics.getInstance().addLog("BaseMapPG.advertDetailShow");
                    openOperateUrl();
                }
                break;
            // Tapping the text area flips the page between its MID and BOTTOM states.
            case R.id.rl_textlist:
                toggleScroll();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The teardown below runs only once per attach. It removes every listener attach() added,
        // cancels the searcher and stops the presenter, and clears context and handler so that
        // late clicks and navigation do nothing.
        super.onDetachedFromWindow();
        if (attached) {
            this.attached = false;
            EventBus.getDefault().unregister(this);
            LocationManager.getInstance().removeLocationChangeLister(locationListener);
            if (gestureListener != null) {
                MapViewFactory.getInstance().getMapView().removeSimpleOnGestureListener(gestureListener);
                gestureListener = null;
            }
            if (nearbySearcher != null) {
                nearbySearcher.cancel();
            }
            nearbySearcher = null;
            setBlockMotion(false);
            context = null;
            handler = null;
            if (poiPresenter != null) {
                poiPresenter.onDetach();
                poiPresenter.stop();
            }
            detailContentView = null;
            // The current tab is saved before the adapter is dropped, so a re-attach with the
            // cached poiResult can show the same tab.
            if (nearbyAdapter != null) {
                selectedTab = nearbyAdapter.getTab();
            } else {
                selectedTab = null;
            }
            // An IllegalArgumentException from removing the views is logged and swallowed, so the
            // map layout and map status below are still restored.
            try {
                removeAllViews();
            } catch (IllegalArgumentException e) {
                LogUtil2.log("MylocationBar", "exception happened in onDetachedFromWindow");
            }
            nearbyAdapter = null;
            // A POI favorite sync is started on every teardown.
            FavoriteSyncManager.getInstance().autoSync(FavoriteSyncManager.SyncType.POI);
            // The map gets back its full height and full opacity, undoing the 180dp margin and any
            // fade applied while the card was scrolled.
            if (mapLayout != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
                params.setMargins(0, 0, 0, 0);
                mapLayout.setLayoutParams(params);
                AnimationUtils2.fadeIn(mapLayout);
            }
            // yOffset is reset to 0, so a zoom-in offset left by animateMap() does not persist
            // after the card is gone.
            MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
            if (mapView != null) {
                MapStatus mapStatus = mapView.getMapStatus();
                mapStatus.yOffset = 0.0f;
                mapView.setMapStatus(mapStatus);
            }
        }
        // These resets run even when the bar was not attached, so the next attach starts from the
        // BOTTOM state with no animation considered in progress.
        buttonsHidden = false;
        titleShown = false;
        mapZoomedIn = false;
        routeBtnPinned = false;
        scrollStatus = PageScrollStatus.BOTTOM;
    }

    /**
     * Hides the card on map motion only when motion is not blocked and hideWhenMotion is true;
     * MapGestureListener calls it directly after clearing the block.
     */
    private void onEventMainThread(MotionEvent motionEvent) {
        if (!isBlockMotion() && hideWhenMotion) {
            EventBus.getDefault().post(new BarHideEvent());
        }
    }

    private void navigateToRouteSearch() {
        TaskManagerFactory.getTaskManager().navigateTo(context, RouteSearchPage.class.getName());
    }

    private void navigateToNearby() {
        int cityId;
        // A city id of 0 or less from CityLookup means the center could not be matched to a city,
        // so the roaming city id from GlobalConfig is used instead.
        if (CityLookup.getCityId(centerX, centerY) <= 0) {
            cityId = GlobalConfig.getInstance().getRoamCityId();
        } else {
            cityId = CityLookup.getCityId(centerX, centerY);
        }
        // When isCityInServiceArea returns false, NearbyPage opens with a bundle naming the point
        // "我的位置" and tagged as coming from "myloc"; otherwise the jump goes through
        // jumpInternationalNearby with the same name, center and city.
        if (!ComponentRouter.getInstance().isCityInServiceArea(centerX, centerY, cityId)) {
            Bundle bundle = new Bundle();
            bundle.putString("nearby_name", "我的位置");
            bundle.putInt("center_pt_x", centerX);
            bundle.putInt("center_pt_y", centerY);
            bundle.putString("wherefrom", "poipoint");
            bundle.putString("pagetag", "myloc");
            TaskManagerFactory.getTaskManager().navigateTo(context,
                    NearbyPage.class.getName(), bundle);
        } else {
            ComponentRouter.getInstance().jumpInternationalNearby("我的位置", centerX, centerY, cityId);
        }
    }

    public void showPoiList(Message message) {
        if (context != null) {
            TaskManagerFactory.getTaskManager().navigateTo(context,
                    PoiListPage.class.getName(), message.getData());
        }
    }

    public void showPoiDetail(Message message) {
        if (context != null) {
            TaskManagerFactory.getTaskManager().navigateTo(context,
                    PoiDetailMapPage.class.getName(), message.getData());
        }
    }

    public void startNavi() {
        if (context != null) {
            // When isLastLocationInServiceArea returns true for the current fix, only a toast is
            // shown and no page opens. Otherwise the navigation entrance opens and the navigation
            // timing statistic is recorded.
            if (ComponentRouter.getInstance().isLastLocationInServiceArea(LocationManager.getInstance()
                    .getCurLocation(null).longitude, LocationManager.getInstance()
                    .getCurLocation(null).latitude)) {
                // 当前位置不支持导航时toast提示
                MToast.show(MapSdk.getAppContext(), "暂不支持驾车导航敬请期待");
            } else {
                TaskManagerFactory.getTaskManager().navigateTo(context,
                        RouteNavigationEntrancePage.class.getName());
                BaiduNaviManager.getInstance().statNaviIntentTime2();
            }
        }
    }

    private void openOperateUrl() {
        if (!TextUtils.isEmpty(operateUrl)) {
            if (operateUrl.startsWith("bdapp://map")
                    || operateUrl.startsWith("baidumap://map")) {

                EntryPage page = new EntryPage((Activity) TaskManagerFactory.getTaskManager().getContext());
                new OpenApiUrlHandler(page).handleUrl(operateUrl);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("webview_url", operateUrl);
                TaskManagerFactory.getTaskManager().navigateTo(getContext(),
                        WebShellPage.class.getName(), bundle);
            }
        }
    }

    private void updateAccuracy(LocationManager.LocData locData) {
        if (accuracyText != null) {
            // The accuracy is truncated to int, so a value below 1 (for example 0.7) becomes 0 and
            // leaves the text unchanged.
            int accuracy = (int) locData.accuracy;
            if (accuracy > 0) {
                // From 1000 upward the kilometre string is used, still given the raw value in
                // metres; from 1 to 5 the value is shown as it is.
                if (accuracy >= 1000) {
                    accuracyText.setText(getResources().getString(
                            R.string.mylocation_accuracy_one_kilometre, accuracy));
                } else if (accuracy <= 5) {
                    accuracyText.setText(getResources().getString(
                            R.string.mylocation_accuracy, accuracy));
                } else {
                    // 精度按5米向下取整
                    int residue = accuracy % 5;
                    // Example: 37 has remainder 2 and is shown as 35; 6 becomes 5; 10 stays 10.
                    accuracy -= residue;

                    accuracyText.setText(getResources().getString(
                            R.string.mylocation_accuracy, accuracy));
                }
            }
        }
    }

    @Override
    public void onStatusChanged(PageScrollStatus oldSt, PageScrollStatus newSt) {
        scrollStatus = newSt;
    }

    @Override
    public void onScrolled(int scrollY) {
        // Past blankHeight the title background slides up by the extra scroll, clamped at 0.
        // Example: titleBarHeight 150, blankHeight 1000, scrollY 1050 gives Y 100, and scrollY
        // 1200 gives 0. Below blankHeight it is parked at titleBarHeight.
        if (scrollY >= blankHeight) {
            int y = Math.max(titleBarHeight - (scrollY - blankHeight), 0);
            if (secondTitleBgView.getY() >= 0 && y != secondTitleBgView.getY()) {
                secondTitleBgView.setY(y);
            }
        } else if (secondTitleBgView.getY() != titleBarHeight) {
            secondTitleBgView.setY(titleBarHeight);
        }

        // The title text and navigation icon fade in once as scrollY crosses the scroll view's
        // titleThreshold and fade out once when it drops back; titleShown stops a repeat on every
        // pixel.
        if (scrollY >= scrollView.titleThreshold && !titleShown) {
            titleShown = true;
            AnimationUtils2.fadeIn(secondTitleText);
            AnimationUtils2.fadeIn(secondNaviIcon);
            secondNaviIcon.setBackgroundResource(R.drawable.poi_second_title_btn_bg_white);
        } else if (scrollY < scrollView.titleThreshold && titleShown) {
            titleShown = false;
            AnimationUtils2.fadeOutQuick(secondTitleText);
            AnimationUtils2.fadeOutQuick(secondNaviIcon);
        }

        // The route button shrinks when scrollY passes half a title bar above blankHeight (1000 -
        // 150/2 = 925 in the example above) and grows back at or below it.
        if (scrollY > blankHeight - titleBarHeight / 2 && !routeBtnPinned) {
            routeBtnPinned = true;
            AnimationUtils2.scaleDown(routeButtonView);
        } else if (scrollY <= blankHeight - titleBarHeight / 2 && routeBtnPinned) {
            routeBtnPinned = false;
            AnimationUtils2.scaleUp(routeButtonView);
        }

        // Beyond 3px of scroll the floating buttons track the page, moving up from
        // buttonsTopOffset to 0. The card switches to its blue style once on the way out and back
        // to its white style once at 3px or less; both switches need a map layout.
        if (scrollY > 3) {
            buttonsView.setVisibility(VISIBLE);
            buttonsView.setY(Math.max(buttonsTopOffset - scrollY, 0));
            if (mapLayout != null && !buttonsHidden) {
                buttonsHidden = true;
                applyScrollStyle(false);
            }
        } else if (scrollY <= 3 && mapLayout != null && buttonsHidden) {
            buttonsHidden = false;
            applyScrollStyle(true);
        }

        // The map zooms in once at the scroll view's zoomThreshold, but zooms back out only when
        // the page returns to 3px or less, not when it drops just below the threshold.
        if (scrollY >= scrollView.zoomThreshold && !mapZoomedIn) {
            mapZoomedIn = true;
            animateMap(true);
        } else if (scrollY <= 3 && mapZoomedIn) {
            mapZoomedIn = false;
            animateMap(false);
        }
    }

    /**
     * Shows the resolved address, or a fixed "not found" message when the event carries an empty
     * one.
     */
    private void onEventMainThread(MyLocationEvent event) {
        String addr = event.getMyLocation();
        if (addressText != null) {
            if (TextUtils.isEmpty(addr)) {
                addressText.setText("暂时无法查询到地点");
            } else {
                addressText.setText(addr);
            }
        }
    }

    // 定位点信息展示
    private void initDetailContent() {
        // initListView() is called at the end of this method and needs detailContentView and the
        // context, so this must run after attach() has set context and inflater.
        detailContentView=inflater.inflate(R.layout.mylocation_detail_content, null,false);
        textListLayout = (RelativeLayout) detailContentView.findViewById(R.id.rl_textlist);
        textListLayout.setOnClickListener(this);
        myLocationText = (TextView) detailContentView.findViewById(R.id.tv_mylocation);
        accuracyText = (TextView) detailContentView.findViewById(R.id.txt_mylocation_accuracy);
        addressText = (TextView) detailContentView.findViewById(R.id.tv_address);
        separateLine = detailContentView.findViewById(R.id.mylocation_separate_line);
        routeButtonView = detailContentView.findViewById(R.id.rl_route_btn);
        routeIcon = (ImageView) detailContentView.findViewById(R.id.iv_route);
        routeText = (TextView) detailContentView.findViewById(R.id.tv_route);
        routeButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scrollStatus == PageScrollStatus.BOTTOM) {
                    ControlLogStatistics.getInstance().addLog("PoiDMPG.myLocGoThere");
                } else {
                    ControlLogStatistics.getInstance().addLog("PoiDPG.myLocGoThere");
                }
                navigateToRouteSearch();
            }
        });

        // The top spacer is the content height plus 86dp, so the card first shows only its lower
        // part. Example: a 2000px content height at 3x density gives 2000 + 258 = 2258px.
        LinearLayout topEmptyLayout = (LinearLayout) detailContentView.findViewById(R.id.ll_top_empty);
        int titleviewheight = ScreenUtil2.getContentHeight(context);
        int viewheight = titleviewheight + ScreenUtil2.dipToPx(86, context);
        topEmptyLayout.setMinimumHeight(viewheight);
        initListView();
    }

    private void initPageView() {
        // Precondition: initDetailContent() has already run, because detailContentView is placed
        // into the scroll view here.
        int viewHeight = ScreenUtil2.getContentHeight(context);
        setMinimumHeight(viewHeight);
        detailPageView = inflater.inflate(R.layout.mylocation_detail_page, null);
        pageContainer = new ScrollTitleController(getContext(), detailPageView);
        // The floating buttons start 45dp down and get the card center; init() casts the context
        // to FragmentActivity.
        buttonsView = (MyLocationButtons) detailPageView.findViewById(R.id.mylocation_buttons);
        buttonsView.setY(ScreenUtil2.dipToPx(45, context));
        buttonsView.init((FragmentActivity) context, centerX, centerY);
        scrollView = pageContainer.getScrollView();
        scrollView.addContentView(detailContentView);
        scrollView.setOnScrollChangeListener(this);
        updateLayoutSizes();
        // Clearing first leaves the detail page as the bar's only child if this ever runs while
        // children are still present.
        removeAllViews();
        addView(detailPageView);
    }

    private void updateLayoutSizes() {
        // Recomputed from the current content height, and run again by the NullHolder handler, so
        // the scroll stops follow screen size changes.
        buttonsTopOffset = ScreenUtil2.dipToPx(45, context);

        int viewHeight = ScreenUtil2.getContentHeight(context);
        // Example at 3x density with a 2000px content height: blank = 2000 - 498 = 1502, top =
        // 2000 - 330 = 1670, mid = 1500 - 405 = 1095, and 0 is passed as the last height.
        int blankHeight = viewHeight - ScreenUtil2.dipToPx(166, context);
        this.blankHeight = blankHeight;
        scrollView.setBlankHeight(blankHeight);

        int top = viewHeight - ScreenUtil2.dipToPx(110, context);
        float mid = viewHeight * 0.75f - ScreenUtil2.dipToPx(135, context);
        scrollView.setStatusHeights(top, (int) mid, 0);
    }

    private void initSecondTitle() {
        View tileview=LayoutInflater.from(context).inflate(R.layout.poi_second_title, null);
        bindSecondTitle(tileview);
        secondTitleText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ControlLogStatistics.getInstance().addLog("PoiDPG.myLocBlueBarClick");
                toggleScroll();
            }
        });

        // The title background starts one bar height below its resting place; onScrolled() slides
        // it up as the page passes blankHeight.
        secondTitleBgView = tileview.findViewById(R.id.vw_title_bg);
        titleBarHeight = ScreenUtil2.dipToPx(50, context);
        secondTitleBgView.setY(titleBarHeight);
        pageContainer.addToSecondTitle(tileview);
    }

    private void bindSecondTitle(View secondTitle) {
        secondTitleText = (TextView) secondTitle.findViewById(R.id.tv_second_text);
        secondTitleText.setText("我的位置");
        // The back icon is made INVISIBLE, not GONE, so it keeps its space in the title row.
        secondTitle.findViewById(R.id.iv_second_back).setVisibility(View.INVISIBLE);
        secondNaviIcon = (ImageView) secondTitle.findViewById(R.id.iv_second_navi);
        secondNaviIcon.setOnClickListener(this);
    }

    private void initListView() {
        // The list height is the content height less one 50dp title bar.
        poiListView = (CustomListView) detailContentView.findViewById(R.id.lvPoiList);
        poiListView.setOnItemClickListener(itemClickListener);
        poiListView.setLayoutParams(new RelativeLayout.LayoutParams(-1,
                ScreenUtil2.getContentHeight(context) - ScreenUtil2.dipToPx(50, context)));

        poiListView.setActivity((Activity) context);

        loadingLayout = detailContentView.findViewById(R.id.mylocation_loading_layout);
        loadingLayout.setVisibility(GONE);
        emptyText = (TextView) detailContentView.findViewById(R.id.empty_tv);
        emptyText.setVisibility(GONE);

        // Header order matters: the buttons header becomes list position 0 and the tab header
        // position 1, which is why itemClickListener subtracts 2 to reach adapter items.
        initButtonsHeader();
        initListHeader();
        initListFooter();
        // The adapter starts with no result and the "cater" tab; selectTab() then syncs the
        // radios, indicators and footer with that tab.
        nearbyAdapter = new RecommandNearbyAdapter(context, null);
        nearbyAdapter.setCenter(centerX, centerY);
        nearbyAdapter.setTab("cater");
        poiListView.setAdapter(nearbyAdapter);
        selectTab(nearbyAdapter.getTab());
    }

    public void onPoiResult(PoiSearchResult poiResult) {
        // Hides the loading view, shows the "view all" footer, fills the adapter and refreshes the
        // footer for the current tab, then caches the result for a later re-attach.
        loadingLayout.setVisibility(View.GONE);
        showAllView.setVisibility(View.VISIBLE);
        nearbyAdapter.setResult(poiResult);
        updateShowAllText(nearbyAdapter.getTab());
        nearbyAdapter.notifyDataSetChanged();
        this.poiResult = poiResult;
    }

    private void initListHeader() {
        listHeaderView = (LinearLayout) inflater.inflate(R.layout.mylocation_detail_listheader, null);

        View nearByLoc = listHeaderView.findViewById(R.id.ll_myloc_nearby);
        // The nearby block is shown or hidden by the network state at inflate time only; it is not
        // updated when connectivity changes later.
        if (nearByLoc != null) {
            if (!NetworkUtil.isNetworkAvailable(MapSdk.getAppContext())) {
                nearByLoc.setVisibility(View.GONE);
            } else {
                nearByLoc.setVisibility(View.VISIBLE);
            }
        }

        bindTabButtons();
        // false makes this tab header non-selectable, so taps on its empty area produce no item
        // click.
        poiListView.addHeaderView(listHeaderView, null, false);
    }

    private void initButtonsHeader() {
        buttonsHeaderView = (LinearLayout) inflater.inflate(
                R.layout.mylocation_detail_listheader_buttons, null);

        View searchAroundBtn = buttonsHeaderView.findViewById(R.id.rl_search_around);
        View naviBtn = buttonsHeaderView.findViewById(R.id.rl_to_navi);
        View customBtn = buttonsHeaderView.findViewById(R.id.rl_to_custom);

        searchAroundBtn.setOnClickListener(this);
        naviBtn.setOnClickListener(this);
        customBtn.setOnClickListener(this);

        searchAroundIcon = (ImageView) buttonsHeaderView.findViewById(R.id.iv_search_around);
        searchAroundText = (TextView) buttonsHeaderView.findViewById(R.id.tv_search_around);

        naviIcon = (ImageView) buttonsHeaderView.findViewById(R.id.iv_to_navi);
        naviText = (TextView) buttonsHeaderView.findViewById(R.id.tv_to_navi);

        customIcon = (ImageView) buttonsHeaderView.findViewById(R.id.iv_to_custom);
        customText = (TextView) buttonsHeaderView.findViewById(R.id.tv_to_custom);
        addOneView = buttonsHeaderView.findViewById(R.id.iv_add_one);
        addOneView.setVisibility(View.GONE);

        // The icon starts in the bottom (white card) style, matching the page's initial BOTTOM
        // state.
        updateFootIcon(true);

        // With an operation URL the custom button takes its label from the config, or "活动详情" when
        // that is empty.
        if (!TextUtils.isEmpty(operateUrl)) {
            String btnTxt = GlobalConfig.getInstance().getLocOperateTxt();
            customText.setText(TextUtils.isEmpty(btnTxt) ? "活动详情" : btnTxt);
        }
        // This header is selectable, but its item id is negative, so itemClickListener ignores a
        // click on it.
        poiListView.addHeaderView(buttonsHeaderView, null, true);
    }

    private void initListFooter() {
        listFooterView = (LinearLayout) inflater.inflate(R.layout.mylocation_detail_listfooter, null);

        showAllView = listFooterView.findViewById(R.id.myloc_show_all_result);
        // The "view all" footer stays hidden until onPoiResult() shows it.
        showAllView.setVisibility(View.GONE);
        showAllText = (TextView) listFooterView.findViewById(R.id.myloc_show_all_text);
        // The footer click goes to tabClickListener, which searches the whole category of the
        // current tab.
        showAllView.setOnClickListener(tabClickListener);
        poiListView.addFooterView(listFooterView);
    }

    private void bindTabButtons() {
        caterRadio = (RadioButton) listHeaderView.findViewById(R.id.btn_cater);
        musicRadio = (RadioButton) listHeaderView.findViewById(R.id.btn_music);
        hotelRadio = (RadioButton) listHeaderView.findViewById(R.id.btn_hotel);
        trafficRadio = (RadioButton) listHeaderView.findViewById(R.id.btn_traffic);

        caterSelectedView = listHeaderView.findViewById(R.id.btn_cater_selected);
        musicSelectedView = listHeaderView.findViewById(R.id.btn_music_selected);
        hotelSelectedView = listHeaderView.findViewById(R.id.btn_hotel_selected);
        trafficSelectedView = listHeaderView.findViewById(R.id.btn_traffic_selected);

        // All four radios route to onClick(), which turns the view id into a tab key.
        caterRadio.setOnClickListener(this);
        musicRadio.setOnClickListener(this);
        hotelRadio.setOnClickListener(this);
        trafficRadio.setOnClickListener(this);
    }

    private void initSearch(LocationUpdateEvent event) {
        // The handler is created before the searcher and presenter so that both post their results
        // to it.
        handler = new MyLocationHandler(this);
        nearbySearcher = new NearbySearcher(handler);

        // A marked card passes an extra true flag to the search; other cards use the shorter
        // overload.
        if (event instanceof LocationMarkEvent) {
            nearbySearcher.search(centerX, centerY, searchKey, true);
        } else {
            nearbySearcher.search(centerX, centerY, searchKey);
        }

        // The presenter is attached and started whatever the network state, but it searches only
        // when the network is up and no cached result exists.
        poiPresenter = new PoiMenuPresenter(context, handler, centerX, centerY);
        poiPresenter.onAttach();
        poiPresenter.start();
        if (!NetworkUtil.isNetworkAvailable(MapSdk.getAppContext())) {
            loadingLayout.setVisibility(GONE);
        } else {
            loadingLayout.setVisibility(VISIBLE);
            // A result cached from an earlier attach is shown again, on the saved tab, instead of
            // starting a new search.
            if (poiResult != null) {
                if (selectedTab != null) {
                    nearbyAdapter.setTab(selectedTab);
                }
                onPoiResult(poiResult);
                selectTab(selectedTab);
            } else {
                poiPresenter.search();
            }
        }
    }

    private void selectTab(String tab) {
        // Each of the four indicator and radio pairs is shown or checked only when its key
        // matches, so at most one tab is highlighted; an unknown key clears all four.
        caterSelectedView.setVisibility("cater".equals(tab) ? VISIBLE : INVISIBLE);
        caterRadio.setChecked("cater".equals(tab));

        musicSelectedView.setVisibility("life".equals(tab) ? VISIBLE : INVISIBLE);
        musicRadio.setChecked("life".equals(tab));

        hotelSelectedView.setVisibility("hotel".equals(tab) ? VISIBLE : INVISIBLE);
        hotelRadio.setChecked("hotel".equals(tab));

        trafficSelectedView.setVisibility("busstop".equals(tab) ? VISIBLE : INVISIBLE);
        trafficRadio.setChecked("busstop".equals(tab));

        // The adapter is switched and refreshed before the footer is updated, because
        // updateShowAllText() reads the adapter's count for the new tab.
        nearbyAdapter.setTab(tab);
        nearbyAdapter.notifyDataSetChanged();
        updateShowAllText(tab);
    }

    private void updateShowAllText(String tab) {
        // A tab with no items hides the whole footer and shows the empty text; otherwise the
        // reverse.
        if (nearbyAdapter.getCount() == 0) {
            listFooterView.setVisibility(GONE);
            emptyText.setVisibility(VISIBLE);
        } else {
            listFooterView.setVisibility(VISIBLE);
            emptyText.setVisibility(GONE);
        }

        // An unknown tab key leaves the "view all" label as it was.
        if ("cater".equals(tab)) {
            showAllText.setText("查看全部美食");
        } else if ("life".equals(tab)) {
            showAllText.setText("查看全部玩乐");
        } else if ("hotel".equals(tab)) {
            showAllText.setText("查看全部酒店");
        } else if ("busstop".equals(tab)) {
            showAllText.setText("查看全部交通");
        }
    }

    private void animateMap(boolean zoomIn) {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        MapStatus ms = null;
        // Zooming in saves the current status, then centers on the card at level 18 with a yOffset
        // of 0.309 of the content height. Example: 2000px gives an offset of 618px. The point is
        // shown above the card.
        if (zoomIn) {
            savedMapStatus = mapView.getMapStatus();
            ms = mapView.getMapStatus();
            ms.yOffset = ScreenUtil2.getContentHeight(context) * 0.309f;
            ms.centerPtX = centerX;
            ms.centerPtY = centerY;
            ms.level = 18f;
        } else {
            // Zooming out replays the status saved at zoom-in; onScrolled() only calls this after
            // a zoom-in has set it.
            ms = savedMapStatus;
        }
        // Both directions animate over 300 ms.
        mapView.animateTo(ms, 300);
    }

    private void applyScrollStyle(boolean bottom) {
        // true restores the white card look with the map faded in; false switches to the blue
        // look, shows the floating buttons and quickly fades the map out. fadeIn and fadeOutQuick
        // both use mapLayout, which is why onScrolled() checks it first.
        if (bottom) {
            buttonsView.setVisibility(GONE);
            separateLine.setVisibility(VISIBLE);
            myLocationText.setTextColor(0xff333333);
            accuracyText.setTextColor(0xff999999);
            addressText.setTextColor(0xff999999);
            routeButtonView.setBackgroundResource(R.drawable.navi_btn_background_blue);
            routeIcon.setBackgroundResource(R.drawable.icon_line_to_white);
            routeText.setTextColor(0xffffffff);
            searchAroundIcon.setBackgroundResource(R.drawable.icon_card_searcharound);
            naviIcon.setBackgroundResource(R.drawable.icon_card_nav);
            AnimationUtils2.fadeIn(mapLayout);
            AnimationUtils2.fadeBackgroundToWhite(textListLayout);
            AnimationUtils2.textToDark(searchAroundText);
            AnimationUtils2.textToDark(naviText);
            AnimationUtils2.textToDark(customText);
            updateFootIcon(true);
        } else {
            buttonsView.setVisibility(VISIBLE);
            separateLine.setVisibility(GONE);
            myLocationText.setTextColor(0xffffffff);
            accuracyText.setTextColor(0xffffffff);
            addressText.setTextColor(0xffffffff);
            routeButtonView.setBackgroundResource(R.drawable.navi_btn_background_white);
            routeIcon.setBackgroundResource(R.drawable.icon_line_to_blue);
            routeText.setTextColor(AnimationUtils2.colorBlue);
            searchAroundIcon.setBackgroundResource(R.drawable.icon_card_searcharound_blue);
            naviIcon.setBackgroundResource(R.drawable.icon_card_nav_blue);
            AnimationUtils2.fadeOutQuick(mapLayout);
            AnimationUtils2.fadeBackgroundToBlue(textListLayout);
            AnimationUtils2.textToBlue(searchAroundText);
            AnimationUtils2.textToBlue(naviText);
            AnimationUtils2.textToBlue(customText);
            updateFootIcon(false);
        }
    }

    private void updateFootIcon(boolean bottom) {
        // The icon follows two choices: the footmark icon without an operation URL and the
        // operation icon with one, each in a white-card and a blue variant.
        if (TextUtils.isEmpty(operateUrl)) {
            if (bottom) {
                customIcon.setBackgroundResource(R.drawable.icon_card_foot);
            } else {
                customIcon.setBackgroundResource(R.drawable.icon_card_foot_blue);
            }
        } else {
            if (bottom) {
                customIcon.setBackgroundResource(R.drawable.operate_detail_icon);
            } else {
                customIcon.setBackgroundResource(R.drawable.operate_detail_icon_blue);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards a share result to the floating buttons' controller; it does nothing before
        // attach or when there is no controller.
        if (buttonsView != null && buttonsView.getController() != null) {
            buttonsView.getController().handleShareActivityResult(requestCode, resultCode, data);
        }
    }

    private void toggleScroll() {
        // From MID the page goes to BOTTOM; from any other status, TOP included, it goes to MID.
        if (scrollView.getStatus() == PageScrollStatus.MID) {
            scrollView.scrollToStatus(PageScrollStatus.BOTTOM, true);
        } else {
            scrollView.scrollToStatus(PageScrollStatus.MID, true);
        }
        // The list jumps back to its first row on every toggle.
        poiListView.setSelection(0);
    }

    private void onEventMainThread(TrackSyncEvent event) {
        // The "+1" animation plays only while attached and when the custom button is the footmark
        // button, that is, with no operation URL.
        if (isAttached() && TextUtils.isEmpty(operateUrl)) {
            playAddOneAnimation();
        }
    }

    private void onEventMainThread(NullHolder event) {
        // Recomputes the scroll stops, for example after a size change. If the page was at TOP,
        // the scroll is repeated after layout through post(). titleShown is cleared there so that
        // the scroll fades the title in again.
        if (context != null && attached) {
            updateLayoutSizes();
            if (scrollStatus == PageScrollStatus.TOP) {
                scrollView.post(new Runnable() {
                    public void run() {
                        titleShown = false;
                        scrollView.scrollToStatus(PageScrollStatus.TOP, true);
                    }
                });
            }
        }
    }

    /**
     * The animation is reloaded on each call, and the view is hidden after a fixed 1500 ms
     * whatever the animation's length.
     */
    private void playAddOneAnimation() {
        addOneView.setVisibility(VISIBLE);
        addOneAnimation = AnimationUtils.loadAnimation(context, R.anim.track_add_one);
        addOneView.startAnimation(addOneAnimation);

        addOneView.postDelayed(new Runnable() {
            @Override
            public void run() {
                addOneView.setVisibility(GONE);
            }
        }, 1500);
    }

    /**
     * Holds the bar only weakly, so messages still queued do not keep a detached bar alive.
     * Messages are dropped once the bar is gone or detached.
     */
    private static class MyLocationHandler extends Handler {

        private WeakReference<MyLocationBar> barRef;

        MyLocationHandler(MyLocationBar bar) {
            barRef = new WeakReference<>(bar);
        }

        /**
         * what 11 carries a PoiSearchResult, 0 the address lookup, and 13 and 14 a bundle for the
         * list or detail page.
         */
        public void handleMessage(Message message) {
            MyLocationBar bar = barRef.get();
            if (bar != null && bar.isAttached()) {
                switch (message.what) {
                    case 11:
                        PoiSearchResult result = (PoiSearchResult) message.obj;
                        if (result != null) {
                            bar.onPoiResult(result);
                        }
                        break;

                    // The floor label reads the "floor" key of the message bundle: it is shown
                    // when non-empty and hidden otherwise.
                    case 0:
                        // the card's actions share and keep the address just found
                        MyLocationController controller = bar.buttonsView.getController();
                        if (controller != null && message.obj instanceof AddrResult) {
                            controller.updateAddress((AddrResult) message.obj, bar.centerX, bar.centerY);
                        }
                        Bundle data = message.getData();
                        String title = data.getString("nearby");
                        if (title == null || "".equals(title)) {
                            title = data.getString("address");
                        }
                        // tv_floor is looked up through the bar on each message.
                        TextView tvFloor = (TextView) bar.findViewById(R.id.tv_floor);
                        if (!TextUtils.isEmpty(data.getString("floor"))) {
                            tvFloor.setText(data.getString("floor"));
                            tvFloor.setVisibility(View.VISIBLE);
                        } else {
                            tvFloor.setVisibility(View.GONE);
                        }
                        break;
                    // Both navigation cases pass the message bundle on unchanged as the page
                    // arguments.
                    case 13:
                        bar.showPoiList(message);
                        break;

                    case 14:
                        bar.showPoiDetail(message);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Searches the whole category of the current tab. The tab key is mapped to a category name
     * through NearbyCategoryMap, and the tab is remembered for a re-attach.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            String tabTag = NearbyCategoryMap.CATEGORY_NAMES.get(nearbyAdapter.getTab());
            selectedTab = nearbyAdapter.getTab();
            // The "玩乐" category name is replaced by "休闲娱乐" before the search.
            if ("玩乐".equals(tabTag)) {
                tabTag = "休闲娱乐";
            }
            poiPresenter.searchCategory(tabTag);

        }
    };

    /**
     * Positions count the two header views. Example: position 2 is adapter item 0. Headers and the
     * footer report a negative id and are ignored.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long id) {
            if(id < 0){
                return;
            }
            selectedTab = nearbyAdapter.getTab();
            // The tab is saved before opening, so returning to a re-attached card shows the same
            // tab.
            poiPresenter.openPoi((NearbyPoiItem) nearbyAdapter.getItem(position - 2));
        }
    };

    /**
     * Added only for cards opened by LocationMarkEvent. The first single tap or scroll on the map
     * unblocks motion and hides the card through the MotionEvent handler, and a scroll also posts
     * a LocationResultEvent with its first event.
     */
    class MapGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Returning false leaves the tap for the map's other listeners.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            setBlockMotion(false);
            onEventMainThread(e);
            return false;
        }

        /**
         * Returns false as well, so the map still scrolls.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float x, float y) {
            setBlockMotion(false);
            EventBus.getDefault().post(new LocationResultEvent(e1));
            onEventMainThread(e1);
            return false;
        }
    }

    /**
     * Requests fixes in BD09 coordinates.
     */
    private class MyLocationChangeListener implements LocationChangeListener {

        @Override
        public CoordType onGetCoordType() {
            return CoordType.CoordType_BD09;
        }

        @Override
        public void onLocationChange(LocationManager.LocData locData) {
            // The accuracy text is refreshed on each non-null fix before the move test.
            if (locData != null) {
                updateAccuracy(locData);
                // a fix elsewhere (further than its accuracy) while the card is open: its address
                // is looked up there (on the fix's floor for a marked card, the one with a
                // gesture listener)
                double moved = Math.hypot(locData.longitude - centerX, locData.latitude - centerY);
                // The threshold is the fix accuracy, with a floor of 10. Example: with accuracy 4
                // the threshold is 10; a shift of (6, 8) is exactly 10 and does not search, while
                // (9, 9), about 12.7, does.
                if (attached && nearbySearcher != null && moved > Math.max(locData.accuracy, 10)) {
                    centerX = (int) locData.longitude;
                    centerY = (int) locData.latitude;
                    nearbySearcher.search(centerX, centerY, locData.floorId, gestureListener != null);
                }
            }
        }
    }

}
