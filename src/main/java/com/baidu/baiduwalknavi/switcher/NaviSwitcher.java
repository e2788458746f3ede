package com.baidu.baiduwalknavi.switcher;

import android.os.Bundle;

import com.baidu.baiduwalknavi.bikeui.BikeNaviPage;
import com.baidu.baiduwalknavi.ui.BWalkNaviPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

import android.content.Context;

/**
 * Switches between the walk and the bike navigation pages when the navigation asks to (work mode
 * 0 walk, 1 bike), handing on the same arguments.
 */
public class NaviSwitcher {
    public void switchTo(Context context, int workMode, Bundle args) {
        if (context == null) {
            return;
        }
        String page = workMode == 1 ? BikeNaviPage.class.getName() : BWalkNaviPage.class.getName();
        TaskManagerFactory.getTaskManager().navigateTo(context, page, null, args);
    }
}
