package com.baidu.baidumaps.poi.adapter;

import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.util.PoiBundleHelper;
import com.baidu.mapframework.common.beans.map.GotoBusLineListEvent;
import com.baidu.mapframework.place.PoiItem;

import de.greenrobot.event.EventBus;

/**
 * A bus or subway line row: its name, its terminals, and its first and last bus (or, for a bus
 * that runs only on some days or hours, what kind it is); under the last line listed, the row
 * that opens all the lines.
 */
class BusLineViewHolder extends BasePoiSubAdapter {
    TextView titleView;
    TextView addressView;
    TextView timeView;
    View bottomLine;
    View moreLineDivider;
    View moreLineView;

    BusLineViewHolder(PoiListAdapter adapter) {
        poiListAdapter = adapter;
        viewType = PoiViewType.BUS_LINE_VIEW;
    }

    @Override
    View createView(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, R.layout.poi_list_item_non_place);
    }

    @Override
    void bindView(View v) {
        titleView = (TextView) v.findViewById(R.id.ItemTitle);
        addressView = (TextView) v.findViewById(R.id.ItemText);
        timeView = (TextView) v.findViewById(R.id.tv_time);
        bottomLine = v.findViewById(R.id.vw_divider_bottom);
        moreLineDivider = v.findViewById(R.id.more_line_divider);
        moreLineView = v.findViewById(R.id.more_line_view);
        moreLineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new GotoBusLineListEvent());
            }
        });
    }

    void bindItem(PoiItem poi, int position) {
        titleView.setText(poi.name);
        titleView.setCompoundDrawablesWithIntrinsicBounds(poi.iconId, 0, 0, 0);
        NonPlaceViewHolder.setOptionalText(addressView, poi.addr);
        Spanned special = PoiBundleHelper.getSpecialVehicleText(poi.specialVehicle);
        if (special != null) {
            NonPlaceViewHolder.setOptionalText(timeView, special);
        } else if (poi.startTime != null && poi.startTime.length() > 0) {
            NonPlaceViewHolder.setOptionalText(timeView, "首 " + poi.startTime + "  末 "
                    + (poi.endTime == null ? "" : poi.endTime));
        } else {
            timeView.setVisibility(View.GONE);
        }
    }

    void showBottomLine() {
        bottomLine.setVisibility(View.VISIBLE);
    }

    void hideBottomLine() {
        bottomLine.setVisibility(View.GONE);
    }

    /** The "more lines" row under the last line listed: it opens the list of all the lines. */
    void showMoreLines(boolean show) {
        moreLineDivider.setVisibility(show ? View.VISIBLE : View.GONE);
        moreLineView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
