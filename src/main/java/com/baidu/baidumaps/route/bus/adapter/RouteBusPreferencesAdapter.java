/*
 * Lists the bus route preference options, each a title paired with a RoutePlanByBusStrategy, and
 * marks one row as selected. The options live in a static list shared by every instance. The
 * static block fills it with six entries, and each constructor call rebuilds it through
 * loadPreferences. That rebuild keeps four general options and adds the two subway options only
 * when the current city's bus result reports subway support. selectedPosition is an index into
 * this list; callers set it and getView compares against it.
 */
package com.baidu.baidumaps.route.bus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;

import java.util.ArrayList;
import java.util.List;

public class RouteBusPreferencesAdapter extends BaseAdapter {

    private Context context;
    private int selectedPosition = 0;
    /**
     * Static and public, so a rebuild by any instance changes what every adapter shows; getCount,
     * getItem and getView all read it live.
     */
    public static List<PreferenceItem> preferences = new ArrayList<PreferenceItem>();

    static {
        preferences.add(new PreferenceItem("推荐路线", RoutePlanByBusStrategy.RECOMMEND));
        preferences.add(new PreferenceItem("时间短", RoutePlanByBusStrategy.LESS_TIME));
        preferences.add(new PreferenceItem("少换乘", RoutePlanByBusStrategy.LESS_STOP));
        preferences.add(new PreferenceItem("少步行", RoutePlanByBusStrategy.LESS_WALK));
        preferences.add(new PreferenceItem("不坐地铁", RoutePlanByBusStrategy.NO_SUBWAY));
        preferences.add(new PreferenceItem("地铁优先", RoutePlanByBusStrategy.SUBWAY_FIRST));
    }

    public RouteBusPreferencesAdapter(Context context) {
        this.context = context;

        // 加载公交偏好设置，决定地铁优先和不坐地铁是否显示
        loadPreferences();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Not range-checked: after the list shrinks to four entries, a stored position of 4 or 5
     * matches no row, and no row shows the check mark.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        return preferences.size();
    }

    @Override
    public Object getItem(int position) {
        return preferences.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = View.inflate(context, R.layout.route_bus_preferences_item, null);
        TextView itemTitle = (TextView) rootView.findViewById(R.id.route_preferences_text_id);
        ImageView itemSelect = (ImageView) rootView.findViewById(R.id.route_preferences_image_id);
        itemTitle.setText(preferences.get(position).title);
        // Only the row at selectedPosition gets the checked drawable; every other row has its
        // background cleared.
        if(getSelectedPosition() == position) {
            itemSelect.setBackgroundResource(R.drawable.layer_checkbox_on);
        } else {
            itemSelect.setBackgroundDrawable(null);
        }
        return rootView;
    }

    public void loadPreferences() {
        // 当前城市支持的偏好信息决定
        boolean supSubway = false;
        // supSubway stays false unless the result, its current city and the city's sup-subway
        // field are all present and that field is true.
        if (RouteDataManager.getInstance().busResult != null
                && RouteDataManager.getInstance().busResult.getCurrentCity() != null
                && RouteDataManager.getInstance().busResult.getCurrentCity().hasSupSubway()) {
            supSubway = RouteDataManager.getInstance().busResult.getCurrentCity().getSupSubway();
        }

        // Clearing first keeps repeated calls from adding duplicates. The result has four entries,
        // or six with subway-first placed before no-subway, the reverse of the static block's
        // order.
        preferences.clear();
        preferences.add(new PreferenceItem("推荐路线", RoutePlanByBusStrategy.RECOMMEND));
        preferences.add(new PreferenceItem("时间短", RoutePlanByBusStrategy.LESS_TIME));
        preferences.add(new PreferenceItem("少换乘", RoutePlanByBusStrategy.LESS_STOP));
        preferences.add(new PreferenceItem("少步行", RoutePlanByBusStrategy.LESS_WALK));
        if (supSubway) {
            preferences.add(new PreferenceItem("地铁优先", RoutePlanByBusStrategy.SUBWAY_FIRST));
            preferences.add(new PreferenceItem("不坐地铁", RoutePlanByBusStrategy.NO_SUBWAY));
        }

    }

    public static class PreferenceItem {
        public String title;
        public RoutePlanByBusStrategy strategy;

        public PreferenceItem(String name, RoutePlanByBusStrategy strategy) {
            this.title = name;
            this.strategy = strategy;
        }
    }
}
