package com.baidu.mapframework.app.fpstack;

import android.os.Bundle;

import com.baidu.mapframework.widget.PageScrollStatus;

/**
 * What a fragment shown inside a page asks of that page: go back, report search results and
 * overlays, and change the page's scroll state.
 */
public interface BaseFragmentCallBack {
    void updatePageEntity(BaseFragmentEntity entity);

    Bundle getPageBackwardArguments();

    void onPageGoBack(Bundle bundle);

    void onPageGoBack();

    void updatePageScrollStatus(PageScrollStatus status);

    void onSearchSuccess(Bundle bundle);

    void onSearchErr(Bundle bundle);

    void updatePageBusLineOverlay(Bundle bundle);

    void updatePageAccOverlay(Bundle bundle);

    void setAccShowed(boolean isClickShow);

    void scrollFilterToInvisible();

    void requestPageScrollable(boolean scrollable);
}
