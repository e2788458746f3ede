/*
 * Mutable pair of a detail page fragment and its bottom bar view. Both start null, and the setters
 * store whatever they are given, null included.
 */
package com.baidu.mapframework.place;

import android.view.View;

import com.baidu.mapframework.app.fpstack.BaseFragment;

/**
 * 地点详情（由组件提供）：详情页面片段与底栏视图
 */
public class PoiDetailViewModel {
    private BaseFragment baseFragment;
    private View bottomBarView;

    public BaseFragment getBaseFragment() {
        return baseFragment;
    }

    public void setBaseFragment(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    public View getBottomBarView() {
        return bottomBarView;
    }

    public void setBottomBarView(View bottomBarView) {
        this.bottomBarView = bottomBarView;
    }
}
