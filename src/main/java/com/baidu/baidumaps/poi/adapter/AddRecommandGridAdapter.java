/*
 * Fills each grid cell with a dish holder's name and gives ticked dishes the checked color and the
 * selected state. Each bind sets the color and selection state again from the holder.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.model.RecommandHolder;

import java.util.List;

/**
 * The dish picker's grid: each dish's name, highlighted while ticked.
 */
public class AddRecommandGridAdapter extends BaseAdapter {
    static final int COLOR_CHECKED = 0xff3385ff;
    static final int COLOR_NORMAL = 0xff333333;

    private final Context context;
    private final List<RecommandHolder> items;

    public AddRecommandGridAdapter(Context context, List<RecommandHolder> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused; a new one is inflated without a parent.
        View view = convertView != null ? convertView
                : View.inflate(context, R.layout.griditem_recommand, null);
        RecommandHolder holder = items.get(position);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        name.setText(holder.getName());
        // Color and selected state are both set on every bind, so a recycled cell never keeps the
        // previous dish's look.
        name.setTextColor(holder.isChecked() ? COLOR_CHECKED : COLOR_NORMAL);
        name.setSelected(holder.isChecked());
        return view;
    }
}
