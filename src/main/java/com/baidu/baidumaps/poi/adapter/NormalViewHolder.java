/*
 * Binds a place row. bindView looks up its views, and bindItem fills name, icon, address and
 * distance. bindItem then loads the place's sub-places for the row position and shows the
 * sub-place area only when there are some. It also sets what a tap on the address does. Subclasses
 * change the layout through layoutId and may look up more views after calling bindView.
 */
package com.baidu.baidumaps.poi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.place.PoiItem;

/**
 * A place row laid out by the server's normal template: icon, name, address and distance, the
 * places inside it (entrances, shops) to tap on the map, and a link to its detail.
 */
class NormalViewHolder extends BasePoiSubAdapter {
    /** The detail tab the row's link opens. */
    static final int GOTO_DETAIL = 0;

    TextView titleView;
    TextView addressView;
    TextView distanceView;
    LinearLayout subPoiLayout;
    /**
     * One holder per row holder, reused for every item this row is bound to.
     */
    private final SubPoiHolder subPoiHolder = new SubPoiHolder();

    NormalViewHolder(PoiListAdapter adapter) {
        poiListAdapter = adapter;
        viewType = PoiViewType.NORMAL_VIEW;
    }

    @Override
    View createView(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, layoutId());
    }

    /**
     * Overridden by ImageViewHolder to inflate its image layout through the same createView.
     */
    int layoutId() {
        return R.layout.poi_result_normal_template;
    }

    @Override
    void bindView(View v) {
        titleView = (TextView) v.findViewById(R.id.ItemTitle);
        addressView = (TextView) v.findViewById(R.id.ItemText);
        distanceView = (TextView) v.findViewById(R.id.tv_route_distance);
        subPoiLayout = (LinearLayout) v.findViewById(R.id.sub_poi_layout);
    }

    void bindItem(PoiItem poi, final int position) {
        titleView.setText(poi.name);
        titleView.setCompoundDrawablesWithIntrinsicBounds(poi.iconId, 0, 0, 0);
        NonPlaceViewHolder.setOptionalText(addressView, poi.addr);
        NonPlaceViewHolder.setOptionalText(distanceView, poi.distance);
        // Loading first makes hasSubItems describe this place, not the one bound before.
        subPoiHolder.loadSubItems(poi.uid, position);
        if (subPoiHolder.hasSubItems()) {
            subPoiLayout.setVisibility(View.VISIBLE);
            subPoiHolder.bind(subPoiLayout, poi);
        } else {
            // Hiding the area also clears sub-places left from an earlier item on a recycled row.
            subPoiLayout.setVisibility(View.GONE);
        }
        // A new listener on each bind captures the current position. The adapter's guide listener
        // wins with GOTO_DETAIL; otherwise the sub-place listener gets action 0 and the position;
        // with neither set, the tap does nothing.
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (poiListAdapter.guideClickListener != null) {
                    poiListAdapter.guideClickListener.onGuideClick(position, GOTO_DETAIL);
                } else if (listener != null) {
                    listener.onSubPoiAction(0, position);
                }
            }
        });
    }
}
