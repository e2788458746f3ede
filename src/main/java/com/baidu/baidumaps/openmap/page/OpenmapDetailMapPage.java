/*
 * Drives a map page of open-map search results: a swipeable pager of result cards sits above a map
 * whose markers come from OpenmapPageState, all fed by the shared OpenmapDataManager item list.
 * Tapping a marker selects that item and moves the pager to it, and swiping the pager selects the
 * item on the state and skips the next map-move check. EventBus handlers react to map animation
 * and search-button events by sending a new OpenmapRequest, whose callback parses the list, resets
 * the state to the first item and redraws the cards. The template type read in onCreate picks both
 * the layout and the refresh path. Registration happens in onCreateView and is undone in
 * onDestroyView.
 */
package com.baidu.baidumaps.openmap.page;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.event.MapOverlayController;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.mylocation.event.BarHideEvent;
import com.baidu.baidumaps.mylocation.event.BarShowEvent;
import com.baidu.baidumaps.mylocation.page.MyLocationBar;
import com.baidu.baidumaps.nearby.NearbyPage;
import com.baidu.baidumaps.openmap.model.OpenmapBundles;
import com.baidu.baidumaps.openmap.model.OpenmapCallback;
import com.baidu.baidumaps.openmap.model.OpenmapParser;
import com.baidu.baidumaps.openmap.model.PoiItem2;
import com.baidu.baidumaps.openmap.adapter.OpenmapViewPagerAdapter;
import com.baidu.baidumaps.openmap.adapter.OpenmapViewPagerListener;
import com.baidu.baidumaps.openmap.adapter.OpenmapViewFactory;
import com.baidu.baidumaps.openmap.controller.OpenmapPageState;
import com.baidu.baidumaps.openmap.search.OpenmapRequest;
import com.baidu.baidumaps.openmap.search.OpenmapDataManager;
import com.baidu.baidumaps.openmap.template.TemplateType;
import com.baidu.entity.pb.Openlist;
import com.baidu.entity.pb.Openmap;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.MapSearchEvent;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

import de.greenrobot.event.EventBus;

/**
 * 开放式地图搜索结果详情页
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class OpenmapDetailMapPage extends BasePage implements OpenmapViewFactory {
    /**
     * Location bar found in onCreateView; the bar show and hide handlers swap it with the card
     * pager, and each use is null-checked.
     */
    private MyLocationBar locationBar = null;
    /**
     * Inflated only once, then reused when the view is created again, after being detached from
     * its previous parent.
     */
    protected View contentView;
    /**
     * Rebuilt by each addMapLayout call, which first removes the old instance from contentView.
     */
    DefaultMapLayout mapLayout;

    /**
     * Top and bottom overlays that playSlideAnimation slides in; for template2 the bottom bar's
     * background is toggled with the location bar.
     */
    protected View topBar = null;
    protected View bottomBar = null;

    /**
     * Slide animations are built lazily on first use and reused afterwards.
     */
    private Animation topAnimation;

    private Animation bottomAnimation;

    /**
     * Holds currentPage, currentIndex, distanceIndex and detailOffset, and the map overlay that
     * refreshOverlay redraws and release frees.
     */
    private OpenmapPageState pageState = new OpenmapPageState();

    private OpenmapViewPagerAdapter viewPagerAdapter;

    /**
     * Read once in onCreate; only the old and template2 values pick a layout, views and refresh
     * path.
     */
    private TemplateType templateType;

    /**
     * Built with this page as its argument and set as the pager's page-change listener.
     */
    private OpenmapViewPagerListener pageChangeListener;

    /**
     * Shows the data manager's title when it is non-empty.
     */
    protected TextView searchInput = null;

    private TextView titleView = null;

    private TextView subtitleView = null;

    private TextView addressView = null;

    private TextView phoneView = null;

    /**
     * Jumps to the first card without a scroll animation; it is posted to contentView so it runs
     * after the current layout pass, and onDestroyView removes it if it is still pending.
     */
    private Runnable resetPageRunnable = new Runnable() {
        @Override
        public void run() {
            if(viewPager != null) {
                viewPager.setCurrentItem(0, false);
            }
        }

    };

    /**
     * One listener is shared by every card button, the card body and the search-bar controls, so
     * each case reads the current selection from pageState at click time.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The card body and the show-map button both lead to the same full detail page.
                case R.id.mynormalbar:
                    openDetailPage();
                    break;
                case R.id.iv_searchbox_search_back:
                    getTask().goBack();
                    break;
                case R.id.btn_poidetail_showmap:
                    openDetailPage();
                    break;
                case R.id.btn_poidetail_nearby:
                    // Nearby and route bundles are built from the current index alone, so the
                    // target page sees whichever item is selected at click time.
                    Bundle nearByBundle = OpenmapBundles.createNearbyBundle(pageState
                            .currentIndex);
                    TaskManagerFactory.getTaskManager().navigateTo(
                            getActivity(), NearbyPage.class.getName(),
                            nearByBundle);
                    break;
                case R.id.btn_poidetail_nav:
                    Bundle navBundle = OpenmapBundles.createRouteBundle(pageState.currentIndex);
                    TaskManagerFactory.getTaskManager().navigateTo(
                            getActivity(), "com.baidu.baidumaps.route.page.RouteSearchPage",
                            navBundle);
                    break;
                case R.id.btn_poidetail_phone:
                    // Uses the selected item's phone field; createPageView shows this button only
                    // when the card's item has a non-empty phone.
                    OpenmapBundles.callPhone(getActivity(), pageState.getCurrentItem().phone);
                    ControlLogStatistics.getInstance().addLog("PoiDMPG.button_call");
                    break;
                case R.id.tv_searchbox_list_layout:
                    // Passes page and distance index so the list page opens at the same result
                    // page; the list page hands them back through the backward arguments read in
                    // onViewCreated.
                    Bundle bundle = new Bundle();
                    bundle.putInt("current_page", pageState.currentPage);
                    bundle.putInt("current_distance_index", pageState.distanceIndex);
                    TaskManagerFactory.getTaskManager().navigateTo(
                            getActivity(), OpenmapListPage.class.getName(),
                            bundle);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Set true by requestDetail and false when the progress dialog is cancelled; onSuccess drops
     * any response that arrives while it is false, so a cancelled search does not redraw the page.
     */
    private boolean isLoading = false;

    protected ViewPager viewPager = null;

    /**
     * Links marker taps on the map overlay to the pager.
     */
    private BaiduMapItemizedOverlay.OnTapListener tapListener = new BaiduMapItemizedOverlay.OnTapListener() {

        @Override
        public boolean onTap(int index) {
            // 响应点击事件
            boolean res = false;
            if (pageState != null) {
                // refreshContent resets the pager to item 0, so the pager is moved to the tapped
                // index only afterwards; the other order would leave the first card showing. The
                // location bar is then hidden so the pager is visible, and true marks the tap as
                // handled.
                if (pageState.selectItem(index)) {
                    refreshContent();
                    if (viewPager != null)
                        viewPager.setCurrentItem(index, false);
                    onEventMainThread(new BarHideEvent());
                    res = true;
                }
            }
            return res;
        }

        // Taps on a bare map point and typed item taps are not handled here and fall through.
        @Override
        public boolean onTap(GeoPoint pt, MapGLSurfaceView mapView) {
            return false;
        }

        @Override
        public boolean onTap(int index, int type, GeoPoint point) {
            return false;
        }
    };

    /**
     * Cancelling the progress dialog clears isLoading, so a late onSuccess is ignored.
     */
    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            isLoading = false;
            MProgressDialog.dismiss();
        }
    };

    /**
     * Handles the reply to requestDetail; the dialog is dismissed first in every case.
     */
    OpenmapCallback requestCallback = new OpenmapCallback() {

        @Override
        public void onFailure(byte[] content) {
            MProgressDialog.dismiss();
            MToast.show(getActivity(), "获取数据失败");
        }

        @Override
        public void onSuccess(byte[] content) {
            MProgressDialog.dismiss();
            if (!isLoading) {
                return;
            }
            try {
                // A null parse result, a data-manager code other than OK or EMPTY, or any
                // exception ends at the generic failure toast after the try block.
                Openlist openmaplisty = (Openlist) OpenmapParser.parse(
                        content, OpenmapParser.TYPE_OPENLIST);

                if (openmaplisty != null) {
                    int parseResult = OpenmapDataManager.getInstance()
                            .parseOpenlist(openmaplisty);
                    if (OpenmapDataManager.RESULT_OK == parseResult) {
                        EventBus.getDefault().post(
                                new MapSearchEvent(
                                        MapSearchEvent.EVENT.EVENT_GONE));

                        // A new result list always starts at index 0, page 0 and distance index 0;
                        // readArguments applies the same keys that page navigation passes in.
                        Bundle args = new Bundle();
                        args.putInt("current_index", 0);
                        args.putInt("current_page", 0);
                        args.putInt("current_distance_index", 0);
                        pageState.readArguments(args);
                        pageState.refreshOverlay(false);
                        refreshContent();
                        return;
                    } else if (OpenmapDataManager.RESULT_EMPTY == parseResult) {
                        // An empty result asks the user to drag the map, and returns early so no
                        // second failure toast is shown.
                        MToast.show(getActivity(), "当前检索区域无结果返回，请拖动图区再试。");
                        return;
                    }
                }
            } catch (Exception e) {
            }
            MToast.show(getActivity(), "获取数据失败");
        }
    };

    /**
     * Shows the location bar in place of the card pager; for template2 the bottom bar's background
     * is removed while the bar is shown.
     */
    private void onEventMainThread(final BarShowEvent event) {
        if (locationBar != null) {
            locationBar.setIsHideWhenMotionEvent(false);
            locationBar.attach(getActivity(), event);
            locationBar.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.mynormalbar_pager).setVisibility(View.GONE);
            if (TemplateType.template2.equals(templateType)) {
                bottomBar.setBackgroundDrawable(null);
            }
        }
    }

    /**
     * Reverses the show handler; it is also called directly on overlay taps, on back press and in
     * onDestroyView, so it must be harmless when the bar is already hidden.
     */
    private void onEventMainThread(final BarHideEvent event) {
        if (locationBar != null) {
            locationBar.detach();
            locationBar.setVisibility(View.GONE);
            contentView.findViewById(R.id.mynormalbar_pager).setVisibility(View.VISIBLE);
            if (TemplateType.template2.equals(templateType)) {
                bottomBar.setBackgroundResource(R.drawable.route_bottom_bar_bg);
            }
        }
    }

    /**
     * Cleared by onItemSelected so that the next animation-finish event skips the distance check;
     * the animation-finish handler and the MapOverlayController handler set it back to true.
     */
    private boolean shouldCheckMapMove = true;

    private void onEventMainThread(MapOverlayController event) {
        shouldCheckMapMove = true;
    }

	/**
	 * After a map animation, posts EVENT_VISIABLE, then compares the current map center with the
	 * center of the last query in screen pixels.
	 */
	void onEventMainThread(MapAnimationFinishEvent event) {

		EventBus.getDefault().post(
				new MapSearchEvent(MapSearchEvent.EVENT.EVENT_VISIABLE));

		if (shouldCheckMapMove) {
			// Both centers go through the same projection, with y passed first and x second, so
			// the result is a pixel offset on screen, not a distance in map units.
			double x = MapViewFactory.getInstance().getMapView().getMapStatus().centerPtX;
			double y = MapViewFactory.getInstance().getMapView().getMapStatus().centerPtY;
			Point pix = new Point();
			MapViewFactory.getInstance().getMapView().getProjection()
					.toPixels(new GeoPoint(y, x), pix);
			Point initpix = new Point();
			MapViewFactory.getInstance().getMapView().getProjection()
					.toPixels(new GeoPoint(lastCenterY, lastCenterX), initpix);
			double dxpix = pix.getIntX() - initpix.getIntX();
			double dypiy = pix.getIntY() - initpix.getIntY();

			// 地图中心移动超过 50 像素时重新检索
			if ((int) Math.sqrt(dxpix * dxpix + dypiy * dypiy) > 50) {
				requestDetail(false);
				lastCenterX = x;
				lastCenterY = y;
			}
		}

		shouldCheckMapMove = true;
	}

    /**
     * Only EVENT_CLICK is acted on; it starts a new search with a progress dialog.
     */
    void onEventMainThread(MapSearchEvent event) {
        switch (event.mEvent) {
            case EVENT_CLICK:
                requestDetail(true);
                break;
            default:
                break;
        }
    }

	/**
	 * Searches again using the data manager's currently selected info entry; map-move searches
	 * pass false and run without a dialog.
	 */
	private void requestDetail(boolean showProgress) {
		if (showProgress) {
			MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...",
					cancelListener);
		}
		Openmap.Info info = OpenmapDataManager.getInstance().getInfoList()
				.get(OpenmapDataManager.getInstance().currentInfoIndex);
		// isLoading must be true before the reply arrives, or onSuccess discards it.
		isLoading = true;
		OpenmapRequest request = new OpenmapRequest();
		OpenmapDataManager.getInstance().isRequesting = true;
		request.send(info.getId(), info.getDefaultGeotableId(), false, info.getBrand(),
				0, 0, requestCallback);
	}
    /**
     * Map center coordinates of the last query; rememberMapCenter sets them in onViewCreated, and
     * the animation-finish handler updates them after each move-triggered request.
     */
    private double lastCenterX;

    private double lastCenterY;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        templateType = OpenmapDataManager.getInstance().templateType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (container != null) {
            container.setClickable(false);
        }

        super.onCreateView(inflater, container, savedInstanceState);

        if (contentView == null) {
            if (TemplateType.old.equals(templateType)) {
                contentView = inflater.inflate(
                        R.layout.openmapdetail_map, container, false);
            } else if (TemplateType.template2.equals(templateType)) {
                contentView = inflater.inflate(
                        R.layout.openmapdetail_map_template2, container, false);
            }
        } else {
            // Android allows a view only one parent, so the reused root is removed from its old
            // container before it is returned again.
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
        }
        locationBar = (MyLocationBar) contentView
                .findViewById(R.id.mylocationbar);

        EventBus.getDefault().register(this);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MyLocationBar.postPendingEvent();

        initViewsByType();

        playSlideAnimation();

        addMapLayout(false);
        rememberMapCenter();
        bindTapListener();

        // On forward navigation the page arguments are applied, and the page leaves at once if
        // pageState has no data.
        if (isNavigateBack() == false) {
            Bundle args = getPageArguments();
            if (args != null) {
                pageState.readArguments(args);
            }
            if (!isDataReady()) {
                goBack(null);
                return;
            }
            pageState.refreshOverlay(true);
            refreshContent();

            // The pager is reset to the first card unless page_from says the caller was the detail
            // page.
            if (args == null || !"OpenMapDetailPG".equals(args.getString("page_from"))) {
                contentView.post(resetPageRunnable);
            }
        } else {
            // When coming back, a changed page or distance index, or an index past the end of the
            // list, resets the index to 0; for example, with 5 items a stored index of 7 becomes
            // 0.
            Bundle args = getBackwardArguments();
            if (args != null) {
                int page = args.getInt("current_page", 0);
                int index = args.getInt("current_distance_index", 0);
                if (pageState.currentPage != page || pageState.distanceIndex != index
                        || pageState.currentIndex >= OpenmapDataManager.getInstance()
                        .getItems().size()) {
                    pageState.currentPage = page;
                    pageState.distanceIndex = index;
                    pageState.currentIndex = 0;
                }
                // The overlay is redrawn only when coming back from the list page; other return
                // paths keep the existing markers.
                if ("OpenMapListPG".equals(args.getString("page_from"))) {
                    pageState.refreshOverlay(true);
                }

            }
            refreshContent();
            if (args != null&&!"OpenMapDetailPG".equals(args.getString("page_from"))) {
                contentView.post(resetPageRunnable);
            }
        }
    }

    private void rememberMapCenter() {
        double x = MapViewFactory.getInstance().getMapView().getMapStatus().centerPtX;
        double y = MapViewFactory.getInstance().getMapView().getMapStatus().centerPtY;
        lastCenterX = x;
        lastCenterY = y;
    }

    /**
     * Both paths rebind the adapter to the current items and move the pager to the first card; the
     * old template also recomputes the detail offset.
     */
    private void refreshContent() {
        if (TemplateType.old.equals(templateType)) {
            refreshListWithLayout();
        } else if (TemplateType.template2.equals(templateType)) {
            refreshTemplateList();
        }
    }

    private void refreshTemplateList() {
        if (contentView != null) {
            viewPagerAdapter.setItems(OpenmapDataManager.getInstance().getItems());
            viewPagerAdapter.notifyDataSetChanged();
            this.viewPager.setCurrentItem(0,false);
        }
    }

    private void initViewsByType() {
        if (TemplateType.old.equals(templateType)) {
            initOldViews();
        } else if (TemplateType.template2.equals(templateType)) {
            initTemplate2Views();
        }
    }

    /**
     * The top bar slides down from one own height above and the bottom bar slides up from one own
     * height below, each over 300 ms, only when animations are enabled globally.
     */
    private void playSlideAnimation() {
        // 浮层滑入动画
        if (GlobalConfig.getInstance().isAnimationEnabled()) {
            if (topAnimation == null) {
                topAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, -1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                topAnimation.setDuration(300);
            }
            if (bottomAnimation == null) {
                bottomAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                bottomAnimation.setDuration(300);
            }
            bottomBar.startAnimation(bottomAnimation);
            topBar.startAnimation(topAnimation);
        }
    }

    private void bindTapListener() {
        pageState.setOnTapListener(tapListener);
    }

    /**
     * Rebuilds the map layout between the bottom bar and the top bar; the ABOVE and BELOW rules
     * only take effect when the root view is a RelativeLayout.
     */
    private void addMapLayout(boolean isOnConfigration) {
        if (mapLayout != null) {
            ((ViewGroup) contentView).removeView(mapLayout);
        }
        mapLayout = new DefaultMapLayout(getActivity());
        mapLayout.setPageTag("OpenMapMPG");

        // The normal position is reset only on first build; after a configuration change the
        // current position is kept.
        if (!isOnConfigration) {
            mapLayout.resetPositionNormal();
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ABOVE, R.id.poidetail_map_bottom);
        params.addRule(RelativeLayout.BELOW, R.id.rl_poidetail_top);

        ((ViewGroup) contentView).addView(mapLayout, params);
        mapLayout.setClearButtonVisible(true);
    }

    @Override
    public void onBackFromOtherPage(Bundle args) {
        super.onBackFromOtherPage(args);
    }

    @Override
    public boolean onBackPressed() {
        boolean result = true;
        if (locationBar != null && locationBar.isAttached()) {
            onEventMainThread(new BarHideEvent());
        } else if (mapLayout != null && mapLayout.isPopupWindowShowing()) {
            mapLayout.dismissPopupWindow();
        } else
            result = super.onBackPressed();
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        addMapLayout(true);
        updateDetailOffset();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // The overlay is redrawn on every resume, and the page leaves if the shared data is gone.
        super.onResume();
        pageState.refreshOverlay(true);
        if (!isDataReady()) {
            goBack(null);
        }
    }

    private void initTemplate2Views() {
        initCommonViews();
    }

    /**
     * Shared by both templates: binds the pager to the data manager's items with this page as the
     * view factory, so the adapter calls createPageView or createTemplate2View for each card.
     */
    private void initCommonViews() {
        topBar = contentView.findViewById(R.id.rl_poidetail_top);
        bottomBar = contentView.findViewById(R.id.poidetail_map_bottom);
        this.viewPager= (ViewPager) contentView.findViewById(R.id.mynormalbar_pager);
        viewPagerAdapter = new OpenmapViewPagerAdapter(templateType);
        viewPagerAdapter.setItems(OpenmapDataManager.getInstance().getItems());
        viewPagerAdapter.setViewFactory(this);
        this.viewPager.setAdapter(viewPagerAdapter);
        pageChangeListener = new OpenmapViewPagerListener(this);
        viewPager.setOnPageChangeListener(pageChangeListener);
        searchInput = (TextView) contentView.findViewById(R.id.edittext_searchbox_search_input);
        contentView.findViewById(R.id.iv_searchbox_search_back).setOnClickListener(clickListener);
        contentView.findViewById(R.id.tv_searchbox_list_layout).setOnClickListener(clickListener);
        String title = OpenmapDataManager.getInstance().getTitle();
        if(!TextUtils.isEmpty(title) && searchInput != null) {
            searchInput.setText(title);
        }
    }

    /**
     * 老模板初始化方法
     */
    private void initOldViews() {
        initCommonViews();
        contentView.findViewById(R.id.rl_poidetail_top).setClickable(true);
        contentView.findViewById(R.id.rl_poidetail_top).setOnClickListener(
                clickListener);
    }

    /**
     * 根据布局刷新数据
     */
    protected void refreshListWithLayout() {
        if (contentView != null) {
            viewPagerAdapter.setItems(OpenmapDataManager.getInstance().getItems());
            viewPagerAdapter.notifyDataSetChanged();
            this.viewPager.setCurrentItem(0,false);
            updateDetailOffset();
        }
    }

    /**
     * detailOffset is the content height minus the bottom bar height; for example, 1200 px minus
     * 300 px gives 900. Before layout both heights are 0, giving 0. The bottom bar is looked up
     * through the activity, and nothing changes if it is not found.
     */
    private void updateDetailOffset() {
        if (contentView != null && getActivity() != null
                && getActivity().findViewById(R.id.poidetail_map_bottom) != null) {
            pageState.detailOffset = (contentView.getHeight() - getActivity()
                    .findViewById(R.id.poidetail_map_bottom).getHeight());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onEventMainThread(new BarHideEvent());
        EventBus.getDefault().unregister(this);
        pageState.release();
        if(contentView != null) {
            contentView.removeCallbacks(resetPageRunnable);

            if (mapLayout != null)
                ((ViewGroup) contentView).removeView(mapLayout);
        }
    }

    @Override
    public String getPageLogTag() {
        return "PoiDMPG";
    }
    @Override
    public boolean shouldOverrideCustomAnimations() {
        return false;
    }

    @Override
    public int[] getCustomAnimations() {
        return new int[] { 0, 0, 0, 0 };
    }

    /**
     * Opens the full detail page at the current selection; from_map marks that it was opened from
     * this map page.
     */
    private void openDetailPage() {
        Bundle args = new Bundle();
        args.putInt("current_page", pageState.currentPage);
        args.putInt("current_index", pageState.currentIndex);
        args.putInt("current_distance_index", pageState.distanceIndex);
        args.putBoolean("from_map", true);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                OpenmapDetailPage.class.getName(), args);
    }

    private boolean isDataReady() {
        return pageState.hasData();
    }

    @Override
    public View createPageView(final int position) {
        View view = View.inflate(MapSdk.getAppContext(), R.layout.openmap_detailbar, null);

        TextView mSectionATextView;
        TextView mSectionBTextView;
        TextView mSectionCTextView;
        TextView mSectionDTextVIew;

        mSectionATextView = (TextView) view.findViewById(R.id.tv_setctionA);
        mSectionBTextView = (TextView) view.findViewById(R.id.tv_sectionB);
        mSectionCTextView = (TextView) view.findViewById(R.id.tv_sectionC);
        mSectionDTextVIew = (TextView) view.findViewById(R.id.tv_sectionD);

        PoiItem2 item2 = OpenmapDataManager.getInstance().getItems()
                .get(position);
        if (item2 == null) {
            return null;
        }
        // Each text section and button is shown only when its data exists: phone needs a non-empty
        // phone, and route and nearby need hasLocation.
        if (!TextUtils.isEmpty(item2.sectionA)) {
            mSectionATextView.setText(item2.sectionA);
            mSectionATextView.setVisibility(View.VISIBLE);
        } else {
            mSectionATextView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item2.sectionB)) {
            mSectionBTextView.setText(item2.sectionB);
            mSectionBTextView.setVisibility(View.VISIBLE);
        } else {
            mSectionBTextView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item2.sectionC)) {
            mSectionCTextView.setText(item2.sectionC);
            mSectionCTextView.setVisibility(View.VISIBLE);
        } else {
            mSectionCTextView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item2.sectionD)) {
            mSectionDTextVIew.setText(item2.sectionD);
            mSectionDTextVIew.setVisibility(View.VISIBLE);
        } else {
            mSectionDTextVIew.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item2.phone)) {
            view.findViewById(R.id.btn_poidetail_phone)
                    .setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.btn_poidetail_phone).setVisibility(
                    View.GONE);
        }
        if (item2.hasLocation) {
            view.findViewById(R.id.btn_poidetail_nav).setVisibility(
                    View.VISIBLE);
            view.findViewById(R.id.btn_poidetail_nearby).setVisibility(
                    View.VISIBLE);
        } else {
            view.findViewById(R.id.btn_poidetail_nav).setVisibility(View.GONE);
            view.findViewById(R.id.btn_poidetail_nearby).setVisibility(View.GONE);
        }
        view.findViewById(R.id.btn_poidetail_showmap).setOnClickListener(
                clickListener);
        view.findViewById(R.id.mynormalbar).setOnClickListener(clickListener);
        view.findViewById(R.id.btn_poidetail_nav).setOnClickListener(
                clickListener);
        view.findViewById(R.id.btn_poidetail_nearby).setOnClickListener(
                clickListener);
        view.findViewById(R.id.btn_poidetail_phone).setOnClickListener(
                clickListener);

        // The offset is recomputed each time a card is built, because the bottom bar's height may
        // have changed.
        updateDetailOffset();

        return view;
    }

    @Override
    public View createTemplate2View(int index) {
        View view = View.inflate(MapSdk.getAppContext(), R.layout.openmap_detailbar_template2, null);

        AsyncImageView viewTemplateA = (AsyncImageView) view.findViewById(R.id.A_head);
        TextView viewTemplateB = (TextView) view.findViewById(R.id.view_B);
        RatingBar viewTemplateC = (RatingBar) view.findViewById(R.id.view_C);
        TextView viewTemplateD = (TextView) view.findViewById(R.id.view_D);
        TextView viewTemplateE = (TextView) view.findViewById(R.id.view_E);
        TextView viewTemplateF = (TextView) view.findViewById(R.id.view_F);
        ImageView viewTemplateG = (ImageView) view.findViewById(R.id.view_G_phone);

        PoiItem2 item2 = OpenmapDataManager.getInstance().getItems()
                .get(index);
        if (item2 == null) {
            return null;
        }
        if (!TextUtils.isEmpty(item2.sectionA)) {
            viewTemplateA.setImageUrl(item2.sectionA);
        }
        if (!TextUtils.isEmpty(item2.sectionB)) {
            viewTemplateB.setText(item2.sectionB);
        }
        if (!TextUtils.isEmpty(item2.sectionC)) {
            // sectionC must be numeric text, because Float.parseFloat throws NumberFormatException
            // otherwise; an empty value hides the rating bar instead.
            viewTemplateC.setRating(Float.parseFloat(item2.sectionC));
        } else {
            viewTemplateC.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item2.sectionD)) {
            viewTemplateD.setText(item2.sectionD);
        }
        if (!TextUtils.isEmpty(item2.sectionE)) {
            viewTemplateE.setText(item2.sectionE);
        }
        // When sectionF is empty, the distance is shown after the "距我:" prefix.
        if (TextUtils.isEmpty(item2.sectionF)) {
            viewTemplateF.setText("距我:" + item2.distance);
        } else {
            viewTemplateF.setText(item2.sectionF);
        }
        // The phone number is copied into a final local so the click listener dials this card's
        // number, not the current selection's.
        final String tel = item2.sectionPhone;
        viewTemplateG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenmapBundles.callPhone(getActivity(), tel);
                ControlLogStatistics.getInstance().addLog(
                        "OpenMapMPG.button_call");            }
        });

        return view;
    }

    @Override
    public void onItemSelected(int position) {
        shouldCheckMapMove = false;
        pageState.selectItem(position);
    }

}
