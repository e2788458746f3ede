/*
 * Base list adapter over one ArrayList of items. The count, item lookup and emptiness all treat a
 * null list as empty, and subclasses supply getView. setItems ignores null, so once set, the list
 * can be replaced but not cleared through it. The constructor does not keep the Context.
 */
package com.baidu.baidumaps.common.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class BaseGroupAdapter<T> extends BaseAdapter {

    protected ArrayList<T> items = null;

    public BaseGroupAdapter(Context context) {
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null, not an exception, for a position past the end or before items are set.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return items == null ? true : items.isEmpty();
    }

    public void setItems(ArrayList<T> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

}
