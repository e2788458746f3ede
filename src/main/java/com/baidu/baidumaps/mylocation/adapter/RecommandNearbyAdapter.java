/*
 * Shows the places of one tab of a PoiSearchResult in Android's two-line list rows: the name on
 * the first line, and the distance from the centre plus the address on the second. The result, the
 * tab and the centre are set separately, and none of the setters refreshes the list. The count
 * stays zero until both a result and a tab are set, and an unknown tab counts as empty.
 */
package com.baidu.baidumaps.mylocation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.baidumaps.mylocation.model.NearbyPoiItem;
import com.baidu.baidumaps.mylocation.model.PoiSearchResult;

import java.util.Locale;

/**
 * The places of the selected tab near the card's point, with their distance from it.
 */
public class RecommandNearbyAdapter extends BaseAdapter {
    private final Context context;
    private PoiSearchResult result;
    private String tab;
    /**
     * The centre is (0, 0) until setCenter is called.
     */
    private int centerX;
    private int centerY;

    public RecommandNearbyAdapter(Context context, PoiSearchResult result) {
        this.context = context;
        this.result = result;
    }

    public void setCenter(int x, int y) {
        centerX = x;
        centerY = y;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public String getTab() {
        return tab;
    }

    public void setResult(PoiSearchResult result) {
        this.result = result;
    }

    @Override
    public int getCount() {
        return result == null || tab == null ? 0 : result.get(tab).size();
    }

    @Override
    public Object getItem(int position) {
        // This relies on getCount having returned zero when the result or tab is null, so no
        // position is asked for then.
        return result.get(tab).get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; only a new row is inflated.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        NearbyPoiItem item = (NearbyPoiItem) getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.name);
        // map coordinates are metres
        double metres = Math.hypot(item.x - centerX, item.y - centerY);
        // Under 1000 the value is shown in truncated whole metres, otherwise in kilometres to one
        // decimal: 999.7 gives "999m", 1530 gives "1.5km". Locale.US keeps the decimal point a
        // dot.
        String distance = metres < 1000 ? String.format(Locale.US, "%dm", (int) metres)
                : String.format(Locale.US, "%.1fkm", metres / 1000);
        ((TextView) view.findViewById(android.R.id.text2)).setText(
                item.addr == null ? distance : distance + "  " + item.addr);
        return view;
    }
}
