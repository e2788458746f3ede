/*
 * Passes only page selections on to the factory's onItemSelected; scroll and scroll-state events
 * are ignored.
 */
package com.baidu.baidumaps.openmap.adapter;

import android.support.v4.view.ViewPager;

/**
 * 把卡片翻页告诉 OpenmapViewFactory
 */
public class OpenmapViewPagerListener implements ViewPager.OnPageChangeListener {
    private final OpenmapViewFactory factory;

    public OpenmapViewPagerListener(OpenmapViewFactory factory) {
        this.factory = factory;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // position is the pager's page index, which the adapter maps one to one onto a result
        // index.
        factory.onItemSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
