/*
 * Feeds the rows of the share-method dialog. Each row is a text view that shows the item's label
 * with its icon before it, and the icon is scaled to a fixed 32 dp square whatever its own size.
 * App icons loaded from the package manager therefore line up with the app's own icons.
 */
package com.baidu.baidumaps.share.social.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.share.social.item.SocialShareItem;

import java.util.List;

/**
 * The rows of the "share by" dialog: each item's icon before its label.
 */
public class ShareSelectDialogAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The wildcard type accepts a list of any item subtype, such as a list of wrappers, without
     * copying it.
     */
    private final List<? extends SocialShareItem> items;

    public ShareSelectDialogAdapter(Context context, List<? extends SocialShareItem> items) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : View.inflate(context, R.layout.listitem_selectshareway, null);
        SocialShareItem item = items.get(position);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        name.setText(item.getLabel(context));
        Drawable icon = item.getIcon(context);
        if (icon != null) {
            // Converts 32 dp to pixels; at a density of 3.0 this gives 96, and the cast drops any
            // fraction.
            int size = (int) (32 * context.getResources().getDisplayMetrics().density);
            icon.setBounds(0, 0, size, size);
        }
        // setCompoundDrawables uses the bounds set above rather than the drawable's intrinsic
        // size; a null icon leaves the left slot empty.
        name.setCompoundDrawables(icon, null, null, null);
        return view;
    }
}
