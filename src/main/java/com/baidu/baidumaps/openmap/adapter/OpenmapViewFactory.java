package com.baidu.baidumaps.openmap.adapter;

import android.view.View;

/**
 * 开放式地图结果卡片的来源：按模板为每个位置建卡片，并接收翻页
 */
public interface OpenmapViewFactory {
    /** The old-template card of the result at position; null when there is no such result. */
    View createPageView(int position);

    /** The template2 card of the result at index; null when there is no such result. */
    View createTemplate2View(int index);

    /** The pager settled on the card at position. */
    void onItemSelected(int position);
}
