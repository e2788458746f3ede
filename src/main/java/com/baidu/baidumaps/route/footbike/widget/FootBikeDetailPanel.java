package com.baidu.baidumaps.route.footbike.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.car.CarPanelListener;
import com.baidu.baidumaps.route.footbike.share.FootBikeRouteController;
import com.baidu.baidumaps.route.util.BikePlanHelper;
import com.baidu.baidumaps.route.util.WalkPlanHelper;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.util.StringFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The bottom panel of the walk and bike result pages: a bar with the plan's time and length, and
 * below it the plan's steps, shown when the panel is expanded. A tap on the bar asks the page to
 * expand or collapse it (CarPanelListener).
 */
public class FootBikeDetailPanel {
    private final FootBikeRouteController controller;
    private final LinearLayout container;
    private final View header;
    private final TextView summaryText;
    private final LinearLayout stepsLayout;
    private CarPanelListener listener;
    private boolean expanded;

    public FootBikeDetailPanel(Activity activity, View contentView, FootBikeRouteController controller) {
        this.controller = controller;
        this.container = contentView instanceof LinearLayout ? (LinearLayout) contentView : null;
        LayoutInflater inflater = LayoutInflater.from(activity);
        header = inflater.inflate(R.layout.route_footbike_detail_bar, container, false);
        summaryText = new TextView(activity);
        ((ViewGroup) header).addView(summaryText);
        stepsLayout = new LinearLayout(activity);
        stepsLayout.setOrientation(LinearLayout.VERTICAL);
        if (container != null) {
            container.addView(header);
            container.addView(stepsLayout);
        }
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (expanded) {
                    listener.onCollapse();
                } else {
                    listener.onExpand();
                }
            }
        });
        refresh();
    }

    public void setPanelListener(CarPanelListener listener) {
        this.listener = listener;
    }

    private boolean isBike() {
        return controller != null && controller.getResultType() == 25;
    }

    /** Shows the plan the controller reads now: its time and length, and its steps. */
    public void refresh() {
        WalkPlan plan = isBike() ? BikePlanHelper.getPlan() : WalkPlanHelper.getPlan();
        summaryText.setText(plan == null ? "" : StringFormatUtils.formatTimeString(WalkPlanHelper.getDuration(plan))
                + "  " + StringFormatUtils.formatDistanceString(WalkPlanHelper.getDistance(plan)));
        stepsLayout.removeAllViews();
        if (controller == null) {
            return;
        }
        ArrayList<HashMap<String, Object>> rows = new ArrayList<>();
        if (isBike()) {
            controller.renderBikeRouteList(rows);
        } else {
            controller.renderRouteList(rows);
        }
        LayoutInflater inflater = LayoutInflater.from(stepsLayout.getContext());
        for (HashMap<String, Object> row : rows) {
            ViewGroup item = (ViewGroup) inflater.inflate(R.layout.footbike_detail_listitem, stepsLayout, false);
            TextView text = new TextView(stepsLayout.getContext());
            Object instruction = row.get("ItemInstrution");
            text.setText(instruction == null ? "" : android.text.Html.fromHtml(instruction.toString()));
            item.addView(text);
            stepsLayout.addView(item);
        }
        stepsLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    public void showExpanded() {
        expanded = true;
        stepsLayout.setVisibility(View.VISIBLE);
    }

    public void showCollapsed() {
        expanded = false;
        stepsLayout.setVisibility(View.GONE);
    }

    /** The height the panel takes on the page: the bar alone collapsed, bar and steps expanded. */
    public void setHeaderHeight(int height) {
        View panel = container != null ? container : header;
        ViewGroup.LayoutParams params = panel.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        params.height = height;
        panel.setLayoutParams(params);
    }

    /** Back to the collapsed bar with the current plan. */
    public void reset() {
        showCollapsed();
        refresh();
    }

    /** Takes the panel's views out of the page and forgets the listener. */
    public void destroy() {
        listener = null;
        if (container != null) {
            container.removeView(header);
            container.removeView(stepsLayout);
        }
    }
}
