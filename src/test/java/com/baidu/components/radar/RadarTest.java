/*
 * Opens the settings page from the launcher and clicks the row of type 11, expecting an
 * install-shortcut broadcast whose shortcut intent targets the radar's MainActivity. With an
 * account logged in, it then opens the user centre and clicks the row of type 14, expecting that
 * MainActivity to start with from=map. clickRow finds a row by the type its adapter item reports
 * and clicks it as a child row; tearDown logs out and ends the activity each test started.
 */
package com.baidu.components.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.setting.page.SettingPage;
import com.baidu.baidumaps.ugc.usercenter.page.UserCenterPage;
import com.baidu.map.components.radar.MainActivity;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

/** The nearby radar: the desktop shortcut from the settings, and the radar page from the user centre. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RadarTest {
    private MapsActivity activity;

    @After
    public void tearDown() {
        AccountManager2.getInstance().logout();
        MapStart.end(activity);
    }

    /** Clicks the list row whose item has the given type, as the user taps it. */
    private static void clickRow(ExpandableListView list, int type) throws Exception {
        // Groups and children are visited in adapter order and the first item whose public
        // getType() returns the number wins; getMethod throws if an item's class has no such
        // public method.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                Object item = adapter.getChild(g, c);
                Method getType = item.getClass().getMethod("getType");
                if (((Number) getType.invoke(item)).intValue() == type) {
                    list.expandGroup(g);
                    // Example with no list headers: with group 0 collapsed and group 1 expanded,
                    // child 2 of group 1 sits at flat position 4 (group 0 at 0, group 1 at 1, its
                    // children at 2, 3 and 4).
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    View row = adapter.getChildView(g, c, false, null, list);
                    list.performItemClick(row, flat, list.getItemIdAtPosition(flat));
                    return;
                }
            }
        }
        // Reached only when no child in any group reports the type.
        throw new AssertionError("no row of type " + type);
    }

    @Test
    public void theSettingsRowAsksTheLauncherForTheRadarShortcut() throws Exception {
        activity = MapStart.launcher();
        TaskManagerFactory.getTaskManager().navigateTo(activity, SettingPage.class.getName());
        SettingPage page = (SettingPage) MapStart.topPage(activity);

        clickRow((ExpandableListView) page.getView().findViewById(R.id.setting_list), 11);

        Intent install = null;
        // Every broadcast sent so far is scanned, and the last install-shortcut one is kept.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                install = i;
            }
        }
        assertNotNull(install);
        // The shortcut's own intent, carried in EXTRA_SHORTCUT_INTENT, must open the radar's
        // MainActivity.
        Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(MainActivity.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void theUserCentreOpensTheRadarPage() throws Exception {
        activity = MapStart.launcher();
        // The account is set before the tap that opens the user centre; tearDown logs it out
        // again.
        AccountManager2.getInstance().setLoginAccount("42", "bduss42", "小明");
        ((BasePage) MapStart.topPage(activity)).getView().findViewById(R.id.to_personal).performClick();
        // Runs the main looper's queued tasks so the tap's effects are done before the top page is
        // read.
        ShadowLooper.idleMainLooper();
        UserCenterPage page = (UserCenterPage) MapStart.topPage(activity);

        clickRow((ExpandableListView) page.getView().findViewById(R.id.el_list), 14);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("map", started.getStringExtra("from"));
    }
}
