package com.baidu.baidumaps.setting.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.guide.NewGuideScreen;
import com.baidu.baidumaps.setting.task.ServiceItemsTask;
import com.baidu.baidumaps.ugc.usercenter.page.UserCenterPage;
import com.baidu.mapframework.app.fpstack.BasePage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The About page from the settings: it shows the version and opens the service terms; going back
 * shows the settings again, whose rows work, even when the terms screen went away on its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AboutPageTest {
    private MapsActivity activity;

    @After
    public void tearDown() {
        MapStart.end(activity);
    }

    @Test
    public void backFromAboutShowsTheSettingsAgain() {
        activity = MapStart.launcher();
        view().findViewById(R.id.to_personal).performClick();
        MapStart.clickRow(activity, R.id.el_list, 17);
        assertTrue(MapStart.topPage(activity) instanceof SettingPage);
        MapStart.clickRow(activity, R.id.setting_list, 13);
        assertTrue(MapStart.topPage(activity) instanceof AboutPage);

        view().findViewById(R.id.service_items_txt).performClick();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServiceItemsTask.class.getName(), terms.getComponent().getClassName());
        // the terms screen is gone (the system ended it); the user goes back from About
        activity.onBackPressed();

        assertTrue(MapStart.topPage(activity) instanceof SettingPage);
        assertNotNull(view());
        assertTrue(view().isShown());
        MapStart.clickRow(activity, R.id.setting_list, 14);
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewGuideScreen.class.getName(), guide.getComponent().getClassName());

        activity.onBackPressed();
        assertTrue(MapStart.topPage(activity) instanceof UserCenterPage);
        assertTrue(view().isShown());
    }

    private View view() {
        return ((BasePage) MapStart.topPage(activity)).getView();
    }
}
