/*
 * Shows a car search result as a pager of detail panels, one per route, with the focused route
 * drawn on the map. The page restores routeController from its arguments on a fresh open, binds
 * the static tip line, builds the pager and the bottom, preference and along-route search
 * controls, and then runs showRoutes. Answers come back two ways while the page is resumed: update
 * receives RouteResponse objects and rebuilds the panels for type 18, and EventBus delivers
 * RouteEventMessage codes for favourite, share, places found and place detail. Places found along
 * the route are drawn with overlayTapListener, whose bubble can add a via point and plan again, or
 * open the place's detail.
 */
package com.baidu.baidumaps.route.car.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.baidumaps.route.RouteEventMessage;
import com.baidu.baidumaps.route.RoutePoiNode;
import com.baidu.baidumaps.route.RouteSearchEvent;
import com.baidu.baidumaps.route.car.adapter.RouteMCarDrivePreferencesAdapter;
import com.baidu.baidumaps.route.car.adapter.CarDetailFragmentAdapter;
import com.baidu.baidumaps.route.car.icon.CarRouteController;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.search.RouteResponse;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.baidumaps.route.widget.CRouteNearSearchFragment;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.RouteCustomScrollView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Observable;

/**
 * The car route result: one detail panel per route of the result (CarDetailFragment in a pager),
 * the routes drawn on the map with the shown one focused, and a tip line under the title.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RouteResultDetailMapPage extends BasePage {

    /** The tip line of the car result; the page shown binds its view to it. */
    public static final CarRouteTip carRouteTip = new CarRouteTip();

    /**
     * Owns the search parameter, the routes, the focus index, the preference flags and the map
     * overlays; every action on the page goes through it.
     */
    private final CarRouteController routeController = new CarRouteController();
    private CarDetailFragmentAdapter pagerAdapter;
    private RouteCustomScrollView scrollView;
    private ViewPager pager;
    private TextView favoriteText;
    private ImageView favoriteIcon;
    private View preferenceLayer;
    private RouteMCarDrivePreferencesAdapter preferenceAdapter;
    private Fragment nearSearchFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.route_result_detail_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On a return the controller keeps the state it already holds; only a fresh open reads the
        // arguments, and a missing bundle is treated as empty.
        if (!isNavigateBack()) {
            routeController.restoreFromBundle(getArguments() != null ? getArguments() : new Bundle());
        }
        view.findViewById(R.id.iv_topbar_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        ((TextView) view.findViewById(R.id.tv_topbar_middle_detail)).setText("驾车");
        // The tip holder is static and outlives the page, so onDestroyView binds it to null again.
        carRouteTip.bind((TextView) view.findViewById(R.id.tv_topbar_middle_info));
        scrollView = (RouteCustomScrollView) view.findViewById(R.id.vw_scroll);
        pager = (ViewPager) view.findViewById(R.id.pager);
        pagerAdapter = new CarDetailFragmentAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swiping to a panel makes its route the focused one and moves the map focus to
                // match.
                routeController.setFocusIndex(position);
                routeController.focusPoi(position);
            }
        });
        // showRoutes runs last because it uses the pager adapter and the favourite views set up by
        // the calls before it.
        initBottomView(view);
        initPreferences(view);
        initNearbySearch(view);
        showRoutes();
    }

    private void initBottomView(View view) {
        favoriteText = (TextView) view.findViewById(R.id.tv_collect);
        favoriteIcon = (ImageView) view.findViewById(R.id.iv_collect);
        view.findViewById(R.id.btn_navresult_favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RouteDMapPG.favoriteButton");
                // A logged-out user is sent to SMS login (request code 2008) unless the route
                // already shows as saved; a saved route reaches favoriteRoute without login.
                if (!AccountManager2.getInstance().isLoggedIn() && !"已收藏".equals(favoriteText.getText().toString())) {
                    startActivityForResult(new Intent(getActivity(), SmsLoginActivity.class), 2008);
                } else {
                    routeController.favoriteRoute();
                }
            }
        });
        view.findViewById(R.id.btn_navresult_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RouteDMapPG.shareBt");
                // The dialog stays up until event 1006 arrives with the share data; a false return
                // means the request was not sent.
                if (routeController.requestShareUrl()) {
                    MProgressDialog.show(getActivity(), null, "正在准备分享，请稍候...");
                } else {
                    MToast.show(getActivity(), "分享失败");
                }
            }
        });
        view.findViewById(R.id.ll_start_navi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RouteDMapPG.startNavi");
                routeController.startNavi();
            }
        });
    }

    private void updateFavoriteState() {
        // A route counts as saved when the controller finds an existing favourite key for it.
        boolean saved = routeController.getExistingFavKey() != null;
        favoriteText.setText(saved ? "已收藏" : "收藏");
        favoriteIcon.setImageResource(saved ? R.drawable.icon_details_collect_selected : R.drawable.icon_details_collect_normal);
    }

    /** 偏好: the preference list; on confirm the choice is saved and the route planned again with it. */
    private void initPreferences(View view) {
        preferenceLayer = view.findViewById(R.id.preference_list_layout);
        preferenceAdapter = new RouteMCarDrivePreferencesAdapter(getActivity());
        // Whether the avoid-congestion choice is offered depends on
        // RouteUtils.isCongestionPreferShown.
        preferenceAdapter.setJamAvoidSupported(RouteUtils.isCongestionPreferShown());
        preferenceAdapter.setPreferenceChecked(routeController.getPreferences());
        final ListView list = (ListView) view.findViewById(R.id.listview);
        list.setAdapter(preferenceAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // A tap flips the flag at that position, and the list is redrawn from the
                // controller's flags rather than from the row's own state.
                routeController.setPreference(!routeController.getPreferences()[position], position);
                preferenceAdapter.setPreferenceChecked(routeController.getPreferences());
                preferenceAdapter.notifyDataSetChanged();
            }
        });
        view.findViewById(R.id.tv_preference).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap on 偏好 first calls resetPreferences and redraws the list from the
                // result, then toggles the layer.
                routeController.resetPreferences();
                preferenceAdapter.setPreferenceChecked(routeController.getPreferences());
                preferenceAdapter.notifyDataSetChanged();
                preferenceLayer.setVisibility(preferenceLayer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        view.findViewById(R.id.tv_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferenceLayer.setVisibility(View.GONE);
                // The combined preference value is saved first, then sent with the new search.
                int prefer = routeController.getPreferenceValue();
                routeController.savePreference(prefer);
                // A new map receives the parameter's suggestion log, so adding "prefer" leaves the
                // parameter's own map untouched.
                HashMap<String, Object> sugLog = new HashMap<String, Object>();
                if (routeController.getSearchParam().sugLog != null) {
                    sugLog.putAll(routeController.getSearchParam().sugLog);
                }
                sugLog.put("prefer", RouteUtils.convertPrefer(prefer));
                searchRoute(sugLog);
            }
        });
    }

    private void searchRoute(HashMap<String, Object> sugLog) {
        // The second argument is 1 here; the via-point path passes a null log to the same call.
        if (routeController.searchRoute(sugLog, 1)) {
            MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
        } else {
            MToast.show(getActivity(), "搜索失败");
        }
    }

    /** 沿途搜索: the layer of kinds of places; a tap searches that kind along the route (RouteSearchEvent 3). */
    private void initNearbySearch(View view) {
        nearSearchFragment = new CRouteNearSearchFragment();
        // The fragment is added once, hidden, and afterwards only shown or hidden;
        // commitAllowingStateLoss lets the transaction run even after the state has been saved.
        getChildFragmentManager().beginTransaction().add(R.id.fl_container, nearSearchFragment)
                .hide(nearSearchFragment).commitAllowingStateLoss();
        view.findViewById(R.id.route_nearby_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RouteDMapPG.searchInRoute");
                // isHidden gives the current state, so each tap flips the layer.
                showNearSearchLayer(nearSearchFragment.isHidden());
            }
        });
    }

    private void showNearSearchLayer(boolean show) {
        if (show) {
            getChildFragmentManager().beginTransaction().show(nearSearchFragment).commitAllowingStateLoss();
        } else {
            getChildFragmentManager().beginTransaction().hide(nearSearchFragment).commitAllowingStateLoss();
        }
    }

    private void onEventMainThread(RouteSearchEvent event) {
        // Only type 3, a kind chosen in the along-route layer, is handled here.
        if (event.type != 3) {
            return;
        }
        // The layer closes even when the keyword is empty and no search is sent.
        showNearSearchLayer(false);
        if (!TextUtils.isEmpty(event.keyword) && routeController.searchKeyword(event.keyword)) {
            // The dialog appears only when searchKeyword returns true; event 1034 later draws the
            // places found.
            MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", routeController.cancelListener);
        }
    }

    /**
     * A place found along the route: a tap on its marker shows its bubble; the bubble's left part
     * makes it the via point and plans again, its right part opens the place's detail.
     */
    private final BaiduMapItemizedOverlay.OnTapListener overlayTapListener = new BaiduMapItemizedOverlay.OnTapListener() {
        @Override
        public boolean onTap(int index) {
            PoiResult result = RouteDataManager.getInstance().getPoiResult();
            // The tapped index is checked against the current place result, so a stale marker or
            // an empty result gives false and no bubble.
            if (result == null || index < 0 || index >= result.getContentsCount()) {
                return false;
            }
            PoiResult.Contents poi = result.getContents(index);
            // The controller's single node is reused: each marker tap overwrites its point, name
            // and uid, and the bubble tap below reads them back.
            RoutePoiNode node = routeController.getRoutePoiNode();
            node.point = RouteUtils2.geoStringToPoint(poi.getGeo());
            node.name = poi.getName();
            node.uid = poi.getUid();
            // This listener is passed on again so that taps on the bubble reach the three-argument
            // onTap.
            routeController.showNearbyPopup(getActivity(), node, true, this);
            return true;
        }

        @Override
        public boolean onTap(int index, int clickIndex, GeoPoint geoPoint) {
            RoutePoiNode node = routeController.getRoutePoiNode();
            // Bubble part 0 adds the via point, using "地图上的点" for a missing name and "" for a
            // missing uid, then plans again with no suggestion log.
            if (clickIndex == 0 && node.point != null) {
                ControlLogStatistics.getInstance().addLog("RouteDMapPG.setPointOnWay");
                routeController.addViaNode(node.point, node.name == null ? "地图上的点" : node.name,
                        node.uid == null ? "" : node.uid);
                searchRoute(null);
            } else if (clickIndex == 1 && !TextUtils.isEmpty(node.uid)) {
                MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", routeController.cancelListener);
                routeController.searchPoiDetail(node.uid, new Bundle());
            }
            // False is returned for both bubble parts.
            return false;
        }

        @Override
        public boolean onTap(GeoPoint geoPoint, MapGLSurfaceView mapView) {
            // Taps on the map outside any marker are not handled.
            return false;
        }
    };

    /** The car page's events (as the walk page's): favourite 1000-1005, share 1006, places found 1034, a place's detail 1033. */
    public void onEventMainThread(RouteEventMessage msg) {
        // Favourite codes are handled inside RouteUtils.showFavoriteEvent, which updates the text
        // and icon; when it returns true, the switch is skipped.
        if (RouteUtils.showFavoriteEvent(getActivity(), msg.eventType, favoriteText, favoriteIcon)) {
            return;
        }
        switch (msg.eventType) {
            case 1006:
                // The preparing dialog shown by the share button closes before sharing starts.
                MProgressDialog.dismiss();
                routeController.shareRoute(getActivity());
                break;
            case 1033:
                if (msg.getBundle() != null) {
                    // The places drawn along the route are cleared before the page moves to the
                    // place's detail; a missing bundle only shows a toast.
                    routeController.clearOverlay();
                    TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                            PoiDetailMapPage.class.getName(), msg.getBundle());
                } else {
                    MToast.show(getActivity(), "暂无详情");
                }
                break;
            case 1034:
                // Places found along the route are drawn with overlayTapListener, so tapping a
                // marker opens its bubble.
                routeController.showRouteOverlay(overlayTapListener);
                break;
            default:
                break;
        }
    }

    /**
     * Builds one panel per route of the result and shows the focused one on the map; the result
     * goes to the navigation engine too, so that 开始导航 guides on the route shown.
     */
    private void showRoutes() {
        // Runs first, so the route the navigation engine guides on matches the result being shown.
        routeController.syncNaviRoute(routeController.getSearchParam());
        RouteDataManager.getInstance().setGroupListItems(routeController.getRouteListItems());
        // Rebuilds one panel per route and gives each the scroll view and the controller.
        pagerAdapter.updateFragments(scrollView, routeController);
        pagerAdapter.notifyDataSetChanged();
        int focus = routeController.getFocusIndex();
        // The pager moves only when the focus index names an existing panel, and without
        // animation, so the page change listener sets the same focus again.
        if (focus >= 0 && focus < pagerAdapter.getCount()) {
            pager.setCurrentItem(focus, false);
        }
        // The map shows the whole result before focusing on the chosen route.
        routeController.startOverview(0, false);
        routeController.focusPoi(focus);
        // Runs after the routes change, because the favourite key depends on the route now shown.
        updateFavoriteState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both registrations are made on resume and removed in reverse order on pause, so results
        // and events are only handled while the page is in front.
        routeController.addRouteObserver(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        routeController.removeRouteObserver(this);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        carRouteTip.bind(null);
        // Drawn routes and places are removed along with the page's views.
        routeController.clearOverlay();
        super.onDestroyView();
    }

    /** A new car result (18) rebuilds the panels; a failed search shows its message. */
    @Override
    public void update(Observable observable, Object data) {
        if (!(data instanceof RouteResponse)) {
            return;
        }
        RouteResponse response = (RouteResponse) data;
        // A failure closes the dialog and shows its message when there is text and an activity;
        // nothing else changes.
        if (!response.success) {
            MProgressDialog.dismiss();
            if (!TextUtils.isEmpty(response.errorMessage) && getActivity() != null) {
                MToast.show(getActivity(), response.errorMessage);
            }
            return;
        }
        // Every successful answer goes to the controller first; only type 18, after onViewCreated
        // has set the pager, rebuilds the panels.
        routeController.onSearchResult(response.requestType);
        if (response.requestType == 18 && pager != null) {
            showRoutes();
        }
    }

    /**
     * The tip shown under the title of the car result: set as text, or taken from a result's
     * preference. An empty tip hides the line.
     */
    public static class CarRouteTip {
        /**
         * Starts empty, so a freshly bound line stays hidden until a tip is set.
         */
        private String tip = "";
        private TextView tipView;

        void bind(TextView view) {
            tipView = view;
            // Binding shows the stored tip right away, so a tip set before the page existed still
            // appears; bound to null, show does nothing.
            show();
        }

        public void setTip(String text) {
            // Null is stored as an empty tip, which hides the line.
            tip = text == null ? "" : text;
            show();
        }

        public String getTip() {
            return tip;
        }

        /** The tip of the preference the result was planned with. */
        public void updateTipFromCars(Cars cars) {
            // A result with no option clears the tip rather than leaving the last one.
            if (cars != null && cars.getOption() != null) {
                setTip(RouteUtils.getPreferLabel(cars.getOption().getPrefer()));
            } else {
                setTip("");
            }
        }

        private void show() {
            if (tipView != null) {
                tipView.setText(tip);
                // Each text change also sets visibility: an empty tip removes the line (GONE); any
                // other tip shows it.
                tipView.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
            }
        }
    }
}
