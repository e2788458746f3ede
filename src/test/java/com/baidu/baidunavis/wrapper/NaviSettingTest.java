/*
 * Drives the app from the settings page into the navigation settings screen, flips the checkbox
 * labelled 实时路况, then opens a navigation link and starts the guidance activity it launches,
 * checking that BNSettingManager reports the flipped value. The activity field is shared between
 * the test and tearDown, which undoes the navigation, engine and location setup before ending
 * whichever activity was stored last. clickRow finds a settings row by the type its adapter item
 * reports and clicks it as a child row.
 */
package com.baidu.baidunavis.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.baidu.baidumaps.route.RouteStart.withText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.setting.page.SettingPage;
import com.baidu.baidunavis.control.NavInitController;
import com.baidu.baidunavis.ui.BNRouteGuideActivity;
import com.baidu.baidunavis.ui.BNSettingActivity;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.ui.routeguide.BNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

/** The road-condition switch of the navigation settings holds when a guidance starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NaviSettingTest {
    /**
     * Reassigned during the test; tearDown ends whichever activity it holds last.
     */
    private MapsActivity activity;

    @After
    public void tearDown() {
        // JUnit runs this after a failed test as well, so these calls can run when guidance, the
        // engine or location never started, and activity can still be null.
        BNavigator.destory();
        BNRouteGuider.getInstance().uninit();
        NavInitController.getInstance().uninitEngine();
        LocationManager.getInstance().unInit();
        MapStart.end(activity);
    }

    @Test
    public void theRoadConditionSwitchHoldsInGuidance() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        activity = MapStart.launcher();
        TaskManagerFactory.getTaskManager().navigateTo(activity, SettingPage.class.getName());
        SettingPage page = (SettingPage) MapStart.topPage(activity);
        // Type 9 is the row whose click must start BNSettingActivity, as the next assertion
        // checks; clickRow fails the test if no row reports that type.
        clickRow((ExpandableListView) page.getView().findViewById(R.id.setting_list), 9);
        // Robolectric records started activities instead of launching them, so the intent is taken
        // here and the screen is built by hand below.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(BNSettingActivity.class.getName(), settings.getComponent().getClassName());
        // setup() runs the create, start and resume steps, so the checkbox view exists and
        // responds to clicks.
        BNSettingActivity settingPage = Robolectric.buildActivity(BNSettingActivity.class, settings).setup().get();
        CheckBox roadCondition = (CheckBox) withText(settingPage.getWindow().getDecorView(), "实时路况");
        // Expecting the opposite of the current state means the test passes only if the click
        // changed the setting, whatever value was stored before.
        boolean wanted = !roadCondition.isChecked();
        roadCondition.performClick();

        // The two trailing numbers repeat the origin's latlng from the link.
        activity = MapStart.startLocated(new Intent(Intent.ACTION_VIEW, Uri.parse("bdapp://map/direction?"
                + "origin=name:A|latlng:39.915,116.404&destination=name:B|latlng:39.990,116.480"
                + "&mode=navigation&src=test")),
                39.915, 116.404);
        // Polls up to 100 times with a 20 ms sleep, about 2 seconds in all: the sleep gives other
        // threads time, idling runs main-thread tasks they posted, and the loop stops at the first
        // started activity.
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(started);
        // The guidance activity is built from the intent the map started and taken through setup
        // before the setting is read.
        Robolectric.buildActivity(BNRouteGuideActivity.class, started).setup();

        assertEquals(wanted, BNSettingManager.isRoadCondOnOrOff());
    }

    /**
     * Scans every child of every group in adapter order and clicks the first whose item's public
     * getType() returns the given number; an item class without that public method makes getMethod
     * throw NoSuchMethodException.
     */
    private static void clickRow(ExpandableListView list, int type) throws Exception {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                Object item = adapter.getChild(g, c);
                Method getType = item.getClass().getMethod("getType");
                if (((Number) getType.invoke(item)).intValue() == type) {
                    // The group is expanded first because a child of a collapsed group has no
                    // place in the flat list, so its flat position could not be looked up.
                    list.expandGroup(g);
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    // A fresh row view (convertView null) is passed as the clicked view;
                    // ExpandableListView turns a click at a child's flat position into a child
                    // click for its listener.
                    View row = adapter.getChildView(g, c, false, null, list);
                    list.performItemClick(row, flat, list.getItemIdAtPosition(flat));
                    return;
                }
            }
        }
        throw new AssertionError("no row of type " + type);
    }
}
