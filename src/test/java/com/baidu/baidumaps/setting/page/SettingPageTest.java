/*
 * Drives the settings page inside a bare BaseTask under Robolectric. open() builds and resumes the
 * task activity, pushes the page, and returns the page from the page stack. Each test then clicks
 * real views and checks process-wide singletons. The first test toggles the first row through the
 * list's own click path, reads GlobalConfig back, and then presses the title's back. The second
 * logs an account in through AccountManager2 before opening the page, so the logout footer is
 * present, and then confirms the dialog.
 */
package com.baidu.baidumaps.setting.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.MapSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings page: a switch flipped on the page is kept in the settings, the title's back
 * leaves the page, and signing out asks first and then ends the session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingPageTest {

    /**
     * Set by open() and read afterwards to check the page stack and whether the activity is
     * finishing.
     */
    private BaseTask task;

    private SettingPage open() {
        // The task manager is a process-wide singleton, so clearing it keeps pages left by an
        // earlier test off this task's stack.
        TaskManagerFactory.getTaskManager().clear();
        ActivityController<BaseTask> controller = Robolectric.buildActivity(BaseTask.class).create();
        task = controller.get();
        // The stack layout is in place before the activity is started and the page is pushed.
        task.setContentView(R.layout.base_stack);
        controller.start().postCreate(null).resume().visible();
        task.navigateTo(SettingPage.class.getName(), null, null);
        // Idling the main looper runs whatever the navigation queued, so peek() sees the new page.
        ShadowLooper.idleMainLooper();
        return (SettingPage) task.getPageStack().peek();
    }

    @Test
    public void keepScreenOnSwitchIsKeptAndBackLeaves() {
        MapSdk.init(RuntimeEnvironment.getApplication());
        boolean before = GlobalConfig.getInstance().isAllBright();
        SettingPage page = open();

        ExpandableListView list = (ExpandableListView) page.getView().findViewById(R.id.setting_list);
        // performItemClick needs the flat list position, so group 0, child 0 is packed and
        // converted, which counts the group row above it.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        // A child view built by the adapter is passed as the clicked view.
        View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        list.performItemClick(row, flat, list.getItemIdAtPosition(flat));

        // Comparing against the negated starting value works whichever way the setting began.
        assertEquals(!before, GlobalConfig.getInstance().isAllBright());

        page.getView().findViewById(R.id.ugc_title_left_back).performClick();
        ShadowLooper.idleMainLooper();
        // Back on the only page empties the stack and finishes the task.
        assertTrue(task.getPageStack().isEmpty());
        assertTrue(task.isFinishing());
    }

    @Test
    public void signOutEndsTheSessionAfterAsking() throws InterruptedException {
        MapSdk.init(RuntimeEnvironment.getApplication());
        AccountManager2.getInstance().setLoginAccount("1001", "bduss-1001", "张三");
        SettingPage page = open();
        Button logout = (Button) page.getView().findViewById(R.id.btn_logout);
        // the list's footer: shown once the list is scrolled to its end
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sign-out completes later. This polls up to 100 times at 20 ms, about 2 seconds, idling
        // the main looper each time, and stops early once the button hides.
        for (int i = 0; i < 100 && logout.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertFalse(AccountManager2.getInstance().isLoggedIn());
        assertEquals(View.GONE, logout.getVisibility());
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
    }
}
