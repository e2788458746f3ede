/*
 * Shows one bus route plan on the map, with a detail panel in a custom scroll view above it that
 * the user drags between a collapsed (BOTTOM) and an expanded (TOP) position. The page inflates
 * its layout and adds a placeholder as tall as the screen minus the status bar. It then attaches
 * the detail fragment, draws the route overlay and wires the top bar's back, favorite, car, walk
 * and bike actions. Route index, the list item views and the current item holder live in the
 * shared BusRouteResultManager singleton, which this page, the fragment and the scroll callbacks
 * all read. EventBus events are received only between onResume and onPause. Delayed work checks
 * isViewActive, which onDestroyView clears.
 */
package com.baidu.baidumaps.route.bus.page;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.animation.AnimationUtils2;
import com.baidu.baidumaps.common.event.NullHolder;
import com.baidu.baidumaps.common.util.ScreenUtil2;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.mapview.NonStreetRoadMapView;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.bus.adapter.RouteResultBusDetailAdapter;
import com.baidu.baidumaps.route.bus.controller.BusRouteResultManager;
import com.baidu.baidumaps.route.search.RouteRequestManager;
import com.baidu.baidumaps.route.search.RouteResultCache;
import com.baidu.baidumaps.route.util.RouteOverlayManager;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.baidumaps.route.RouteEventMessage;
import com.baidu.baidumaps.route.widget.SwitchRouteTopbar;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.MapViewLogStaticstics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.mapframework.widget.RouteCustomScrollView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.statistics.ActionLogger;
import com.baidu.platform.comapi.map.MapObj;

import de.greenrobot.event.EventBus;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RouteResultBusDMPage extends BasePage {
  // context
  private Context appContext = MapSdk.getAppContext();
  // business model
  private BusRouteResultManager busRouteModel;
  /**
   * Stays null until setupMap runs from onViewCreated.
   */
  private DefaultMapLayout mapLayout = null;
  // view
  private RouteCustomScrollView scrollView;
  /**
   * Content placed in the scroll view so the panel has a full screen height to scroll through.
   */
  private RelativeLayout scrollPlaceholder;
  // layout
  private SwitchRouteTopbar topBar;
  private RelativeLayout contentLayout;
  // animation data
  private boolean isScrolledPastThreshold = false;

  /**
   * Created in setupMap and added through the manager into R.id.common_layout; onDestroyView
   * removes it through the same manager.
   */
  private RouteResultBusDMDetailFragment detailFragment;
  /**
   * True from the end of onCreateView until onDestroyView, so runnables posted with a delay do
   * nothing once the view is gone.
   */
  private boolean isViewActive;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    // Paired with unregisterListeners in onDestroyView, so each created view registers once and
    // unregisters once.
    BusRouteResultManager.getInstance().registerListeners();
    ActionLogger.getInstance().addLog(getPageLogTag() + ".mapShow");

    this.busRouteModel = BusRouteResultManager.getInstance();
    contentLayout = (RelativeLayout) inflater
        .inflate(R.layout.fragment_busroute_detail_and_map, container, false);

    scrollView = (RouteCustomScrollView) contentLayout.findViewById(R.id.vw_scroll);

    // For example, a 1920 px display with a 72 px status bar gives a 1848 px placeholder.
    int height = ScreenUtil2.getDisplayHeight(appContext) - ScreenUtil2
        .getStatusBarHeight(getActivity());
    scrollPlaceholder = (RelativeLayout) inflater.inflate(R.layout.common_relative_layout, null);
    scrollPlaceholder.setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, height));
    scrollView.addContentView(scrollPlaceholder);
    isViewActive = true;
    return contentLayout;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The activity and navigate-back flag are handed over before parseArguments, which runs a few
    // lines below.
    this.busRouteModel.setActivity(getActivity());
    this.busRouteModel.setNavigateBack(isNavigateBack());

    setupMap();
    setupTopBar();

    // When returning to this page, the arguments sent back by the page that closed replace the
    // original ones.
    Bundle arguments = getArguments();
    if (isNavigateBack()) {
      arguments = getBackwardArguments();
    }

    // A parse failure on first entry leaves the page; on a return it stays and keeps whatever
    // state the manager already holds.
    if (!this.busRouteModel.parseArguments(arguments)) {
      if (!isNavigateBack()) {
        goBack();
      }
    }

    // Pages opened from a segment or from the result list start with the panel at TOP. The change
    // is posted with a 100 ms delay instead of being run inline.
    if (this.busRouteModel.isFromSegment() || busRouteModel.isFromResultList()) {
      contentLayout.postDelayed(new Runnable() {
        @Override
        public void run() {
          scrollView.updateStatus(PageScrollStatus.TOP, false);
        }
      }, 100);
    }

    // The overlay is drawn at once only when the manager reports it isn't shown yet.
    if (! busRouteModel.isOverlayShown()) {
      RouteUtils2.showBusOverlay(RouteResultCache.getInstance().busResult, busRouteModel.getRouteIndex());
      RouteUtils2.setMapStyle(10);
    }

    // The overlay is drawn again 100 ms later whatever happened above, unless the view was
    // destroyed in the meantime.
    contentLayout.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (!isViewActive) {
          return;
        }
        RouteUtils2.showBusOverlay(RouteResultCache.getInstance().busResult, busRouteModel.getRouteIndex());
        RouteUtils2.setMapStyle(10);
      }
    }, 100);
  }

  @Override
  public void onResume() {
    // Registered here and unregistered in onPause, so onEventMainThread handlers fire only while
    // the page is resumed.
    EventBus.getDefault().register(this);
    super.onResume();

    MapViewLogStaticstics.getInstance().start();

    MapViewLogStaticstics.getInstance().addRouteLoadMapLog(busRouteModel.getDistance());
    ControlLogStatistics.getInstance().addLog("routeSearch_busMap");

  }

  @Override
  public void onPause() {
    EventBus.getDefault().unregister(this);
    super.onPause();
    MapViewLogStaticstics.getInstance().stopAndaddLog("BusDMapPG");
    MapViewLogStaticstics.getInstance().addExitMapLog("BusDMapPG");
  }

  @Override
  public void onDestroyView() {
    // Teardown detaches the fragment, drops the manager's listeners and flags, and clears
    // overlays. isViewActive is cleared before super so that any pending posted runnable returns
    // early.
    this.busRouteModel.removeFragment(getChildFragmentManager(), detailFragment);
    BusRouteResultManager.getInstance().unregisterListeners();
    this.busRouteModel.resetFlags();
    RouteOverlayManager.getInstance().reset();
    isViewActive = false;
    super.onDestroyView();
  }



  @Override
  public boolean onBackPressed() {
    // With the panel expanded, back collapses it and keeps the page. Otherwise the page goes back,
    // passing the manager's route bundle. Both paths return true, so the event is always consumed.
    if (scrollView != null && scrollView.getStatus().equals(PageScrollStatus.TOP)) {
      scrollView.updateStatus(PageScrollStatus.BOTTOM, true);

      ControlLogStatistics.getInstance().addLog("busplan_list");

      return true;
    }
    super.goBack(this.busRouteModel.buildRouteBundle());
    return true;
  }

  /**
   * Needs contentLayout and scrollView, so it may only run after onCreateView.
   */
  public void setupMap() {

    mapLayout = (DefaultMapLayout) contentLayout.findViewById(R.id.map_layout);
    mapLayout.setPageTag(getPageLogTag());
    mapLayout.init();
    mapLayout.setClearButtonVisible(false);
    mapLayout.setMapViewListener(new MapViewListener());

    updateBlankHeight();

    detailFragment = new RouteResultBusDMDetailFragment();
    busRouteModel.addFragment(
        getChildFragmentManager(),
        detailFragment,
        R.id.common_layout
    );

    // Status changes swap the expanded and collapsed views of the selected list item; scrolling
    // hides or shows the top bar and the map.
    scrollView.setOnScrollChangeListener(new RouteCustomScrollView.OnScrollChangeListener() {
      @Override
      public void onStatusChanged(PageScrollStatus oldStatus, PageScrollStatus newStatus) {
        // Item views are keyed by route index plus one, so index 0 looks up key 1. If no view is
        // found, nothing on the page changes.
        View itemView = busRouteModel.viewMap.get(busRouteModel.getRouteIndex() + 1);
        if (itemView != null) {
          // The holder is kept on the manager so the delayed runnables below and onScroll use the
          // latest item.
          busRouteModel.detailListener = (RouteResultBusDetailAdapter.ViewHolder) itemView.getTag();
          // TOP means the panel is expanded. List scan scrolling is turned off, and after 170 ms
          // the expanded view fades in, the collapsed views and fragment bottom hide, and the
          // arrow points down.
          if (PageScrollStatus.TOP.equals(newStatus)) {
            ControlLogStatistics.getInstance().addArg("index", RouteDataManager.getInstance().getSelectedIndex());
            ControlLogStatistics.getInstance().addLog("BusDMapPG.cell");
            ActionLogger.getInstance().addLog("BusRouteDPG.detailShow");
            detailFragment.getListView().setScanScroll(false);
            contentLayout.postDelayed(new Runnable() {
              @Override
              public void run() {
                // The fragment may be detached or the view destroyed during the 170 ms wait.
                if (isAdded() && isViewActive) {
                  AnimationUtils2.fadeIn(busRouteModel.detailListener.expandedView);
                  busRouteModel.detailListener.collapsedExtraView.setVisibility(View.INVISIBLE);
                  busRouteModel.detailListener.collapsedView.setVisibility(View.GONE);
                  detailFragment.setBottomVisibility(View.GONE);
                  busRouteModel.detailListener.arrowImage.setImageDrawable(getResources()
                      .getDrawable(R.drawable.icon_route_result_down_arrow));
                }
              }
            }, 170);
          } else {
            // BOTTOM, or any status other than TOP, shows the collapsed state. Scan scrolling
            // comes back unless the manager has locked scrolling.
            ActionLogger.getInstance().addLog("BusDMapPG.mapShow");
            if (!busRouteModel.isScrollLocked()) {
              detailFragment.getListView().setScanScroll(true);
            }
            contentLayout.postDelayed(new Runnable() {
              @Override
              public void run() {
                if (isAdded() && isViewActive) {
                  AnimationUtils2.fadeIn(busRouteModel.detailListener.collapsedView);
                  busRouteModel.detailListener.collapsedExtraView.setVisibility(View.VISIBLE);
                  detailFragment.setBottomVisibility(View.VISIBLE);
                  busRouteModel.detailListener.expandedView.setVisibility(View.GONE);
                  busRouteModel.detailListener.arrowImage.setImageDrawable(getResources()
                      .getDrawable(R.drawable.icon_route_result_up_arrow));
                }
              }
            }, 170);
          }
        }
      }

      @Override
      public void onScroll(int scrollY) {
        // toggle top bar and map once the scroll passes the threshold
        if (scrollY >= 3 && !isScrolledPastThreshold) {
          isScrolledPastThreshold = true;
          AnimationUtils2.slideOutUp(topBar, 200);
          AnimationUtils2.fadeOutQuick(mapLayout);
          // Same currentIndex + 1 lookup as in onStatusChanged; a missing view skips the fade.
          View itemView = busRouteModel.viewMap.get(busRouteModel.getRouteIndex() + 1);
          // Returning here leaves the bar and map hidden and the flag set, so the reverse branch
          // still restores them later.
          if (itemView == null) {
            return;
          }
          busRouteModel.detailListener = (RouteResultBusDetailAdapter.ViewHolder) itemView.getTag();
          // Fades the collapsed summary from fully opaque to transparent over 200 ms, speeding up
          // as it goes.
          ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(busRouteModel.detailListener.collapsedView,
              "alpha", 1.0f, 0.0f);
          AnimatorSet set = new AnimatorSet();
          set.setDuration(200).setInterpolator(new AccelerateInterpolator());
          set.play(alphaAnim);
          set.start();
        } else if (scrollY < 3 && isScrolledPastThreshold) {
          isScrolledPastThreshold = false;
          AnimationUtils2.slideInFromTop(topBar, 100);
          AnimationUtils2.fadeIn(mapLayout);
        }
      }
    });
  }

  /**
   * setup top bar
   */
  private void setupTopBar() {
    topBar = (SwitchRouteTopbar) contentLayout.findViewById(R.id.buslinedetail_segment_map_top);

    topBar.setCurrentRoutePlan(1);

    topBar.setLeftOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ControlLogStatistics.getInstance().addLog("BusDMapPG.back");
        onBackPressed();
      }
    });
    // 收藏: saves the plan shown (BusRouteResultManager posts 1000), or removes a saved one (1002)
    topBar.setRightText("收藏");
    // Tapping calls toggleFavorite; the outcome comes back as an EventBus message handled in
    // onEventMainThread.
    topBar.setRightBtnVisible(View.VISIBLE);
    topBar.setRightOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        BusRouteResultManager.getInstance().toggleFavorite();
      }
    });
    topBar.setCarOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".carSegment");
        // A true result means a request was started, so a cancellable progress dialog is shown;
        // false shows a failure toast instead.
        if (BusRouteResultManager.getInstance().searchCarRoute()) {
          MProgressDialog.show(RouteResultBusDMPage.this.getActivity(), null,
              "正在搜索您所需的信息...", new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                  // Cancelling the dialog cancels the same request type this search started, then
                  // dismisses the dialog.
                  RouteRequestManager.getInstance().cancelRequestType(18);
                  MProgressDialog.dismiss();
                }
              });
        }
        else {
          MToast.show(RouteResultBusDMPage.this.getActivity(), "搜索失败");
        }
      }
    });
    topBar.setFootOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".walkSegment");

        if (BusRouteResultManager.getInstance().searchWalkRoute()) {
          MProgressDialog.show(RouteResultBusDMPage.this.getActivity(), null,
                  "正在搜索您所需的信息...",
                  new ProgressCancelListener(9));
        }
        else {
          MToast.show(RouteResultBusDMPage.this.getActivity(), "搜索失败");
        }
      }
    });
    topBar.setBikeOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (BusRouteResultManager.getInstance().searchBikeRoute()) {
          MProgressDialog.show(RouteResultBusDMPage.this.getActivity(), null,
                  "正在搜索您所需的信息...",
                  new ProgressCancelListener(25));
        }
        else {
          MToast.show(RouteResultBusDMPage.this.getActivity(), "搜索失败");
        }
      }
    });

    // Posted so the bar has been measured. The overlay manager then gets the bar height plus 123
    // dp as the area kept clear at the top of the map.
    topBar.post(new Runnable() {
      @Override
      public void run() {
        if (isViewActive) {
          RouteOverlayManager.getInstance().setTopHeight(topBar.getMeasuredHeight() + ScreenUtil2.dipToPx(123, appContext));
        }
      }
    });
  }

  @Override
  public String getPageLogTag(){
    return "BusDMapPG";
  }

  /**
   * Called on the main thread for each RouteEventMessage while the page is registered. Unknown
   * event types are ignored.
   */
  public void onEventMainThread(RouteEventMessage msg) {
    switch (msg.eventType) {
      case 1015:
        // Redraws the overlay from the manager's own bus result and the current route index.
        RouteUtils2.showBusOverlay(busRouteModel.getBus(), busRouteModel.getRouteIndex());
        break;
      case 1000:
        // saved: a desktop shortcut reopens it (NavShortcutParser.collectRoute)
        String favKey = msg.getBundle() != null ? msg.getBundle().getString("favKey") : null;
        FavSyncRoute favRoute = FavoriteRoutes.getRouteInstance().getFavRouteInfo(favKey);
        // A shortcut is sent only when the favorite exists and the page is still attached to an
        // activity.
        if (favRoute != null && getActivity() != null) {
          Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
          // Asks the launcher not to add a second shortcut with the same name.
          shortcut.putExtra("duplicate", false);
          shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, favRoute.routeName);
          shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                  Intent.ShortcutIconResource.fromContext(getActivity(), R.drawable.ic_launcher));
          shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                  BusRouteResultManager.getInstance().buildFavIntent(favRoute, favKey));
          getActivity().sendBroadcast(shortcut);
          MToast.show(getActivity(), "已添加到收藏夹，并发送到桌面");
        }
        break;
      case 1002:
        MToast.show(getActivity(), "从收藏夹移除");
        break;
      case 1018:
        // Toggles the panel: collapsed goes to expanded and anything else goes to collapsed, with
        // a different log for each direction.
        if (PageScrollStatus.BOTTOM.equals(scrollView.getStatus())) {
          scrollView.updateStatus(PageScrollStatus.TOP, true);
          ControlLogStatistics.getInstance().addLog("BusDMapPG.upToDetail");
        }
        else {
          scrollView.updateStatus(PageScrollStatus.BOTTOM, true);
          ControlLogStatistics.getInstance().addLog("BusRouteDPG.downToBusMap");
        }
        break;
    }
  }

  /**
   * Any NullHolder event recomputes the panel heights.
   */
  public void onEventMainThread(NullHolder event) {
    updateBlankHeight();
  }

  /**
   * Worked example: a 1920 px screen, 72 px status bar and 124 dp at density 3 (372 px) give
   * topHeight 1848 and blankHeight 1476. Returns early without changes before the scroll view
   * exists.
   */
  public void updateBlankHeight() {
    if (scrollView == null || appContext == null) {
      return;
    }
    int screenHeight = ScreenUtil2.getDisplayHeight(appContext);
    int statusBarHeight = ScreenUtil2.getStatusBarHeight(getActivity());
    int topBarHeight = ScreenUtil2.dipToPx(124, appContext);
    int topHeight = screenHeight - statusBarHeight;
    int blankHeight = topHeight - topBarHeight;
    scrollView.setBlankHeight(blankHeight);
    scrollView.setStatusHeight(topHeight, 0);

  }

  @Override
  public int[] getCustomAnimations() {
    // All four enter and exit animation ids are zero.
    return new int[] { 0, 0, 0, 0};
  }

  /**
   * Cancels the pending request of the type given at construction, then closes the shared progress
   * dialog.
   */
  private class ProgressCancelListener implements DialogInterface.OnCancelListener {

    private int actionType;

    public ProgressCancelListener(final int type) {
      actionType = type;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
      RouteRequestManager.getInstance().cancelRequestType(actionType);
      MProgressDialog.dismiss();
    }
  };

  /**
   * Both overrides are empty, so a tap on a POI or marker opens nothing on this map.
   */
  private class MapViewListener extends NonStreetRoadMapView {

    @Override
    public final void openPoiDetailAt(GeoPoint point) {
    }

    @Override
    protected void onPoiMarkerClick(MapObj mapObj) {

    }
  }

}
