/*
 * Shows the bus plans of the last bus search as a list, with a strategy picker above it.
 * onViewCreated restores routeState, wires the views, then fills the list through showPlans.
 * Between onResume and onPause, routeState feeds this page's update with realtime ticks and search
 * answers. A tick resends the search, and a successful bus answer refills the list, so the
 * strategy picker and the refresh timer end up on the same path. Tapping a plan stores its index
 * in both BusRouteResultManager and routeState before the detail page is opened.
 */
package com.baidu.baidumaps.route.bus.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.bus.adapter.BusRouteAdapter;
import com.baidu.baidumaps.route.bus.adapter.RouteBusPreferencesAdapter;
import com.baidu.baidumaps.route.bus.controller.BusRouteResultManager;
import com.baidu.baidumaps.route.bus.controller.BusRouteState;
import com.baidu.baidumaps.route.search.RouteResponse;
import com.baidu.baidumaps.route.search.RouteResultCache;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;

import java.util.Observable;

/**
 * The list of bus plans of the last bus route search (RouteResultCache.busResult). A plan opens
 * the plan detail page; while shown, plans with realtime buses are searched again at the interval
 * the result gives. The strategy the plans follow is shown above them; tapped, it lists the
 * strategies, and the one picked plans again.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RouteResultBusPage extends BasePage {
    /**
     * Holds the search parameters, the chosen plan and strategy, and the observer and refresh
     * registration; one instance lives as long as the page object.
     */
    private final BusRouteState routeState = new BusRouteState();
    private ListView listView;
    private TextView emptyView;
    private BusRouteAdapter adapter;
    private TextView preferenceView;
    private ListView preferenceList;
    private RouteBusPreferencesAdapter preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navresult_bus, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the page is returned to and the returning page left arguments, those are read;
        // otherwise the arguments the page was opened with are read.
        routeState.restoreState(isNavigateBack() && getBackwardArguments() != null
                ? getBackwardArguments() : getArguments());
        view.findViewById(R.id.iv_topbar_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        ((TextView) view.findViewById(R.id.tv_topbar_middle_detail)).setText(
                routeState.getSearchParamSummary() + " → " + routeState.getSearchParamDetail());
        emptyView = (TextView) view.findViewById(R.id.list_empty_view);
        listView = (ListView) view.findViewById(R.id.listview_navresult_route);
        // With the empty view set, the list shows emptyView in place of rows whenever the adapter
        // has no item, so showPlans only has to set its text.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                openPlan(position);
            }
        });
        preferenceView = (TextView) view.findViewById(R.id.tv_preference);
        preferenceList = (ListView) view.findViewById(R.id.preference_list_layout);
        preferences = new RouteBusPreferencesAdapter(getActivity());
        preferenceList.setAdapter(preferences);
        preferenceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the strategy list between shown and gone.
                preferenceList.setVisibility(preferenceList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        preferenceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // The strategy list's items are PreferenceItem, so the cast holds for any position
                // the list reports.
                planWith((RouteBusPreferencesAdapter.PreferenceItem) preferences.getItem(position));
            }
        });
        showPlans();
    }

    /** Fills the list from the cached bus result; with no plan the empty text says so. */
    private void showPlans() {
        Bus bus = RouteResultCache.getInstance().busResult;
        // A null result and a result with zero routes both count as no plan; the manager's route
        // lists are only rebuilt when there is at least one route.
        if (bus != null && bus.getRoutesCount() > 0) {
            BusRouteResultManager.getInstance().refreshRouteLists();
            emptyView.setText("");
        } else {
            emptyView.setText("未找到公交方案");
        }
        // A new adapter is set on every call, so each refill starts the list from the current
        // manager data rather than reusing the old adapter.
        adapter = new BusRouteAdapter(getActivity());
        listView.setAdapter(adapter);
        // Minus one marks that no plan is chosen while the list itself is shown.
        routeState.setPlanIndex(-1);
        routeState.selectRoutes();
        // The marked strategy row and the label above the list both come from getOptionSy, so they
        // name the same strategy after every refill.
        preferences.setSelectedPosition(routeState.getStrategyIndex(routeState.getOptionSy()));
        preferences.notifyDataSetChanged();
        preferenceView.setText(routeState.getStrategyName(routeState.getOptionSy()));
    }

    /** Plans again with the strategy picked; the answer (update, type 10) shows the new plans. */
    private void planWith(RouteBusPreferencesAdapter.PreferenceItem preference) {
        // The list closes before the search, and the new strategy is written into the shared
        // search parameter, so the resent search and later ticks use it.
        preferenceList.setVisibility(View.GONE);
        routeState.getSearchParam().mBusStrategy = preference.strategy;
        // The progress dialog, with the state's cancel listener, is shown only when toggleFavorite
        // returns true; update dismisses it when the answer arrives.
        if (routeState.toggleFavorite()) {
            MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", routeState.cancelListener);
        }
    }

    private void openPlan(int position) {
        // Both the manager and routeState get the same position before toBundle runs, so the
        // bundle the detail page reads carries the tapped plan.
        BusRouteResultManager.getInstance().setRouteIndex(position);
        routeState.setPlanIndex(position);
        Bundle bundle = routeState.toBundle();
        // The "from" key tells the detail page it was opened from this list.
        bundle.putString("from", "FROM_RESULT_LIST");
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                RouteResultBusDMPage.class.getName(), bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on every resume, and onPause undoes each step in reverse order, so
        // ticks and answers reach this page only while it is in front.
        routeState.registerObserver();
        routeState.registerView(this);
        routeState.startRealtimeRefresh(getActivity());
    }

    @Override
    public void onPause() {
        routeState.stopRealtimeRefresh();
        routeState.unRegisterView(this);
        routeState.unregisterObserver();
        super.onPause();
    }

    /**
     * Integer 16 is the realtime refresh tick: the same search is sent again. A bus result (10)
     * refreshes the list; a failed search shows its message.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof Integer) {
            // Integers other than 16 are ignored.
            if (((Integer) data).intValue() == 16) {
                routeState.toggleFavorite();
            }
        } else if (data instanceof RouteResponse) {
            RouteResponse response = (RouteResponse) data;
            // Any search answer closes the progress dialog, whether it succeeded or not.
            MProgressDialog.dismiss();
            if (!response.success) {
                // The message is shown only when there is text and the page is still attached to
                // an activity.
                if (response.errorMessage != null && getActivity() != null) {
                    MToast.show(getActivity(), response.errorMessage);
                }
            } else if (response.requestType == 10 && listView != null) {
                showPlans();
            }
        }
    }
}
