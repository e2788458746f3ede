package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;

import java.util.List;
import java.util.Map;

/**
 * The address candidates of a route point (title and address line): a candidate with no address
 * shows its title alone.
 */
public class SubpopAdapter extends SimpleAdapter {

    public SubpopAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
                         int[] to) {
        super(context, data, resource, from, to);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        View text = view.findViewById(R.id.ItemText);
        if (text instanceof TextView) {
            text.setVisibility(TextUtils.isEmpty(((TextView) text).getText()) ? View.GONE : View.VISIBLE);
        }
        return view;
    }
}
