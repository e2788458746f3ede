/*
 * Shows the summary header of one driving route in the car detail panel: total time and distance,
 * toll or taxi fare, traffic lights, congestion, the main roads passed and a route-preference tag.
 * bind() must run before refresh(), because it looks up every child view and stores the route
 * index that refresh() and the text builders pass to RouteUtils. Each text builder returns an
 * empty string when its data is missing, and refresh() shows a view and its leading divider only
 * for non-empty text. Clicking the bar calls the listener's onCollapse().
 */
package com.baidu.baidumaps.route.car.widget;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.car.CarPanelListener;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.baidumaps.route.widget.RouteRoundCornerTextView;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.text.DecimalFormat;

public class RouteCarDetailTopBar extends LinearLayout {

    /**
     * Index of the route in the current car result set; set by bind() and read by every lookup in
     * refresh().
     */
    private int routeIndex;

    private TextView totalTimeView;
    private TextView totalDistanceView;
    private RouteRoundCornerTextView preferenceView;
    private TextView lightView;
    private TextView taxiView;
    private TextView roadView;
    private TextView roadConditionView;
    private ViewTreeObserver.OnGlobalLayoutListener preferenceLayoutListener;

    public RouteCarDetailTopBar(Context context) {
        super(context);
    }

    public RouteCarDetailTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RouteCarDetailTopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Caches the child views and the route index; the click handler ignores a null listener, so
     * binding without one makes clicks do nothing.
     */
    public void bind(final int index, final CarPanelListener listener) {
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (null != listener) {
                    listener.onCollapse();
                }
            }
        });
        totalTimeView = (TextView) findViewById(R.id.tv_route_totaltime);
        totalDistanceView = (TextView) findViewById(R.id.tv_route_totaldistance);
        roadConditionView = (TextView) findViewById(R.id.rl_road_condition);
        taxiView = (TextView) findViewById(R.id.tv_detail_taxi);
        lightView = (TextView) findViewById(R.id.tv_detail_light);
        roadView = (TextView) findViewById(R.id.tv_detail_road);
        preferenceView = (RouteRoundCornerTextView) findViewById(R.id.textview_navresult_perfer);
        routeIndex = index;
    }

    public void refresh() {
        int time = RouteUtils.getTotalTime(RouteUtils.getCars(),
                routeIndex);
        totalTimeView.setText(StringFormatUtils.formatTimeString(time));
        int distance = RouteUtils.getTotalLength(RouteUtils.getCars(),
                routeIndex);
        totalDistanceView.setText(StringFormatUtils.formatDistanceString(distance));

        String chargeText = getChargeText(routeIndex);
        String lightText = getTrafficLightText(routeIndex);
        String conditionText = getCongestionText(routeIndex);

        // Counts the detail items shown so far. A divider is made visible before an item only when
        // an earlier item is already shown, so the first visible item never gets a leading
        // divider. This method only ever sets these views VISIBLE and never hides one.
        int hasExt = 0;
        if (!TextUtils.isEmpty(chargeText)) {
            taxiView.setText(Html.fromHtml(chargeText));
            taxiView.setVisibility(View.VISIBLE);
            hasExt++;
        }
        if (!TextUtils.isEmpty(lightText)) {
            if (hasExt > 0) {
                findViewById(R.id.divide_line1).setVisibility(View.VISIBLE);
            }
            lightView.setText(Html.fromHtml(lightText));
            lightView.setVisibility(View.VISIBLE);
            hasExt++;
        }
        if (!TextUtils.isEmpty(conditionText)) {
            if (hasExt > 0) {
                findViewById(R.id.divide_line2).setVisibility(View.VISIBLE);
            }
            roadConditionView.setText(Html.fromHtml(conditionText));
            roadConditionView.setVisibility(View.VISIBLE);
            hasExt++;
        }

        // The road list is added only when fewer than two other items are shown. With toll and
        // light texts both present hasExt is 2 and roads are skipped; with only a congestion text
        // hasExt is 1 and roads follow divide_line3.
        if (hasExt < 2) {
            String roadsText = getRoadsText(routeIndex);
            if (!TextUtils.isEmpty(roadsText)) {
                if (hasExt > 0) {
                    findViewById(R.id.divide_line3).setVisibility(View.VISIBLE);
                }
                roadView.setText(Html.fromHtml(roadsText));
                roadView.setVisibility(View.VISIBLE);
            }
        }

        // With more than one preference checked the tag is cleared and hidden. With exactly one,
        // that preference's label is shown. With none, the tag comes from the route itself.
        int selSize = RouteUtils.countSelected(RouteUtils.loadPreferenceChecks());
        if (selSize > 1) {
            preferenceView.setText("");
            preferenceView.setVisibility(View.GONE);
        } else {
            if (selSize == 1) {
                String preferLabel = RouteUtils.getPreferLabel(
                        RouteUtils.getPreferenceValue(RouteUtils.getSelectedPreference()));

                if (!TextUtils.isEmpty(preferLabel)) {
                    preferenceView.setText(preferLabel);
                    preferenceView.setVisibility(View.VISIBLE);
                    preferenceView.setBackgroundColor(StringFormatUtils.getRGB("#6ec842"));
                } else {
                    preferenceView.setVisibility(View.GONE);
                }
            } else if (selSize == 0) {
                String strRoutePrefer;
                // 无网络情况下使用,默认值
                if (NetworkUtil.isNetworkAvailable(getContext())) {
                    // Online, the label attached to the route is used; offline, the label is
                    // derived from the route's preference value instead.
                    strRoutePrefer = RouteUtils.getRouteLabel(routeIndex);
                } else {
                    strRoutePrefer = RouteUtils.getPreferLabel(RouteUtils.getRoutePreference(routeIndex));
                }
                if (!TextUtils.isEmpty(strRoutePrefer)) {
                    preferenceView.setText(strRoutePrefer);
                    preferenceView.setVisibility(View.VISIBLE);
                    preferenceView.setBackgroundColor(StringFormatUtils.getRGB("#6ec842"));
                } else {
                    preferenceView.setVisibility(View.GONE);
                }
            }
            // Each refresh() with zero or one preference replaces the listener added by the previous
            // one. Once the tag's last line is ellipsized, the tag is hidden rather than shown
            // cut off.
            ViewTreeObserver vto = preferenceView.getViewTreeObserver();
            if (preferenceLayoutListener != null) {
                vto.removeGlobalOnLayoutListener(preferenceLayoutListener);
            }
            preferenceLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Layout l = preferenceView.getLayout();
                    if (l != null) {
                        int lines = l.getLineCount();
                        // Only the last laid-out line is checked, because an ellipsis count above
                        // zero there means the text did not fit.
                        if (lines > 0)
                            if (l.getEllipsisCount(lines - 1) > 0)
                                preferenceView.setVisibility(View.GONE);
                    }
                }
            };
            vto.addOnGlobalLayoutListener(preferenceLayoutListener);
        }

    }

    /**
     * Toll information takes precedence, and the taxi fare is used only when no toll text exists;
     * neither gives an empty string. The amount is wrapped in colored markup for Html.fromHtml.
     */
    private String getChargeText(int routeIndex) {
        String result = "";
        String chargingInfo = RouteUtils.getTollInfo(routeIndex);

        if (!TextUtils.isEmpty(chargingInfo)) {
            result = "过路费" + RouteUtils2.buildColorText("#f55925", chargingInfo) + "元";
        } else {
            String taxiTotalPrice = RouteUtils.getTaxiPrice(routeIndex);
            if (!TextUtils.isEmpty(taxiTotalPrice)) {
                result = "打车" + RouteUtils2.buildColorText("#f55925", taxiTotalPrice)
                        + "元";
            }
        }

        return result;
    }

    private String getTrafficLightText(int routeIndex) {
        String result = "";
        String lightsNumber = RouteUtils.getTrafficLights(routeIndex);
        if (!TextUtils.isEmpty(lightsNumber)) {
            result = "红绿灯" + RouteUtils2.buildColorText("#f55925", lightsNumber) + "个";
        }
        return result;
    }

    /**
     * Congestion length is in metres. Above 1000 it is shown in kilometres with two decimals, e.g.
     * 1500 becomes 1500 / 1000.0 = 1.5, formatted by "#.00" as "1.50". Exactly 1000 or less stays
     * in metres, e.g. "800", and zero or negative yields an empty string.
     */
    private String getCongestionText(int routeIndex) {

        String result = "";
        int congestionDistance = RouteUtils.getCongestionLength(routeIndex);
        if (congestionDistance > 0) {
            if (congestionDistance > 1000) {
                DecimalFormat df = new DecimalFormat("#.00");
                String dis = df.format(congestionDistance / 1000.0);
                result = "拥堵" + RouteUtils2.buildColorText("#f55925", dis + "") + "公里";
            } else {
                result = "拥堵" + RouteUtils2.buildColorText("#f55925", congestionDistance + "") + "米";
            }
        }
        return result;
    }

    /**
     * Builds a two-part colored line: a grey prefix followed by the main road description in a
     * darker color. It is empty when the route has no main-road description.
     */
    private String getRoadsText(int routeIndex) {
        String result = "";
        String desc = RouteUtils.getMainRoads(RouteUtils.getCars(),
                routeIndex);
        if (!TextUtils.isEmpty(desc)) {
            result = RouteUtils2.buildColorText("#999999", "途经 : ")
                    + RouteUtils2.buildColorText("#333333", desc);
        }

        return result;
    }

}
