package com.baidu.mapframework.widget.pulltofresh;

import android.view.View;

/**
 * Refresh listener of the paged POI list: its footer's previous and next buttons turn pages.
 */
public interface PoiCustormOnRefreshListener<T extends View> extends PullToRefreshBase.OnRefreshListener2<T> {
    void onPreviousPage();

    void onNextPage();
}
