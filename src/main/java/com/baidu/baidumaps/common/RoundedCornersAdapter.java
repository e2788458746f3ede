/*
 * Wraps an adapter and passes count, item, id and view-type queries straight through; only getView
 * changes, by replacing each row's background. An observer registered in the constructor forwards
 * the wrapped adapter's change and invalidation events, so a list watching this wrapper refreshes
 * when the inner data changes.
 */
package com.baidu.baidumaps.common;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

/**
 * Shows another adapter's rows as one rounded card: the first row gets the top corners, the last
 * row the bottom ones, a single row all four.
 */
public class RoundedCornersAdapter extends BaseAdapter {
    private static final float CORNER_DP = 6f;

    private final Adapter adapter;

    public RoundedCornersAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public boolean isEnabled(int position) {
        // The plain Adapter interface has no isEnabled, so rows of adapters that are not
        // BaseAdapter count as enabled.
        return !(adapter instanceof BaseAdapter) || ((BaseAdapter) adapter).isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = adapter.getView(position, convertView, parent);
        if (view != null) {
            // The 6 dp radius is converted to pixels; at density 3 it becomes 18 px.
            float r = CORNER_DP * view.getResources().getDisplayMetrics().density;
            float top = position == 0 ? r : 0;
            // A single row is both first and last, so it gets the radius at top and bottom.
            float bottom = position == getCount() - 1 ? r : 0;
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            // The eight values are x and y radii for top-left, top-right, bottom-right and
            // bottom-left, in that order.
            bg.setCornerRadii(new float[]{top, top, top, top, bottom, bottom, bottom, bottom});
            // A new white drawable replaces whatever background the inner adapter set, on fresh
            // and recycled views alike.
            view.setBackground(bg);
        }
        return view;
    }
}
