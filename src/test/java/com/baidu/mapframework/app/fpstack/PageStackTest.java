/*
 * Each test builds a BaseTask through create, the base_stack layout, then start, postCreate,
 * resume and visible, and opens pages by class name with a signature and a Bundle of days. Pages
 * are read off the top of the stack, and the TaskManager's latest record and history are checked
 * alongside, so stack and records must agree after each step. The manager comes from
 * TaskManagerFactory and is shared across tests, so it is cleared both before and after each test.
 */
package com.baidu.mapframework.app.fpstack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.page.RouteTrafficSelectDayPage;
import com.baidu.platform.comapi.MapSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The page stack: a page opened by name gets its arguments, the page below gets the result handed
 * back when the top page goes back, and a new intent naming a page opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageStackTest {
    /**
     * One page class serves every step; the signature passed to navigateTo tells its instances
     * apart.
     */
    private static final String PAGE = RouteTrafficSelectDayPage.class.getName();

    private ActivityController<BaseTask> controller;
    private BaseTask task;

    @Before
    public void setUp() {
        MapSdk.init(RuntimeEnvironment.getApplication());
        TaskManagerFactory.getTaskManager().clear();
        controller = Robolectric.buildActivity(BaseTask.class).create();
        task = controller.get();
        task.setContentView(R.layout.base_stack);
        controller.start().postCreate(null).resume().visible();
    }

    @After
    public void tearDown() {
        TaskManagerFactory.getTaskManager().clear();
    }

    /**
     * Wraps a comma-separated day list, e.g. "2,4", under the key the page reads and hands back.
     */
    private static Bundle days(String days) {
        Bundle args = new Bundle();
        args.putString("traffic_remind_select_day", days);
        return args;
    }

    /**
     * peek() returns the top without removing it; the cast expects every stacked page to be a
     * BasePage.
     */
    private BasePage top() {
        return (BasePage) task.getPageStack().peek();
    }

    @Test
    public void resultOfTheTopPageReachesThePageBelow() {
        task.navigateTo(PAGE, "below", days("1"));
        BasePage below = top();
        task.navigateTo(PAGE, "top", days("2,4"));
        BasePage above = top();

        assertEquals(2, task.getPageStack().size());
        assertEquals("2,4", above.getArguments().getString("traffic_remind_select_day"));
        // The latest record follows the page now on top, identified by its signature.
        assertEquals("top", TaskManagerFactory.getTaskManager().getLatestRecord().pageSignature);

        // the page's own "done" button hands the chosen days back
        above.getView().findViewById(R.id.tv_topbar_right_map).performClick();
        // Idling runs whatever the click posted to the main looper before the stack is inspected.
        ShadowLooper.idleMainLooper();

        assertSame(below, top());
        // The page below learns it is being returned to, receives the top page's arguments as its
        // backward arguments and stays added.
        assertTrue(below.isNavigateBack());
        assertEquals("2,4", below.getBackwardArguments().getString("traffic_remind_select_day"));
        assertTrue(below.isAdded());
        assertEquals("below", TaskManagerFactory.getTaskManager().getLatestRecord().pageSignature);
    }

    @Test
    public void backOnTheLastPageEndsTheTask() {
        task.navigateTo(PAGE, null, days("3"));

        // Back with only one page left empties the stack, clears the latest record and finishes
        // the activity.
        task.onBackPressed();

        assertTrue(task.getPageStack().isEmpty());
        assertNull(TaskManagerFactory.getTaskManager().getLatestRecord());
        assertTrue(task.isFinishing());
    }

    @Test
    public void openingAPageAlreadyOnTheStackDropsThePagesAboveIt() {
        task.navigateTo(PAGE, "a", days("1"));
        BasePage first = top();
        task.navigateTo(PAGE, "b", days("2"));
        // Opening signature "a" again finds the first page and drops "b" above it instead of
        // pushing a third page. The same instance is reused with the new arguments "5", is not
        // marked as a return, and history keeps a single record.
        task.navigateTo(PAGE, "a", days("5"));

        assertEquals(1, task.getPageStack().size());
        assertSame(first, top());
        assertFalse(first.isNavigateBack());
        assertEquals("5", first.getPageArguments().getString("traffic_remind_select_day"));
        assertEquals(1, TaskManagerFactory.getTaskManager().getHistoryRecords().size());
    }

    @Test
    public void newIntentNamingAPageOpensIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseTask.class);
        intent.putExtra(TaskManager.EXTRA_TARGET_PAGE, PAGE);
        intent.putExtra(TaskManager.EXTRA_TARGET_ARGS, days("6"));

        // newIntent replaces the task's intent, and its target-page and target-args extras open
        // the page just as navigateTo would.
        controller.newIntent(intent);

        assertSame(intent, task.getIntent());
        assertEquals(PAGE, TaskManagerFactory.getTaskManager().getLatestRecord().pageName);
        assertEquals("6", top().getArguments().getString("traffic_remind_select_day"));
    }
}
