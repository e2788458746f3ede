/*
 * Shows one station of a bus line on a map that sits under a scrollable detail sheet, with buttons
 * for a route, a nearby search, navigation and street view. State comes from the page arguments on
 * first entry, or from the BusLineController model on back navigation. The page goes back early
 * when no poi detail is available; otherwise onViewCreated builds the views in a fixed order and
 * refreshViews fills them. While the page is resumed, search results arrive through the Observer
 * update callback, and EventBus events start a bus line search or redo the scroll layout. The
 * sheet's scroll offset moves the title and bottom bar, swaps the cards and zooms the map onto the
 * station, with boolean flags that onDestroyView resets.
 */
package com.baidu.baidumaps.poi.page;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.NavigationSupport;
import com.baidu.baidumaps.base.animation.AnimationUtils2;
import com.baidu.baidumaps.common.event.EmptyEvent;
import com.baidu.baidumaps.common.event.NullHolder;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.mapview.NonStreetRoadMapView;
import com.baidu.baidumaps.common.util.ScreenUtil2;
import com.baidu.baidumaps.common.j.VoiceLauncher;
import com.baidu.baidumaps.component.ComponentRouter;
import com.baidu.baidumaps.nearby.NearbyPage;
import com.baidu.baidumaps.poi.adapter.PoiCardAdapter;
import com.baidu.baidumaps.poi.adapter.PoiSecondCardHolder;
import com.baidu.baidumaps.poi.controller.BusLineController;
import com.baidu.baidumaps.poi.util.PoiBundleHelper;
import com.baidu.baidumaps.poi.model.PoiPageState;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.baidumaps.route.search.RouteRequestManager;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.entity.pb.Inf;
import com.baidu.mapframework.app.fpstack.BaseFragment;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.HideOverlayEvent;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.network.NetworkMonitor;
import com.baidu.mapframework.common.sensor.CompassSensor;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.place.widget.PoiPlaceBottomBar;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.mapframework.widget.CustomScrollView;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.BusLineOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.search.BusDetailResult;
import com.baidu.platform.comapi.search.convert.ResultCache;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer so SearchResolver can push command codes while the page is resumed, and
 * OnScrollChangeListener so the sheet's scroll offset can drive the layout in onScrollChanged.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
/**
 * 公交选点地图页
 */
public class BusLineMapPage extends BasePage implements View.OnClickListener, CustomScrollView.OnScrollChangeListener, Observer {

    /**
     * Set to a MapListener in initMapLayout, so taps on station markers are handled by this page
     * instead of the default map behaviour.
     */
    private NonStreetRoadMapView mapViewListener = null;
    /**
     * Holds the shared model (line info, station index, city, JSON), the poi detail state and the
     * overlay work; station data read by this page goes through it.
     */
    private BusLineController dataManager = new BusLineController(getActivity());

    /**
     * True when the page was entered from a bus line; then the whole line is drawn instead of one
     * station, and readArguments does not read a station index.
     */
    private boolean fromBusLine;
    /**
     * Copied into the state, route and nearby bundles built by this page.
     */
    private int cityId;
    private String searchKey;

    /**
     * Integer map coordinates of the current station, read again from the model's station list
     * before each route, nearby or navigation action.
     */
    private int poiX;
    private int poiY;

    private String stationName; // 当前站点名称
    /**
     * The model keeps its own copy of this index; the action methods read the model's copy, not
     * this field.
     */
    private int stationIndex; // 当前站点序号

    private String stationUid; // 当前站点uid

    private View rootView;

    /**
     * Taken from slideLayout in initScrollView; its status (BOTTOM, MID, TOP) and its thresholds
     * drive onScrollChanged and the click toggles.
     */
    private CustomScrollView scrollView;

    /**
     * Replaced on every initDetailFragment call; the second card's image forwards a message with
     * what 0 to it.
     */
    private BaseFragment detailFragment;

    private DefaultMapLayout mapLayout = null;

    /**
     * Set once the scroll passes zoomThreshold, so the zoom animation runs once per pass; cleared
     * when the sheet returns to y of 3 or less.
     */
    private boolean mapFocused = false; // 地图是否已聚焦
    /**
     * Scroll offset at which the title background starts to slide up; configureScrollLayout sets
     * it to the content height minus 185 dp.
     */
    private int collapseStartY;
    /**
     * Map status captured just before the zoom onto the station, so the map can be animated back
     * to it when the sheet returns to the bottom.
     */
    private MapStatus savedMapStatus = null;

    /**
     * True while the sheet is scrolled more than 3 px; it guards updateLayoutForState so that each
     * change of state is applied once.
     */
    private boolean detailsHidden = false;

    private View contentView;

    private LinearLayout bottomBarContainer;
    private PoiPlaceBottomBar bottomBar;

    /**
     * False when initBottomBar found no poi detail; onScrollChanged then leaves the hidden
     * container where it is.
     */
    private boolean hasBottomBar;

    /**
     * Kept from onCreateView for the first card adapter's createView call.
     */
    private LayoutInflater inflater;

    private TextView secondTitleText;
    private TextView firstTitleText;

    /**
     * The first card and the second card share this container: the first shows at the bottom
     * position, and the second replaces it once the sheet is scrolled up.
     */
    private FrameLayout cardContainer;
    private View firstCard;
    private View secondCard;

    private PoiCardAdapter firstCardAdapter;
    private PoiSecondCardHolder secondCardAdapter;

    /**
     * Records whether the second title has been faded in at topScrollThreshold, so each fade runs
     * once per crossing.
     */
    private boolean titleFaded = false;

    private RelativeLayout topLayout;

    private com.baidu.baidumaps.base.widget.ScrollTitleController slideLayout;

    /**
     * Resting Y of the title background, 50 dp; onScrollChanged moves it toward 0 as the sheet
     * scrolls past collapseStartY.
     */
    private int titleBarOffset;

    /**
     * Resting offset of the bottom bar, 45 dp below its final Y of 0.
     */
    private int bottomBarOffset;

    /**
     * Set only after onViewCreated has built every view; NullHolder events are ignored until then.
     */
    private boolean initialized;
    private View titleBg;

    /**
     * Last location status from the controller; updateRouteIcon gives 1 the bus icons, 2 the
     * walking icons, and any other value, this -1 included, the generic icons.
     */
    private int routeType = -1;

    private View routeButton;
    private ImageView routeIcon;
    private TextView routeText;

    private AsyncImageView secondCardImage;

    /**
     * Compared with MID when the map is touched and with TOP when a NullHolder event arrives.
     */
    private PageScrollStatus scrollStatus = PageScrollStatus.BOTTOM;
    private ImageView searchAroundIcon;
    private TextView searchAroundText;
    private ImageView naviIcon;
    private TextView naviText;
    private ImageView thirdIcon;
    private TextView thirdText;

    /**
     * Registers with EventBus here and unregisters in onDestroyView, so the registration spans the
     * life of the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        this.inflater = inflater;

        rootView = inflater.inflate(R.layout.bus_station_map_page, null);

        slideLayout = new com.baidu.baidumaps.base.widget.ScrollTitleController(getActivity(), rootView);

        // A quarter of the content height; for example, 1600 px of content gives a 400 px shadow.
        float shadowHeight = ScreenUtil2.getContentHeight(getActivity()) * 0.25f;

        slideLayout.setShadowHeight((int) shadowHeight);

        return rootView;
    }

    /**
     * When the page detaches, posts a HideOverlayEvent for the map's BusLineOverlay, if there is
     * one, so the line drawing is hidden on the shared map view.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        BusLineOverlay overlay = MapViewFactory.getInstance().getMapView()
                .getOverlay(BusLineOverlay.class);
        if (overlay != null) {
            HideOverlayEvent overlayEvent = new HideOverlayEvent(overlay);
            EventBus.getDefault().post(overlayEvent);
        }
    }

    /**
     * Restores the fields from the controller's model on back navigation, or from the arguments
     * otherwise, then builds the views only when a poi detail exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (isNavigateBack()) {
            // A city id of 0 in the model is treated as having no saved state to restore, so the
            // page leaves.
            if (dataManager.getModel().getCityId() == 0) {
                getTask().goBack();
                return;
            }
            cityId = dataManager.getModel().getCityId();
            fromBusLine = dataManager.getModel().isFromBusLine();
            stationIndex = dataManager.getModel().getStationIndex();
            searchKey = dataManager.getModel().getSearchKey();
            stationName = dataManager.getModel().getStationName();
        } else {
            Bundle bundle = getArguments();

            if (bundle == null) {
                getTask().goBack();
                return;
            }

            // readArguments also writes the values into the controller's model and restores the
            // poi detail state from the bundle.
            readArguments(bundle);
        }

        // Each init step below reads poiDetail, so the page leaves before building any view
        // without it.
        if (dataManager.getDetailState().poiDetail == null) {
            getTask().goBack();
            return;
        }

        // Order matters: contentView must exist before initScrollView adds it, and the titles and
        // the scroll view must exist before refreshViews sets the title text and reads the scroll
        // status.
        initContentViews();
        initScrollView();
        initMapLayout();
        initBottomBar();
        initTitleViews();
        initSecondCard();

        refreshViews();

        // From here on, NullHolder events may reconfigure the scroll layout.
        initialized = true;
    }

    /**
     * Removes the line overlay and stops the periodic refresh; the flags are reset so a recreated
     * view starts in the bottom state.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        dataManager.clearBusLineOverlay();
        dataManager.stopRefresh();

        detailsHidden = false;
        mapFocused = false;
        titleFaded = false;

        initialized = false;
    }

    /**
     * Registration with SearchResolver is held only while the page is resumed, so update receives
     * result commands only in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        SearchResolver.getInstance().regSearchModel(this);
    }

    @Override
    public void onPause() {
        SearchResolver.getInstance().unRegSearchModel(this);
        // Stopped on pause so the line refresh scheduled for command 12 does not keep running in
        // the background.
        dataManager.stopRefresh();
        super.onPause();
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * Expects data to be an Integer command code; the progress dialog is dismissed for every
     * command before the switch.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        int command = ((Integer) data).intValue();
        MProgressDialog.dismiss();

        switch (command) {
            // Command 6: a poi detail result. It is accepted only when its requestId matches the
            // controller's pending request, so replies to earlier station searches are dropped.
            case 6:
                ResultCache.Item item = SearchResolver.getInstance().querySearchResultCache(ResultKey.PoiDetail);
                if (item != null && item.requestId == dataManager.requestId) {
                    BusDetailResult.OneLineInfo oneLine = dataManager.getModel().getOneLineInfo();
                    stationIndex = dataManager.getModel().getStationIndex();
                    // Reads the station at the model's current index; its point, uid and name
                    // build the state bundle that restoreState uses to reload the detail.
                    BusDetailResult.OneLineInfo.Station station = oneLine.getStations(stationIndex);

                    poiX = station.pt.getIntX();
                    poiY = station.pt.getIntY();
                    stationUid = station.uid;
                    stationName = station.name;

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("from_map", true);
                    bundle.putString("uid", stationUid);
                    bundle.putString("poi_name", stationName);
                    bundle.putString("search_key", searchKey);
                    bundle.putInt("poi_x", poiX);
                    bundle.putInt("poi_y", poiY);
                    bundle.putInt("city_id", cityId);

                    dataManager.restoreState(bundle);

                    // Without a detail after the restore the page leaves; otherwise the whole view
                    // is refreshed for the new station.
                    if (dataManager.getDetailState().poiDetail == null) {
                        goBack();
                    } else {
                        refreshViews();
                    }

                }
                break;
            // Command 12: a bus detail result. The first line replaces the model's line, a refresh
            // is scheduled and the map is redrawn.
            case 12:
                if (SearchResolver.getInstance().querySearchResult(ResultKey.BusDetail, SearchResolver.RESULT_TYPE_OBJ) != null) {
                    BusDetailResult result = (BusDetailResult) SearchResolver.getInstance().querySearchResult(ResultKey.BusDetail, SearchResolver.RESULT_TYPE_OBJ);
                    if (result != null) {
                        BusDetailResult.OneLineInfo oneline = result.getDetails(0);
                        dataManager.getModel().setOneLineInfo(oneline);
                        dataManager.scheduleRefresh();
                        refreshStationData();
                    }
                }
                break;
        }
    }

    /**
     * Uses the JSON cached in the model when there is one, otherwise loads it from SearchResolver
     * and caches it. Station entry draws only the selected station; bus-line entry draws the whole
     * line.
     */
    private void refreshStationData() {
        String strJson;
        if (TextUtils.isEmpty(dataManager.getModel().getStrJson())) {
            strJson = (String) SearchResolver.getInstance().querySearchResult(ResultKey.BusDetail, SearchResolver.RESULT_TYPE_JSON);
            dataManager.getModel().setStrJson(strJson);
        } else {
            strJson = dataManager.getModel().getStrJson();
        }
        if (!fromBusLine) { // 点击地图站点进入
            showStation(stationIndex, strJson);
        } else {// 公交路线进入
            BusDetailResult.OneLineInfo oneLine = dataManager.getModel().getOneLineInfo();
            dataManager.showLineOnMap(oneLine, strJson);
        }
    }

    /**
     * Copies each argument into both the field and the controller's model, so a later back
     * navigation can restore them from the model.
     */
    private void readArguments(Bundle bundle) {
        if (bundle != null) {
            fromBusLine = bundle.getBoolean("from_busline");
            dataManager.getModel().setFromBusLine(fromBusLine);

            cityId = bundle.getInt("city_id");
            dataManager.getModel().setCityId(cityId);

            searchKey = bundle.getString("search_key");
            dataManager.getModel().setSearchKey(searchKey);

            // The station index argument is read only for station entry; on the bus-line path the
            // model keeps whatever index it already had.
            if (!fromBusLine) {
                stationIndex = bundle.getInt("poi_index");
                dataManager.getModel().setStationIndex(stationIndex);
            }
        }

        // The line and the detail state are restored only when both the object result and the JSON
        // result exist; otherwise poiDetail is unchanged and onViewCreated may go back.
        BusDetailResult result = (BusDetailResult) SearchResolver.getInstance().querySearchResult(ResultKey.BusDetail, SearchResolver.RESULT_TYPE_OBJ);
        String strJson = (String) SearchResolver.getInstance().querySearchResult(ResultKey.BusDetail, SearchResolver.RESULT_TYPE_JSON);
        if (result != null && !TextUtils.isEmpty(strJson)) {
            BusDetailResult.OneLineInfo oneline = result.getDetails(0);
            dataManager.getModel().setOneLineInfo(oneline);
            dataManager.getModel().setStrJson(strJson);
            stationName = dataManager.getModel().getStationName();
            dataManager.restoreState(bundle);
        }
    }

    /**
     * The route icon gets its white variant while the sheet is at BOTTOM, then the title, the
     * detail fragment, the cards and the map drawing are refreshed from the controller.
     */
    private void refreshViews() {
        int type = dataManager.getLocationStatus();
        routeType = type;
        updateRouteIcon(type, scrollView.getStatus() == PageScrollStatus.BOTTOM);

        secondTitleText.setText(stationName);
        initDetailFragment();
        initSecondCard();
        refreshStationData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the card area and the second title toggle the sheet between MID and BOTTOM.
            case R.id.ll_card:
            case R.id.tv_second_text:
                toggleScrollState();
                break;
            case R.id.rl_search_around:
                searchAround();
                break;
            case R.id.rl_to_navi:
                startNavi();
                break;
            case R.id.rl_third_btn:
                openStreetView();
                break;
            case R.id.iv_first_back:
            case R.id.iv_second_back:
                goBack();
                break;
            // Opens the search page with the detail state's keyword, not the searchKey shown in
            // the first title.
            case R.id.tv_first_text:
                Bundle bundles = new Bundle();
                bundles.putBoolean("is_voice_search", false);
                bundles.putString("search_key", dataManager.getDetailState().keyword);

                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiSearchPage.class.getName(), bundles);
                break;
            case R.id.iv_first_voice:
                VoiceLauncher.launchVoiceTarget("voice_main", "from_main_search");
                break;

        }
    }

    @Override
    public void onStatusChanged(PageScrollStatus oldStatus, PageScrollStatus newStatus) {
    }

    /**
     * Runs on every scroll step and applies four separate effects, each with its own threshold:
     * the title background, the bottom bar and card swap, the map zoom, and the title fade.
     */
    @Override
    public void onScrollChanged(int y) {
        // 头部渐变
        if (y >= collapseStartY) {
            // The background rises by the distance scrolled past collapseStartY, clamped at 0;
            // with a 150 px offset, 60 px past the start gives Y 90, and 150 px or more gives Y 0.
            int top = Math.max(titleBarOffset - (y - collapseStartY), 0);
            if (titleBg.getY() >= 0 && top != titleBg.getY())
                titleBg.setY(top);
        } else if (titleBg.getY() != titleBarOffset) {
            titleBg.setY(titleBarOffset);
        }

        // 3 px separates the resting state from a scrolled sheet. The bar rises with the scroll:
        // with a 135 px offset and y 50 it sits at 85, and it reaches 0 from y 135.
        if (y > 3) {
            // 底部信息栏随滚动上移
            if (hasBottomBar) {
                bottomBarContainer.setVisibility(View.VISIBLE);
                bottomBarContainer.setY(Math.max(bottomBarOffset - y, 0));
            }

            // The flag makes the card swap and colour change happen once when 3 px is crossed, not
            // on every scroll step.
            if (!detailsHidden) {
                detailsHidden = true;
                updateLayoutForState(false);
            }
        } else if (y <= 3 && detailsHidden) {
            detailsHidden = false;
            updateLayoutForState(true);
        }

        // Past zoomThreshold, the current status is saved, then the map animates over 300 ms to
        // level 20 centred on the poi, with yOffset set to 0.375 of the content height, for
        // example 600 px for 1600 px.
        if (y >= scrollView.zoomThreshold && !mapFocused && dataManager.getDetailState().poiDetail != null) {
            mapFocused = true;

            MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();

            savedMapStatus = mapView.getMapStatus();

            MapStatus st = mapView.getMapStatus();
            st.yOffset = ScreenUtil2.getContentHeight(getActivity()) * 0.375f;
            st.centerPtX = dataManager.getDetailState().poiDetail.geo.getDoubleX();
            st.centerPtY = dataManager.getDetailState().poiDetail.geo.getDoubleY();
            st.level = 20;
            mapView.animateTo(st, 300);

        } else if (y <= 3 && mapFocused) {
            mapFocused = false;
            if (savedMapStatus != null) {
                MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
                mapView.animateTo(savedMapStatus, 300);
            }
        }

        // The second title fades in at topScrollThreshold and fades out quickly below it, once per
        // crossing.
        if (y >= scrollView.topScrollThreshold && !titleFaded) {
            titleFaded = true;

            AnimationUtils2.fadeIn(secondTitleText);
        } else if (y < scrollView.topScrollThreshold && titleFaded) {
            titleFaded = false;
            AnimationUtils2.fadeOutQuick(secondTitleText);
        }
    }

    /**
     * 显示站点
     * 
     * @param index
     */
    private void showStation(int index, String strJson) {
        // The index is stored in the model before the checks, so it is kept even when it is out of
        // range; a negative index, a missing line or station list, or an index at or past the size
        // returns without drawing.
        if (dataManager == null || dataManager.getModel() == null)
            return;
        dataManager.getModel().setStationIndex(index);
        BusDetailResult.OneLineInfo oneline = dataManager.getModel().getOneLineInfo();
        if (index < 0 || null == oneline || null == oneline.getStations() || oneline.getStations().size() <= index
                || null == oneline.getStations(index))
            return;

        Point geoPt = oneline.getStations(index).pt;

        showStationDetail(oneline, index, geoPt, strJson);
    }

    /**
     * The marker is added at the station point first; the name and uid fields change and the
     * station is drawn only when the station lookup is not null.
     */
    private void showStationDetail(BusDetailResult.OneLineInfo oneLine, int index, Point geoPt, String strJson) {

        dataManager.addMarker(geoPt, this.getResources().getDrawable(R.drawable.nav_turn_via_1_s));// 当前站点样式

        BusDetailResult.OneLineInfo.Station station = oneLine.getStations(index);
        if (station != null) {

            stationName = station.name;
            stationUid = station.uid;

            dataManager.showStationOnMap(oneLine.getStations(index), strJson);
        }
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
     * Starts a bus line search through the controller, only while the page is attached to an
     * activity.
     */
    private void onEventMainThread(EmptyEvent ev) {
        if (ev != null && getActivity() != null) {
            if (ev == null)
                return;

            dataManager.searchBusLine();

        }
    }

    /**
     * Recomputes the scroll positions only after onViewCreated has finished; when the sheet is at
     * TOP, the status is set again in a posted Runnable so it runs after the new positions are
     * applied.
     */
    private void onEventMainThread(NullHolder ev) {
        if (getActivity() != null && initialized) {

            configureScrollLayout();

            if (scrollStatus == PageScrollStatus.TOP) {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.updateStatus(PageScrollStatus.TOP, true);
                    }
                });
            }
        }
    }

    /**
     * Adds the content to the scroll view and sets the positions; the top spacer's minimum height
     * is the content height plus 85 dp, for example 1600 + 255 = 1855 px at 3 px per dp.
     */
    private void initScrollView() {
        scrollView = slideLayout.getScrollView();
        scrollView.addContentView(contentView);

        configureScrollLayout();

        int height = ScreenUtil2.getContentHeight(getActivity());

        LinearLayout topEmpty = (LinearLayout) contentView.findViewById(R.id.ll_top_empty);

        height += ScreenUtil2.dipToPx(85, getActivity());

        topEmpty.setMinimumHeight(height);
    }

    /**
     * Every position is derived from the content height C. With C 1600 px and 3 px per dp: blank
     * height 1600 - 495 = 1105, collapseStartY 1600 - 555 = 1045, bottom 1600 - 330 = 1270, mid
     * 1200 - 405 = 795, and top 0.
     */
    private void configureScrollLayout() {
        bottomBarOffset = ScreenUtil2.dipToPx(45, getActivity());
        scrollView.setOnScrollChangeListener(this);

        int screenHeight = ScreenUtil2.getContentHeight(getActivity());
        int contentHeight = screenHeight - ScreenUtil2.dipToPx(165, getActivity());
        collapseStartY = screenHeight - ScreenUtil2.dipToPx(185, getActivity());

        scrollView.setBlankHeight(contentHeight);

        int scrollBottom = screenHeight - ScreenUtil2.dipToPx(110, getActivity());

        float offset = ScreenUtil2.getContentHeight(getActivity()) * 0.75f;

        // The compound assignment also changes offset; only the result is used, as the MID
        // position.
        float scrollMid = offset -= ScreenUtil2.dipToPx(135, getActivity());

        scrollView.setStatusPositions(scrollBottom, (int) scrollMid, 0);
    }

    /**
     * The container starts 45 dp down, matching bottomBarOffset, and onScrollChanged raises it;
     * old views are removed first because the bar is rebuilt from the current detail.
     */
    private void initBottomBar() {
        bottomBarContainer = (LinearLayout) rootView.findViewById(R.id.ll_bottom_bar);
        bottomBarContainer.setY(ScreenUtil2.dipToPx(45, getActivity()));

        bottomBarContainer.removeAllViews();

        if (dataManager.getDetailState().poiDetail != null) {
            bottomBar = new PoiPlaceBottomBar(getActivity());
            bottomBar.setPoiDetailInfo(dataManager.getDetailState().poiDetail);
            bottomBarContainer.addView(bottomBar);
            hasBottomBar = true;
        } else {
            bottomBarContainer.setVisibility(View.GONE);
            hasBottomBar = false;
        }
    }

    /**
     * Inflates the sheet's content and looks up the action views; the route button has its own
     * listener, while the other three buttons go through onClick.
     */
    private void initContentViews() {

        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.bus_station_map_content, null);
        topLayout = (RelativeLayout) contentView.findViewById(R.id.top);
        cardContainer = (FrameLayout) contentView.findViewById(R.id.ll_card);

        routeButton = contentView.findViewById(R.id.rl_route_btn);

        routeIcon = (ImageView) contentView.findViewById(R.id.iv_route);

        routeText = (TextView) contentView.findViewById(R.id.tv_route);

        routeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToRoute();
            }
        });

        contentView.findViewById(R.id.rl_search_around).setOnClickListener(this);
        contentView.findViewById(R.id.rl_to_navi).setOnClickListener(this);
        contentView.findViewById(R.id.rl_third_btn).setOnClickListener(this);

        searchAroundIcon = (ImageView) contentView.findViewById(R.id.iv_search_around);
        searchAroundText = (TextView) contentView.findViewById(R.id.tv_search_around);

        naviIcon = (ImageView) contentView.findViewById(R.id.iv_to_navi);
        naviText = (TextView) contentView.findViewById(R.id.tv_to_navi);

        thirdIcon = (ImageView) contentView.findViewById(R.id.iv_third_btn);
        thirdText = (TextView) contentView.findViewById(R.id.tv_third_btn);

    }

    /**
     * Builds both title bars: the first shows searchKey and opens search or voice input, and the
     * second starts hidden, with its background placed titleBarOffset down.
     */
    private void initTitleViews() {
        View firstTitle = LayoutInflater.from(getActivity()).inflate(R.layout.poi_first_title, null);
        firstTitleText = (TextView) firstTitle.findViewById(R.id.tv_first_text);
        firstTitleText.setText(searchKey);
        firstTitleText.setOnClickListener(this);
        firstTitle.findViewById(R.id.iv_first_back).setOnClickListener(this);
        firstTitle.findViewById(R.id.iv_first_voice).setOnClickListener(this);

        View secondTitle = LayoutInflater.from(getActivity()).inflate(R.layout.poi_second_title, null);
        secondTitleText = (TextView) secondTitle.findViewById(R.id.tv_second_text);
        titleBg = secondTitle.findViewById(R.id.vw_title_bg);

        titleBarOffset = ScreenUtil2.dipToPx(50, getActivity());
        titleBg.setY(titleBarOffset);
        secondTitle.findViewById(R.id.iv_second_back).setOnClickListener(this);
        secondTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleScrollState();
            }
        });

        // Both title views are added to a controller created here over rootView.
        slideLayout = new com.baidu.baidumaps.base.widget.ScrollTitleController(getActivity(), rootView);

        slideLayout.addToFirstTitle(firstTitle);
        slideLayout.addToSecondTitle(secondTitle);
    }

    /**
     * Sets up the map view with this page's tag and marker listener, with street mode closed.
     */
    private void initMapLayout() {
        mapLayout = (DefaultMapLayout) rootView.findViewById(R.id.vw_map);
        mapLayout.setActivity(getActivity());
        mapLayout.setPageTag("BusLineMapPG");
        mapLayout.init();
        mapLayout.setClearButtonVisible(true);
        mapLayout.closeStreetMode();

        mapViewListener = new MapListener();
        mapLayout.setMapViewListener(mapViewListener);

        // A touch on the map while the sheet is at MID collapses the sheet to BOTTOM and consumes
        // the touch; in any other state the map handles it.
        mapLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (scrollStatus == PageScrollStatus.MID) {
                    scrollView.updateStatus(PageScrollStatus.BOTTOM, true);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The first card is built from the Inf result when it has a cloud template and detailType is
     * not 4, otherwise from the poi detail; a null adapter sends the page back.
     */
    private void initSecondCard() {
        Inf inf = dataManager.getInfResult();
        PoiPageState state = dataManager.getDetailState();

        if (inf != null && inf.getContent().hasCloudTemplate() && state.detailType != 4) {
            firstCardAdapter = PoiCardAdapter.create(inf, 0, dataManager.getDetailState());
        } else {
            firstCardAdapter = PoiCardAdapter.create(state.poiDetail, 0, dataManager.getDetailState());
        }

        if (firstCardAdapter == null) {
            getTask().goBack();
            return;
        }

        // Old cards are removed because this method runs from both onViewCreated and refreshViews.
        cardContainer.removeAllViews();

        firstCard = firstCardAdapter.createView(inflater);
        firstCardAdapter.refreshData();
        cardContainer.addView(firstCard);

        secondCard = LayoutInflater.from(getActivity()).inflate(R.layout.poi_detail_second_card, null);

        // The holder is reused across calls, and only its data and views are bound again.
        if (secondCardAdapter == null) {
            secondCardAdapter = new PoiSecondCardHolder();
        }

        secondCardAdapter.bindData(inf, state);
        secondCardAdapter.bindViews(secondCard);

        secondCardImage = (AsyncImageView) secondCard.findViewById(R.id.vw_second_card_image);
        secondCardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailFragment != null) {
                    // Asks the detail fragment, through a message with what 0, to act on the image
                    // tap.
                    Message msg = new Message();
                    msg.what = 0;
                    detailFragment.onBaseFragmentMessage(msg);
                }
            }
        });

        cardContainer.addView(secondCard);

        // Starts hidden; updateLayoutForState shows it in place of the first card once the sheet
        // has scrolled.
        secondCard.setVisibility(View.INVISIBLE);

        cardContainer.setOnClickListener(this);
    }

    /**
     * Removes the previous detail fragment and adds a new one in the same transaction, so only one
     * fragment stays in fl_container; commitAllowingStateLoss lets the commit run even after the
     * state has been saved.
     */
    private void initDetailFragment() {
        PoiPageState pageState = dataManager.getDetailState();

        if (pageState.poiDetail == null) {
            getTask().goBack();
            return;
        }

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = null;

        if (fm != null) {
            ft = fm.beginTransaction();
            if (detailFragment != null && detailFragment.isAdded()) {
                ft.remove(detailFragment);
            }
        }

        // A subway station gets its own fragment; a child detail, or a poi with an empty
        // stationNum, gets the child fragment; any other poi gets the bus station fragment.
        int type = PoiBundleHelper.getDetailType(pageState.poiDetail, pageState.sourceType);
        if (type == PoiBundleHelper.TYPE_SUBWAY_STATION) {
            detailFragment = new SubwayStationDetailFragment();
        } else if (pageState.isChildDetail || (pageState.poiDetail != null && TextUtils.isEmpty(pageState.poiDetail.stationNum))) {
            detailFragment = new BusStationChildDetailFragment();
        } else {
            detailFragment = new BusStationDetailFragment();
        }

        detailFragment.setArguments(dataManager.getStateBundle());

        if (fm != null && ft != null) {
            ft.add(R.id.fl_container, detailFragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Anything other than MID, TOP included, moves to MID; MID moves to BOTTOM.
     */
    private void toggleScrollState() {
        if (scrollView.getStatus() == PageScrollStatus.MID) {
            scrollView.updateStatus(PageScrollStatus.BOTTOM, true);
        } else {
            scrollView.updateStatus(PageScrollStatus.MID, true);
        }
    }

    /**
     * The white icons are used at the bottom, where updateLayoutForState gives the button a blue
     * background, and the blue icons are used once the sheet has scrolled and the button turns
     * white.
     */
    private void updateRouteIcon(int type, boolean bottom) {
        switch (type) {
            case 1:
                if (bottom) {
                    routeIcon.setBackgroundResource(R.drawable.icon_route_bus_white);
                } else {
                    routeIcon.setBackgroundResource(R.drawable.icon_route_bus_blue);
                }
                break;
            case 2:
                if (bottom) {
                    routeIcon.setBackgroundResource(R.drawable.icon_route_foot_white);
                } else {
                    routeIcon.setBackgroundResource(R.drawable.icon_route_foot_blue);
                }
                break;
            default:
                if (bottom) {
                    routeIcon.setBackgroundResource(R.drawable.icon_line_to_white);
                } else {
                    routeIcon.setBackgroundResource(R.drawable.icon_line_to_blue);
                }
                break;
        }
    }

    /**
     * Routes to the station at the model's index after checking that the line exists and the index
     * is within its stations.
     */
    private void navigateToRoute() {
        if (dataManager == null || dataManager.getModel() == null)
            return;

        BusDetailResult.OneLineInfo oneline = dataManager.getModel().getOneLineInfo();

        if (oneline == null || oneline.getStations() == null)
            return;

        int index = dataManager.getModel().getStationIndex();

        if (index < 0 || index >= oneline.getStations().size()) {
            return;
        }

        poiX = (oneline.getStations(index)).pt.getIntX();
        poiY = (oneline.getStations(index)).pt.getIntY();

        Bundle bundle = PoiBundleHelper.buildRouteBundle(1, getActivity(), stationName, poiX, poiY,
                cityId);
        if (bundle != null) {
            int routeType = dataManager.getLocationStatus();
            bundle.putInt("route_type", routeType);
            // A location status of -1 opens the route page without starting a search; any other
            // status starts one with that route type.
            bundle.putBoolean("isDoSearch", (routeType == -1) ? false : true);
            bundle.putBoolean("is_clear_stack", false);
            bundle.putString("naviEntry", "POIRoute");
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), RouteSearchPage.class.getName(), bundle);
        }
    }

    /**
     * When isCityInServiceArea returns false, the in-app nearby page opens centred on the station;
     * when it returns true, the component router's jumpInternationalNearby is used.
     */
    private void searchAround() {

        BusDetailResult.OneLineInfo oneline = dataManager.getModel().getOneLineInfo();
        BusDetailResult.OneLineInfo.Station station = oneline.getStations(dataManager.getModel().getStationIndex());

        poiX = station.pt.getIntX();
        poiY = station.pt.getIntY();

        if (!ComponentRouter.getInstance().isCityInServiceArea(poiX, poiY, cityId)) {
            Bundle bundle = new Bundle();
            bundle.putString("nearby_name", stationName);
            bundle.putInt("center_pt_x", poiX);
            bundle.putInt("center_pt_y", poiY);
            bundle.putString("wherefrom", "poipoint");
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), NearbyPage.class.getName(), bundle);
        } else {
            ComponentRouter.getInstance().jumpInternationalNearby(station.name, poiX, poiY, cityId);
        }
    }

    /**
     * The station fields are updated before the check for navigation support, so they change even
     * when navigation is off.
     */
    private void startNavi() {
        BusDetailResult.OneLineInfo oneline = dataManager.getModel().getOneLineInfo();
        BusDetailResult.OneLineInfo.Station station = oneline.getStations(dataManager.getModel().getStationIndex());

        poiX = station.pt.getIntX();
        poiY = station.pt.getIntY();
        stationName = station.name;
        stationUid = station.uid;

        if (!NavigationSupport.getInstance().isNavigationEnabled()) {
            return;
        }

        // The start node is the current location, with the GPS accuracy of the current BD09
        // location and the last compass angle; the end node is the station.
        Point myLocation = RouteUtils2.getCurrentLocationPoint();

        RouteNode startNode = NavMapAdapter.getInstance().getRouteNode(
                NavMapAdapter.getInstance().getGeoPoint(myLocation, false), "我的位置", null);
        startNode.mFromType = 3;
        startNode.mGPSAccuracy = LocationManager.getInstance()
                .getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).accuracy;
        startNode.mGPSAngle = CompassSensor.getInstance().getLastAngle();
        startNode.mFromType = 3;
        startNode.mCityID = RouteUtils2.getLocationCityId();
        RouteNode endNode = NavMapAdapter.getInstance().getRouteNode(
                station.pt != null ? NavMapAdapter.getInstance().getGeoPoint(station.pt, false) : null, station.name,
                station.uid);
        // The end node's fromType is 1 when the station has a point and 2 when it does not, in
        // which case only the name and uid identify it.
        if (station.pt != null) {
            endNode.mFromType = 1;
        } else {
            endNode.mFromType = 2;
        }

        // The saved route preference is converted before it is passed to the navigation request.
        int preference = RouteUtils.getSavedPreference();
        int value = RouteUtils.convertPrefer(preference);

        RouteRequestManager.getInstance().routeToNaviWithEntry(startNode, endNode, null,
                value, 15, 120, 1, 5);
    }

    /**
     * Starts street view with a Bundle and a ComBaseParams that carry the same fields; the street
     * id is used when present, and the poi uid otherwise.
     */
    private void openStreetView() {
        Bundle bundle = new Bundle();
        ComBaseParams comBaseParams = buildStreetParams();
        PoiPageState state = dataManager.getDetailState();

        if (!TextUtils.isEmpty(state.poiDetail.streetId)) {
            bundle.putString("uid", state.poiDetail.streetId);
        } else {
            bundle.putString("uid", state.poiDetail.uid);
        }

        bundle.putString("type", "street");
        bundle.putString("from_source", "poi");
        bundle.putString("poi_type", "station");
        bundle.putString("poi_name", state.poiDetail.name);
        bundle.putInt("poi_x", state.poiDetail.geo.getIntX());
        bundle.putInt("poi_y", state.poiDetail.geo.getIntY());

        // has_indoor is 1 when the poi has a non-empty indoor_pano, and 0 otherwise.
        if (!TextUtils.isEmpty(state.poiDetail.indoor_pano)) {
            bundle.putInt("has_indoor", 1);
        } else {
            bundle.putInt("has_indoor", 0);

        }
        NetworkMonitor.getInstance().startStreetView(bundle, comBaseParams);
    }

    /**
     * Holds the same keys and the same choice of uid as the bundle built in openStreetView.
     */
    private ComBaseParams buildStreetParams() {
        ComBaseParams comBaseParams = new ComBaseParams();
        PoiPageState state = dataManager.getDetailState();

        if (!TextUtils.isEmpty(state.poiDetail.streetId)) {
            comBaseParams.putBaseParameter("uid", state.poiDetail.streetId);
        } else {
            comBaseParams.putBaseParameter("uid", state.poiDetail.uid);
        }

        comBaseParams.putBaseParameter("type", "street");
        comBaseParams.putBaseParameter("from_source", "poi");
        comBaseParams.putBaseParameter("poi_type", "station");
        comBaseParams.putBaseParameter("poi_name", state.poiDetail.name);
        comBaseParams.putBaseParameter("poi_x", state.poiDetail.geo.getIntX());
        comBaseParams.putBaseParameter("poi_y", state.poiDetail.geo.getIntY());
        if (!TextUtils.isEmpty(state.poiDetail.indoor_pano)) {
            comBaseParams.putBaseParameter("has_indoor", 1);
        } else {
            comBaseParams.putBaseParameter("has_indoor", 0);

        }
        return comBaseParams;
    }

    /**
     * At the bottom: white route text on a blue button, the first card, a white card background
     * and the map faded in. Scrolled: the reverse colours, the second card, a blue background and
     * the map faded out.
     */
    private void updateLayoutForState(boolean bottom) {
        if (contentView != null) {
            if (bottom) {
                routeText.setTextColor(Color.WHITE);
                routeButton.setBackgroundResource(R.drawable.navi_btn_background_blue);
                firstCard.setVisibility(View.VISIBLE);
                secondCard.setVisibility(View.INVISIBLE);
                AnimationUtils2.fadeBackgroundToWhite(cardContainer);
                AnimationUtils2.fadeIn(mapLayout);
                updateRouteIcon(routeType, true);
            } else {
                routeText.setTextColor(AnimationUtils2.colorBlue);
                routeButton.setBackgroundResource(R.drawable.navi_btn_background_white);
                firstCard.setVisibility(View.INVISIBLE);
                secondCard.setVisibility(View.VISIBLE);
                AnimationUtils2.fadeBackgroundToBlue(cardContainer);
                AnimationUtils2.fadeOutQuick(mapLayout);
                updateRouteIcon(routeType, false);
            }
        }
    }

    /**
     * 公交专用mapview监听
     */
    private class MapListener extends NonStreetRoadMapView {

        /**
         * Taps on route objects and on indoor street pois do nothing on this page.
         */
        @Override
        public void onClickedRouteObj(List<MapObj> poiList) {
        }

        @Override
        public void onClickedStreetIndoorPoi(MapObj poi) {
        }

        @Override
        public void onPoiMarkerClick(MapObj poi) {
            // Markers with nType 23 are handled by this page; any other marker type falls back to
            // the base map view's behaviour.
            if (poi.nType == 23) {
                handleMarkerClick(poi);
            } else {
                super.onPoiMarkerClick(poi);
            }
        }

        /**
         * 点击地图上预加载进来的站点
         * 
         * @param obj
         */
        private void handleMarkerClick(MapObj obj) {
            // Switches to station mode before the search, so the resulting refresh draws only the
            // tapped station; the tapped marker's nIndex and the current stationIndex are both
            // passed on.
            dataManager.getModel().setFromBusLine(false);
            fromBusLine = false;
            dataManager.searchStation(obj.nIndex, stationIndex);
        }
    }

}
