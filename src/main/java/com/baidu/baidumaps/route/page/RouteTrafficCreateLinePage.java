/*
 * Lists what a new commute traffic reminder can be made for and opens the settings page for the
 * chosen entry. The reminder type comes from the arguments and defaults to custom. On every
 * resume, refresh rebuilds two parallel lists of keys and display names, where index i of one
 * matches index i of the other, and the list adapter shows the names list itself. A row click
 * passes the key at that index to openSettings, and the tip view doubles as the link to the common
 * address page while a home or company end is missing.
 */
package com.baidu.baidumaps.route.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.commonplace.CommonAddrPage;
import com.baidu.baidumaps.ugc.commonplace.CommonPlaceManager;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;
import com.baidu.platform.comapi.favorite.TrafficRemindHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a commute traffic reminder. A custom reminder is made for one of the user's saved car
 * routes not yet reminded (the reminder takes the saved route's key, which gives it its ends):
 * choosing the route opens the settings page for its weekdays and time. The home and company
 * reminders take their ends from the common addresses; while one is missing the page leads to the
 * common address page.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RouteTrafficCreateLinePage extends BasePage {
    /**
     * Parallel to routeNames: the key of each row, or null for the single home/company row.
     */
    private final List<String> routeKeys = new ArrayList<String>();
    private final List<String> routeNames = new ArrayList<String>();
    /**
     * Any non-empty favorite_remind_type argument replaces this; a value other than home or
     * company is handled as custom.
     */
    private String remindType = "custom";
    private ArrayAdapter<String> adapter;
    private TextView tipView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.route_traffic_create_line_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null && !TextUtils.isEmpty(args.getString("favorite_remind_type"))) {
            remindType = args.getString("favorite_remind_type");
        }
        view.findViewById(R.id.iv_topbar_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        ((TextView) view.findViewById(R.id.tv_topbar_middle_detail)).setText("添加路线");
        tipView = (TextView) view.findViewById(R.id.list_empty_view);
        ListView list = (ListView) view.findViewById(R.id.listview);
        // The adapter wraps routeNames directly, so refresh edits that list and only needs
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, routeNames);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                openSettings(routeKeys.get(position));
            }
        });
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both ends set, or for a custom reminder, clicking the tip does nothing.
                if (isCommute() && !hasCommuteEnds()) {
                    TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                            CommonAddrPage.class.getName(), new Bundle());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // tipView is set only in onViewCreated; once it is, each resume rebuilds the rows, so a
        // route reminded in the meantime drops out and a common address set on the other page
        // takes effect.
        if (tipView != null) {
            refresh();
        }
    }

    private boolean isCommute() {
        return "home".equals(remindType) || "company".equals(remindType);
    }

    private static boolean hasCommuteEnds() {
        return CommonPlaceManager.getInstance().getHomeNode() != null
                && CommonPlaceManager.getInstance().getCompanyNode() != null;
    }

    private void refresh() {
        routeKeys.clear();
        routeNames.clear();
        if (isCommute()) {
            // With both ends set the list gets one row with a null key, so openSettings passes no
            // favorite_remind_key.
            if (hasCommuteEnds()) {
                // both ends known: the reminder needs only its weekdays and time
                routeKeys.add(null);
                routeNames.add("home".equals(remindType) ? "回家" : "去公司");
                tipView.setText("");
            } else {
                // Without both ends the list stays empty and only the tip is shown.
                tipView.setText("请先设置家和公司的地址");
            }
        } else {
            loadUnremindedRoutes(routeKeys, routeNames);
            tipView.setText(routeKeys.isEmpty() ? "没有可添加的收藏驾车路线" : "选择要提醒路况的路线");
        }
        adapter.notifyDataSetChanged();
    }

    /** The saved car routes with both ends that have no reminder yet, with their names. */
    static void loadUnremindedRoutes(List<String> keys, List<String> names) {
        // reminded may be null, and then no saved route is excluded.
        ArrayList<String> reminded = TrafficRemindHistory.getSearchHistoryInstance().getAllRouteHisKey();
        FavoriteRoutes routes = FavoriteRoutes.getRouteInstance();
        for (String key : routes.getFavRouteGenInfo()) {
            FavSyncRoute route = routes.getFavRouteInfo(key);
            // A route is kept only if it is a car route with both nodes and both points and its
            // key is not already reminded; for example, a bus route or a car route whose end has
            // no point is left out.
            if (route == null || route.pathType != FavSyncRoute.PATH_CAR || route.startNode == null
                    || route.endNode == null || route.startNode.pt == null || route.endNode.pt == null
                    || reminded != null && reminded.contains(key)) {
                continue;
            }
            keys.add(key);
            // Without a route name the row reads start name, arrow, end name.
            names.add(!TextUtils.isEmpty(route.routeName) ? route.routeName
                    : route.startNode.name + " → " + route.endNode.name);
        }
    }

    /** The settings page stores the new reminder: under the saved route's key, or as home/company. */
    private void openSettings(String routeKey) {
        Bundle bundle = new Bundle();
        // A non-commute type is always sent as custom, matching how isCommute treated it here.
        bundle.putString("favorite_remind_type", isCommute() ? remindType : "custom");
        if (routeKey != null) {
            bundle.putString("favorite_remind_key", routeKey);
        }
        // This from type makes the settings page sync the new reminder with the server instead of
        // updating a stored one.
        bundle.putString("traffic_remind_setting_page_from_type", "traffic_remind_setting_page_from_type_add_new");
        TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                RouteTrafficSettingsPage.class.getName(), bundle);
    }
}
