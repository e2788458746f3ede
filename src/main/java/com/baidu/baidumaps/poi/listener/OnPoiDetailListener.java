package com.baidu.baidumaps.poi.listener;

import com.baidu.mapframework.place.PoiDetailViewModel;

/**
 * Told when the detail fragment for a place (the page's own or a component's) is ready to show.
 */
public interface OnPoiDetailListener {
    void onPoiDetailReady(PoiDetailViewModel viewModel);
}
