/*
 * Feeds the share grid. Each cell is a single text view that shows the item's label with its icon
 * above it. The adapter keeps the list it is given rather than a copy, so it reflects whatever the
 * owner puts in that list.
 */
package com.baidu.baidumaps.share.social.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.share.social.item.SocialShareItem;

import java.util.List;

/**
 * The share grid: each item's icon above its label.
 */
public class ShareSelectAdapter extends BaseAdapter {
    private final Context context;
    private final List<SocialShareItem> items;

    public ShareSelectAdapter(Context context, List<SocialShareItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is; the label and icon are both reset below, so nothing
        // from the previous item remains.
        View view = convertView != null ? convertView
                : View.inflate(context, R.layout.shareitem, null);
        SocialShareItem item = items.get(position);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        name.setText(item.getLabel(context));
        // The intrinsic-bounds call sizes the icon from the drawable itself, unlike the dialog
        // rows, which use a fixed size.
        name.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(context), null, null);
        return view;
    }
}
