/*
 * Lists the plans of a cross-city search and sends the search again when the vehicle type or
 * travel date changes. showPlans turns the controller's Bus result into one row per plan with
 * buildRows. It stores a copy of those rows, and the per-plan step groups from buildGroups, in
 * RouteDataManager, then asks the controller to draw the routes. Search answers arrive through
 * update while the page is resumed. A RouteResponse goes to the controller or shows the no-result
 * text, and the Integer the controller sends back chooses between the plan list and the no-result
 * text. A tapped row opens the detail page with its route index; both builders are static so the
 * detail page can rebuild from a saved result.
 */
package com.baidu.baidumaps.route.citycrossbus.page;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.citycrossbus.controller.CrossCityBusResultController;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.search.RouteResponse;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.baidumaps.route.search.RouteResultDispatcher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Observable;

/**
 * The plans of a bus search between two cities (train, plane, coach with the city legs): one row
 * a plan, the vehicle type (train, plane, coach) and the travel date that can be changed (the
 * search is sent again for them), and a plan opens its detail. Opened with "noresult" (and
 * "neterr") when the search found nothing.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RouteResultCityCrossBusPage extends BasePage {
    private final CrossCityBusResultController controller = new CrossCityBusResultController();
    /**
     * Backing list of the adapter; buildRows clears and refills it in place, so
     * notifyDataSetChanged shows the new plans.
     */
    private final ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
    private SimpleAdapter adapter;
    /**
     * Set in onViewCreated; update skips its view work while emptyView is still null.
     */
    private TextView emptyView;
    private TextView dateView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navresult_city_cross_bus, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // Arguments are restored only on first opening; on a return the controller's current state
        // is used.
        if (!isNavigateBack()) {
            controller.restoreState(args);
        }
        view.findViewById(R.id.iv_topbar_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        ((TextView) view.findViewById(R.id.tv_topbar_middle_detail)).setText(
                controller.getFromText() + " → " + controller.getToText());
        dateView = (TextView) view.findViewById(R.id.tv_route_start_time);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate();
            }
        });
        RadioGroup typeGroup = (RadioGroup) view.findViewById(R.id.list_tab_group);
        for (int i = 0; i < typeGroup.getChildCount(); i++) {
            final int type = i; // the child's index: 0 train, 1 plane, 2 coach
            typeGroup.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchType(type);
                }
            });
        }
        ((RadioButton) typeGroup.getChildAt(controller.crossBusType)).setChecked(true);
        emptyView = (TextView) view.findViewById(R.id.list_empty_view);
        ListView listView = (ListView) view.findViewById(R.id.listview_navresult_route);
        adapter = new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                new String[]{"ItemTitle", "ItemText"}, new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                openPlan(position);
            }
        });
        // The no-result flags count only on first opening; on a return the plans held by the
        // controller are shown instead.
        if (args.getBoolean("noresult", false) && !isNavigateBack()) {
            showNoResult(args.getBoolean("neterr", false));
        } else {
            showPlans();
        }
    }

    /**
     * Empties the list but still shows the date, so the user can pick another day and search
     * again.
     */
    private void showNoResult(boolean netError) {
        rows.clear();
        adapter.notifyDataSetChanged();
        emptyView.setText(netError ? "网络不给力，请稍后重试" : "未找到跨城方案");
        dateView.setText(controller.getDateString(true));
    }

    /** One row a plan of the result; the rows and the steps of each plan go to RouteDataManager. */
    private void showPlans() {
        Bus bus = controller.getBus();
        buildRows(bus, rows);
        // A copy is stored because buildRows later clears and refills rows in place; without it
        // the stored list would change with the page's next search.
        RouteDataManager.getInstance().setGroupListItems(new ArrayList<HashMap<String, Object>>(rows));
        RouteDataManager.getInstance().setListItems(buildGroups(bus));
        adapter.notifyDataSetChanged();
        // An empty result shows the controller's search error; otherwise the message is cleared.
        emptyView.setText(rows.isEmpty() ? controller.getSearchError() : "");
        dateView.setText(controller.getDateString(true));
        controller.drawBusRoutes();
    }

    /** Title: the vehicles of the plan in order; text: its duration and distance. */
    static void buildRows(Bus bus, ArrayList<HashMap<String, Object>> out) {
        // The output is cleared first, so a null or empty result leaves it empty rather than
        // holding old plans.
        out.clear();
        if (bus == null) {
            return;
        }
        for (int i = 0; i < bus.getRoutesCount(); i++) {
            Bus.Routes route = bus.getRoutesList().get(i);
            // Routes without legs get no row, so a row's position can differ from its route index;
            // if route 0 has no legs, row 0 is route 1 and plan_index 1 records that.
            if (route.getLegsCount() == 0) {
                continue;
            }
            // Only the first leg is read, both for the title and for the duration and distance.
            Bus.Routes.Legs leg = route.getLegsList().get(0);
            StringBuilder title = new StringBuilder();
            for (Bus.Routes.Legs.Steps steps : leg.getStepsList()) {
                for (Bus.Routes.Legs.Steps.Step step : steps.getStepList()) {
                    // Steps with no named vehicle add nothing; names are joined with " → ", so
                    // vehicles A then B give "A → B".
                    if (step.getVehicle() != null && !TextUtils.isEmpty(step.getVehicle().getName())) {
                        if (title.length() > 0) {
                            title.append(" → ");
                        }
                        title.append(step.getVehicle().getName());
                    }
                }
            }
            HashMap<String, Object> row = new HashMap<String, Object>();
            row.put("ItemTitle", title.toString());
            // The formatted duration and distance are joined by two spaces on the row's second
            // line.
            row.put("ItemText", StringFormatUtils.formatTimeString(leg.getDuration()) + "  "
                    + StringFormatUtils.formatDistanceString(leg.getDistance()));
            row.put("plan_index", i);
            out.add(row);
        }
    }

    /** The steps of each plan as segment rows: instruction and the icon of its vehicle type. */
    static ArrayList<ArrayList<HashMap<String, Object>>> buildGroups(Bus bus) {
        ArrayList<ArrayList<HashMap<String, Object>>> groups = new ArrayList<ArrayList<HashMap<String, Object>>>();
        // A null bus gives an empty list; otherwise there is one group per route.
        for (int i = 0; bus != null && i < bus.getRoutesCount(); i++) {
            Bus.Routes route = bus.getRoutesList().get(i);
            ArrayList<HashMap<String, Object>> group = new ArrayList<HashMap<String, Object>>();
            // A route without legs still adds an empty group, so group i belongs to route i,
            // unlike the rows of buildRows; plan_index therefore indexes these groups.
            if (route.getLegsCount() > 0) {
                for (Bus.Routes.Legs.Steps steps : route.getLegsList().get(0).getStepsList()) {
                    for (Bus.Routes.Legs.Steps.Step step : steps.getStepList()) {
                        HashMap<String, Object> item = new HashMap<String, Object>();
                        item.put("ItemInstrution", step.getInstructions());
                        int type = step.getType();
                        // A type outside the icon array falls back to icon 0; type -1, or a type
                        // equal to the array length, both use typeIcons[0].
                        item.put("ItemImage", CrossCityBusResultController.typeIcons[
                                type >= 0 && type < CrossCityBusResultController.typeIcons.length ? type : 0]);
                        group.add(item);
                    }
                }
            }
            groups.add(group);
        }
        return groups;
    }

    private void openPlan(int position) {
        // Positions outside the current rows are ignored.
        if (position < 0 || position >= rows.size()) {
            return;
        }
        // The row's plan_index, not its position, is the route index handed to RouteDataManager
        // and to the detail page, since routes without legs have no row.
        int planIndex = (Integer) rows.get(position).get("plan_index");
        RouteDataManager.getInstance().setBusRouteIndex(planIndex);
        Bundle bundle = controller.buildFromBundle();
        bundle.putInt("from_which_page", 3);
        bundle.putInt("routeIndex", planIndex);
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                RouteResultCityCrossBusDetailMapPage.class.getName(), bundle);
    }

    /** Searches the plans of the vehicle type picked between the same ends. */
    private void searchType(int type) {
        // The type is kept on the controller, where onViewCreated reads it to check its tab when
        // the page is rebuilt.
        controller.crossBusType = type;
        // The progress dialog opens only when searchCrossBus returns true; update dismisses it on
        // any RouteResponse.
        if (controller.searchCrossBus(type)) {
            MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", controller.cancelListener);
        }
    }

    private void pickDate() {
        // The picker opens on today's date, not on the date of the current search.
        Calendar today = Calendar.getInstance();
        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int day) {
                // DatePicker months start at 0, so month + 1 is written: month 0 and day 5 give
                // "-01-05" after the zero-padded year. Locale.US keeps the digits ASCII.
                controller.setCrossBusDate(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
                // The search is sent again with the new date; the dialog opens only when
                // requestRoute returns true.
                if (controller.requestRoute()) {
                    MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", controller.cancelListener);
                }
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page listens to both the controller and the dispatcher only while resumed; onPause
        // removes them in reverse order.
        controller.registerView(this);
        RouteResultDispatcher.getInstance().addListener(this);
    }

    @Override
    public void onPause() {
        RouteResultDispatcher.getInstance().removeListener(this);
        controller.unRegisterView(this);
        super.onPause();
    }

    /**
     * A search answer goes to the controller, which parses it and tells the page the type: a bus
     * result (10 or 19) shows the plans again, -1 (not parsed) says nothing was found.
     */
    @Override
    public void update(Observable observable, Object data) {
        // Any RouteResponse closes the progress dialog, whether it succeeded or not.
        if (data instanceof RouteResponse) {
            MProgressDialog.dismiss();
            RouteResponse response = (RouteResponse) data;
            if (response.success) {
                controller.handleResultType(response.requestType);
            } else if (emptyView != null) {
                // Error codes 11, 404 and 4 show the not-found text; any other failure shows the
                // network text.
                showNoResult(response.errorCode != 11 && response.errorCode != 404 && response.errorCode != 4);
            }
        } else if (data instanceof Integer && emptyView != null) {
            int what = (Integer) data;
            // Other Integer values are ignored and leave the list as it is.
            if (what == 10 || what == 19) {
                showPlans();
            } else if (what == -1) {
                showNoResult(false);
            }
        }
    }
}
