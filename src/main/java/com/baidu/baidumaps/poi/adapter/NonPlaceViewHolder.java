/*
 * Fills a result row for a place without place details from a PoiItem. bindView looks up the row's
 * text views once, and bindItem sets the name and marker icon, hiding the address or distance line
 * when that value is missing. The static setOptionalText is also used by the other row holders.
 */
package com.baidu.baidumaps.poi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.place.PoiItem;

/**
 * A result row without place details (an address, a road, an area): its marker icon, name,
 * address and distance.
 */
class NonPlaceViewHolder extends BasePoiSubAdapter {
    TextView titleView;
    TextView addressView;
    TextView distanceView;

    NonPlaceViewHolder(PoiListAdapter adapter) {
        poiListAdapter = adapter;
        viewType = PoiViewType.NON_PLACE_VIEW;
    }

    @Override
    View createView(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, R.layout.poi_list_item_non_place);
    }

    @Override
    void bindView(View v) {
        titleView = (TextView) v.findViewById(R.id.ItemTitle);
        addressView = (TextView) v.findViewById(R.id.ItemText);
        distanceView = (TextView) v.findViewById(R.id.tv_route_distance);
    }

    void bindItem(PoiItem poi, int position) {
        titleView.setText(poi.name);
        // The icon is drawn left of the name; the zeros leave the other sides empty.
        titleView.setCompoundDrawablesWithIntrinsicBounds(poi.iconId, 0, 0, 0);
        setOptionalText(addressView, poi.addr);
        setOptionalText(distanceView, poi.distance);
    }

    /**
     * Null or empty text hides the view with GONE, so it takes no space. Any other text makes it
     * visible again, which a recycled row needs after an earlier hide.
     */
    static void setOptionalText(TextView view, CharSequence text) {
        if (text == null || text.length() == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }
}
