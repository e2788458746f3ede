package com.baidu.baidumaps.route.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.RouteSearchEvent;

import de.greenrobot.event.EventBus;

/**
 * The "search along the route" layer of the walk result page: one button a kind of place; a tap
 * asks the page to search it near the route (RouteSearchEvent, type 1 walk).
 */
public class WRouteNearSearchFragment extends Fragment {
    private static final String[] KEYWORDS = {"厕所", "公交站", "地铁站", "便利店", "ATM", "餐馆"};

    /** The layout of the layer. */
    int getLayoutId() {
        return R.layout.route_foot_nearby_search_layer;
    }

    /** RouteSearchEvent's type of the page that shows the layer. */
    int getSearchType() {
        return 1;
    }

    String[] getKeywords() {
        return KEYWORDS;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layer = (LinearLayout) inflater.inflate(getLayoutId(), container, false);
        for (final String keyword : getKeywords()) {
            TextView button = new TextView(inflater.getContext());
            button.setText(keyword);
            int pad = (int) (12 * inflater.getContext().getResources().getDisplayMetrics().density);
            button.setPadding(pad, pad, pad, pad);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new RouteSearchEvent(keyword, getSearchType()));
                }
            });
            layer.addView(button);
        }
        return layer;
    }
}
