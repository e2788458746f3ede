package com.baidu.baiduwalknavi.bikeui;

import com.baidu.baiduwalknavi.ui.BWalkNaviPage;
import com.baidu.bikenavi.overlay.GuidanceOverlay;
import com.baidu.walknavi.WNavigator;

/**
 * The bike navigation page: the walk navigation page's layout for a bike session, and on the map
 * the guidance overlay, in far-away mode while the fixes are off the route.
 */
public class BikeNaviPage extends BWalkNaviPage {
    @Override
    protected String pageTitle() {
        return "骑行导航";
    }

    @Override
    protected void showGuide() {
        super.showGuide();
        GuidanceOverlay overlay = GuidanceOverlay.getInstance();
        overlay.setFarAwayMode(WNavigator.getInstance().getPageStatus() != 1);
        overlay.updateFromBundle(WNavigator.getInstance().getNaviGuidance().getSimpleGuideInfo(), getActivity());
    }

    @Override
    public void onDestroyView() {
        GuidanceOverlay.getInstance().setFarAwayMode(false);
        super.onDestroyView();
    }
}
