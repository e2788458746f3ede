package com.baidu.baiduwalknavi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baiduwalknavi.data.RouteInfoStore;
import com.baidu.walknavi.WNavigator;
import com.baidu.walknavi.enginemgr.IWEngineInitListener;
import com.baidu.wnplatform.routeplan.IWRoutePlanListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The walk navigation page over the walk engine stand-in: the engine starts, the route between
 * the launcher's nodes is planned, the page shows where it goes and what is left, and quitting
 * ends the session. (The launchers in front of it wait for the route area's helpers.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WalkNaviPageTest {
    private boolean mEngineReady;
    private boolean mPlanned;

    @After
    public void tearDown() {
        WNavigator.getInstance().quit();
        WNavigator.getInstance().setRemainInfoBundle(null);
        RouteInfoStore.getInstance().setEndName(null);
    }

    @Test
    public void plannedWalkIsShownAndQuitEndsIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WNavigator nav = WNavigator.getInstance();
        nav.initEngine(activity, 0, new IWEngineInitListener() {
            public void engineInitSuccess() {
                mEngineReady = true;
            }

            public void engineInitFail() {
            }
        });
        nav.setRoutePlanListener(new IWRoutePlanListener() {
            public void onRoutePlanStart() {
            }

            public void onRoutePlanSuccess() {
                mPlanned = true;
            }

            public void onRoutePlanFail(int error) {
            }

            public void onRoutePlanCanceled() {
            }

            public void onRoutePlanYawingSuccess() {
            }

            public void onRoutePlanYawingFail() {
            }
        });
        assertTrue(nav.getRoutePlaner().setNaviNodes(new int[]{12958000, 12958300},
                new int[]{4825900, 4826300}, new int[]{131, 131}));
        nav.getRoutePlaner().calcRoute(0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mEngineReady);
        assertTrue(mPlanned);

        Bundle remain = new Bundle();
        remain.putString("distance", "500米");
        remain.putString("time", "6分钟");
        nav.setRemainInfoBundle(remain);
        RouteInfoStore.getInstance().setEndName("天安门");

        BWalkNaviPage page = new BWalkNaviPage();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals("到 天安门", page.mEndView.getText().toString());
        assertEquals("剩余 500米  6分钟", page.mRemainView.getText().toString());

        ViewGroup root = (ViewGroup) page.getView();
        ((TextView) root.getChildAt(root.getChildCount() - 1)).performClick();
        assertFalse(nav.isRunning());
        assertFalse(nav.getRoutePlaner().hasRoute());
    }
}
