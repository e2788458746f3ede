package com.baidu.navisdk.ui.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.navisdk.model.datastruct.RoutePlanResultItem;

import java.util.ArrayList;
import java.util.List;

/** The steps of a route (road, length) in a list; tapping one browses the route from it. */
public class RouteDetailLayout extends LinearLayout {
    private final ListView mList;
    private boolean mPortrait = true;

    public RouteDetailLayout(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        mList = new ListView(activity);
        addView(mList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Fills the list with the steps; portrait or landscape layout. Returns this layout. */
    public RouteDetailLayout setDetailInf(ArrayList<RoutePlanResultItem> items, boolean portrait) {
        mPortrait = portrait;
        List<String> lines = new ArrayList<String>();
        if (items != null) {
            for (RoutePlanResultItem item : items) {
                String road = item.mRoadName == null || item.mRoadName.length() == 0 ? "无名路" : item.mRoadName;
                lines.add(road + "  " + (item.mLength < 1000 ? item.mLength + "米"
                        : (item.mLength / 100) / 10.0 + "公里"));
            }
        }
        mList.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, lines));
        return this;
    }

    public boolean isPortrait() {
        return mPortrait;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mList.setOnItemClickListener(listener);
    }

    public int getItemCount() {
        return mList.getAdapter() == null ? 0 : mList.getAdapter().getCount();
    }

    public View getListView() {
        return mList;
    }
}
