/*
 * Shows the step-by-step list for one car route (the "index" argument, default 0), framed by a
 * synthetic start and end row, under a header with a top bar and a bottom summary bar.
 * onCreateView registers with EventBus, finds the views, fills the bottom bar, wires the buttons
 * and adapter, and then refresh loads the steps. setController must run before onCreateView,
 * because setupAdapter, refresh and the click handlers all use routeController. Tapping a row
 * stores segment data in the RouteDataManager singleton and opens the segment map page. The header
 * bars expand and collapse through switchListener, which swaps the bars, moves the list's top
 * margin and forwards the event to the listener given by setListener.
 */
package com.baidu.baidumaps.route.car.widget;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.NavigationSupport;
import com.baidu.baidumaps.common.event.NullHolder;
import com.baidu.baidumaps.common.util.ScreenUtil2;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.car.CarPanelListener;
import com.baidu.baidumaps.route.car.adapter.CarDetailAdapter;
import com.baidu.baidumaps.route.car.icon.CarRouteController;
import com.baidu.baidumaps.route.page.RouteResultDetailSegmentMapPage;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.model.NavPageDataModel;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.baidunavis.wrapper.LogUtil;
import com.baidu.baidunavis.wrapper.NaviEngineInitListener;
import com.baidu.entity.pb.Car;
import com.baidu.entity.pb.Cars;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.customize.config.FeatureFlags;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.CustomScrollView;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.mapframework.widget.RouteCustomListView;
import com.baidu.platform.comapi.MapSdk;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  路线结果详情页
 */
public class CarDetailFragment extends Fragment implements CustomScrollView.OnScrollStatusListener{
    /**
     * Inflated car_detail_fragment layout; every view lookup goes through it or through headerView
     * inside it.
     */
    private View rootView;
    /**
     * Supplied by setController; it is dereferenced during onCreateView, so it must be set before
     * the view is created.
     */
    private CarRouteController routeController;
    private RouteCustomListView listView;
    private CarDetailAdapter adapter;
    /**
     * Outer listener; switchListener does nothing at all, not even swapping the bars, while this
     * is null.
     */
    private CarPanelListener detailListener;
    private RouteCarDetailTopBar topBar;
    private RouteCarDetailBottomBar bottomBar;
    private View fakeNavView;
    private View backWayView;
    /**
     * Footer inflated from route_fake_nav and appended under the step list.
     */
    private View fakeNavFooter;

    /**
     * Rows built by routeController for the current route; cleared and refilled on each refresh,
     * and sent as the only group to the segment map page.
     */
    private ArrayList<HashMap<String, Object>> segmentData = null;
    /**
     * Read from the "index" argument; stays 0 when no arguments are given.
     */
    private int routeIndex = 0;
    private View headerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Balanced by the unregister in onDestroy.
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.car_detail_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            routeIndex = bundle.getInt("index");
        }
        // The order matters: views must be found before bottomBar.refresh uses them, setupViews
        // needs listView, and refresh needs the adapter that setupAdapter creates.
        initViews();
        bottomBar.refresh();
        setupViews();
        refresh();
        return rootView;
    }

    private void initViews() {
        initListView();
        initHeader();
    }

    private void setupViews() {
        setupButtons();
        setupAdapter();
    }

    public void refresh() {
        List<Car.Routes.Legs.Steps> data = RouteUtils.getSteps(routeIndex );
        if (segmentData == null) {
            segmentData = new ArrayList<>();
        }
        // Cleared before refilling so repeated refresh calls do not accumulate rows.
        segmentData.clear();

        routeController.fillListItems(segmentData, routeIndex);
        // The adapter shows the raw steps plus endpoints, while segmentData holds the controller's
        // rows used for the map page.
        adapter.setItems((ArrayList)addEndpoints(data));
        topBar.refresh();
    }

    /**
     * Builds a new list and leaves the input untouched; three steps, for example, become five
     * rows: "起点(start name)", the three steps, then "终点(end name)".
     */
    private List<Car.Routes.Legs.Steps> addEndpoints(List<Car.Routes.Legs.Steps> data) {
        List<Car.Routes.Legs.Steps> datas = new ArrayList<>();
        Car.Routes.Legs.Steps start = new Car.Routes.Legs.Steps();
        start.setInstructions("起点(" + RouteUtils.getStartName(RouteUtils.getCars()) + ")");
        datas.add(start);
        datas.addAll(data);
        Car.Routes.Legs.Steps end = new Car.Routes.Legs.Steps();
        end.setInstructions("终点(" + RouteUtils.getEndName(RouteUtils.getCars()) + ")");
        datas.add(end);
        return datas;
    }

    public void setController(CarRouteController controller) {
        this.routeController = controller;
    }

    /**
     * Does nothing before the list is found; the cast relies on the RelativeLayout params that
     * setupAdapter installs.
     */
    public void setListTopMargin(int margin) {
        if (listView != null) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)listView.getLayoutParams();
            param.topMargin = margin;
            listView.setLayoutParams(param);
        }
    }

    public void showBottomBar() {
        // Only flips bars that are in the expected opposite state, so a bar that
        // onScrollStatusChanged set to GONE stays GONE.
        if (bottomBar != null && bottomBar.getVisibility() == View.INVISIBLE) {
            bottomBar.setVisibility(View.VISIBLE);
        }
        if (topBar != null && topBar.getVisibility() == View.VISIBLE) {
            topBar.setVisibility(View.INVISIBLE);
        }
    }

    public void showTopBar() {
        if (topBar != null && topBar.getVisibility() == View.INVISIBLE) {
            topBar.setVisibility(View.VISIBLE);
        }
        if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.INVISIBLE);
        }
    }

    public void setListener(CarPanelListener listener) {
        this.detailListener = listener;
    }

    private void initListView() {
        listView = (RouteCustomListView) rootView.findViewById(R.id.listview_navresult_route);
        listView.setActivity(getActivity());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked list position is passed unchanged as the segment index.
                openSegmentMap(position);
            }
        });
    }

    private void initHeader() {
        headerView = rootView.findViewById(R.id.header_view);
        initTopBar();
        initBottomBar();
    }

    private void initBottomBar() {
        bottomBar = (RouteCarDetailBottomBar)headerView.findViewById(R.id.rl_route_car_bottombar);
        // The bottom bar gets its own new CarRouteController rather than routeController, together
        // with switchListener, so tapping it expands the panel.
        bottomBar.setup(getActivity(), new CarRouteController(), routeIndex, switchListener);
    }

    private void initTopBar() {
        topBar = (RouteCarDetailTopBar)headerView.findViewById(R.id.scroll_top_bar);
        // Bound to the same route index and switchListener as the bottom bar.
        topBar.bind(routeIndex, switchListener);;
    }

    private void openSegmentMap(int segmentIndex) {
        /**查看地图*/
        ControlLogStatistics.getInstance().addLog("RouteDMapPG.routeColumnClick");
        // The map page receives a list of groups; here there is only one, holding segmentData.
        ArrayList<ArrayList<HashMap<String, Object>>> listItem = new ArrayList<ArrayList<HashMap<String, Object>>>();

        listItem.add(segmentData);

        Bundle paramBundle = new Bundle();
        // Same routePlan value the bottom bar's browse button sends.
        paramBundle.putInt("routePlan", 18);
        ArrayList<HashMap<String, Object>> mGroupListItems =
                routeController.getRouteListItems();
        // The group list, the one-group item list and the tapped index are all stored in the
        // singleton before navigating; the bundle itself carries only routePlan.
        RouteDataManager.getInstance().setGroupListItems(mGroupListItems);

        // 将路线结果设置到RouteDataManager中
        RouteDataManager.getInstance().setListItems(listItem);
        RouteDataManager.getInstance().setSegmentIndex(segmentIndex);

        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                RouteResultDetailSegmentMapPage.class.getName(), paramBundle);
    }

    private void setupAdapter() {
        adapter = new CarDetailAdapter(getActivity());
        listView.setAdapter(adapter);
        // Height is the content height minus 90dp, with a 157dp top margin; for example, at
        // density 3 with 1800px of content, the height is 1800 - 270 = 1530px and the margin is
        // 471px.
        int height = ScreenUtil2.getContentHeight(getActivity()) - ScreenUtil2.dipToPx(90, getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        params.topMargin = ScreenUtil2.dipToPx(157, getActivity());
        listView.setLayoutParams(params);
        // A pending selection inside the row range is scrolled to and then reset to -1, so it is
        // used only once; anything else starts at the top.
        int ssi = routeController.getSelectedIndex();
        if (ssi >= 0 && ssi < segmentData.size()) {
            listView.setSelection(ssi);
            routeController.setSelectedIndex(-1);
        } else {
            listView.setSelection(0);
        }
    }

    private void setupButtons() {
        fakeNavFooter = LayoutInflater.from(getActivity()).inflate(R.layout.route_fake_nav, null, false);
        listView.addFooterView(fakeNavFooter);
        // 返回路线按钮
        backWayView = rootView.findViewById(R.id.fl_route_backway);
        backWayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps start and end inside the controller's search param, stores that param,
                // then searches the reversed trip.
                routeController.getSearchParam().switchStartAndEnd();
                RouteDataManager.getInstance().setRouteSearchParam(routeController.getSearchParam());
                searchRoute();
                ControlLogStatistics.getInstance().addLog("RouteDMapPG.backWay");
            }
        });

        // 模拟导航按钮
        fakeNavView = rootView.findViewById(R.id.fl_route_fake_nav);
        fakeNavView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RouteDMapPG.simuNavBt");

                // 处理置灰情况
                if (RouteUtils.isNaviUnsupported()) {
                    // Shown when navigation is unsupported; no engine work happens in that case.
                    MToast.show(MapSdk.getAppContext(), "暂不支持驾车导航敬请期待");
                } else {
                	if (RouteConfig.getInstance().isNaviRouteReady()) {
                		// 可以导航时直接选择当前路线发起导航
                		if (NavigationSupport.getInstance().isNavigationEnabled()) {
							// A route is selected only when navigation is enabled. If the
							// selection is refused, it goes to startNaviDirectly.
							boolean selected = BaiduNaviManager.getInstance().selectRouteToNavi(RouteUtils.toNaviRoute(RouteDataManager.getInstance().getRouteSearchParam()),
									false, false, null);
							if (!selected) {
								RouteUtils.startNaviDirectly();
							}
						}
                	} else {
                		// 初始化SDK，并启动算路引导界面

						final Activity activity = getActivity();
						// the analog guidance started here ends in the route overview
						NavPageDataModel.getInstance().setGotoNaviPageFromNavRoute(true);
                		// If the engine is not initialized, initialization runs with callbacks;
                		// each callback posts its UI work with runOnUiThread on the captured
                		// activity.
                		if (!BaiduNaviManager.sIsBaseEngineInitialized) {
                			BaiduNaviManager.getInstance().initBaseEngine(activity, new NaviEngineInitListener() {
								@Override
								public void engineInitSuccess() {
									//引擎初始化成功后的回调方法中打开导航
									LogUtil.e("SDKHelper", "engineInitSuccess");
									activity.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											// 关闭引擎加载界面
											MProgressDialog.dismiss();
											// On success, the loading dialog is closed and the
											// navigator starts from naviStartNode to the route's
											// end, using the saved preference.
											BaiduNaviManager.getInstance().launchNavigator(activity, naviStartNode(),
													RouteUtils.getEndRouteNode(RouteUtils.getCars()),null,naviPolicy(), false,1);
										}
									});           
								}

								@Override
								public void engineInitStart() {
									//初始化开始时候提示用户正在加载导航引擎
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											MProgressDialog.show((FragmentActivity) activity, "", activity.getString(
													R.string.nav_engine_is_initializing));
										}
									});
								}

								@Override
								public void engineInitFail() {
									//初始化失败时候提示用户

									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
                                            // The failure path shows a toast and closes any
                                            // loading dialog opened by engineInitStart.
                                            MToast.show(MapSdk.getAppContext(), R.string.nav_can_not_use);
											MProgressDialog.dismiss();
										}
									});
								}
							});
						} else {
							// The engine is already up, so the navigator launches with the same
							// arguments and no loading dialog.
							BaiduNaviManager.getInstance().launchNavigator(activity, naviStartNode(),
									RouteUtils.getEndRouteNode(RouteUtils.getCars()),null,naviPolicy(), false,1);
						}
                	} 
                }
            }
        });

        // Only the header button follows the feature flag; the footer added above is not changed
        // here.
        if (FeatureFlags.isBaiduNaviEnabled(getActivity())) {
            fakeNavView.setVisibility(View.VISIBLE);
        } else {
            fakeNavView.setVisibility(View.GONE);
        }
    }

    /** The start of the car result shown, as the navigation engine takes it (as RouteUtils.startNaviDirectly builds it). */
    private RouteNode naviStartNode() {
        Cars cars = RouteUtils.getCars();
        RouteSearchParam param = RouteDataManager.getInstance().getRouteSearchParam();
        // Returns null when there is no car result, no search param or no start node;
        // launchNavigator then receives a null start.
        if (cars == null || param == null || param.mStartNode == null) {
            return null;
        }
        NavMapAdapter adapter = NavMapAdapter.getInstance();
        RouteNode node = adapter.getRouteNode(adapter.getGeoPoint(RouteUtils.getStartPoint(cars), false),
                RouteUtils.getStartName(cars), param.mStartNode.uid);
        // The node is marked as a map point, and its city is the current location city rather than
        // a city taken from the route.
        node.mFromType = RouteNode.FROM_MAP_POINT;
        node.mCityID = RouteUtils2.getLocationCityId();
        return node;
    }

    private int naviPolicy() {
        // Converts the saved route preference into the navigation engine's preference value.
        return RouteUtils.toNaviPreference(RouteUtils.getSavedPreference());
    }

    private void searchRoute() {
        boolean ret = routeController.searchRoute((HashMap) null, 1);
        // The progress dialog appears only when the controller accepted the search; otherwise a
        // failure toast is shown.
        if (ret) {
            MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...");
        } else {
            MToast.show(getActivity(), "搜索失败");
        }
    }

    /**
     * Shared by both header bars: expanding shows the top bar with a 90dp list margin, and
     * collapsing shows the bottom bar with a 157dp margin.
     */
    private CarPanelListener switchListener = new CarPanelListener() {
        @Override
        public void onExpand() {
            if (CarDetailFragment.this.detailListener != null) {
                showTopBar();
                setListTopMargin(ScreenUtil2.dipToPx(90, getActivity()));
                CarDetailFragment.this.detailListener.onExpand();
            }
        }

        @Override
        public void onCollapse() {
            if (CarDetailFragment.this.detailListener != null) {
                showBottomBar();
                setListTopMargin(ScreenUtil2.dipToPx(157, getActivity()));
                CarDetailFragment.this.detailListener.onCollapse();
            }
        }
    };

    @Override
    public void onScrollStatusChanged(PageScrollStatus oldSt, PageScrollStatus newSt) {
        // Only TOP and BOTTOM change anything; these branches use GONE, unlike the INVISIBLE
        // toggling in showTopBar and showBottomBar.
        switch (newSt) {
            case TOP:
                bottomBar.setVisibility(View.GONE);
                topBar.setVisibility(View.VISIBLE);
                break;
            case BOTTOM:
                bottomBar.setVisibility(View.VISIBLE);
                topBar.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onScroll(int scrollY) {

    }

    @Override
    public void onDestroy() {
        // Unregisters before the fragment is torn down, matching the register call in
        // onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    /**
     * Rebuilds the list params with the same height formula as setupAdapter, choosing a 90dp
     * margin when the top bar is visible and 157dp otherwise.
     */
    private void onEventMainThread(NullHolder event){
        if (listView != null) {
            int height = ScreenUtil2.getContentHeight(getActivity())
                    - ScreenUtil2.dipToPx(90, getActivity());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, height);
            if(topBar!=null && topBar.getVisibility()==View.VISIBLE){
                params.topMargin = ScreenUtil2.dipToPx(90, getActivity());
            }else{
                params.topMargin = ScreenUtil2.dipToPx(157, getActivity());
            }
            listView.setLayoutParams(params);
        }
    }
}
