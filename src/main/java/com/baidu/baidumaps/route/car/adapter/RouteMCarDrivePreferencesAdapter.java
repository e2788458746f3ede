/*
 * Lists the route preference names, each with a checked or unchecked icon from preferenceChecked.
 * When jam avoidance is marked unsupported, the entry with that name gets a suffix and a different
 * text color.
 */
package com.baidu.baidumaps.route.car.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;

public class RouteMCarDrivePreferencesAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private int selectedPosition = 0;
    /**
     * getView reads this by position, so it must be set, at least as long as preferenceNames,
     * before the list is drawn.
     */
    private boolean[] preferenceChecked;
    private boolean avoidJamSupported;
    /**
     * Static, so setPreferenceNames on any instance changes the names every instance shows.
     */
    public static String[] preferenceNames = {"躲避拥堵", "高速优先", "不走高速", "少收费"};

    private static class ViewHolder {
        private TextView textView;
        private ImageView imageView;
        private boolean checked;
    }

    public RouteMCarDrivePreferencesAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setJamAvoidSupported(boolean support) {
        this.avoidJamSupported = support;
    }

    public void setPreferenceChecked(boolean[] preferencesCheck) {
        // Cloned, so later changes to the caller's array do not reach the list until this is
        // called again.
        this.preferenceChecked = preferencesCheck.clone();
    }
    public void setPreferenceNames(String[] prefer) {
    	preferenceNames =prefer;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        return preferenceNames.length;
    }

    @Override
    public Object getItem(int position) {
        return preferenceNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.route_bus_preferences_item, null);
            vh.textView = (TextView) convertView
                    .findViewById(R.id.route_preferences_text_id);
            vh.imageView = (ImageView) convertView.findViewById(R.id.route_preferences_image_id);
            vh.checked = false;
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Only the entry whose name equals this literal is affected; -5525838 is a packed ARGB
        // color int.
        if (!avoidJamSupported && "躲避拥堵".equals(preferenceNames[position])) {
            vh.textView.setText(preferenceNames[position] + "（暂不支持）");
            vh.textView.setTextColor(-5525838);
        } else {
            vh.textView.setText(preferenceNames[position]);
            vh.textView.setTextColor(Color.parseColor("#313233"));
        }
        if (preferenceChecked[position]) {
            vh.imageView.setBackgroundResource(R.drawable.set_checkin_icon);
        } else {
            vh.imageView.setBackgroundResource(R.drawable.set_checkout_icon);
        }
        return convertView;
    }
}
