/*
 * Checks that each search entry of the walk and bike controller writes its own searchType into the
 * shared RouteDataManager, whatever type the controller was built with.
 */
package com.baidu.baidumaps.route.footbike.share;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.platform.comapi.MapSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/**
 * The mode buttons of the walk and bike result pages: each searches its own mode, whatever the
 * page's own mode is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FootBikeRouteController2Test {

    @Test
    public void eachModeButtonSearchesItsMode() {
        MapSdk.init(RuntimeEnvironment.getApplication());
        FootBikeRouteController2 bikePage = new FootBikeRouteController2(25);

        // Each assert reads the value left by the call just before it, so calls and asserts must
        // stay paired. The controller built with 25 yields 10, 9 and 18, and one built with 9
        // yields 25.
        bikePage.startRouteByParam();
        assertEquals(10, RouteDataManager.getInstance().searchType);
        bikePage.searchWithNodes();
        assertEquals(9, RouteDataManager.getInstance().searchType);
        bikePage.startRouteSearch(new HashMap<String, Object>(), 1);
        assertEquals(18, RouteDataManager.getInstance().searchType);
        new FootBikeRouteController2(9).startSearchPlan();
        assertEquals(25, RouteDataManager.getInstance().searchType);
    }
}
