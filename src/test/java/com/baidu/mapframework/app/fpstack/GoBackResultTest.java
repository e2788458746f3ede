/*
 * Opens one page in a freshly built BaseTask and calls goBack twice. The first call leaves the
 * page, returns true and empties the stack; the second finds no page, returns false and leaves the
 * task finishing. The shared task manager is cleared before the activity is built and after the
 * test, so records left by other tests do not change what the task holds.
 */
package com.baidu.mapframework.app.fpstack;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.page.RouteTrafficSelectDayPage;
import com.baidu.platform.comapi.MapSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Pages hand the task's goBack result on as "back handled": true while a page was left, false
 * once the task has no page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GoBackResultTest {

    @After
    public void tearDown() {
        TaskManagerFactory.getTaskManager().clear();
    }

    @Test
    public void goBackTellsWhetherAPageWasLeft() {
        MapSdk.init(RuntimeEnvironment.getApplication());
        // Cleared after MapSdk.init and before the activity is built.
        TaskManagerFactory.getTaskManager().clear();
        ActivityController<BaseTask> controller = Robolectric.buildActivity(BaseTask.class).create();
        BaseTask task = controller.get();
        // The layout is set between create() and start(), the same order PageStackTest's setUp
        // uses.
        task.setContentView(R.layout.base_stack);
        controller.start().postCreate(null).resume().visible();
        task.navigateTo(RouteTrafficSelectDayPage.class.getName(), null, null);

        assertTrue(task.goBack());
        assertTrue(task.getPageStack().isEmpty());
        // The second call meets an empty stack: it returns false and the activity itself finishes.
        assertFalse(task.goBack());
        assertTrue(task.isFinishing());
    }
}
