/*
 * Hosts a search result list in a scroll container laid over a map, and keeps the map, the title
 * bars and the list in step as the list is dragged between TOP, MID and BOTTOM. onCreateView
 * inflates the root view, or reuses it when navigating back. onViewCreated reads the arguments,
 * builds the views and the map layout, then showPageContent either picks a component-provided list
 * fragment or creates a PoiListPageFrame, and places it in poi_container through the child
 * fragment manager. That fragment reports back through fragmentCallBack. Scroll status changes and
 * scroll offsets drive the title animations, the spinner offset and delayed runnables that refit
 * the map; onDestroyView resets the shared flags.
 */
package com.baidu.baidumaps.poi.page;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.animation.AnimationUtils2;
import com.baidu.baidumaps.common.event.NullHolder;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.util.ScreenUtil2;
import com.baidu.baidumaps.common.j.VoiceLauncher;
import com.baidu.baidumaps.component.ComponentRouter;
import com.baidu.baidumaps.poi.adapter.PoiMapClickAdapter;
import com.baidu.baidumaps.poi.controller.BusLineController2;
import com.baidu.baidumaps.poi.controller.PoiDetailMapController;
import com.baidu.baidumaps.poi.controller.PoiListController;
import com.baidu.baidumaps.poi.util.FootPlanHelper;
import com.baidu.baidumaps.poi.widget.PoiCustomScrollView;
import com.baidu.baidumaps.poi.widget.PoiScrollTitleController;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.BaseFragment;
import com.baidu.mapframework.app.fpstack.BaseFragmentCallBack;
import com.baidu.mapframework.app.fpstack.BaseFragmentEntity;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.component2.message.base.CustomObjectCreateCallback;
import com.baidu.mapframework.place.widget.ComPlaceFilter;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.MapViewLogStaticstics;
import com.baidu.mapframework.widget.CustomListView;
import com.baidu.mapframework.widget.CustomScrollView;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.search.BusDetailResult;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

/** 列表页 --- Fragment的外壳 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiListPage extends BasePage implements View.OnClickListener, CustomScrollView.CustomOnScrollChangeListener, Observer {
    /**
     * Kept across navigation: on navigate back onCreateView detaches it from its old parent and
     * returns it, instead of inflating a new layout.
     */
    private View rootView;

    // 地图
    private PoiDetailMapController mapPresenter = new PoiDetailMapController();
    // 检索状态.
    private PoiListController searchState = new PoiListController();
    // 公交线路绘制
    private BusLineController2 busLineOverlay = new BusLineController2();

    private String[] categoryKeys = new String[]{"hotel", "cater", "scope"};

    /**
     * Taken from PoiScrollTitleController in initScrollContainer; it is null until then, which is
     * why requestPageScrollable checks it.
     */
    private PoiCustomScrollView scrollView;

    // Fragment 回调处理
    private BaseFragmentCallBack fragmentCallBack = new BaseFragmentCallBack() {
        // Receives the search key and total from the child fragment, so the search box, scroll
        // title and second title show the fragment's values.
        @Override
        public void updatePageEntity(BaseFragmentEntity entity) {
            updateSearchTitle(entity.searchkey, entity.totalPoi);
        }

        @Override
        public Bundle getPageBackwardArguments() {
            return PoiListPage.this.getBackwardArguments();
        }

        @Override
        public void onPageGoBack(Bundle bundle) {
            goBack(bundle);
        }

        @Override
        public void onPageGoBack() {
            goBack();
        }

        @Override
        public void updatePageScrollStatus(PageScrollStatus status) {
        }

        @Override
        public void onSearchSuccess(Bundle bundle) {
            // A finished search re-enables dragging and restores the map from the result bundle
            // before refitting it. TOP is fitted like BOTTOM. For example, with screenHeight 1920
            // and topInset 100, BOTTOM fits into 1920 - 200 = 1720 px, and MID fits into
            // (int)(1920 * 0.382) - 100 = 733 - 100 = 633 px.
            scrollView.touchEnabled = true;
            mapPresenter.restoreFromBundle(bundle);
            switch (scrollStatus) {
                case TOP:
                case BOTTOM:
                    mapPresenter.updateMapForScroll(ScreenUtil2.getScreenWidth(context),
                            screenHeight - topInset * 2, PageScrollStatus.BOTTOM);
                    break;
                case MID:
                    mapPresenter.updateMapForScroll(ScreenUtil2.getScreenWidth(context),
                            (int) (screenHeight * 0.382) - topInset, PageScrollStatus.MID);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSearchErr(Bundle bundle) {

        }

        @Override
        public void updatePageBusLineOverlay(Bundle bundle) {
            // Once set, later runs of showMidRunnable and showBottomRunnable fit the bus line
            // rather than the POI map, until onDestroyView clears it.
            busLineUpdated = true;
            busLineOverlay.getLineModel().detailJson = (String) SearchResolver.getInstance()
                    .querySearchResult(ResultKey.BusDetail, SearchResolver.RESULT_TYPE_JSON);
            busLineOverlay.getLineModel().busDetailResult = (BusDetailResult) SearchResolver.getInstance()
                    .querySearchResult(ResultKey.BusDetail, SearchResolver.RESULT_TYPE_OBJ);
            // 公交
            switch (scrollStatus) {
                case TOP:
                case BOTTOM:
                    // The bus-line fit is posted one second after the line model is filled;
                    // onDestroyView removes these runnables if the view goes first.
                    scrollView.postDelayed(bottomBusLineRunnable, 1000);
                    break;
                case MID:
                    scrollView.postDelayed(midBusLineRunnable, 1000);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void updatePageAccOverlay(Bundle bundle) {
            // Refits the map with the same heights as onSearchSuccess, but leaves the map state as
            // it is.
            switch (scrollStatus) {
                case TOP:
                case BOTTOM:
                    mapPresenter.updateMapForScroll(ScreenUtil2.getScreenWidth(context),
                            screenHeight - topInset * 2, PageScrollStatus.BOTTOM);
                    break;
                case MID:
                    mapPresenter.updateMapForScroll(ScreenUtil2.getScreenWidth(context),
                            (int) (screenHeight * 0.382) - topInset, PageScrollStatus.MID);
                    break;
                default:
                    break;
            }

        }

        @Override
        public void setAccShowed(boolean isClickShow) {
            mapPresenter.hasAccFlag = isClickShow;
        }

        @Override
        public void scrollFilterToInvisible() {
            // The spinner offset is only synced in MID and BOTTOM; in TOP onScrolled controls it.
            if (scrollView.getStatus() == PageScrollStatus.MID
                    || scrollView.getStatus() == PageScrollStatus.BOTTOM) {
                syncSpinnerOffset();
            }

        }

        @Override
        public void requestPageScrollable(boolean scrollable) {
            // Lets the child fragment turn dragging of the outer scroll view on or off.
            if (scrollView != null)
                scrollView.touchEnabled = scrollable;
        }

    };

    // 页面状态
    public PageScrollStatus scrollStatus;
    /**
     * Set only on a fresh open that has arguments; getOrCreatePageFrame and initTitleBar read it
     * later, so both expect a non-null bundle.
     */
    private Bundle pageArguments;

    // 页面中View变量
    private ImageView titleBackButton;
    private TextView searchBoxText;
    private ImageView voiceSearchButton;

    /**
     * Covers the map area visible above the list; a tap on it in MID expands the list to BOTTOM.
     */
    View mapEmptyView;
    private TextView scrollTitleText;
    private View scrollTitleLayout;

    private View secondTitleLayout;
    private View secondTitleBg;
    private TextView secondTitleText;
    private View secondBackButton;

    /**
     * Derived from the "dispattr" argument and compared with the status type in logShowStats.
     */
    public int pageMode;
    /**
     * Once a voice launch succeeds, tryVoiceSearch does nothing more until a fresh open resets it.
     */
    boolean voiceSearched;
    public boolean modeShown = false;
    private View userGuideView;
    private boolean fromNavigateBack;

    /**
     * True until the first status change, so opening the page does not capture a saved map status;
     * onDestroyView sets it back to true.
     */
    public boolean firstStatusChange = true;

    private Context context;

    private String searchKey;
    private int totalPoiCount;

    private Preferences preferences;
    /**
     * Read once per view creation from the "isPoiListFirstUserGuide" preference; the guide overlay
     * is shown only while it is true.
     */
    private boolean firstUserGuide;

    /**
     * Posted to the scroll view so the snap to scrollStatus runs after layout has measured the
     * content.
     */
    Runnable scrollToStatusRunnable = new Runnable() {
        @Override
        public void run() {
            scrollView.scrollToStatus(scrollStatus, true);
        }
    };

    /**
     * Receives the fragment that ComponentRouter builds; the result may arrive after
     * getOrCreatePageFrame has already returned.
     */
    CustomObjectCreateCallback<BaseFragment> fragmentCreateCallback = new CustomObjectCreateCallback() {

        @Override
        public void onCreateObject(Object object) {
            bindFragment((BaseFragment) object);
        }

        // A null fragment falls back to the default PoiListPageFrame, so the page always ends with
        // some frame to attach.
        public void bindFragment(BaseFragment fragment) {
            if (fragment == null) {
                pageFrame = new PoiListPageFrame();
                pageFrame.setPageArguments(pageArguments, searchState, scrollView, poiContainer, scrollTitleLayout);
            } else {
                pageFrame = fragment;
            }
            attachPageFrame();
        }

    };

    private View poiContainer;

    BaseFragment pageFrame;

    FragmentTransaction fragmentTransaction;

    private View loadingView;

    private View titleBar;

    /**
     * Flags on the title and second title make each animation start only when the scroll crosses a
     * threshold, not on every scroll event.
     */
    private boolean titleHidden = false;
    private boolean secondTitleShown = false;

    /**
     * Top, mid and bottom offsets are handed to the scroll view in initDimensions to set where
     * each status snaps.
     */
    private int listTopOffset;
    private int listMidOffset;
    private int listBottomOffset;
    int filterScrollY;

    /**
     * Run one second after onResume; onDestroyView removes it if still pending.
     */
    private Runnable registerEventBusRunnable = new Runnable() {

        @Override
        public void run() {
            EventBus.getDefault().register(PoiListPage.this);
        }
    };

    View listFrameView;
    PoiScrollTitleController scrollViewHelper;
    int listPadding;
    int screenHeight;
    int titleScrollOffset;
    int blankHeight;
    int topInset;
    int screenWidth;
    public ComPlaceFilter.StateHolder placeFilterState;
    private int filterHeight;

    /**
     * The first run after view creation positions the map with updateMapForScroll and sets
     * hasShownOnce; later runs fit the bus line if one was loaded, otherwise they recompute the
     * map status for the MID height.
     */
    private Runnable showMidRunnable = new Runnable() {
        @Override
        public void run() {
            if (hasShownOnce) {
                if (busLineUpdated) {
                    int margin = ScreenUtil2.dipToPx(10, context);
                    // The bus line is fitted into the visible top area minus a margin and shifted
                    // by translateY. With screenHeight 1920, topInset 100 and a 30 px margin: 960
                    // - (366.72 + 130 / 2) = 528.28, which truncates to 528, and the height is
                    // (int)(733.44 - 130) = 603.
                    int translateY = (int) (screenHeight / 2 - (screenHeight * 0.191 + (topInset + margin) / 2));
                    busLineOverlay.animateToLineBound(screenWidth, (int) (screenHeight * 0.382
                            - (topInset + margin)), translateY, scrollStatus);
                } else {
                    mapPresenter.computeScrollMapStatus(screenWidth,
                            (int) (screenHeight * 0.382) - topInset, PageScrollStatus.MID);
                }

            } else {
                mapPresenter.updateMapForScroll(screenWidth,
                        (int) (screenHeight * 0.382) - topInset, PageScrollStatus.MID);
                hasShownOnce = true;
            }

        }

    };

    /**
     * Reset in onDestroyView, so each new view gets one first-show positioning pass.
     */
    private boolean hasShownOnce = false;
    private boolean busLineUpdated = false;

    /**
     * BOTTOM version of showMidRunnable; the bus line gets no vertical shift here because the map
     * fills the page minus twice topInset.
     */
    private Runnable showBottomRunnable = new Runnable() {
        @Override
        public void run() {
            if (hasShownOnce) {
                if (busLineUpdated) {
                    busLineOverlay.animateToLineBound(screenWidth, screenHeight - topInset * 2, 0, scrollStatus);
                } else
                    mapPresenter.computeScrollMapStatus(screenWidth, screenHeight - topInset * 2,
                            PageScrollStatus.BOTTOM);
            } else {
                // initial do not compute local center
                mapPresenter.updateMapForScroll(screenWidth, screenHeight - topInset * 2, PageScrollStatus.BOTTOM);
                hasShownOnce = true;
            }

        }
    };

    /**
     * The last offset applied to poiContainer. It lets syncSpinnerOffset and onScrolled skip
     * redundant scrollTo calls.
     */
    private int lastSpinnerOffset = 0;

    /**
     * Same MID bus-line fit as in showMidRunnable, but it ignores hasShownOnce;
     * updatePageBusLineOverlay posts it.
     */
    private Runnable midBusLineRunnable = new Runnable() {

        @Override
        public void run() {
            int margin = ScreenUtil2.dipToPx(10, context);
            int translateY = (int) (screenHeight / 2
                    - (screenHeight * 0.191 + (topInset + margin) / 2));
            busLineOverlay.animateToLineBound(
                    screenWidth,
                    (int) (screenHeight * 0.382
                            - (topInset + margin)), translateY, scrollStatus);
        }
    };
    private Runnable bottomBusLineRunnable = new Runnable() {

        @Override
        public void run() {
            busLineOverlay.animateToLineBound(screenWidth,
                    screenHeight - topInset * 2, 0,
                    scrollStatus);

        }
    };
    /**
     * Captured when the list leaves BOTTOM for TOP or MID, and animated back to on return to
     * BOTTOM. It is not cleared after use, only in onDestroyView.
     */
    private MapStatus savedMapStatus;

    /**
     * Returns the reused root view on navigate back, or a newly inflated poi_list layout
     * otherwise.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView != null && isNavigateBack()) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        } else {
            rootView = View.inflate(getActivity(), R.layout.poi_list, null);
        }
        if (rootView == null) {
            // Without a root view the page cannot show anything, so the frame is told to go back
            // and the page leaves.
            pageFrame.onPageBack();
            goBack(null);
        }
        return rootView;
    }

    /**
     * The title bar must be set up first: it looks up userGuideView, which initScrollContainer
     * passes to the scroll view.
     */
    private void setupViews() {
        initTitleBar();
        initScrollContainer();
    }

    private void initScrollContainer() {
        scrollViewHelper = new PoiScrollTitleController(getActivity(), rootView);
        scrollView = scrollViewHelper.getScrollView();
        scrollView.setOnScrollChangeListener(this);
        scrollView.setUserGuideView(userGuideView);
        listFrameView = View.inflate(getActivity(), R.layout.poi_list_frame, null);
        // The list frame is added as the scroll view's content at index 0; the scroll title,
        // loading view and poi_container all live inside it.
        scrollView.addContentView(listFrameView, 0);

        scrollTitleText = (TextView) listFrameView.findViewById(R.id.scrolltitle);
        scrollTitleLayout = listFrameView.findViewById(R.id.scrolltitle_layout);
        loadingView = listFrameView.findViewById(R.id.pb_loading);
        poiContainer = listFrameView.findViewById(R.id.poi_container);
        scrollTitleLayout.setOnClickListener(this);

        // Has to run after poiContainer is looked up, because initDimensions changes its layout
        // params.
        initDimensions();

        View secondTitleView = LayoutInflater.from(getActivity()).inflate(R.layout.poi_second_title,
                null);
        secondTitleText = (TextView) secondTitleView.findViewById(R.id.tv_second_text);
        secondTitleBg = secondTitleView.findViewById(R.id.vw_title_bg);
        secondTitleBg.setVisibility(View.GONE);
        secondTitleLayout = secondTitleView.findViewById(R.id.rl_title_second);
        secondBackButton = secondTitleView.findViewById(R.id.iv_second_back);
        secondTitleView.findViewById(R.id.iv_second_navi).setVisibility(View.INVISIBLE);
        secondBackButton.setVisibility(View.GONE);
        secondBackButton.setOnClickListener(this);
        secondTitleLayout.setOnClickListener(this);
        // The second title is attached to the helper with a 50 dp height and starts with its
        // background and back button hidden.
        scrollViewHelper.attachSecondTitle(secondTitleView, ScreenUtil2.dipToPx(50, context));
    }

    /**
     * Reads every screen-dependent size and passes the status offsets and blank height to the
     * scroll view. The NullHolder handler calls it again.
     */
    private void initDimensions() {
        screenHeight = ScreenUtil2.getContentHeight(context);
        topInset = FootPlanHelper.getTopInset(context);
        filterHeight = FootPlanHelper.getFilterHeight(context);
        filterScrollY = FootPlanHelper.getFilterScrollY(context);
        screenWidth = ScreenUtil2.getScreenWidth(context);
        listPadding = FootPlanHelper.getListPadding(context);
        blankHeight = FootPlanHelper.getBlankHeight(context);
        titleScrollOffset = FootPlanHelper.getTitleScrollOffset(context);
        listMidOffset = FootPlanHelper.getListMidOffset(context);
        listTopOffset = FootPlanHelper.getListTopOffset(context);
        listBottomOffset = FootPlanHelper.getListBottomOffset(context);
        scrollView.setStatusOffsets(listTopOffset, listMidOffset, listBottomOffset);
        scrollView.setBlankHeight(blankHeight);

        ViewGroup.LayoutParams params = poiContainer.getLayoutParams();
        // Sets the container height to the content height minus the top inset, for example 1920 -
        // 100 = 1820 px.
        params.height = ScreenUtil2.getContentHeight(context) - topInset;
    }

    /**
     * Wires the shared map layout to this page: street view button on but street mode closed, taps
     * routed through PoiMapClickAdapter to mapPresenter.
     */
    private void initMapLayout(boolean isOnConfigration) {
        mapLayout = (DefaultMapLayout) rootView.findViewById(R.id.maplayout);
        mapLayout.setActivity(getActivity());
        mapLayout.enableStreetBtn(); // 设置打开街景
        mapLayout.closeStreetMode();
        mapLayout.setPageTag("PoiDMPG");
        PoiMapClickAdapter mapViewListener = new PoiMapClickAdapter(mapPresenter);
        mapLayout.setMapViewListener(mapViewListener);
        // The clear button is shown only when the presenter holds a search context.
        if (mapPresenter.hasSearchContext())
            mapLayout.setClearButtonVisible(true);
        else
            mapLayout.setClearButtonVisible(false);
        mapEmptyView = rootView.findViewById(R.id.maplayout_empty);
        mapEmptyView.setOnClickListener(this);

        mapPresenter.setTapListener(mapViewListener.onTapListener);

    }

    /**
     * Sets zoom-in, zoom-out and route icons to the same visibility, skipping any that are absent.
     * The route tip is hidden in every call.
     */
    @SuppressWarnings("deprecation")
    private void setMapZoomVisible(int visible) {
        if (mapLayout != null) {
            View zoomIn = mapLayout.findViewById(R.id.zoom_in);
            if (zoomIn != null)
                zoomIn.setVisibility(visible);
            View zoomOut = mapLayout.findViewById(R.id.zoom_out);
            if (zoomOut != null)
                zoomOut.setVisibility(visible);
            mapLayout.hideRouteTip();
            View func = mapLayout.findViewById(R.id.route_func_icons);
            if (func != null)
                func.setVisibility(visible);
        }
    }

    DefaultMapLayout mapLayout;

    /**
     * Undoes onViewCreated and onResume: unregisters from the search resolver and EventBus, and
     * drops the delayed map runnables.
     */
    @Override
    public void onDestroyView() {
        SearchResolver.getInstance().unRegSearchModel(mapPresenter);
        EventBus.getDefault().unregister(this);

        // Leaving the page ends the first-time guide, so the preference is cleared and the guide
        // is not shown again.
        if (preferences.getBoolean("isPoiListFirstUserGuide", true)) {
            preferences.putBoolean("isPoiListFirstUserGuide", false);
            userGuideView.setVisibility(View.INVISIBLE);
        }
        if (rootView != null) {
            rootView.removeCallbacks(showBottomRunnable);
            rootView.removeCallbacks(showMidRunnable);
            rootView.removeCallbacks(midBusLineRunnable);
            rootView.removeCallbacks(bottomBusLineRunnable);
            rootView.removeCallbacks(registerEventBusRunnable);
        }
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (mapView != null) {
            MapStatus st = mapView.getMapStatus();
            // The shared map view is left with a zero vertical offset.
            st.yOffset = 0;
            mapView.setMapStatus(st);
        }
        scrollView.setStatus(PageScrollStatus.NULL);
        savedMapStatus = null;
        // Resetting these flags makes the next view creation position the map from scratch and
        // skip saving a map status on its first status change.
        hasShownOnce = false;
        busLineUpdated = false;
        firstStatusChange = true;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Captured before the other steps and later passed to the frame in attachPageFrame.
        fromNavigateBack = isNavigateBack();

        context = TaskManagerFactory.getTaskManager().getContext();
        preferences = Preferences.build(context);
        firstUserGuide = preferences.getBoolean("isPoiListFirstUserGuide", true);
        SearchResolver.getInstance().regSearchModel(mapPresenter);
        // Only a fresh open reads arguments and builds views; on navigate back the views, scroll
        // state and pageArguments from the earlier creation are reused.
        if (!isNavigateBack() && getArguments() != null) {
            pageArguments = getArguments();
            // The "dispattr" argument decides both the starting scroll status and the page mode.
            scrollStatus = SearchUtil.getListPageStatus(pageArguments.getInt("dispattr"));
            pageMode = SearchUtil.getListPageMode(pageArguments.getInt("dispattr"));
            placeFilterState = new ComPlaceFilter.StateHolder();
            searchState.stateHolder = placeFilterState;
            applySearchArguments(pageArguments);
            voiceSearched = false;
            setupViews();
        }

        initMapLayout(false);

        showPageContent();

        // The title bar slide-in runs only on a fresh open.
        if (!isNavigateBack())
            AnimationUtils2.slideInTopAndBottom(titleBar, null);
    }

    /**
     * Shows the guide only on first use in MID, sized to the map area: with screenHeight 1920 that
     * is 733 px plus 1 dp.
     */
    private void showPageContent() {
        if (firstUserGuide && scrollStatus == PageScrollStatus.MID) {
            userGuideView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = userGuideView.getLayoutParams();
            params.height = (int) (screenHeight * 0.382) + ScreenUtil2.dipToPx(1, context);
            userGuideView.setLayoutParams(params);
        } else {
            userGuideView.setVisibility(View.INVISIBLE);
        }

        PoiResult poiResult = searchState.stateHolder.poiResult;
        if (poiResult != null && poiResult.getOption() != null) {
            // The count comes from the result's option total; with no result the previous
            // totalPoiCount stays.
            totalPoiCount = poiResult.getOption().getTotal();
        }
        updateSearchTitle(searchKey, totalPoiCount);

        // The frame is requested before the snap to scrollStatus is posted; the posted snap runs
        // after layout.
        getOrCreatePageFrame();
        scrollView.post(scrollToStatusRunnable);
    }

    /**
     * Stores the key and total, then writes them to the search box and the scroll title. The
     * second title text changes only in TOP.
     */
    private void updateSearchTitle(String searchkey, int total) {
        searchKey = searchkey;
        totalPoiCount = total;
        searchBoxText.setText(searchkey);

        scrollTitleText.setText("共找到\"" + searchkey + "\"相关" + total + "个结果");
        if (scrollStatus == PageScrollStatus.TOP) {
            secondTitleText.setText(searchKey);
        }
    }

    /**
     * Reattaches the existing frame on navigate back. Otherwise it routes by the result's data and
     * business type: a supported category or a component request is built asynchronously, and the
     * default frame is used in all other cases.
     */
    private BaseFragment getOrCreatePageFrame() {
        if (pageFrame != null && isNavigateBack()) {
            attachPageFrame();
        } else {
            String type = null;
            String businessType = null;
            String categoryId = null;
            PoiResult poiResult = searchState.stateHolder.poiResult;
            if (poiResult != null && poiResult.getPlaceInfo() != null) {
                type = poiResult.getPlaceInfo().getDDataType();
                businessType = poiResult.getPlaceInfo().getDBusinessType();
            } else {
                // With no place info, a component request is opened by its "comid"; null is
                // returned because the frame arrives later through fragmentCreateCallback.
                if (pageArguments.getBoolean("isFromComponent")) {
                    String comId = pageArguments.getString("comid");
                    ComponentRouter.getInstance().openComWithBundle(comId, pageArguments, fragmentCreateCallback);
                    return null;
                }
            }
            // categoryId is always null here, and type and businessType are null when the result
            // has no place info.
            if (ComponentRouter.getInstance().isCategorySupported(type, businessType, categoryId)) {
                // The loading view stays visible until attachPageFrame hides it.
                loadingView.setVisibility(View.VISIBLE);
                ComponentRouter.getInstance().openPoiList(type, businessType, categoryId, pageArguments,
                        searchState.stateHolder, fragmentCreateCallback);
            } else {
                pageFrame = new PoiListPageFrame();
                pageFrame.setPageArguments(pageArguments, searchState, scrollView, poiContainer, scrollTitleLayout);
                attachPageFrame();
            }

        }

        return pageFrame;
    }

    /**
     * Hides the loading view even when nothing can be attached. The frame is only committed while
     * the page is attached and the activity and both fragment managers are alive.
     */
    private void attachPageFrame() {
        loadingView.setVisibility(View.INVISIBLE);
        if (pageFrame != null && !isDetached() && getActivity() != null && !getActivity().isFinishing()
                && !getActivity().getSupportFragmentManager().isDestroyed()) {
            pageFrame.setBaseFragmentCallBack(fragmentCallBack);
            pageFrame.setIsNavigateBack(fromNavigateBack);

            FragmentManager fm = getChildFragmentManager();
            if (fm != null && !fm.isDestroyed()) {
                fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.poi_container, pageFrame);
                // commitAllowingStateLoss does not throw when state has already been saved; the
                // cost is that the replacement may be lost on restore.
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Logs the map load with the first result's uid, or an empty uid when there are no results.
     */
    @Override
    public void onResume() {
        final Map<String, String> extParam = new HashMap<String, String>();
        String uid = "";
        if (searchState != null && searchState.stateHolder != null && searchState.stateHolder.poiResult != null
                && searchState.stateHolder.poiResult.getContentsCount() >= 1
                && searchState.stateHolder.poiResult.getContents(0) != null) {
            uid = searchState.stateHolder.poiResult.getContents(0).getUid();
        }

        extParam.put("uid", uid);

        MapViewLogStaticstics.getInstance().start();
        MapViewLogStaticstics.getInstance().addLoadMapLog("PoiDMPG", extParam);
        super.onResume();
        // EventBus registration is delayed by one second; onDestroyView removes the runnable if it
        // has not run.
        rootView.postDelayed(registerEventBusRunnable, 1000);
    }

    @Override
    public void onPause() {
        MapViewLogStaticstics.getInstance().stopAndaddLog("PoiDMPG");
        MapViewLogStaticstics.getInstance().addExitMapLog("PoiDMPG");
        super.onPause();
    }

    @Override
    public String getPageLogTag() {
        return "PoiListPG";
    }

    private void applySearchArguments(Bundle bundle) {
        // A nested "mapbundle" takes precedence for the map state; otherwise the whole argument
        // bundle is used.
        Bundle mapbundle = bundle.getBundle("mapbundle");
        if (mapbundle != null)
            mapPresenter.restoreFromBundle(mapbundle);
        else
            mapPresenter.restoreFromBundle(bundle);
        searchState.initFromBundle(bundle, false);
    }

    /**
     * Null and empty values come back unchanged; for example "<b>" becomes "&lt;b&gt;".
     */
    private String escapeHtmlTags(String value) {
        if (value != null && !"".equals(value)) {
            value = value.replaceAll("<", "&lt;");
            value = value.replaceAll(">", "&gt;");
        }

        return value;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mapPresenter.setActivity(getActivity());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Back presses go to the frame when there is one, and its result is returned as is.
     */
    @Override
    public boolean onBackPressed() {
        if (pageFrame != null) {
            return pageFrame.onBackPressed();
        }
        return super.onBackPressed();
    }

    @Override
    public void onGoBack() {
        // Leaving the page clears both the bus line and the POI overlays from the shared map.
        super.onGoBack();
        busLineOverlay.clearBusLineOverlay();
        mapPresenter.clearPoiOverlays();
    }

    /**
     * The title bar starts invisible; the slide-in animation or a status change makes it visible.
     */
    private void initTitleBar() {
        titleBar = rootView.findViewById(R.id.titlebar);
        titleBar.setVisibility(View.INVISIBLE);
        titleBackButton = (ImageView) rootView.findViewById(R.id.poi_title_back);
        searchBoxText = (TextView) rootView.findViewById(R.id.poi_title_searchbox);
        voiceSearchButton = (ImageView) rootView.findViewById(R.id.poi_searchbox_voice);
        titleBackButton.setOnClickListener(this);
        voiceSearchButton.setOnClickListener(this);
        searchBoxText.setOnClickListener(this);
        // Main page intent to List page.Title in "search_key".
        searchKey = pageArguments.getString("search_key");
        // Only result type 21 gets its search key escaped.
        if (placeFilterState.resultType == 21) {
            searchKey = escapeHtmlTags(searchKey);
        }
        userGuideView = rootView.findViewById(R.id.user_guide);
        userGuideView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap on either title moves TOP to BOTTOM, MID to BOTTOM and BOTTOM to MID, logging
        // before each scroll.
        switch (v.getId()) {
            case R.id.rl_title_second:
            case R.id.scrolltitle_layout:
                if (scrollStatus == PageScrollStatus.TOP) {
                    ControlLogStatistics.getInstance().addLog("PoiListPG.navigationBarClick");
                    scrollView.scrollToStatus(PageScrollStatus.BOTTOM, true);
                } else if (scrollStatus == PageScrollStatus.MID) {
                    ControlLogStatistics.getInstance().addArg("type", SearchUtil.getListPageType(scrollStatus));
                    ControlLogStatistics.getInstance().addLog("PoiListPG.resultBarClick");
                    scrollView.scrollToStatus(PageScrollStatus.BOTTOM, true);
                } else if (scrollStatus == PageScrollStatus.BOTTOM) {
                    ControlLogStatistics.getInstance().addArg("type", SearchUtil.getListPageType(scrollStatus));
                    ControlLogStatistics.getInstance().addLog("PoiListPG.resultBarClick");
                    scrollView.scrollToStatus(PageScrollStatus.MID, true);
                }
                break;
            case R.id.user_guide:
                // Dismissing the guide is saved, so it does not return on the next open.
                preferences.putBoolean("isPoiListFirstUserGuide", false);
                userGuideView.setVisibility(View.INVISIBLE);
                break;
            case R.id.maplayout_empty:
                // The transparent map cover acts only in MID, where it expands the list to BOTTOM.
                if (scrollStatus == PageScrollStatus.MID) {
                    ControlLogStatistics.getInstance().addLog("PoiListPG.topMapClick");
                    scrollView.scrollToStatus(PageScrollStatus.BOTTOM, true);
                }
                break;
            case R.id.iv_second_back:
            case R.id.poi_title_back:
                ControlLogStatistics.getInstance().addArg("type", SearchUtil.getListPageType(scrollStatus));
                ControlLogStatistics.getInstance().addLog("PoiListPG.back");
                goBack();
                break;
            case R.id.poi_title_searchbox:
                ControlLogStatistics.getInstance().addArg("type", SearchUtil.getListPageType(scrollStatus));
                ControlLogStatistics.getInstance().addLog("PoiListPG.searchButton");
                Bundle bundles = new Bundle();
                bundles.putBoolean("is_voice_search", false);
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiSearchPage.class.getName(), bundles);
                break;
            case R.id.poi_searchbox_voice:
                ControlLogStatistics.getInstance().addArg("type", SearchUtil.getListPageType(scrollStatus));
                ControlLogStatistics.getInstance().addLog("PoiListPG.voiceBtnClick");
                tryVoiceSearch("from_main_poilist");
                break;
        }
    }

    /**
     * Launches voice search at most once per fresh open; voiceSearched only becomes true if the
     * launch reports success.
     */
    private void tryVoiceSearch(String from) {
        if (!voiceSearched) {
            voiceSearched = VoiceLauncher.launchVoiceTarget("voice_main", from);
        }
    }

    /**
     * Records the new status, tells the frame, then adjusts the title bar, the map cover, the zoom
     * controls and the map fit for that status. The logged type is 0 for MID, 1 for BOTTOM and 2
     * for TOP; any other status logs 0.
     */
    @Override
    public void onScrollStatusChanged(PageScrollStatus oldSt, PageScrollStatus newSt) {
        int type = 0;
        scrollStatus = newSt;
        if (pageFrame != null)
            pageFrame.updateStatus(oldSt, newSt);
        switch (newSt) {
            case TOP:
                if (!firstStatusChange) {
                    if (oldSt == PageScrollStatus.BOTTOM) {
                        // The map status is saved when leaving BOTTOM, except on the first change,
                        // so a later return to BOTTOM can restore it.
                        savedMapStatus = MapInfoProvider.getMapInfo().getMapStatus();
                    }
                }
                type = 2;
                titleBar.setVisibility(View.INVISIBLE);
                mapEmptyView.setVisibility(View.INVISIBLE);
                // TOP uses the MID map fit.
                scrollView.post(showMidRunnable);
                break;
            case BOTTOM:
                type = 1;

                titleBar.setVisibility(View.VISIBLE);
                mapEmptyView.setVisibility(View.INVISIBLE);
                syncSpinnerOffset();
                setMapZoomVisible(View.VISIBLE);
                // Returning to BOTTOM animates back to the saved status over 300 ms when one
                // exists; otherwise it fits the map through showBottomRunnable.
                if (savedMapStatus != null) {
                    MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
                    mapView.animateTo(savedMapStatus, 300);
                } else {
                    scrollView.post(showBottomRunnable);
                }
                if (!scrollView.touchEnabled)
                    scrollView.touchEnabled = true;
                break;
            case MID:
                if (!firstStatusChange) {
                    if (oldSt == PageScrollStatus.BOTTOM) {
                        savedMapStatus = MapInfoProvider.getMapInfo().getMapStatus();
                    }
                }
                type = 0;

                titleBar.setVisibility(View.VISIBLE);
                mapEmptyView.setVisibility(View.VISIBLE);
                syncSpinnerOffset();
                setMapZoomVisible(View.GONE);
                scrollView.post(showMidRunnable);
                break;
        }
        firstStatusChange = false;
        logShowStats(type);
    }

    /**
     * Adds the place type, the status type and a mode flag to the show log. The mode is 1 only on
     * the first show whose type equals pageMode. For example, with pageMode 1, MID logs 0, then
     * BOTTOM logs 1, and every later show logs 0.
     */
    private void logShowStats(int type) {
        ControlLogStatistics.getInstance().addArg("cat", placeFilterState.placeType);
        ControlLogStatistics.getInstance().addArg("type", type);
        int mode = 0;
        if (!modeShown) {
            if (type == pageMode) {
                mode = 1;
                modeShown = true;
            }
        }
        ControlLogStatistics.getInstance().addArg("mode", mode);
        ControlLogStatistics.getInstance().addLog("PoiListPG.show");
    }

    /**
     * Scrolls poiContainer by the full spinner height to push the filter out of view, and only
     * when the frame has a spinner filter and the cached offset differs.
     */
    private void syncSpinnerOffset() {
        if (pageFrame != null && pageFrame.isHasSpinnerFilter() && lastSpinnerOffset != computeSpinnerHeight()) {
            poiContainer.scrollTo(0, computeSpinnerHeight());
            lastSpinnerOffset = computeSpinnerHeight();
        }
    }

    /**
     * Prefers the height the frame reports, falls back to the spinner view's measured height, and
     * is 0 with no frame or no view.
     */
    private int computeSpinnerHeight() {
        if (pageFrame == null) {
            return 0;
        } else {
            int height = pageFrame.getSpinnerFilterHeight();
            if (height > 0)
                return height;
            else {
                View spinnerView = pageFrame.getSpinnerFilter();
                if (spinnerView != null)
                    return spinnerView.getHeight();
                else
                    return 0;
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onScrolled(int scrollY) {
        if (pageFrame != null) {
            // moveY counts how far the scroll has passed the point one spinner height below
            // topScrollThreshold. With threshold 1000 and spinner 120, scrollY 900 gives moveY 20,
            // and the container is scrolled to 100, revealing 20 px of the filter.
            int moveY = scrollY - (scrollView.topScrollThreshold - computeSpinnerHeight());
            if (pageFrame.isHasSpinnerFilter()) {
                if (moveY >= 0) {
                    if (moveY <= computeSpinnerHeight()) {
                        poiContainer.scrollTo(0, computeSpinnerHeight() - moveY);
                        lastSpinnerOffset = computeSpinnerHeight() - moveY;
                    }
                } else {
                    // Below the reveal range the filter is pushed fully out again; past the range
                    // (moveY above the height) the last offset is kept.
                    if (lastSpinnerOffset != computeSpinnerHeight()) {
                        poiContainer.scrollTo(0, computeSpinnerHeight());
                        lastSpinnerOffset = computeSpinnerHeight();
                    }
                }

            }

            if (pageFrame != null)
                pageFrame.onScroll(scrollY);
            // Past titleThreshold the title bar slides up over 100 ms; back below it, it slides
            // down over 200 ms.
            if (scrollY > scrollView.titleThreshold && !titleHidden) {
                titleHidden = true;
                ObjectAnimator translationUp = ObjectAnimator.ofFloat(titleBar, "Y", 0, -titleBar.getMeasuredHeight());
                translationUp.setInterpolator(new AccelerateInterpolator());
                translationUp.setDuration(100);
                translationUp.start();
                titleBar.setVisibility(View.INVISIBLE);
            } else if (scrollY <= scrollView.titleThreshold && titleHidden) {
                titleBar.setVisibility(View.VISIBLE);
                titleHidden = false;
                ObjectAnimator translationUp = ObjectAnimator.ofFloat(titleBar, "Y", -titleBar.getMeasuredHeight(), 0);
                translationUp.setInterpolator(new AccelerateInterpolator());
                translationUp.setDuration(200);
                translationUp.start();
            }
            // The second title background slides from topInset up to 0. With blankHeight 800,
            // topInset 100 and titleScrollOffset 50, the slide starts at scrollY 750; scrollY 790
            // puts it at 60, and from 850 it stays at 0.
            int titleInitScrollY = blankHeight - topInset;

            if (scrollY - titleScrollOffset >= titleInitScrollY) {
                secondTitleBg.setVisibility(View.VISIBLE);
                int targetY = Math.max(topInset - (scrollY - titleScrollOffset - titleInitScrollY), 0);
                if (secondTitleBg.getY() >= 0 && targetY != secondTitleBg.getY()) {
                    secondTitleBg.setY(targetY);
                }
            } else {
                if (secondTitleBg.getY() != topInset)
                    secondTitleBg.setY(topInset);
            }

            // The second title appears at topScrollThreshold but disappears only 10 dp below it;
            // the gap keeps it from flickering near the threshold.
            if (scrollY >= scrollView.topScrollThreshold && !secondTitleShown) {
                secondTitleShown = true;
                AnimationUtils2.fadeIn(secondTitleText);
                secondTitleText.setVisibility(View.VISIBLE);
                secondTitleText.setText(searchKey);
                secondBackButton.setVisibility(View.VISIBLE);
            } else if (scrollY < (scrollView.topScrollThreshold - ScreenUtil2.dipToPx(10, context)) && secondTitleShown) {
                secondTitleShown = false;
                AnimationUtils2.fadeOutQuick(secondTitleText);
                // Re-applies the stored key and total when the second title hides.
                updateSearchTitle(searchKey, totalPoiCount);
                secondBackButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Re-reads the dimensions, then resizes the inner list to the content height minus topInset
     * and, when the frame has a spinner filter, minus its height, e.g. 1920 - 100 - 120 = 1700.
     */
    @SuppressWarnings("unused")
    private void onEventMainThread(NullHolder event) {
        initDimensions();
        View listView = scrollView.findViewWithTag(CustomListView.TAG);
        if (listView instanceof CustomListView) {
            CustomListView customListView = (CustomListView) listView;
            if (pageFrame.isHasSpinnerFilter())
                customListView.getLayoutParams().height = screenHeight - topInset - computeSpinnerHeight();
            else
                customListView.getLayoutParams().height = screenHeight - topInset;
            customListView.setLayoutParams(customListView.getLayoutParams());
        }
        // In TOP the snap is posted again so the list settles at the offsets just recomputed.
        if (scrollStatus == PageScrollStatus.TOP && scrollView != null)
            scrollView.post(scrollToStatusRunnable);
    }

}
