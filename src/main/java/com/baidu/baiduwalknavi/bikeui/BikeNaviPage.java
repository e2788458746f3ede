package com.baidu.baiduwalknavi.bikeui;

import com.baidu.baiduwalknavi.ui.BWalkNaviPage;

/** The bike navigation page: the walk navigation page's layout for a bike session. */
public class BikeNaviPage extends BWalkNaviPage {
    @Override
    protected String pageTitle() {
        return "骑行导航";
    }
}
