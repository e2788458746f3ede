/*
 * Summarizes one car route: an index badge, total time and distance, a preference label, up to
 * three facts (toll or taxi fare, traffic lights, congestion) with main roads as a fallback, plus
 * taxi and segment-browse buttons. setup must come first: it stores the context, controller, route
 * index and listener, finds the child views and wires the clicks. refresh then fills the texts
 * through bindRoute and decides whether the taxi button is shown. Data is read from RouteUtils and
 * RouteDataManager for the stored index, and tapping anywhere on the bar calls onExpand on the
 * listener.
 */
package com.baidu.baidumaps.route.car.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.component.ComponentRouter;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.car.CarPanelListener;
import com.baidu.baidumaps.route.car.adapter.RouteMCarDrivePreferencesAdapter;
import com.baidu.baidumaps.route.car.icon.CarRouteController;
import com.baidu.baidumaps.route.page.RouteResultDetailSegmentMapPage;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.baidumaps.route.widget.RouteRoundCornerTextView;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class RouteCarDetailBottomBar extends RelativeLayout {

    /*
    * 路线序号.
    */
    private int routeIndex;

    private Context context = null;
    /**
     * Given in setup; the browse button and isTaxiRoute both read from it.
     */
    private CarRouteController controller;
    private ImageView indexIcon;
    private TextView totalTimeView;
    private TextView totalDistanceView;
    private RouteRoundCornerTextView preferView;
    private TextView taxiView;
    private TextView trafficLightsView;
    private TextView roadConditionView;
    private TextView mainRoadsView;
    private TextView cloudTipsView;
    private View taxiButton;
    private CarPanelListener arrowListener;

    public RouteCarDetailBottomBar(Context context) {
        super(context);
    }

    public RouteCarDetailBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RouteCarDetailBottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * routeIndex is stored before initViews because the badge chosen in initIndex depends on it.
     */
    public void setup(Context context, CarRouteController controller, int index,  CarPanelListener arrowClickListener) {
        this.context = context;
        this.controller = controller;
        this.routeIndex = index;
        arrowListener = arrowClickListener;
        initViews();
        // The whole bar is clickable and expands the panel through the listener given in setup.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arrowListener != null) {
                    arrowListener.onExpand();
                }
            }
        });
    }

    public void refresh() {
        bindRoute(routeIndex);
        updateTaxiVisibility();
    }

    private void initViews() {
        initIndex();
        initTaxiButton();
        initBrowseButton();
        initTexts();
    }

    private void initIndex() {
        indexIcon = (ImageView)findViewById(R.id.route_index);
        // Indexes 0, 1 and 2 map to labels 1, 2 and 3; any other index keeps the layout's default
        // image.
        if (routeIndex == 1) {
            indexIcon.setImageResource(R.drawable.car_route_label_2);
        } else if (routeIndex == 2) {
            indexIcon.setImageResource(R.drawable.car_route_label_3);
        } else if (routeIndex == 0) {
            indexIcon.setImageResource(R.drawable.car_route_label_1);
        }

        // With exactly one route the badge is hidden with INVISIBLE, so it still takes up its
        // space.
        if (RouteDataManager.getInstance().getRouteList() != null && RouteDataManager.getInstance().getRouteList().size() == 1) {
            indexIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void initTexts() {
        totalTimeView = (TextView)findViewById(R.id.tv_route_totaltime);
        totalDistanceView = (TextView)findViewById(R.id.tv_route_totaldistance);
        preferView = (RouteRoundCornerTextView)findViewById(R.id.textview_navresult_perfer);

        taxiView = (TextView)findViewById(R.id.rl_ItemTaxi);
        trafficLightsView = (TextView)findViewById(R.id.rl_traffic_lights);
        roadConditionView = (TextView)findViewById(R.id.rl_road_condition);
        mainRoadsView = (TextView)findViewById(R.id.rl_main_roads);

        cloudTipsView = (TextView)findViewById(R.id.route_cloud_tips);
    }

    private void initBrowseButton() {
        View mButtonToBrowse = findViewById(R.id.to_browse);
        mButtonToBrowse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RouteDMapPG.segmentView");
                ArrayList<HashMap<String, Object>> mListItem = new ArrayList<HashMap<String, Object>>();
                // A fresh row list is built on each tap and opened at segment 0, with the
                // controller's search param stored alongside it.
                controller.fillListItems(mListItem, routeIndex);

                ArrayList<ArrayList<HashMap<String, Object>>> listItem = new ArrayList<ArrayList<HashMap<String, Object>>>();
                listItem.add(mListItem);

                Bundle paramBundle = new Bundle();
                paramBundle.putInt("routePlan", 18);
                ArrayList<HashMap<String, Object>> mGroupListItems =
                        controller.getResultList(18,
                                controller.getFocusIndex());
                RouteDataManager.getInstance().setGroupListItems(mGroupListItems);

                RouteDataManager.getInstance().setListItems(listItem);
                RouteDataManager.getInstance().setSegmentIndex(0);
                RouteDataManager.getInstance().setRouteSearchParam(controller.getSearchParam());
                TaskManagerFactory.getTaskManager().navigateTo(context,
                        RouteResultDetailSegmentMapPage.class.getName(), paramBundle);
            }
        });
    }

    private void initTaxiButton() {
        taxiButton = findViewById(R.id.to_taxi);
        taxiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ControlLogStatistics.getInstance().addLog("RouteDMapPG.Taxi");
                RouteUtils2.navigateToTaxi(9);
            }
        });
    }

    /*
    * 根据云控开关、城市是否支持与路线距离设置叫车按钮是否显示.
    */
    private void updateTaxiVisibility() {
        // The taxi button needs the rentcar cloud switch on, a supported location city, a distance
        // in the range 1 to 100000, and a route that did not come from taxi; a distance of 0, for
        // example, hides it.
        int distance = RouteUtils.getDistance(RouteUtils.getCars(), RouteDataManager.getInstance().getRouteSearchParam());
        if (ComponentManager.getComponentManager().queryComponentCloudSwitch("rentcar") &&
                ComponentRouter.getInstance().isCitySupportedByRentcar(RouteUtils2.getLocationCityId() + "", false) && distance <= 100000 && distance > 0 && ! isTaxiRoute()) {
            taxiButton.setVisibility(View.VISIBLE);
            findViewById(R.id.separator1).setVisibility(View.VISIBLE);
        } else {
            taxiButton.setVisibility(View.GONE);
            findViewById(R.id.separator1).setVisibility(View.GONE);
        }
    }

    private boolean isTaxiRoute() {
        // A null "from" value counts as a non-taxi route.
        return controller.getFrom() != null &&
                "taxi".equals(controller.getFrom());
    }

    /*
    * 填充各view.
    */
    private void bindRoute(int pos) {
        // With no car result, the method returns without touching any view, so earlier content
        // stays on screen.
        if (RouteUtils.getCars() == null) {
            return;
        }

        // init cloud tips
        if (RouteDataManager.getInstance().hasCloudTips(pos) && !TextUtils.isEmpty(RouteUtils.getCloudTips(pos))) {
            cloudTipsView.setVisibility(View.VISIBLE);
            cloudTipsView.setText(Html.fromHtml(RouteUtils.getCloudTips(pos)));
        } else {
            cloudTipsView.setVisibility(View.GONE);
        }

        // init total time
        totalTimeView.setVisibility(View.VISIBLE);
        totalTimeView.setText(StringFormatUtils.
                formatTimeString(RouteUtils.getTotalTime(RouteUtils.getCars(), pos)));

        // init total distance
        totalDistanceView.setVisibility(View.VISIBLE);
        totalDistanceView.setText(StringFormatUtils.formatDistanceString(
                RouteUtils.getTotalLength(RouteUtils.getCars(), pos)));

        int preferCheckValue = RouteUtils.getSavedPreference();
        int checkNum = RouteUtils
                .countPrefers(RouteUtils
                        .convertPrefer(preferCheckValue));
        // Flag 16 is dropped when the congestion preference is not shown; for example, a saved
        // value of 16 with checkNum 1 becomes 0, is clamped to 1, and checkNum falls to 0.
        if ((checkNum > 0) && !RouteUtils.isCongestionPreferShown() && RouteUtils
                .hasFlag(preferCheckValue, 16)) {
            // 去掉标志位16，结果至少为1
            preferCheckValue -= 16;
            if (preferCheckValue < 1) {
                preferCheckValue = 1;
            }
            checkNum--;
        }

        // init perfer text
        if (checkNum > 1) {
            preferView.setText("");
            preferView.setVisibility(View.GONE);
        } else {
            String label = "";
            if (checkNum == 1) {
                label = RouteUtils
                        .getPreferLabel(RouteUtils.convertPrefer(preferCheckValue));
                // The last name in the adapter's preference list is shown as "少收费" instead.
                if (TextUtils.equals(label, RouteMCarDrivePreferencesAdapter.preferenceNames[
                        RouteMCarDrivePreferencesAdapter.preferenceNames.length - 1])) {
                    label = "少收费";
                }
            } else if (checkNum == 0) {
                // With no active preference, the label comes from the route when online and from
                // its strategy when offline.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    label = RouteUtils.getRouteLabel(pos);
                } else {
                    label = RouteUtils
                            .getStrategyLabel(RouteUtils
                                    .getStrategy(pos));
                }
            }
            if (!TextUtils.isEmpty(label)) {
                preferView.setText(label);
                preferView.setVisibility(View.VISIBLE);
                preferView.setBackgroundColor(StringFormatUtils.getRGB("#6ec842"));
            } else {
                preferView.setVisibility(View.GONE);
            }
        }

        String taxi = chargingText(pos);
        String tf = trafficLightText(pos);
        String rc = congestionText(pos);

        // n counts the facts shown so far; a divider appears before the second and third. Views
        // are only ever made visible here, never hidden.
        int n = 0;
        if (! TextUtils.isEmpty(taxi)) {
            taxiView.setText(Html.fromHtml(taxi));
            taxiView.setVisibility(View.VISIBLE);
            n++;
        }

        if (! TextUtils.isEmpty(tf)) {
            if (n > 0) {
                findViewById(R.id.divide_line1).setVisibility(View.VISIBLE);
            }
            trafficLightsView.setText(Html.fromHtml(tf));
            trafficLightsView.setVisibility(View.VISIBLE);
            n++;
        }

        if (! TextUtils.isEmpty(rc)) {
            if (n > 0) {
                findViewById(R.id.divide_line2).setVisibility(View.VISIBLE);
            }
            roadConditionView.setText(Html.fromHtml(rc));
            roadConditionView.setVisibility(View.VISIBLE);
            n ++;
        }

        // Main roads fill in only when fewer than two facts were shown; for example, a toll plus
        // traffic lights gives n = 2, so the roads are skipped.
        if (n < 2) {
            String roads = roadsText(pos);
            if (n > 0) {
                findViewById(R.id.divide_line3).setVisibility(View.VISIBLE);
            }
            mainRoadsView.setText(Html.fromHtml(roads));
            mainRoadsView.setVisibility(View.VISIBLE);
        }
    }

    /*过路费或打车费*/
    private String chargingText(int index) {
        String text = "";
        String chargingInfo = RouteUtils.getTollInfo(index);
        if (!TextUtils.isEmpty(chargingInfo)) {
            // Toll wins over taxi fare; the fare is shown only when there is no toll text.
            text = "过路费" + RouteUtils2.buildColorText("#f55925", chargingInfo) + "元";
        } else {
            String taxiTotalPrice = RouteUtils.getTaxiPrice(index);
            if (!TextUtils.isEmpty(taxiTotalPrice)) {
                text = "打车" + RouteUtils2.buildColorText("#f55925", taxiTotalPrice) + "元";
            }
        }
        return text;
    }

    /*拥堵*/
    private String congestionText(int index) {
        String text = "";
        int congestion = RouteUtils.getCongestionLength(index);
        if (congestion > 0) {
            // Above 1000 the value is shown in kilometers with two decimals (2500 becomes "2.50"
            // 公里); 1000 or less is shown in meters (800 becomes "800" 米).
            if (congestion > 1000) {
                DecimalFormat df = new DecimalFormat("#.00");
                text = "拥堵" + RouteUtils2.buildColorText("#f55925", df.format(congestion / 1000.0) + "") + "公里";
            } else {
                text = "拥堵" + RouteUtils2.buildColorText("#f55925", congestion + "") + "米";
            }
        }
        return text;
    }

    /*红绿灯*/
    private String trafficLightText(int index) {
        String text = "";
        String trafficLights = RouteUtils.getTrafficLights(index);
        if (!TextUtils.isEmpty(trafficLights)) {
            text = "红绿灯" + RouteUtils2.buildColorText("#f55925", trafficLights) + "个";
        }
        return text;
    }

    /*主要道路*/
    private String roadsText(int index) {
        String text = "";
        String roads = RouteUtils.getMainRoads(RouteUtils.getCars(), index);
        if (! TextUtils.isEmpty(roads)) {
            // A gray "途经 : " prefix is followed by the road names in dark text; an empty road
            // string yields an empty result.
            text = RouteUtils2.buildColorText("#999999", "途经 : ") + RouteUtils2.buildColorText("#333333", roads);
        }
        return text;
    }
}
