/*
 * Shows the steps of one cross-city plan in a list and hands a tapped step to the segment map
 * page. On first creation it restores the controller from the page arguments. When
 * RouteDataManager holds no groups, or the plan is a favourite, it builds the plan rows and step
 * groups there with the result page's static builders. It then lets the controller load the route
 * data. The chosen plan index (0 for a favourite, else the route index) selects both the step
 * group and the title row, and openSegment stores the same index before navigating. The
 * controller's search model is registered only between onResume and onPause.
 */
package com.baidu.baidumaps.route.citycrossbus.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.citycrossbus.controller.CrossCityBusDetailController;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.page.RouteResultDetailSegmentMapPage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.MToast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One cross-city plan: its steps in order (a step opens the segment map), share and favourite.
 * Opened from the plan list (from_which_page 3) or from a saved favourite (is_from_favorite_page).
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RouteResultCityCrossBusDetailMapPage extends BasePage {
    private final CrossCityBusDetailController controller = new CrossCityBusDetailController();
    private final ArrayList<HashMap<String, Object>> steps = new ArrayList<HashMap<String, Object>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_citycrossbus_detail_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments are replaced by an empty Bundle, so each getBoolean below returns its
        // default false.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        view.findViewById(R.id.iv_topbar_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // Restoring and loading run only when the page is first opened; when the user comes back
        // to it, the controller's current data is reused and only the list and title are rebuilt.
        if (!isNavigateBack()) {
            controller.restoreState(args);
            // The rows are rebuilt from busResult when RouteDataManager holds no groups or the
            // page opens a favourite, so the groups match the saved result rather than an earlier
            // search.
            if (RouteDataManager.getInstance().getRouteGroups() == null
                    || args.getBoolean("is_from_favorite_page", false)) {
                // a saved plan comes with its result only: its rows are built here
                ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
                RouteResultCityCrossBusPage.buildRows(RouteDataManager.getInstance().busResult, rows);
                RouteDataManager.getInstance().setGroupListItems(rows);
                RouteDataManager.getInstance().setListItems(
                        RouteResultCityCrossBusPage.buildGroups(RouteDataManager.getInstance().busResult));
            }
            // A false return only shows a toast; the rest of the page is still built below.
            if (!controller.loadRouteData(args)) {
                MToast.show(getActivity(), "未找到跨城方案");
            }
        }
        // A favourite uses group 0; otherwise a negative route index such as -1 is clamped to 0.
        int group = controller.isFromFavoritePage() ? 0 : Math.max(controller.getRouteIndex(), 0);
        // The list is the adapter's backing data and outlives a return to the page, so it is
        // emptied before refilling; without this the steps would appear twice.
        steps.clear();
        // An index past the end leaves the list empty; with 2 groups and index 2, for example, no
        // step is shown.
        if (controller.getRouteGroups() != null && group < controller.getRouteGroups().size()) {
            steps.addAll(controller.getRouteGroups().get(group));
        }
        String title = "";
        if (controller.getRouteList() != null && group < controller.getRouteList().size()) {
            title = String.valueOf(controller.getRouteList().get(group).get("ItemTitle"));
        }
        ((TextView) view.findViewById(R.id.tv_topbar_middle_detail)).setText(title);
        ListView list = (ListView) view.findViewById(R.id.listview);
        // Each step row shows only its "ItemInstrution" text, the key buildGroups writes.
        list.setAdapter(new SimpleAdapter(getActivity(), steps, android.R.layout.simple_list_item_1,
                new String[]{"ItemInstrution"}, new int[]{android.R.id.text1}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                openSegment(position);
            }
        });
        view.findViewById(R.id.btn_navresult_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.shareRoute();
            }
        });
        view.findViewById(R.id.btn_navresult_favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.addToFavorite();
            }
        });
    }

    private void openSegment(int position) {
        // Uses the same index rule as onViewCreated, so the segment page reads the plan shown
        // here; the tapped position becomes its segment index.
        RouteDataManager.getInstance().setSelectedIndex(
                controller.isFromFavoritePage() ? 0 : Math.max(controller.getRouteIndex(), 0));
        RouteDataManager.getInstance().setSegmentIndex(position);
        Bundle bundle = new Bundle();
        // The segment page gets route plan type 19 and whether this plan came from favourites.
        bundle.putInt("routePlan", 19);
        bundle.putBoolean("is_from_favorite", controller.isFromFavoritePage());
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                RouteResultDetailSegmentMapPage.class.getName(), bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        controller.registerSearchModel();
    }

    @Override
    public void onPause() {
        // The search model is unregistered before super.onPause, mirroring the registration in
        // onResume.
        controller.unregisterSearchModel();
        super.onPause();
    }
}
