/*
 * Opens AddPoiPage directly in a bare BaseTask with a place name, fills in an address and a
 * category, and submits against the local search server. It then waits until the page stack is
 * empty. The task manager is cleared before and after the test, so no page from another test sits
 * on the stack.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.platform.comapi.MapSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import searchserver.LocalSearchServer;

/** Adding a place that search did not find: the user centre takes it, and the page is left. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddPoiPageTest {

    @After
    public void tearDown() {
        TaskManagerFactory.getTaskManager().clear();
        LocalSearchServer.stop();
    }

    @Test
    public void aCompletePlaceIsSentAndThePageLeft() throws Exception {
        LocalSearchServer.start();
        MapSdk.init(RuntimeEnvironment.getApplication());
        TaskManagerFactory.getTaskManager().clear();
        ActivityController<BaseTask> controller = Robolectric.buildActivity(BaseTask.class).create();
        BaseTask task = controller.get();
        task.setContentView(R.layout.base_stack);
        // The base_stack layout is set between create and start, so it is in place before the task
        // resumes and navigateTo adds the page.
        controller.start().postCreate(null).resume().visible();
        Bundle args = new Bundle();
        // The name comes in through the page arguments; the test types only the address.
        args.putString("poi_name", "新开的书店");
        task.navigateTo(AddPoiPage.class.getName(), null, args);
        View page = ((AddPoiPage) task.getPageStack().peek()).getView();

        ((EditText) page.findViewById(R.id.add_poi_address)).setText("东城区东长安街1号");
        ListView categories = (ListView) page.findViewById(R.id.add_poi_category_list);
        // Picks the category at position 2, which, with the name and the address, makes the place
        // complete before submitting.
        categories.performItemClick(null, 2, 2);
        page.findViewById(R.id.add_poi_submit).performClick();
        // Up to 100 rounds of 50 ms, about five seconds of real time, idling the main looper each
        // round so the server's answer is handled on it.
        for (int i = 0; i < 100 && !task.getPageStack().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(task.getPageStack().isEmpty());
    }
}
