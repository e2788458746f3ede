/*
 * Supplies a fixed list of fifteen category labels to a list view, drawing each row as a
 * BaseCommonListItemView with its icon hidden and its arrow shown, and picking a row mode number
 * from the row's position.
 */
package com.baidu.baidumaps.ugc.usercenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.baidumaps.common.widget.BaseCommonListItemView;

public class AddPoiListAdapter extends BaseAdapter{
    private Context context;
    private ViewHolder holder;
    
    public AddPoiListAdapter(Context context) {
        this.context = context;
    }
    
    /**
     * Row order follows this array: getItem returns the label at the same index and getItemId
     * returns that index.
     */
    private final static String[] categories = new String[]{
        "美食", "酒店", "购物", "生活服务",
        "丽人", "旅游景点", "休闲娱乐", "运动健身",
        "教育培训", "文化传媒", "医疗", "汽车服务",
        "金融", "房地产", "公司企业"
    };
    
    @Override
    public int getCount() {
        return categories.length;
    }

    @Override
    public Object getItem(int position) {
        return categories[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new BaseCommonListItemView(context);
            holder = new ViewHolder();
        }

        holder.itemView = (BaseCommonListItemView) convertView;
        holder.itemView.setStringText(categories[position]);
        holder.itemView.hideIcon();
        holder.itemView.setArrowVisible(true);
        // 0: first row, 2: last row, 1: any row in between
        if (position == 0) {
            holder.itemView.setMode(0);
        } else if (position == getCount() - 1) {
            holder.itemView.setMode(2);
        } else {
            holder.itemView.setMode(1);
        }

        convertView.setTag(holder);
        return convertView;
    }
    
    static final class ViewHolder {
        BaseCommonListItemView itemView;
    }

}
