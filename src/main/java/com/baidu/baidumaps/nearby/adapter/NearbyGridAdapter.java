/*
 * Feeds a grid of nearby categories from a list of NearbyItemInfo and reuses item views through a
 * holder stored under a keyed view tag. Each bound view gets the item's icon and name. When the
 * inflated layout is a NearbyRelativeLayout, it also receives the holder, the item and the tag map
 * so it can draw the corner tag.
 */
package com.baidu.baidumaps.nearby.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.hoticon.HotIconModel;
import com.baidu.baidumaps.nearby.view.NearbyRelativeLayout;

import java.util.List;
import java.util.Map;

/**
 * The nearby category grid: each category's icon and name, with the corner tag its cloud
 * config gives it (drawn by the item view). Each item's name is its tag, for the click listener.
 */
public class NearbyGridAdapter extends BaseAdapter {

    /** The views of one grid item. */
    public static class NearbyGridHolder {
        public ImageView gridImage;
        public TextView gridText;
    }

    private final Context context;
    private final List<NearbyItemInfo> items;
    /**
     * Corner tag configs by key; this adapter only passes them through to the item view.
     */
    private final Map<String, HotIconModel> diamondTags;

    public NearbyGridAdapter(Context context, List<NearbyItemInfo> items,
                             Map<String, HotIconModel> diamondTags) {
        this.context = context;
        this.items = items;
        this.diamondTags = diamondTags;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid; getItem and getView read the list without a null check
        // and rely on this count.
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
        NearbyGridHolder holder;
        View view = convertView;
        if (view == null) {
            view = View.inflate(context, R.layout.nearbygridview_item, null);
            holder = new NearbyGridHolder();
            holder.gridImage = (ImageView) view.findViewById(R.id.iv_picture);
            holder.gridText = (TextView) view.findViewById(R.id.tv_name);
            // The holder goes under the keyed tag R.id.tag_hotword, leaving the plain tag free for
            // the item name; a recycled view gets its holder back from the same key.
            view.setTag(R.id.tag_hotword, holder);
        } else {
            holder = (NearbyGridHolder) view.getTag(R.id.tag_hotword);
        }
        NearbyItemInfo item = items.get(position);
        holder.gridImage.setImageResource(item.iconRes);
        holder.gridText.setText(item.name);
        // The plain tag is set again on every bind, so a recycled view never keeps the previous
        // item's name for a click.
        view.setTag(item.name);
        if (view instanceof NearbyRelativeLayout) {
            ((NearbyRelativeLayout) view).setData(holder, item, diamondTags);
        }
        return view;
    }
}
