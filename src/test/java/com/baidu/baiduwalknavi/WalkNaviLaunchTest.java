package com.baidu.baiduwalknavi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.os.Environment;

import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.route.search.RouteResultCache;
import com.baidu.baiduwalknavi.streetscape.FootNaviLauncher;
import com.baidu.baiduwalknavi.ui.WBNaviDeclareDialog;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.walknavi.WNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Walk navigation from the walk result page: the first one asks the user to accept the
 * declaration before anything starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WalkNaviLaunchTest {
    private MapsActivity activity;

    @After
    public void tearDown() {
        RouteResultCache.getInstance().walkPlan = null;
        MapStart.end(activity);
    }

    @Test
    public void theFirstWalkNavigationWaitsForTheDeclaration() {
        // a device with its SD card mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = MapStart.launcher();
        // the walk plan the walk result page holds, and its navigation button's call
        WalkPlan.Option option = new WalkPlan.Option()
                .setStart(new WalkPlan.Option.Start().addSpt(12958000).addSpt(4825000).setWd("A"))
                .addEnd(new WalkPlan.Option.End().addSpt(12959000).addSpt(4826000).setWd("B"))
                .setStartCity(new WalkPlan.Option.StartCity().setCode(131))
                .addEndCity(new WalkPlan.Option.EndCity().setCode(131));
        WalkPlan plan = new WalkPlan().setOption(option).addRoutes(new WalkPlan.Routes().addLegs(new WalkPlan.Routes.Legs().setDistance(1400)));
        RouteResultCache.getInstance().walkPlan = plan;

        new FootNaviLauncher(activity, plan).startFootNavi(1, "FootRouteResPG", null);

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof WBNaviDeclareDialog);
        assertTrue(shown.isShowing());
        assertTrue(WNavigator.getInstance().isWNaviFirstUse());
        assertFalse(WNavigator.getInstance().isRunning());
    }
}
