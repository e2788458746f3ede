package com.baidu.baidumaps.setting.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ExpandableListView;

import com.baidu.BaiduMap.R;
import com.baidu.mapframework.app.fpstack.BaseTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.MapSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The settings page: a switch flipped on the page is kept in the settings, and the title's back
 * leaves the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingPageTest {

    @Test
    public void keepScreenOnSwitchIsKeptAndBackLeaves() {
        MapSdk.init(RuntimeEnvironment.getApplication());
        TaskManagerFactory.getTaskManager().clear();
        boolean before = GlobalConfig.getInstance().isAllBright();
        ActivityController<BaseTask> controller = Robolectric.buildActivity(BaseTask.class).create();
        BaseTask task = controller.get();
        task.setContentView(R.layout.base_stack);
        controller.start().postCreate(null).resume().visible();
        task.navigateTo(SettingPage.class.getName(), null, null);
        ShadowLooper.idleMainLooper();
        SettingPage page = (SettingPage) task.getPageStack().peek();

        ExpandableListView list = (ExpandableListView) page.getView().findViewById(R.id.setting_list);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0))
                + list.getHeaderViewsCount();
        View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        list.performItemClick(row, flat, list.getItemIdAtPosition(flat));

        assertEquals(!before, GlobalConfig.getInstance().isAllBright());

        page.getView().findViewById(R.id.ugc_title_left_back).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(task.getPageStack().isEmpty());
        assertTrue(task.isFinishing());
    }
}
