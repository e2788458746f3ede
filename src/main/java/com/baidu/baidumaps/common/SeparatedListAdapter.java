/*
 * Flattens named sections into one list. Each lookup walks the sections in insertion order and
 * subtracts each section's count from the position until the position falls inside one; that
 * section's adapter then answers. One shared observer is registered on every section adapter, so a
 * change in any section notifies this adapter's own observers. View types are offset per section,
 * so sections never share recycled views.
 */
package com.baidu.baidumaps.common;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A list made of named sections, each backed by its own adapter, shown one after another in the
 * order they were added. Adding a section under a name already used replaces it in place.
 */
public class SeparatedListAdapter extends BaseAdapter {
    private final LinkedHashMap<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void addSection(String name, Adapter adapter) {
        // When the name already exists, put keeps its original insertion slot, so a replaced
        // section stays where it was.
        Adapter old = sections.put(name, adapter);
        // The observer moves from the old adapter to the new one; re-adding the same adapter skips
        // both steps, so the observer is never registered twice.
        if (old != null && old != adapter) {
            old.unregisterDataSetObserver(observer);
        }
        if (old != adapter) {
            adapter.registerDataSetObserver(observer);
        }
        notifyDataSetChanged();
    }

    public Adapter getSection(String name) {
        return sections.get(name);
    }

    /** The name of the section holding the position, or null past the end. */
    public String getSectionName(int position) {
        for (Map.Entry<String, Adapter> entry : sections.entrySet()) {
            int size = entry.getValue().getCount();
            // Example: with sections of sizes 3 and 2, position 4 is not below 3, becomes 1, and
            // falls in the second section.
            if (position < size) {
                return entry.getKey();
            }
            position -= size;
        }
        return null;
    }

    /** The position inside its own section, or -1 past the end. */
    public int getPositionInSection(int position) {
        for (Adapter adapter : sections.values()) {
            int size = adapter.getCount();
            if (position < size) {
                // The position has already been reduced by the sizes of earlier sections, so it is
                // the offset within this one; with sizes 3 and 2, position 4 gives 1.
                return position;
            }
            position -= size;
        }
        return -1;
    }

    @Override
    public int getCount() {
        int total = 0;
        for (Adapter adapter : sections.values()) {
            total += adapter.getCount();
        }
        return total;
    }

    /** Null for a position past the end. */
    @Override
    public Object getItem(int position) {
        for (Adapter adapter : sections.values()) {
            int size = adapter.getCount();
            if (position < size) {
                return adapter.getItem(position);
            }
            position -= size;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The flat position serves as the id, so ids shift whenever an earlier section grows or
        // shrinks.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        int total = 0;
        for (Adapter adapter : sections.values()) {
            total += adapter.getViewTypeCount();
        }
        // At least one type is reported, since a list needs a positive view-type count even with
        // no sections.
        return Math.max(1, total);
    }

    @Override
    public int getItemViewType(int position) {
        int typeOffset = 0;
        for (Adapter adapter : sections.values()) {
            int size = adapter.getCount();
            if (position < size) {
                int type = adapter.getItemViewType(position);
                // Negative types such as IGNORE_ITEM_VIEW_TYPE pass through unshifted. Other types
                // are offset by the type counts of earlier sections: with sections having 2 and 1
                // types, the second section's type 0 becomes 2.
                return type < 0 ? type : typeOffset + type;
            }
            position -= size;
            typeOffset += adapter.getViewTypeCount();
        }
        // A position past the end is marked as a view the list should not recycle.
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (Adapter adapter : sections.values()) {
            int size = adapter.getCount();
            if (position < size) {
                // convertView is passed on unchanged; the offset view types ensure a recycled view
                // comes from the same section.
                return adapter.getView(position, convertView, parent);
            }
            position -= size;
        }
        return null;
    }
}
