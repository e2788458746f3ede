package com.baidu.baidumaps.poi.adapter;

import android.view.View;
import android.widget.ImageView;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.place.PoiItem;

/**
 * A place row laid out by the server's image template: the normal row with the place's picture
 * (its marker picture until the place's own one is known) on the left.
 */
class ImageViewHolder extends NormalViewHolder {
    ImageView pictureView;

    ImageViewHolder(PoiListAdapter adapter) {
        super(adapter);
        viewType = PoiViewType.IMAGE_VIEW;
    }

    @Override
    int layoutId() {
        return R.layout.poi_result_image_template;
    }

    @Override
    void bindView(View v) {
        super.bindView(v);
        pictureView = (ImageView) v.findViewById(R.id.iv_picture);
    }

    @Override
    void bindItem(PoiItem poi, int position) {
        super.bindItem(poi, position);
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        pictureView.setImageResource(poi.iconId);
    }
}
