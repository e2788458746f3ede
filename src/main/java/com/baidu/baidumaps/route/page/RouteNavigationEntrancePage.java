package com.baidu.baidumaps.route.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.baidumaps.ugc.commonplace.CommonPlaceManager;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;

import java.io.Serializable;

/**
 * The car navigation entrance: navigate home or to the company from where the user is, the
 * traffic reminders and the component banners (NavComsEntryView). Opened by another app (from_openapi) it starts navigation
 * to the end it was given at once: end_point, or else end_key looked up in the user's city.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RouteNavigationEntrancePage extends RouteNavigationBasePage {
    /** The entry the navigation engine is told it was started from, as the input page tells it. */
    static final int ENTRY_NAVI_PAGE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.route_navigation_entrance_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_topbar_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        ((TextView) view.findViewById(R.id.tv_topbar_middle_detail)).setText("导航");
        bindPlace((TextView) view.findViewById(R.id.tv_title_1), true);
        bindPlace((TextView) view.findViewById(R.id.tv_title_2), false);
        // 路况提醒 (trafficRemind): the commute and saved-route traffic reminders
        view.findViewById(R.id.nav_remind2_relativelayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(),
                        RouteTrafficRemindPage.class.getName());
            }
        });
        if (!isNavigateBack()) {
            startFromArguments(getArguments());
        }
    }

    private void bindPlace(TextView row, final boolean home) {
        RoutePlanNode2 node = home ? CommonPlaceManager.getInstance().getHomeNode()
                : CommonPlaceManager.getInstance().getCompanyNode();
        String label = getString(home ? R.string.home_des : R.string.company_des);
        row.setText(node == null ? label : label + " " + node.getName());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                naviToPlace(home);
            }
        });
    }

    /** Navigates to home or company; with no such address set the user is told to set it. */
    void naviToPlace(boolean home) {
        RoutePlanNode2 node = home ? CommonPlaceManager.getInstance().getHomeNode()
                : CommonPlaceManager.getInstance().getCompanyNode();
        if (node == null || node.getPoint() == null) {
            MToast.show(getActivity(), home ? "请先设置家的地址" : "请先设置公司的地址");
            return;
        }
        if (!RouteUtils2.isLocationAvailable()) {
            MToast.show(getActivity(), "暂时无法获取您的位置");
            return;
        }
        startNaviRoute(RouteUtils2.getCurrentLocationPoint(), node.getPoint(), node.getName(), null,
                node.getCityId(), ENTRY_NAVI_PAGE);
    }

    private void startFromArguments(Bundle args) {
        if (args == null || !args.getBoolean("from_openapi", false)) {
            return;
        }
        Serializable end = args.getSerializable("end_point");
        String endKey = args.getString("end_key");
        if (end instanceof Point) {
            startNaviRoute(RouteUtils2.getCurrentLocationPoint(), (Point) end,
                    TextUtils.isEmpty(endKey) ? "终点" : endKey, null,
                    String.valueOf(RouteUtils2.getLocationCityId()), ENTRY_NAVI_PAGE);
        } else if (!TextUtils.isEmpty(endKey)) {
            startNaviRoute(RouteUtils2.getCurrentLocationPoint(), null, endKey, null,
                    String.valueOf(RouteUtils2.getLocationCityId()), ENTRY_NAVI_PAGE);
        }
    }
}
