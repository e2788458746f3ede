/*
 * Shows one place's details as a full-screen map with a scrollable card sheet over it, made of a
 * pager of cards, a second card, a bottom action bar and two title bars that swap as the sheet
 * moves. The page keeps view references and scroll flags, while PoiDetailMapController keeps the
 * place state, builds bundles for taps and sends requests, then reports back through update() with
 * integer codes that rebuild cards, focus overlays or show route times. onViewCreated loads the
 * page arguments into the controller, builds content and fits the map to the place, after which
 * onScrollChanged drives title, card and map-zoom changes from the sheet's scroll offset. In
 * half-card mode the pager adapter is held back until the sheet returns to BOTTOM.
 */
package com.baidu.baidumaps.poi.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.base.animation.AnimationUtils2;
import com.baidu.baidumaps.base.widget.ScrollTitleController;
import com.baidu.baidumaps.common.event.NullHolder;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.mapview.NonStreetRoadMapView;
import com.baidu.baidumaps.common.util.ScreenUtil2;
import com.baidu.baidumaps.common.j.VoiceLauncher;
import com.baidu.baidumaps.common.widget.FloorShowLayout;
import com.baidu.baidumaps.component.ComponentRouter;
import com.baidu.baidumaps.nearby.NearbyPage;
import com.baidu.baidumaps.poi.adapter.BottomViewListener;
import com.baidu.baidumaps.poi.adapter.PoiCardAdapter;
import com.baidu.baidumaps.poi.adapter.PoiDetailFragmentAdapter;
import com.baidu.baidumaps.poi.adapter.PoiSecondCardHolder;
import com.baidu.baidumaps.poi.controller.PoiDetailMapController;
import com.baidu.baidumaps.poi.listener.OnPoiDetailListener;
import com.baidu.baidumaps.poi.util.PoiBundleHelper;
import com.baidu.baidumaps.poi.util.PoiLogManager;
import com.baidu.baidumaps.poi.widget.PoiDetailFragment;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.baidumaps.route.util.FollowDataBuilder;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.route.util.WalkPlanHelper;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.app.fpstack.BaseFragment;
import com.baidu.mapframework.app.fpstack.BaseFragmentCallBack;
import com.baidu.mapframework.app.fpstack.BaseFragmentEntity;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.map.FloorChangeEvent;
import com.baidu.mapframework.common.beans.map.FloorPoiResultEvent;
import com.baidu.mapframework.common.beans.map.IndoorFloorEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.PoiItemizedOverlay;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.place.PoiDetailViewModel;
import com.baidu.mapframework.place.widget.PoiPlaceBottomBar;
import com.baidu.mapframework.provider.search.controller.IndoorFloorUitls;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.MapViewLogStaticstics;
import com.baidu.mapframework.widget.CustomScrollView;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.statistics.ActionLogger;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.map.PoiChildPointOverlay;
import com.baidu.platform.comapi.map.PoiOverlay;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.search.convert.ResultCache;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiDetailMapPage extends BasePage implements
		ViewPager.OnPageChangeListener, BottomViewListener, BaseFragmentCallBack,
		CustomScrollView.OnScrollChangeListener, Observer {

	/**
	 * Views inflated ahead of time by preload; the first onCreateView that finds them loaded takes
	 * them over and sets preloaded, so any later page inflates its own.
	 */
	public static PoiPageViews poiPageViews;
	/**
	 * Once true, no later instance reuses poiPageViews; the shown code never sets it back to
	 * false.
	 */
	public static boolean preloaded = false;

	/**
	 * Rows inside fakeButtonsView; initViews sets their click listeners, and updateSecondCard
	 * shows the streetscape row only when the card holder reports isPano.
	 */
	private View fakeSearchAroundView;
	private View fakeToNaviView;
	private View fakeStreetscapeView;
	/**
	 * Fragment from the detail view model, hosted in fl_out_layout by the child fragment manager.
	 * updateSecondCard removes it and drops the reference; onDestroyView removes it but keeps the
	 * reference so onViewCreated can add it again after navigating back.
	 */
	private BaseFragment detailFragment;
	/**
	 * The PoiDetailInfo object last handed to showBottomBar, compared by reference so the bar is
	 * rebuilt only when the state holds a different object.
	 */
	private PoiDetailInfo lastDetailInfo;
	/**
	 * Scroll offset (content height minus 185 dp) at which the second title background starts
	 * sliding up; set by updateLayoutSizes.
	 */
	private int titleScrollY;
	/**
	 * 45 dp in pixels; at scroll 0 the bottom bar sits this far down and rises one pixel per
	 * scrolled pixel until it reaches 0.
	 */
	private int bottomBarOffset;
	/**
	 * 50 dp in pixels; the resting Y of titleBgView, and half of it sets how early the route
	 * button shrinks.
	 */
	private int titleBgOffset;
	private View titleBgView;
	private View rootView;
	private View contentView;
	private ViewPager viewPager;
	private View routeButton;
	private ImageView routeIcon;
	private TextView routeText;
	private View funcGuideView;
	private FrameLayout outLayout;
	private FrameLayout mapContainer;
	private DefaultMapLayout mapLayout;
	private CustomScrollView scrollView;
	private ScrollTitleController titleController;
	private View firstTitleView;
	private View secondTitleView;
	private LinearLayout bottomBar;
	private PoiDetailFragmentAdapter depthAdapter;
	private TextView firstTitleText;
	private TextView secondTitleText;
	private ImageView secondNaviButton;
	private ImageView secondBackButton;
	private FrameLayout topEmptyLayout;
	private View secondCardView;
	private View fakeButtonsView;
	/**
	 * After the first bind, each later updateSecondCard inflates a fresh second card view instead
	 * of rebinding the one initViews added.
	 */
	private boolean secondCardAdded = false;
	/**
	 * True once scrollY passes 3 px. Like the flags around it, it makes onScrollChanged act only
	 * when a threshold is crossed, not on every scroll event.
	 */
	private boolean cardHidden = false;
	private boolean routeButtonMoved = false;
	private boolean titleSwitched = false;
	/**
	 * True while the map is zoomed and shifted for a raised card; onViewCreated reads it to
	 * reapply the shift after navigating back.
	 */
	private boolean mapZoomed = false;
	/**
	 * Last value of getLocationRelation, kept so setRouteIcon can redraw the same icon in the
	 * other colour when the card is hidden or shown.
	 */
	private int routeType = -1;
	private boolean viewCreated = false;
	/**
	 * Marks the first zoom of a half-card detail, when onScrollChanged may keep initialMapStatus
	 * as the state to return to.
	 */
	private boolean firstZoom = true;
	/**
	 * When true, the next onPageSelected for a floor list does not reload a place. It starts true,
	 * is cleared whenever the pager sits at item 0 during buildContent, and is cleared after any
	 * floor-list selection.
	 */
	private boolean skipPageSelect = true;
	private boolean mapLayoutAdded = false;
	/**
	 * logPageShow sends mode 1 on the first show and 0 afterwards.
	 */
	private boolean pageShown = false;
	/**
	 * Cleared by showPoiPage, so the delayed half-card zoom posted in onViewCreated does nothing
	 * once the user has picked another place.
	 */
	private boolean autoZoomEnabled = true;
	/**
	 * 保存用户手动缩放/移动后的地图状态，用于恢复
	 */
	private MapStatus savedMapStatus = null;

	/**
	 * Map status returned by moveToPoiBounds when content first loads or a new place is shown;
	 * dropping the card animates back to it with yOffset 0 if nothing was saved.
	 */
	private MapStatus initialMapStatus = null;

	/**
	 * Map status captured in onDestroyView with yOffset cleared, reapplied in onViewCreated when
	 * mapZoomed.
	 */
	private MapStatus lastMapStatus = null;
	/**
	 * 层叠卡片模式下，viewPager.setAdapter 延迟到卡片滚回原位时再执行。
	 */
	private boolean halfCardMode = false;
	/**
	 * Pager index chosen by selectContent while the adapter is held back; onScrollChanged applies
	 * it once the adapter is set.
	 */
	private int pendingIndex = 0;

	/**
	 * Owns the place state and overlays for the whole page lifetime; every handler below reads its
	 * state through getState().
	 */
	private final PoiDetailMapController depthController = new PoiDetailMapController();

	private final Runnable focusTypeRunnable = new Runnable() {
		@Override
		public void run() {
			// Operator precedence: && binds tighter than ||, so type 2 is chosen when (not
			// showAddress and fromSearch) or hasResultList, unless moreFocus already chose 3.
			if (depthController.moreFocus) {
				depthController.setFocusType(3);
			} else if (!depthController.getState().showAddress
					&& depthController.getState().fromSearch
					|| depthController.getState().hasResultList) {
				depthController.setFocusType(2);
			} else {
				depthController.setFocusType(1);
			}
		}
	};

	/**
	 * Posted 500 ms after update code 3. In PoiOverlay, poiIndex counts special contents first, so
	 * their count is subtracted when it stays non-negative; singleMode focuses index 0. Example:
	 * poiIndex 5 with 2 special contents focuses marker 3.
	 */
	private final Runnable focusRunnable = new Runnable() {
		@Override
		public void run() {
			if (depthController != null && depthController.usingItemOverlay
					&& PoiItemizedOverlay.getInstance() != null) {
				PoiItemizedOverlay.getInstance().setFocus(
						depthController.getState().poiIndex, true);
			} else {
				PoiOverlay poiOverlay = MapViewFactory.getInstance()
						.getMapView().getOverlay(PoiOverlay.class);
				if (poiOverlay != null) {
					if (depthController != null
							&& depthController.getSpecialContents() != null
							&& !depthController.getSpecialContents().isEmpty()
							&& depthController.getState().poiIndex
									- depthController.getSpecialContents().size() >= 0) {
						if (depthController.getState().singleMode) {
							poiOverlay.setFocus(0, true);
						} else {
							poiOverlay.setFocus(depthController.getState().poiIndex
									- depthController.getSpecialContents().size(), true);
						}
					} else if (depthController.getState().singleMode) {
						poiOverlay.setFocus(0, true);
					} else {
						poiOverlay.setFocus(depthController.getState().poiIndex, true);
					}
				}
			}
			// For a child place the child marker is also focused, and the shared itemized overlay
			// is emptied and given one item at the detail's position; GeoPoint takes the Y
			// coordinate first, then X.
			PoiChildPointOverlay childPointOverlay = MapViewFactory
					.getInstance().getMapView()
					.getOverlay(PoiChildPointOverlay.class);
			if (childPointOverlay != null && depthController.getState().isChildPoi) {
				childPointOverlay.setFocus(depthController.getState().childIndex, true);
				GeoPoint geoPt = new GeoPoint(
						depthController.getState().poiDetail.geo.getIntY(),
						depthController.getState().poiDetail.geo.getIntX());
				OverlayItem item = new OverlayItem(geoPt, "", "");
				BaiduMapItemizedOverlay.getInstance().removeAll();
				BaiduMapItemizedOverlay.getInstance().addItem(item);
				BaiduMapItemizedOverlay.getInstance().show();
			}
		}
	};

	/**
	 * Posted 300 ms after update code 5; clears focus on the item overlay entry at poiIndex, or on
	 * index 0 of PoiOverlay.
	 */
	private final Runnable clearFocusRunnable = new Runnable() {
		@Override
		public void run() {
			if (depthController != null && depthController.usingItemOverlay
					&& PoiItemizedOverlay.getInstance() != null) {
				PoiItemizedOverlay.getInstance().setFocus(
						depthController.getState().poiIndex, false);
			} else {
				PoiOverlay poiOverlay = MapViewFactory.getInstance()
						.getMapView().getOverlay(PoiOverlay.class);
				if (poiOverlay != null) {
					poiOverlay.setFocus(0, false);
				}
			}
		}
	};

	/**
	 * A tap on an item-overlay marker opens that list entry in this page once the index lies
	 * inside the filtered contents; every overload returns false.
	 */
	private final PoiItemizedOverlay.OnTapListener tapListener = new PoiItemizedOverlay.OnTapListener() {
		@Override
		public boolean onTap(int index) {
			List<PoiResult.Contents> contents = depthController.getFilteredContents();
			if (contents != null && contents.size() > 0 && index < contents.size()
					&& index >= 0) {
				Bundle placeBundle = depthController.buildPoiListBundle(index,
						depthController.getState().pageIndex);
				showPoiPage(placeBundle, true);
			}
			return false;
		}

		@Override
		public boolean onTap(GeoPoint geoPoint, MapGLSurfaceView mapView) {
			return false;
		}

		@Override
		public boolean onTap(int index, int clickIndex, GeoPoint geoPoint) {
			return false;
		}
	};

	/**
	 * Toggles the sheet between MID and BOTTOM, logging under the tag of the state it leaves; any
	 * other status ignores the click.
	 */
	private final OnClickListener cardClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (scrollView != null) {
				if (scrollView.getStatus() == PageScrollStatus.MID) {
					ControlLogStatistics.getInstance().addLog(
							getPageLogTag() + ".blueBarClick");
					scrollView.scrollToStatus(PageScrollStatus.BOTTOM, true);
				} else if (scrollView.getStatus() == PageScrollStatus.BOTTOM) {
					ControlLogStatistics.getInstance().addLog(
							getPageLogTag() + ".detail");
					scrollView.scrollToStatus(PageScrollStatus.MID, true);
				}
			}
		}
	};

	/**
	 * Redraws the floor overlay for the new floor, then returns to the place in the same cases as
	 * onClickedBackground: an entry type above 0 other than 6, showAddress, or a search with
	 * source type 44.
	 */
	private void onEventMainThread(FloorChangeEvent event) {
		String currentFloor = event.currentFloorStr;
		depthController.showFloorPoiOverlay(currentFloor);
		if (depthController.getState().entryType > 0
				&& depthController.getState().entryType != 6) {
			returnToPlace();
		} else if (depthController.getState().showAddress
				|| depthController.getState().fromSearch
				&& depthController.getState().sourceType == 44) {
			returnToPlace();
		}
	}

	/**
	 * When the event says the indoor UI is hidden, the floor overlay is requested with an empty
	 * floor id instead of the event's floor.
	 */
	private void onEventMainThread(IndoorFloorEvent event) {
		if (event.isShowUi) {
			depthController.showFloorPoiOverlay(event.indoorMapInfo.getFloorId());
		} else {
			depthController.showFloorPoiOverlay("");
		}
	}

	/**
	 * Inflates the page's views ahead of use for the container activity. Start-up work left by an
	 * activity that is gone runs with no container (null): there is nothing to build them for.
	 */
	public static void preload(Context context) {
		if (context == null) {
			return;
		}
		// Replaces any earlier set; onCreateView takes the new one only once its loaded flag is
		// set and preloaded is still false.
		poiPageViews = new PoiPageViews();
		poiPageViews.loadViews(context);
	}

	/**
	 * Three paths: take over the preloaded view set the first time any instance finds it loaded,
	 * inflate fresh views on first creation, or, on return with views still held, detach rootView
	 * from its old parent.
	 */
	@Override
	public View onCreateView(LayoutInflater mLayoutInflater,
			ViewGroup mViewGroup, Bundle mBundle) {
		super.onCreateView(mLayoutInflater, mViewGroup, mBundle);
		viewCreated = true;

		if (!preloaded && poiPageViews != null
				&& poiPageViews.loaded) {

			preloaded = true;

			rootView = poiPageViews.mapLayout;
			contentView = poiPageViews.contentView;
			secondCardView = poiPageViews.secondCardView;
			firstTitleView = poiPageViews.firstTitleView;
			secondTitleView = poiPageViews.secondTitleView;
			bottomBar = poiPageViews.bottomBar;
			mapContainer = poiPageViews.mapContainer;
			titleBgView = poiPageViews.titleBgView;
			outLayout = poiPageViews.outLayout;
			topEmptyLayout = poiPageViews.topEmptyLayout;
			fakeButtonsView = poiPageViews.fakeButtonsView;
			fakeSearchAroundView = poiPageViews.fakeSearchAroundView;
			fakeToNaviView = poiPageViews.fakeToNaviView;
			fakeStreetscapeView = poiPageViews.fakeStreetscapeView;
			viewPager = poiPageViews.viewPager;
			routeButton = poiPageViews.routeButton;
			routeIcon = poiPageViews.routeIcon;
			routeText = poiPageViews.routeText;
			funcGuideView = poiPageViews.funcGuideView;

			// initViews must run first: it creates titleController and scrollView, which
			// updateLayoutSizes then uses.
			initViews();
			updateLayoutSizes();
		}
		else if (rootView == null) {

			rootView = mLayoutInflater.inflate(R.layout.poidetail_map, mViewGroup,
					false);

			// Inflated without a parent; initViews later attaches them to the scroll view, the
			// title controller and topEmptyLayout.
			contentView = mLayoutInflater.inflate(R.layout.poi_detail_content, null);
			secondCardView = mLayoutInflater.inflate(
					R.layout.poi_detail_second_card, null);
			firstTitleView = mLayoutInflater
					.inflate(R.layout.poi_first_title, null);
			secondTitleView = mLayoutInflater
					.inflate(R.layout.poi_second_title, null);
			bottomBar = (LinearLayout) rootView
					.findViewById(R.id.ll_bottom_bar);
			mapContainer = (FrameLayout) rootView.findViewById(R.id.vw_map);
			titleBgView = secondTitleView.findViewById(R.id.vw_title_bg);
			outLayout = (FrameLayout) contentView
					.findViewById(R.id.fl_out_layout);
			topEmptyLayout = (FrameLayout) contentView.findViewById(R.id.fl_top_empty);
			fakeButtonsView = contentView.findViewById(R.id.ll_fake_btn);
			fakeSearchAroundView = fakeButtonsView.findViewById(R.id.rl_fake_search_around);
			fakeToNaviView = fakeButtonsView.findViewById(R.id.rl_fake_to_navi);
			fakeStreetscapeView = fakeButtonsView.findViewById(R.id.rl_fake_streetscape);
			viewPager = (ViewPager) contentView.findViewById(R.id.vw_pager);
			routeButton = contentView.findViewById(R.id.rl_route_btn);
			routeIcon = (ImageView) contentView.findViewById(R.id.iv_route);
			routeText = (TextView) contentView.findViewById(R.id.tv_route);
			funcGuideView = rootView.findViewById(R.id.rl_func_guide);

			initViews();
			updateLayoutSizes();
		} else {
			// A reused rootView still sits in its previous container, and a view that has a parent
			// cannot be added to another one.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	/**
	 * Recomputes sizes from the current content height, then, after the pending layout, settles a
	 * sheet in NULL or TOP state at TOP.
	 */
	private void onEventMainThread(NullHolder event) {
		if (rootView != null) {
			updateLayoutSizes();
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					if (scrollView.getStatus() == PageScrollStatus.NULL
							|| scrollView.getStatus() == PageScrollStatus.TOP) {
						scrollView.scrollToStatus(PageScrollStatus.TOP, true);
					}
				}
			});
		}
	}

	/**
	 * On first entry the page arguments go into the controller and a place without a position ends
	 * the page. Half-card details show content at once but leave the adapter unset and slide the
	 * sheet to MID; full details set the adapter, guide, map layout and map bounds straight away.
	 * On return only the map and the detail fragment are restored.
	 */
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		registerListeners();
		if (!isNavigateBack()) {
			Bundle b = getPageArguments();
			if (b != null) {
				depthController.restoreFromBundle(b);
				depthController.getState().pageArguments = b;
			}

			// goBack needs a task; without one the page just stops setting up.
			if (!hasPoiInfo()) {
				if (getTask() != null) {
					goBack(null);
				}
				return;
			}

			// Published to FloorShowLayout's static field before buildContentsModel and
			// refreshContent run.
			FloorShowLayout.floorInfo = depthController.getState().floorInfo;
			depthController.buildContentsModel();
			depthAdapter = new PoiDetailFragmentAdapter(this);
			viewPager.setOnPageChangeListener(this);

			// From here until the sheet is back at BOTTOM, the pager has no adapter and
			// onScrollChanged skips map zoom.
			if (depthController.isDetailHalf()) {
				halfCardMode = true;
				refreshContent();
				showBottomBar();

				// Posted so the scroll runs after the pending layout, once updateLayoutSizes'
				// status heights are in effect.
				rootView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.scrollToStatus(PageScrollStatus.MID, true);
					}
				});
				// After 2.5 s, unless the view is gone or showPoiPage turned auto zoom off, the
				// map is fitted to the place and recentred on it; a zero X or Y is read as no
				// position and keeps the fitted centre.
				rootView.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (viewCreated && autoZoomEnabled) {
							depthController.moveToPoiBounds(
									!depthController.isDetailHalf());

							MapGLSurfaceView mapView = MapViewFactory
									.getInstance().getMapView();
							MapStatus curStatus = mapView.getMapStatus();
							if (depthController.getState().poiDetail != null) {
								Point point = depthController.getState().poiDetail.geo;
								if (point.getDoubleX() != 0 && point.getDoubleY() != 0) {
									curStatus.centerPtX = depthController.getState().poiDetail.geo
											.getDoubleX();
									curStatus.centerPtY = depthController.getState().poiDetail.geo
											.getDoubleY();
								}
							}
							// The sheet has left BOTTOM meanwhile, so the map gets the same zoom
							// onScrollChanged would give; setting mapZoomed stops onScrollChanged
							// from zooming a second time.
							if (scrollView != null
									&& scrollView.getStatus() != PageScrollStatus.BOTTOM) {
								// 已滚入 MID，需要偏移 + 放大
								mapZoomed = true;
								curStatus.yOffset = 0.375f * ScreenUtil2
										.getContentHeight(getActivity());
								// The centre moves down by 37.5% of content height and the level
								// rises by 0.5, at least to 17.5. Example: level 16 becomes 17.5,
								// level 18 becomes 18.5.
								curStatus.level = curStatus.level >= 17.0f
										? curStatus.level + 0.5f : 17.5f;
								mapView.animateTo(curStatus, 300);
							} else {
								// 未滚入 MID（刚进入半卡片）
								if (savedMapStatus == null) {
									// 无恢复地图需求，直接移动到 POI
									mapView.animateTo(curStatus, 300);
								}
							}
						}
					}
				}, 2500);

			} else {
				// Full detail: the adapter is set at once, so selectContent can move the pager
				// immediately.
				viewPager.setAdapter(depthAdapter);
				logPageShow();
				if (GlobalConfig.getInstance().needShowPoiDetailGuide()) {
					setGuideVisible(true);
				}
				addMapLayout();
				refreshContent();
				// Remembered so that dropping the card back to BOTTOM can restore this view.
				initialMapStatus = depthController
						.moveToPoiBounds(!depthController.isDetailHalf());
			}

			// The clear button is visible exactly when the controller has a search context.
			if (mapLayout != null) {
				if (depthController.hasSearchContext()) {
					mapLayout.setClearButtonVisible(true);
				} else {
					mapLayout.setClearButtonVisible(false);
				}
			}
		} else {
			// Navigating back: arguments are not reloaded; the map is fitted to the place the
			// controller still holds.
			initialMapStatus = depthController
					.moveToPoiBounds(!depthController.isDetailHalf());

			// Posted until after layout; onDestroyView removed the fragment from the child manager
			// but kept the reference.
			outLayout.post(new Runnable() {
				@Override
				public void run() {
					if (viewCreated && detailFragment != null) {
						FragmentManager manager = getChildFragmentManager();
						if (manager != null) {
							FragmentTransaction trans = manager
									.beginTransaction();
							trans.add(R.id.fl_out_layout, detailFragment);
							trans.commitAllowingStateLoss();
							manager.executePendingTransactions();
						}
					}
				}
			});
		}

		// lastMapStatus was stored with yOffset 0 in onDestroyView. If the map was zoomed for the
		// MID card when the page left, the offset is reapplied on return; the saved level
		// already includes the zoom.
		if (mapZoomed) {
			MapGLSurfaceView mapView = MapViewFactory.getInstance()
					.getMapView();
			if (lastMapStatus != null) {
				lastMapStatus.yOffset = 0.375f
						* ScreenUtil2
								.getContentHeight(getActivity());
				mapView.setMapStatus(lastMapStatus);
			}
		}

		// The map is fitted once more on every path; a place lost in the meantime sends the page
		// back.
		if (hasPoiInfo()) {
			depthController.moveToPoiBounds(true);
		} else {
			if (getTask() != null) {
				goBack(null);
			}
		}
	}

	/**
	 * Order matters: cards are built first, then the floor overlay follows the floor
	 * FloorShowLayout shows, then details are requested if needed. Returns what buildContent
	 * showed: a Contents, an Inf, a PoiDetailInfo or null.
	 */
	private Object refreshContent() {
		Object data = buildContent();

		depthController.showFloorPoiOverlay(FloorShowLayout.getCurrentFloor());
		if (this.depthController.shouldRequestPoi()) {
			requestPoiDetail();
		}
		return data;
	}

	/**
	 * Pairs with unRegisterView in onDestroyView; tapListener receives taps on the item overlay.
	 */
	private void registerListeners() {
		depthController.registerView(this);
		depthController.setTapListener(tapListener);
	}

	/**
	 * The map layout object is created once and reused; mapLayoutAdded keeps it from being added
	 * twice. Called right away for full details and from onStatusChanged when a half card reaches
	 * BOTTOM.
	 */
	private void addMapLayout() {
		if (!mapLayoutAdded) {
			if (mapLayout == null) {
				mapLayout = new DefaultMapLayout(getActivity());
			}
			mapLayoutAdded = true;
			mapContainer.removeAllViews();
			mapContainer.addView(mapLayout);
			initMapLayout();
		}
	}

	/**
	 * MapEventListener sends marker and background taps back into showPoiPage and returnToPlace.
	 */
	private void initMapLayout() {
		if (mapLayout != null) {
			mapLayout.setActivity(getActivity());
			mapLayout.enableStreetBtn();
			mapLayout.closeStreetMode();
			mapLayout.setPageTag("PoiDMPG");
			mapLayout.setMapViewListener(new MapEventListener());
		}
	}

	/**
	 * Every status change logs a show. The adapter hears the new status for the current card, the
	 * bottom bar is rebuilt for any status but BOTTOM, the map shadow sends a MID sheet down to
	 * BOTTOM, and at BOTTOM the map layout is added and the one-time guide may appear.
	 */
	@Override
	public void onStatusChanged(PageScrollStatus oldSt, PageScrollStatus newSt) {
		logPageShow();
		if (depthAdapter != null) {
			depthAdapter.updateScrollStatus(viewPager.getCurrentItem(), newSt);
			if (newSt != PageScrollStatus.BOTTOM) {
				showBottomBar();
			}
		}
		if (newSt == PageScrollStatus.MID) {
			titleController
					.setShadowClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							ControlLogStatistics.getInstance().addLog(
									getPageLogTag() + ".topMapClick");
							scrollView.scrollToStatus(PageScrollStatus.BOTTOM, true);
						}
					});
		} else {
			titleController
					.setShadowClickListener(null);
		}
		if (newSt == PageScrollStatus.BOTTOM) {
			addMapLayout();

			if (GlobalConfig.getInstance().needShowPoiDetailGuide()) {
				setGuideVisible(true);
			}
		}
	}

	/**
	 * Runs on each scroll of the sheet. Each visual change is tied to a threshold and a flag, so
	 * its animation fires once per crossing in each direction.
	 */
	@Override
	public void onScrollChanged(int scrollY) {

		// Past titleScrollY the title background rises by the extra scroll, clamped at 0. Example
		// with titleBgOffset 150 px: 60 px past puts it at 90; 200 px past puts it at 0.
		if (scrollY >= titleScrollY) {
			int offset = titleBgOffset
					- (scrollY - titleScrollY);
			offset = Math.max(offset, 0);
			if (titleBgView.getY() >= 0 && offset != titleBgView.getY()) {
				titleBgView.setY(offset);
			}
		} else if (titleBgView.getY() != titleBgOffset) {
			titleBgView.setY(titleBgOffset);
		}

		// Example with bottomBarOffset 135 px: scroll 0 leaves the bar at 135, scroll 100 at 35,
		// and any scroll of 135 or more at 0.
		bottomBar.setY(Math.max(bottomBarOffset - scrollY, 0));

		// The second title's text and navi button fade in once the scroll view's
		// titleSwitchScrollY is reached and fade out below it.
		if (scrollY >= scrollView.titleSwitchScrollY && !titleSwitched) {
			titleSwitched = true;
			AnimationUtils2.fadeIn(secondTitleText);
			AnimationUtils2.fadeIn(secondNaviButton);
			secondBackButton.setBackgroundResource(
					R.drawable.poi_second_title_btn_bg_white);
			secondNaviButton.setBackgroundResource(
					R.drawable.poi_second_title_btn_bg_white);
		} else if (scrollY < scrollView.titleSwitchScrollY && titleSwitched) {
			titleSwitched = false;
			AnimationUtils2.fadeOutQuick(secondTitleText);
			AnimationUtils2.fadeOutQuick(secondNaviButton);
			secondBackButton.setBackgroundResource(
					R.drawable.poi_second_title_btn_bg_blue);
		}

		// The route button shrinks half a title background earlier than the background moves; with
		// titleBgOffset 150 px that is 75 px before titleScrollY.
		if (scrollY > titleScrollY - titleBgOffset / 2 && !routeButtonMoved) {
			routeButtonMoved = true;
			AnimationUtils2.scaleDown(routeButton);
		} else if (scrollY <= titleScrollY - titleBgOffset / 2
				&& routeButtonMoved) {
			routeButtonMoved = false;
			AnimationUtils2.scaleUp(routeButton);
		}

		// Leaving the resting position by more than 3 px hides the pager and map controls and
		// repaints the route button for the raised card; returning to 3 px or less undoes it.
		if (scrollY > 3 && !cardHidden) {
			cardHidden = true;
			setRouteIcon(routeType, false);
			viewPager.setVisibility(View.INVISIBLE);
			// In half-card mode the adapter is not set yet, so no fragment is asked to hide or
			// show its card.
			if (depthAdapter != null && !halfCardMode) {
				PoiDetailFragment fragment = depthAdapter
						.getOrCreateFragment(viewPager.getCurrentItem());
				if (fragment != null) {
					fragment.hideCard();
				}
			}
			if (mapLayout != null) {
				AnimationUtils2.fadeOutQuick(mapLayout);
			}

			topEmptyLayout.setBackgroundColor(AnimationUtils2.colorBlue);
			routeButton.setBackgroundResource(
					R.drawable.navi_btn_background_white);
			routeText.setTextColor(AnimationUtils2.colorBlue);

			if (funcGuideView.getVisibility() == View.VISIBLE) {
				setGuideVisible(false);
			}
		} else if (scrollY <= 3 && cardHidden) {
			cardHidden = false;
			setRouteIcon(routeType, true);
			viewPager.setVisibility(View.VISIBLE);
			if (depthAdapter != null && !halfCardMode) {
				PoiDetailFragment fragment = depthAdapter
						.getOrCreateFragment(viewPager.getCurrentItem());
				if (fragment != null) {
					fragment.showCard();
				}
			}
			if (mapLayout != null) {
				AnimationUtils2.fadeIn(mapLayout);
			}

			AnimationUtils2.fadeBackgroundToWhite(topEmptyLayout);
			routeButton.setBackgroundResource(
					R.drawable.navi_btn_background_blue);
			routeText.setTextColor(Color.WHITE);
		}

		// Zooms once when zoomThreshold is reached outside half-card mode. First the state to
		// return to is chosen: on the first zoom of a half-card detail with an initial status,
		// that status is kept unless one was already saved, in which case the current one is
		// taken; otherwise the current map status is saved.
		if (scrollY >= scrollView.zoomThreshold && !mapZoomed && !halfCardMode) {
			mapZoomed = true;
			MapGLSurfaceView mapView = MapViewFactory.getInstance()
					.getMapView();

			if (firstZoom && depthController.isDetailHalf()) {
				firstZoom = false;
				if (initialMapStatus != null) {
					if (savedMapStatus == null) {
						savedMapStatus = initialMapStatus;
					} else {
						savedMapStatus = mapView.getMapStatus();
					}
				}
			} else {
				savedMapStatus = mapView.getMapStatus();
			}
			MapStatus curStatus = mapView.getMapStatus();

			// Same zoom as the delayed half-card step: centre shifted by 37.5% of content height,
			// on the place when it has a non-zero position, and level raised by 0.5 to at least
			// 17.5.
			curStatus.yOffset = 0.375f
					* ScreenUtil2
							.getContentHeight(getActivity());
			if (depthController.getState().poiDetail != null) {
				Point point = depthController.getState().poiDetail.geo;
				if (point.getDoubleX() != 0 && point.getDoubleY() != 0) {
					curStatus.centerPtX = depthController.getState().poiDetail.geo
							.getDoubleX();
					curStatus.centerPtY = depthController.getState().poiDetail.geo
							.getDoubleY();
				}
			}
			curStatus.level = curStatus.level >= 17.0f
					? curStatus.level + 0.5f : 17.5f;
			mapView.animateTo(curStatus, 300);
		} else if (scrollY <= 3 && mapZoomed) {
			mapZoomed = false;

			MapGLSurfaceView mapView = MapViewFactory.getInstance()
					.getMapView();

			if (initialMapStatus != null && savedMapStatus == null) {
				initialMapStatus.yOffset = 0;
				mapView.animateTo(initialMapStatus, 300);
			} else if (savedMapStatus != null) {
				savedMapStatus.yOffset = 0;
				mapView.animateTo(savedMapStatus, 300);
			} else {
				MapStatus curStatus = mapView.getMapStatus();
				curStatus.yOffset = 0;
				curStatus.level = 16f;
				mapView.animateTo(curStatus, 300);
			}
		}

		// 卡片滚回原位时，执行延迟的 viewPager.setAdapter（层叠卡片模式）
		if (scrollY <= 3
				&& scrollView.getStatus() == PageScrollStatus.BOTTOM
				&& halfCardMode) {
			// Cleared before posting so later scroll events cannot queue the adapter twice; the
			// post sets the adapter and applies pendingIndex without animation.
			halfCardMode = false;
			viewPager.post(new Runnable() {
				@Override
				public void run() {
					viewPager.setAdapter(depthAdapter);
					depthAdapter.notifyDataSetChanged();
					viewPager.setCurrentItem(pendingIndex, false);
				}
			});
		}
	}

	/**
	 * The route bundle carries getLocationRelation as route_type; a value of -1 also sets
	 * isDoSearch to false. Nothing happens when the helper returns null.
	 */
	public void navigateToRoute() {
		boolean isDoSearch = true;
		Bundle bundle = PoiBundleHelper.buildRouteBundle(
				depthController.getState(), 1, getActivity());
		int relationType = depthController.getLocationRelation();
		if (bundle != null) {
			bundle.putInt("route_type", relationType);
			if (relationType == -1) {
				isDoSearch = false;
			}
			bundle.putBoolean("isDoSearch", isDoSearch);
			bundle.putBoolean("is_clear_stack", false);
			bundle.putString("naviEntry", "POIRoute");
			TaskManagerFactory.getTaskManager().navigateTo(
					getActivity(), RouteSearchPage.class.getName(), bundle);
		}
	}

	/**
	 * When a request is needed, requestState decides: 3 passes true to showDetailFragment, 1 and 4
	 * pass false, 2 (set by requestPoiDetail while a request is out) only shows a toast, and other
	 * values do nothing. Without a needed request it passes false.
	 */
	private void fetchDetail(OnPoiDetailListener callback) {
		if (depthController.shouldRequestPoi()) {
			if (depthController.getState().requestState == 3) {
				depthController.showDetailFragment(true, callback);
			} else if (depthController.getState().requestState == 1) {
				depthController.showDetailFragment(false, callback);
			} else if (depthController.getState()
					.requestState == 2 && getActivity() != null) {
				MToast.show(getActivity(), "正在请求数据.");
			} else if (depthController.getState().requestState == 4
					&& getActivity() != null) {
				depthController.showDetailFragment(false, callback);
			}
		} else {
			depthController.showDetailFragment(false, callback);
		}
	}

	/**
	 * Switches the page to the place in args: requestState returns to 1, the bundle goes into the
	 * controller and the map is fitted to the new place. needUpdate false comes from selectPoi,
	 * whose caller refreshes the title and second card itself.
	 */
	private void showPoiPage(Bundle args, boolean needUpdate) {
		depthController.getState().requestState = 1;
		if (args != null) {
			depthController.restoreFromBundle(args);
		}

		if (!hasPoiInfo()) {
			if (getTask() != null) {
				goBack(null);
			}
		} else {
			// The fit becomes both the initial and the saved status; both fields hold the same
			// object, so the 0.5 lower level applies to each.
			autoZoomEnabled = false;
			savedMapStatus = depthController.moveToPoiBounds(true);
			initialMapStatus = savedMapStatus;
			savedMapStatus.level = savedMapStatus.level - 0.5f;
			if (needUpdate) {
				buildContent();
			}

			if (depthController.shouldRequestPoi()) {
				requestPoiDetail();
			}
		}
	}

	/**
	 * A place counts only when both the detail and its position are present.
	 */
	private boolean hasPoiInfo() {
		return depthController.getState().poiDetail != null
				&& depthController.getState().poiDetail.geo != null;
	}

	/**
	 * requestState 2 is set before sending, so fetchDetail shows the waiting toast meanwhile. A
	 * cl_src parameter is added only for search results with source type 510 or entry type 17.
	 */
	private void requestPoiDetail() {
		depthController.getState().requestState = 2;

		Bundle params = new Bundle();
		String clickSrc = null;
		if (depthController.getState().fromSearch
				&& depthController.getState().sourceType == 510) {
			clickSrc = "bkg";
		} else if (depthController.getState().entryType == 17) {
			clickSrc = "marker";
		}
		if (!TextUtils.isEmpty(clickSrc)) {
			params.putString("cl_src", clickSrc);
		}

		depthController.requestPoiDetail(params);
	}

	/**
	 * If the state allows it, the place bundle is reopened here; otherwise the page goes back only
	 * when the page below it, second from the top of the task stack, is a MapFramePage. Example:
	 * with 3 pages, element 1 is checked.
	 */
	private void returnToPlace() {
		if (depthController.getState().canReturnToPlace) {
			Bundle bundle = depthController.buildPlaceBundle();
			showPoiPage(bundle, true);
		} else {
			int stackNum = getTask().getPageStack().size();
			if (stackNum > 1) {
				Page nextpage = getTask().getPageStack().elementAt(
						stackNum - 2);
				if (nextpage instanceof MapFramePage) {
					goBack();
				}
			}
		}
	}

	/**
	 * For a child place, poiIdx picks a child of the current parent; otherwise it picks a list
	 * entry on the current page.
	 */
	private void selectPoi(int poiIdx) {
		if (depthController.getState().isChildPoi) {
			Bundle bundle = depthController.buildPoiChildBundle(
					depthController.getState().poiIndex,
					depthController.getState().pageIndex, poiIdx);
			showPoiPage(bundle, false);
		} else {
			Bundle bundle = depthController.buildPoiListBundle(
					poiIdx, depthController.getState().pageIndex);
			showPoiPage(bundle, false);
		}
	}

	/**
	 * Refreshes everything tied to the selected card: route icon, bottom bar, detail fragment and
	 * second card. The old fragment is removed synchronously and dropped, so showBottomBar can add
	 * the next one when the sheet is not at BOTTOM.
	 */
	private void updateSecondCard(final int position) {

		int relationType = depthController.getLocationRelation();
		routeType = relationType;
		setRouteIcon(relationType,
				scrollView.getStatus() == PageScrollStatus.BOTTOM);

		bottomBar.removeAllViews();

		if (detailFragment != null) {
			FragmentManager manager = getChildFragmentManager();
			if (manager != null) {
				FragmentTransaction trans = manager.beginTransaction();
				trans.remove(detailFragment);
				trans.commitAllowingStateLoss();
				manager.executePendingTransactions();
			}
			detailFragment = null;
		}
		if (scrollView.getStatus() != PageScrollStatus.BOTTOM) {
			showBottomBar();
		}

		// Runs after the current message. Nothing is bound when the adapter has no item at
		// position; the image click forwards message 0 to the detail fragment only once the holder
		// has extra info.
		topEmptyLayout.post(new Runnable() {
			@Override
			public void run() {
				final PoiSecondCardHolder cardHolder;
				Object secondCardObject = depthAdapter
						.getDataAt(position);
				if (secondCardObject != null
						&& depthController.getState() != null) {
					if (secondCardAdded) {
						topEmptyLayout.removeAllViews();
						secondCardView = LayoutInflater.from(TaskManagerFactory
								.getTaskManager()
								.getContainerActivity())
								.inflate(
										R.layout.poi_detail_second_card,
										null);
						topEmptyLayout.addView(secondCardView);
					}
					secondCardAdded = true;

					cardHolder = new PoiSecondCardHolder();
					cardHolder.bindData(secondCardObject,
							depthController.getState());
					cardHolder.bindViews(secondCardView);
					cardHolder.fetchExtraInfo();
					cardHolder.setOnImageClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (detailFragment != null && cardHolder != null
									&& cardHolder.hasExtraInfo()) {
								ControlLogStatistics.getInstance().addLog(
										getPageLogTag() + ".poiIconClick");
								Message mes = new Message();
								mes.what = 0;
								detailFragment.onBaseFragmentMessage(mes);
							}
						}
					});

					if (cardHolder.isPano()) {
						fakeStreetscapeView.setVisibility(View.VISIBLE);
					} else {
						fakeStreetscapeView.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * Skips when there is no place or the state holds the same object as last time; the object is
	 * recorded before the fetch, so a repeat call returns early even if the listener never ran.
	 * The listener adds the model's fragment to fl_out_layout and puts its bottom bar in place of
	 * the previous one.
	 */
	private void showBottomBar() {

		final PoiDetailInfo currentInfo = depthController.getState().poiDetail;
		if (currentInfo == null || lastDetailInfo == currentInfo) {
			return;
		}
		lastDetailInfo = currentInfo;

		fetchDetail(
				new OnPoiDetailListener() {
					@Override
					public void onPoiDetailReady(PoiDetailViewModel viewModel) {
						if (viewModel == null
								|| viewModel.getBaseFragment() == null) {
							return;
						}
						detailFragment = viewModel.getBaseFragment();

						detailFragment.setBaseFragmentCallBack(
								PoiDetailMapPage.this);
						FragmentManager manager = getChildFragmentManager();
						if (manager != null) {
							FragmentTransaction trans = manager
									.beginTransaction();
							trans.add(R.id.fl_out_layout,
									viewModel.getBaseFragment());
							trans.commitAllowingStateLoss();
							manager.executePendingTransactions();
						}

						if (viewModel != null) {
							if (viewModel.getBottomBarView() == null) {
								PoiPlaceBottomBar placeBottomBar = new PoiPlaceBottomBar(
										getActivity());
								placeBottomBar.setPoiDetailInfo(currentInfo);
								viewModel.setBottomBarView(placeBottomBar);
							} else if (viewModel.getBottomBarView() != null) {
								// An existing bottom bar must be a PoiPlaceBottomBar; it keeps its
								// own detail info if it already has one.
								PoiPlaceBottomBar placeBottomBar = (PoiPlaceBottomBar) viewModel.getBottomBarView();
								if (placeBottomBar.getPoiDetailInfo() == null) {
									placeBottomBar.setPoiDetailInfo(currentInfo);
								}
							}

							bottomBar.removeAllViews();
							bottomBar
									.addView(viewModel.getBottomBarView());
						}
					}
				});
	}

	/**
	 * Relation types -1, 0, 1, 2 and 3 pick the line_to, car, bus, foot and bike drawables; white
	 * is used when white is true (card at rest), blue otherwise. The second title's navi button
	 * always gets the white one, and other values change neither.
	 */
	private void setRouteIcon(int routeType, boolean white) {
		switch (routeType) {
			case -1:
				if (white) {
					routeIcon.setBackgroundResource(
							R.drawable.icon_line_to_white);
				} else {
					routeIcon.setBackgroundResource(
							R.drawable.icon_line_to_blue);
				}

				secondNaviButton.setImageResource(
						R.drawable.icon_line_to_white);
				break;
			case 0:
				if (white) {
					routeIcon.setBackgroundResource(
							R.drawable.icon_route_car_white);
				} else {
					routeIcon.setBackgroundResource(
							R.drawable.icon_route_car_blue);
				}

				secondNaviButton.setImageResource(
						R.drawable.icon_route_car_white);
				break;
			case 1:
				if (white) {
					routeIcon.setBackgroundResource(
							R.drawable.icon_route_bus_white);
				} else {
					routeIcon.setBackgroundResource(
							R.drawable.icon_route_bus_blue);
				}
				secondNaviButton.setImageResource(
						R.drawable.icon_route_bus_white);
				break;
			case 2:
				if (white) {
					routeIcon.setBackgroundResource(
							R.drawable.icon_route_foot_white);
				} else {
					routeIcon.setBackgroundResource(
							R.drawable.icon_route_foot_blue);
				}
				secondNaviButton.setImageResource(
						R.drawable.icon_route_foot_white);
				break;
			case 3:
				if (white) {
					routeIcon.setBackgroundResource(
							R.drawable.icon_route_bike_white);
				} else {
					routeIcon.setBackgroundResource(
							R.drawable.icon_route_bike_blue);
				}
				secondNaviButton.setImageResource(
						R.drawable.icon_route_bike_white);
				break;
			default:
				break;
		}
	}

	/**
	 * A route time is shown for the current place's uid, or for any uid while an address is shown;
	 * an empty uid is ignored.
	 */
	private void updateRouteTime(String poiUid, String routeTime) {
		if (!TextUtils.isEmpty(poiUid)
				&& (poiUid.equals(depthController.getState().poiDetail.uid)
				|| depthController.getState().showAddress)) {
			routeText.setText(routeTime);
		}
	}

	/*
	 * 设置标题信息
	 */
	private void updateTitle() {

		// With showAddress set and a non-empty address, both title bars show the address instead
		// of the name.
		PoiDetailInfo placeInfo = depthController.getState().poiDetail;
		String name = placeInfo.name;
		if (depthController.getState().showAddress
				&& !TextUtils.isEmpty(placeInfo.addr)) {
			name = placeInfo.addr;
		}
		firstTitleText.setText(name);
		secondTitleText.setText(name);
	}

	/**
	 * Wires views that are reused for the page's lifetime: second card, title controller, scroll
	 * view, button listeners and starting offsets. Runs once per root view and before
	 * updateLayoutSizes.
	 */
	private void initViews() {
		topEmptyLayout.addView(secondCardView);
		topEmptyLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestScrollStatus(PageScrollStatus.BOTTOM);
			}
		});

		titleController = new ScrollTitleController(getActivity(), rootView);
		initFirstTitle(firstTitleView);
		initSecondTitle(secondTitleView);
		scrollView = titleController.getScrollView();
		scrollView.setOnScrollChangeListener(this);

		// Keeps one page on each side of the current one alive.
		viewPager.setOffscreenPageLimit(1);

		routeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				ControlLogStatistics.getInstance().addArg("type",
						scrollView.getStatus() == PageScrollStatus.TOP ? 1 : 0);
				ControlLogStatistics.getInstance().addLog(
						getPageLogTag() + ".goThere");
				navigateToRoute();
			}
		});
		funcGuideView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setGuideVisible(false);
			}
		});

		// Matches bottomBarOffset, the position onScrollChanged moves the bar from.
		bottomBar.setY(ScreenUtil2.dipToPx(45, getActivity()));

		titleController.addToFirstTitle(firstTitleView);
		titleController.addToSecondTitle(secondTitleView);
		scrollView.addContentView(contentView);

		titleBgOffset = ScreenUtil2.dipToPx(
				50, getActivity());
		titleBgView.setY(titleBgOffset);
		scrollView.topOffset = ScreenUtil2.dipToPx(
				30, getActivity());
		bottomBarOffset = ScreenUtil2.dipToPx(45, getActivity());

		fakeSearchAroundView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ControlLogStatistics.getInstance().addLog(
						getPageLogTag() + ".searchNearby");

				if (depthController.getState() != null
						&& depthController.getState().poiDetail != null) {
					PoiDetailInfo detailInfo = depthController.getState().poiDetail;
					// When isCityInServiceArea returns false, NearbyPage opens with the nearby
					// bundle; when it returns true, jumpInternationalNearby gets the place's name,
					// position and city.
					if (!ComponentRouter.getInstance().isCityInServiceArea(
							detailInfo.geo.getDoubleX(),
							detailInfo.geo.getDoubleY(),
							detailInfo.cityId)) {
						Bundle bundle = PoiBundleHelper.buildNearbyBundle(
								depthController.getState(), getActivity());
						TaskManagerFactory.getTaskManager().navigateTo(
								getActivity(), NearbyPage.class.getName(),
								bundle);
					} else {
						ComponentRouter.getInstance().jumpInternationalNearby(detailInfo.name,
								detailInfo.geo.getDoubleX(),
								detailInfo.geo.getDoubleY(),
								detailInfo.cityId);
					}
				}
			}
		});

		fakeToNaviView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (depthController.getState() != null
						&& depthController.getState().poiDetail != null) {
					PoiDetailInfo detailInfo = depthController
							.getState().poiDetail;

					ControlLogStatistics.getInstance().addLog(
							getPageLogTag() + ".naviClick");
					PoiCardAdapter.startNavi(detailInfo.geo,
							detailInfo.name, detailInfo.uid);
				}
			}
		});

		fakeStreetscapeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (depthController.getState() != null
						&& depthController.getState().poiDetail != null) {
					ControlLogStatistics
							.getInstance()
							.addLog(PoiDetailMapPage.this.getPageLogTag()
									+ ".map_poi_pane_streetscape");
					ComponentRouter
							.getInstance()
							.openStreetView(depthController.getState());
				}
			}
		});
	}

	/**
	 * All sizes derive from the content height H. Example with H = 1800 px and 1 dp = 3 px:
	 * titleScrollY 1245, frame minimum 1650, blank 1305, and status heights 1470, 945 (0.75 H
	 * minus 405) and 0, with a shadow of 450.
	 */
	private void updateLayoutSizes() {

		titleScrollY = ScreenUtil2.getContentHeight(getActivity())
				- ScreenUtil2.dipToPx(185, getActivity());

		int frameHeight = (ScreenUtil2.getContentHeight(getActivity())
				- ScreenUtil2.dipToPx(50, getActivity()));
		outLayout.setMinimumHeight(frameHeight);

		int blankHeight = ScreenUtil2.getContentHeight(getActivity())
				- ScreenUtil2.dipToPx(165, getActivity());
		scrollView.setBlankHeight(blankHeight);

		int bottomHeight = ScreenUtil2.getContentHeight(getActivity())
				- ScreenUtil2.dipToPx(110, getActivity());

		float autoHeight = ScreenUtil2.getContentHeight(getActivity()) * 0.75f
				- ScreenUtil2.dipToPx(135, getActivity());
		scrollView.setStatusHeights(bottomHeight, (int) autoHeight, 0);

		float shadowHeight = ScreenUtil2.getContentHeight(getActivity()) * 0.25f;
		titleController.setShadowHeight((int) shadowHeight);
	}

	/*
	 * 初始化标题栏
	 */
	private void initFirstTitle(View view) {
		// Back leaves the page, the title text opens PoiSearchPage with the state's current search
		// key, and the voice icon starts voice route input.
		ImageView backView = (ImageView) view.findViewById(R.id.iv_first_back);
		backView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlLogStatistics.getInstance().addArg("type",
						scrollView.getStatus() == PageScrollStatus.TOP ? 1 : 0);
				ControlLogStatistics.getInstance().addLog(
						getPageLogTag() + ".back");
				goBack();
			}
		});

		firstTitleText = (TextView) view.findViewById(R.id.tv_first_text);
		firstTitleText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlLogStatistics.getInstance().addLog(
						getPageLogTag() + ".searchEditClick");
				Bundle params = new Bundle();
				if (depthController != null
						&& depthController.getState() != null) {
					params.putString("search_key",
							depthController.getState().searchKey);
				}
				TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
						PoiSearchPage.class.getName(), params);
			}
		});

		ImageView voiceView = (ImageView) view
				.findViewById(R.id.iv_first_voice);
		voiceView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlLogStatistics.getInstance().addLog(
						getPageLogTag() + ".voiceBtnClick");
				VoiceLauncher.launchVoiceRoute();
			}
		});
	}

	/*
	 * 初始化标题栏
	 */
	private void initSecondTitle(View view) {

		// This back button calls the task's goBack, while the first title's calls the page's own
		// goBack.
		secondBackButton = (ImageView) view.findViewById(R.id.iv_second_back);
		secondBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlLogStatistics.getInstance().addArg("type",
						scrollView.getStatus() == PageScrollStatus.TOP ? 1 : 0);
				ControlLogStatistics.getInstance().addLog(
						getPageLogTag() + ".back");
				getTask().goBack();
			}
		});

		secondTitleText = (TextView) view.findViewById(R.id.tv_second_text);
		secondTitleText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlLogStatistics.getInstance().addLog(
						getPageLogTag() + ".navigationBarClick");
				scrollView.scrollToStatus(PageScrollStatus.BOTTOM, true);
			}
		});

		secondNaviButton = (ImageView) view.findViewById(R.id.iv_second_navi);
		secondNaviButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ControlLogStatistics.getInstance().addArg("type",
						scrollView.getStatus() == PageScrollStatus.TOP ? 1 : 0);
				ControlLogStatistics.getInstance().addLog(
						getPageLogTag() + ".goThere");
				navigateToRoute();
			}
		});
	}

	/**
	 * Returns null until the view exists. Floor lists show the current list entry; otherwise a
	 * cloud card is shown when detailState is 1 or forceCloudCard is set, the parsed Inf has a
	 * cloud template and requestState is not 4, and the plain detail card in every other case.
	 */
	private Object buildContent() {
		Object result = null;
		if (rootView == null || !viewCreated) {
			return result;
		}

		// The floor result is broadcast only when the map has floors and a floor list is shown.
		if (IndoorFloorUitls.hasFloor() && isShowingFloorPoi()) {
			EventBus.getDefault().post(
					new FloorPoiResultEvent(depthController.getPoiResult()));
		}

		if (isShowingFloorPoi()) {
			result = getCurrentContent();
		} else {

			Inf inf = PoiDetailMapController.parseInfFromState(depthController.getState());
			if (depthController.getState() != null
					&& (depthController.getState().detailState == 1 || depthController
							.getState().forceCloudCard)
					&& (inf != null && inf.hasContent() && inf.getContent()
							.hasCloudTemplate())
					&& inf.getContent().hasCloudTemplate()) {
				if (depthController.getState().requestState != 4) {
					result = showCloudCard(inf);
				} else {
					result = showDetailCard();
				}
			} else {
				result = showDetailCard();
			}
		}

		// A pager already at item 0 cannot fire a selection for the content just set, so nothing
		// needs skipping.
		if (viewPager.getCurrentItem() == 0) {
			skipPageSelect = false;
		}

		// With the adapter held back, the second card follows pendingIndex. A nonzero index will
		// be applied later, and skipPageSelect makes onPageSelected ignore the selection that
		// triggers.
		if (halfCardMode) {

			if (pendingIndex != 0) {
				skipPageSelect = true;
			}

			updateSecondCard(pendingIndex);
		} else {
			updateSecondCard(viewPager.getCurrentItem());
		}

		if (depthController.getState() != null
				&& depthController.getState().poiDetail != null) {
			updateTitle();
		}

		return result;
	}

	/**
	 * Either value tells GlobalConfig to stop asking for the guide; the guide and the first title
	 * are shown alternately.
	 */
	private void setGuideVisible(boolean visible) {
		GlobalConfig.getInstance().disableShowPoiDetailGuide();
		if (visible) {
			funcGuideView.setVisibility(View.VISIBLE);
			firstTitleView.setVisibility(View.INVISIBLE);
		} else {
			funcGuideView.setVisibility(View.GONE);
			firstTitleView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示详情卡片
	 */
	private PoiDetailInfo showDetailCard() {

		// A one-item list: the pager then holds only the current place.
		List<PoiDetailInfo> detailInfos = new ArrayList<PoiDetailInfo>();
		detailInfos.add(depthController.getState().poiDetail);
		depthAdapter.setData(detailInfos,
				depthController.getState(), scrollView.getStatus(),
				cardClickListener);
		depthAdapter.notifyDataSetChanged();

		return depthController.getState().poiDetail;
	}

	/**
	 * 显示云模板卡片
	 */
	private Inf showCloudCard(Inf inf) {
		// Same single-card setup as showDetailCard, but the adapter receives the Inf template
		// data.
		List<Inf> infs = new ArrayList<Inf>();
		infs.add(inf);

		depthAdapter.setData(infs,
				depthController.getState(), scrollView.getStatus(),
				cardClickListener);
		depthAdapter.notifyDataSetChanged();

		return inf;
	}

	/**
	 * True for list results (fromSearch or fromList) with source type 11 or 21 and a result list;
	 * only then does page selection switch places.
	 */
	private boolean isShowingFloorPoi() {

		return (depthController.getState().fromSearch || depthController
				.getState().fromList)
				&& (depthController.getState().sourceType == 11 || depthController
						.getState().sourceType == 21)
				&& depthController.getState().hasResultList;
	}

	/**
	 * Child places index the children list by childIndex; others index the filtered list by
	 * poiIndex.
	 */
	private PoiResult.Contents getCurrentContent() {
		List<PoiResult.Contents> contentList;
		if (depthController.getState().isChildPoi) {
			contentList = depthController.getChildrenContents();
			return selectContent(depthController.getState().childIndex,
					contentList, true);
		} else {
			contentList = depthController.getFilteredContents();
			return selectContent(depthController.getState().poiIndex,
					contentList, false);
		}
	}

	/**
	 * In singleMode (not for children) the adapter gets only the entry at index minus the
	 * special-contents count, and nothing when that falls outside the list; otherwise it gets the
	 * whole list.
	 */
	private PoiResult.Contents selectContent(int index, List<PoiResult.Contents> contentList, boolean isChild) {
		if (contentList == null || contentList.isEmpty()) {
			return null;
		}
		if (depthController.getState().singleMode && !isChild) {
			List<PoiResult.Contents> result = new ArrayList<PoiResult.Contents>();
			int relativeIndex = index
					- depthController.getSpecialContents().size();
			int count = contentList.size();
			if (relativeIndex >= 0 && relativeIndex < count) {
				result.add(contentList.get(relativeIndex));
				depthAdapter.setData(result, depthController.getState(),
						scrollView.getStatus(), cardClickListener);
			}
		} else {
			depthAdapter.setData(contentList,
					depthController.getState(), scrollView.getStatus(),
					cardClickListener);
		}

		// The pager index is shifted the same way when special contents exist and the result stays
		// non-negative. Example: 2 special contents, index 5 becomes 3; index 1 stays 1.
		if (depthController != null
				&& depthController.getSpecialContents() != null
				&& !depthController.getSpecialContents().isEmpty()
				&& index
						- depthController.getSpecialContents().size() >= 0) {
			index = index
					- depthController.getSpecialContents().size();
		}
		// With a one-item list, an index greater than 1 is reset to 0.
		if (contentList.size() == 1) {
			if (index > contentList.size()) {
				index = 0;
			}
		}

		// In half-card mode the index is stored for later, since the adapter is not set yet.
		if (halfCardMode) {
			pendingIndex = index;
		} else {
			depthAdapter.notifyDataSetChanged();
		}
		viewPager.setCurrentItem(index, true);

		// An index outside the list returns null instead of throwing.
		if (index >= 0 && index < contentList.size()) {
			PoiResult.Contents content = contentList.get(index);
			return content;
		}
		return null;
	}

	/**
	 * Map callbacks routed into this page: taps on markers, favourites, positions and clickable
	 * objects each build a bundle in the controller and show that place here.
	 */
	private class MapEventListener extends NonStreetRoadMapView {

		@Override
		protected void onPoiMarkerClick(MapObj mapObj) {
			if (depthController != null) {
				Bundle args = depthController.buildPoiBundle(mapObj);
				showPoiPage(args, true);
				ActionLogger.getInstance().addParam("uid", mapObj.strUid);
				// The zoom level is logged truncated to an int.
				ActionLogger.getInstance().addParam("lv", (int) mMapView.getZoomLevel());
				ActionLogger.getInstance().addLog("mapview_map_clickable_poi");
			}
		}

		@Override
		protected void onFavouritePoiClick(MapObj mapObj) {
			if (depthController != null) {
				Bundle args = depthController
						.buildFavBundle(mapObj);
				showPoiPage(args, true);
				ActionLogger.getInstance().addParam("uid", mapObj.strUid);
				ActionLogger.getInstance().addParam("lv", (int) mMapView.getZoomLevel());
				ActionLogger.getInstance().addLog("mapview_map_clickable_poi");
			}
		}

		@Override
		protected void openPoiDetailAt(GeoPoint geoPoint) {
			if (depthController != null) {
				Bundle args = depthController
						.buildGeoBundle(geoPoint);
				showPoiPage(args, true);
			}
		}

		@Override
		public void onClickedPoiObj(List<MapObj> mapObjs) {
			if (mapObjs == null || mapObjs.isEmpty() || depthController == null) {
				return;
			}
			MapObj mapObj = mapObjs.get(0);
			Bundle args = depthController.buildBundleForClick(mapObjs);
			if (args != null) {
				showPoiPage(args, true);
			}
			// Object types 4 and 3 log different events; for type 3, a parent-node click is also
			// logged when the result entry at its index has getFatherSon equal to 1.
			if (mapObj.nType == 4) {
				ActionLogger.getInstance().addParam("uid", mapObj.strUid);
				ActionLogger.getInstance().addParam("pltype",
						depthController.getState().placeType);
				ActionLogger.getInstance().addLog("map_bkpoi_click");
			} else if (mapObj.nType == 3) {
				ActionLogger.getInstance().addParam("uid", mapObj.strUid);
				ActionLogger.getInstance().addParam("pltype",
						depthController.getState().placeType);
				ActionLogger.getInstance().addLog("map_waterpoi_click");

				PoiResult poiresult = depthController.getPoiResult();
				if (poiresult != null) {
					int count = poiresult.getContentsCount();
					if (mapObj.nIndex < count) {
						PoiResult.Contents poiInfo = poiresult.getContents(mapObj.nIndex);
						if (poiInfo != null && poiInfo.getFatherSon() == 1) {
							ControlLogStatistics.getInstance().addLog("par_node_click");
						}
					}
				}
			}
		}

		/**
		 * Same return-to-place cases as the floor-change handler, then the base class handles the
		 * tap; nothing happens without a controller.
		 */
		@Override
		public void onClickedBackground(int x, int y) {
			if (depthController != null) {
				if (depthController.getState().entryType > 0
						&& depthController.getState().entryType != 6) {
					returnToPlace();
				} else if (depthController.getState().showAddress
						|| (depthController.getState().fromSearch && depthController
								.getState().sourceType == 44)) {
					returnToPlace();
				}

				super.onClickedBackground(x, y);
			}
		}

		/**
		 * After each map animation the controller searches background places, except in singleMode
		 * or while a half card waits for its adapter.
		 */
		@Override
		public void onMapAnimationFinish() {
			super.onMapAnimationFinish();
			if (depthController == null
					|| depthController.getState().singleMode || halfCardMode) {
				return;
			}
			depthController.searchPoiBkg();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Street mode closes on every swipe. For floor lists, an unskipped selection picks the place
	 * at pos plus the special-contents count, since pager items leave those out, then refreshes
	 * title and second card. Example: 2 special contents and pos 1 give selectPoi(3).
	 */
	@Override
	public void onPageSelected(final int pos) {
		if (mapLayout != null) {
			mapLayout.closeStreetMode();
		}
		if (isShowingFloorPoi()) {
			if (funcGuideView.getVisibility() == View.VISIBLE) {
				setGuideVisible(false);
			}
			if (!skipPageSelect) {
				viewPager.post(new Runnable() {
					@Override
					public void run() {
						selectPoi(pos
								+ depthController
										.getSpecialContents().size());
						updateTitle();
						updateSecondCard(pos);
					}
				});
			}
			skipPageSelect = false;
		}
	}

	/**
	 * The controller needs the activity for the bundles and requests it builds.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		depthController.setActivity(getActivity());
	}

	/**
	 * Turns the city heat map off in the base map when the user's setting has it off; with the
	 * setting on, nothing changes.
	 */
	private void resetHotMapLayer() {
		GlobalConfig globalConfig = GlobalConfig.getInstance();
		boolean isShow = globalConfig.isHotMapLayerOn();

		MapController mMapController = MapViewFactory.getInstance()
				.getMapView().getController();

		if (mMapController.getBaseMap() != null && !isShow) {
			mMapController.getBaseMap().ShowHotMap(
					false,
					MapController.HeatMapType.CITY.getId());
		}
	}

	/*
	 * Destroy view and fragment
	 */
	@Override
	public void onDestroyView() {
		// Undoes onViewCreated but keeps fields for a return: detailFragment stays referenced, the
		// map status is saved and applied with yOffset 0, overlays and request types are cleared,
		// and pending focus runnables are cancelled.
		super.onDestroyView();

		viewCreated = false;
		depthController.unRegisterView(this);

		if (detailFragment != null) {
			FragmentManager manager = getChildFragmentManager();
			if (manager != null) {
				FragmentTransaction trans = manager.beginTransaction();
				trans.remove(detailFragment);
				trans.commitAllowingStateLoss();
				manager.executePendingTransactions();
			}
		}

		MapGLSurfaceView mapView = MapViewFactory.getInstance()
				.getMapView();
		if (mapView != null) {
			// yOffset is zeroed so the map is no longer shifted after this page; onViewCreated
			// reapplies the shift if mapZoomed.
			lastMapStatus = mapView.getMapStatus();
			lastMapStatus.yOffset = 0;
			mapView.setMapStatus(lastMapStatus);
		}

		// When the page now on top of the task stack is a MapFramePage, the controller's dynamic
		// layer is turned off.
		int stackNum = getTask().getPageStack().size();
		if (stackNum > 0) {
			Page nextpage = getTask().getPageStack().elementAt(
					stackNum - 1);
			if (nextpage instanceof MapFramePage) {
				depthController.setDynamicLayerEnabled(false);
			}
		}

		depthController.clearPoiOverlays();
		if (depthController != null
				&& depthController.requestTypes != null) {
			depthController.requestTypes.clear();
		}

		resetHotMapLayer();

		if (rootView != null) {
			rootView.removeCallbacks(focusRunnable);
			rootView.removeCallbacks(clearFocusRunnable);
			rootView.removeCallbacks(focusTypeRunnable);
		}
	}

	/**
	 * BOTTOM, or no scroll view yet, gives PoiDMPG; any other status gives PoiDPG. A log made just
	 * before a scroll uses the tag of the state being left.
	 */
	@Override
	public String getPageLogTag() {
		if (scrollView != null) {
			if (scrollView.getStatus() == PageScrollStatus.BOTTOM) {
				return "PoiDMPG";
			} else {
				return "PoiDPG";
			}
		}
		return "PoiDMPG";
	}

	/**
	 * Undoes onResume's registrations; a visible guide is hidden and recorded as seen.
	 */
	@Override
	public void onPause() {

		super.onPause();
		if (funcGuideView.getVisibility() == View.VISIBLE) {
			setGuideVisible(false);
		}

		EventBus.getDefault().unregister(this);
		MapViewLogStaticstics.getInstance().stopAndaddLog(getPageLogTag());
		MapViewLogStaticstics.getInstance().addExitMapLog(getPageLogTag());

		SearchResolver.getInstance().unRegSearchModel(depthController);
	}

	/**
	 * Registers the controller for search results and this page on EventBus; a place lost while
	 * paused sends the page back.
	 */
	@Override
	public void onResume() {
		super.onResume();
		SearchResolver.getInstance().regSearchModel(depthController);
		MapViewLogStaticstics.getInstance().start();
		MapViewLogStaticstics.getInstance().addLoadMapLog(getPageLogTag());
		EventBus.getDefault().register(this);
		if (!hasPoiInfo() && getTask() != null) {
			goBack(null);
		}
	}

	/**
	 * Controller codes: 1 sets detailState and rebuilds, 2 rebuilds, 3 and 5 post the focus and
	 * clear-focus runnables, and 6 to 9 read bus, car, foot and bike results from the search
	 * cache. Other observables are ignored.
	 */
	@Override
	public void update(Observable observable, Object object) {

		Integer data = (Integer) object;
		if (observable instanceof PoiDetailMapController) {
			switch (data) {
				case 1:
					depthController.getState().detailState = 1;
					buildContent();
					break;
				case 2:
					buildContent();
					break;
				case 3:
					rootView.postDelayed(focusRunnable, 500);
					break;
				case 5:
					rootView.postDelayed(clearFocusRunnable, 300);
					break;
				case 6:
					Bus bus = null;
					// Each route result is turned into a duration string stored as routeTime; when
					// the request id maps to a uid in requestTags, the string is cached in
					// searchParams and shown if it belongs to the current place.
					ResultCache.Item item = SearchResolver.getInstance().querySearchResultCache(ResultKey.BusRoute);
					if (item != null && item.messageLite != null) {
						bus = (Bus) item.messageLite;
						int duration = FollowDataBuilder.getBusDuration(
								bus, 0);
						String dateTime = StringFormatUtils.formatTimeStringShort(duration);
						depthController.getState().routeTime = dateTime;

						String poiUid = depthController.requestTags
								.get(item.requestId);
						if (!TextUtils.isEmpty(poiUid)) {
							depthController.searchParams.put(poiUid, dateTime);
							updateRouteTime(poiUid, dateTime);
						}
					}

					break;
				case 7:
					Cars cars = null;
					item = SearchResolver.getInstance().querySearchResultCache(ResultKey.MCarRoute);
					if (item != null && item.messageLite != null) {
						cars = (Cars) item.messageLite;
						int duration = RouteUtils.getTotalTime(cars, 0);
						String dateTime = StringFormatUtils.formatTimeStringShort(duration);
						depthController.getState().routeTime = dateTime;

						String poiUid = depthController.requestTags
								.get(item.requestId);
						if (!TextUtils.isEmpty(poiUid)) {
							depthController.searchParams.put(poiUid, dateTime);
							updateRouteTime(poiUid, dateTime);
						}
					}
					break;
				case 8:
					WalkPlan walkPlan = null;
					item = SearchResolver.getInstance().querySearchResultCache(ResultKey.FootRoute);
					if (item != null && item.messageLite != null) {
						walkPlan = (WalkPlan) item.messageLite;
						int duration = WalkPlanHelper.getDuration(walkPlan);
						String dateTime = StringFormatUtils.formatTimeStringShort(duration);
						depthController.getState().routeTime = dateTime;

						String poiUid = depthController.requestTags
								.get(item.requestId);
						if (!TextUtils.isEmpty(poiUid)) {
							depthController.searchParams.put(poiUid, dateTime);
							updateRouteTime(poiUid, dateTime);
						}
					}
					break;
				case 9:
					// Bike results use the WalkPlan type and WalkPlanHelper, like foot results.
					WalkPlan ridePlan = null;
					item = SearchResolver.getInstance().querySearchResultCache(ResultKey.BikeRoute);
					if (item != null && item.messageLite != null) {
						ridePlan = (WalkPlan) item.messageLite;
						int duration = WalkPlanHelper.getDuration(ridePlan);
						String dateTime = StringFormatUtils.formatTimeStringShort(duration);
						depthController.getState().routeTime = dateTime;

						String poiUid = depthController.requestTags
								.get(item.requestId);
						if (!TextUtils.isEmpty(poiUid)) {
							depthController.searchParams.put(poiUid, dateTime);
							updateRouteTime(poiUid, dateTime);
						}
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public boolean shouldOverrideCustomAnimations() {
		return false;
	}

	@Override
	public int[] getCustomAnimations() {
		// All four animation ids are 0.
		return new int[]{0, 0, 0, 0};
	}

	/**
	 * Request code 2010 is ignored here; any other result goes to the bottom bar's
	 * handleSinaCallback, when its first child is a PoiPlaceBottomBar, and to the controller's
	 * share handler.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PoiPlaceBottomBar placeBottomBar = null;
		if (bottomBar != null && bottomBar.getChildAt(0) != null
				&& bottomBar.getChildAt(0) instanceof PoiPlaceBottomBar) {
			placeBottomBar = (PoiPlaceBottomBar) bottomBar.getChildAt(0);
		}

		if (requestCode != 2010) {
			if (placeBottomBar != null) {
				placeBottomBar.handleSinaCallback(requestCode, resultCode, data);
			}
			depthController.handleShareResult(getActivity(), requestCode, resultCode, data);
		}
	}

	@Override
	public void requestScrollStatus(PageScrollStatus status) {
		if (scrollView != null) {
			scrollView.scrollToStatus(status, true);
		}
	}

	private void logPageShow() {
		ControlLogStatistics.getInstance().addArg("mode", pageShown ? 0 : 1);
		pageShown = true;
		if (scrollView != null) {
			ControlLogStatistics.getInstance().addArg(
					"type",
					scrollView.getStatus() == PageScrollStatus.TOP ? 1 : 0);
		}
		ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".show");
	}

	@Override
	public void updatePageEntity(BaseFragmentEntity entity) {
	}

	@Override
	public Bundle getPageBackwardArguments() {
		return null;
	}

	@Override
	public void onPageGoBack(Bundle bundle) {
	}

	@Override
	public void onPageGoBack() {
	}

	/**
	 * Emptying the bottom bar lets showBottomBar add a fresh one later.
	 */
	@Override
	public void onGoBack() {
		if (bottomBar != null) {
			bottomBar
					.removeAllViews();
		}
	}

	/**
	 * A popup on the map layout takes the back press; otherwise the log manager is reset and the
	 * base class decides.
	 */
	@Override
	public boolean onBackPressed() {
		boolean result;
		if (mapLayout != null && mapLayout.isPopupWindowShowing()) {
			mapLayout.dismissPopupWindow();
			result = true;
		} else {
			PoiLogManager.getInstance().reset();
			result = super.onBackPressed();
		}
		return result;
	}

	@Override
	public void onSearchSuccess(Bundle bundle) {
	}

	@Override
	public void onSearchErr(Bundle bundle) {
	}

	@Override
	public void updatePageBusLineOverlay(Bundle bundle) {
	}

	@Override
	public void updatePageAccOverlay(Bundle bundle) {
	}

	@Override
	public void setAccShowed(boolean isClickShow) {
	}

	@Override
	public void scrollFilterToInvisible() {
	}

	@Override
	public void requestPageScrollable(boolean scrollable) {
	}

	/**
	 * Forwards to requestScrollStatus, which animates the sheet when a scroll view exists.
	 */
	@Override
	public void updatePageScrollStatus(PageScrollStatus scrollStatus) {
		requestScrollStatus(scrollStatus);
	}

	/**
	 * After detaching, the support Fragment's private mChildFragmentManager field is set to null
	 * by reflection; each reflection failure is caught and ignored, leaving the field as it was.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		// 通过反射清空 mChildFragmentManager
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		} catch (IllegalArgumentException e) {
		} catch (NullPointerException e) {
		}
	}
}
