/*
 * Tests the weekday picker hosted alone in a plain FragmentActivity. The days arrive as a
 * comma-separated string under traffic_remind_select_day. A row's state is read from the resource
 * id its right icon was created from: set_checkin_icon for checked, set_checkout_icon for
 * unchecked. Days count from 1, so day d is row d-1. The tests cover the days handed in, a pause
 * and resume, a tap that unchecks a day, and a day number with no row.
 */
package com.baidu.baidumaps.route.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.BaiduMap.R;
import com.baidu.platform.comapi.MapSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The weekday picker of the commute reminders: the days handed in are shown checked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteTrafficSelectDayPageTest {

    /**
     * MapSdk.init runs before the page is created. setup() takes the activity to resumed, and
     * commitNow attaches the page at once, so getView works as soon as host returns. The
     * controller is returned so a test can pause and resume the page.
     */
    private static ActivityController<FragmentActivity> host(String days, RouteTrafficSelectDayPage page) {
        MapSdk.init(RuntimeEnvironment.getApplication());
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        Bundle args = new Bundle();
        args.putString("traffic_remind_select_day", days);
        page.setArguments(args);
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitNow();
        return controller;
    }

    private static int iconOf(RouteTrafficSelectDayPage page, int day) {
        ViewGroup rows = (ViewGroup) page.getView().findViewById(R.id.weekContainerLayout);
        ImageView icon = (ImageView) rows.getChildAt(day).findViewById(R.id.iv_listitem_multiline_right_image);
        // The shadow records which drawable resource the icon was built from, so it can be
        // compared with R.drawable ids.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void handedInDaysAreChecked() {
        RouteTrafficSelectDayPage page = new RouteTrafficSelectDayPage();
        host("1,3", page);

        ViewGroup rows = (ViewGroup) page.getView().findViewById(R.id.weekContainerLayout);
        assertEquals(7, rows.getChildCount());
        // With "1,3", rows 0 and 2 (days 1 and 3) are checked and row 1 is not.
        assertEquals(R.drawable.set_checkin_icon, iconOf(page, 0));
        assertEquals(R.drawable.set_checkout_icon, iconOf(page, 1));
        assertEquals(R.drawable.set_checkin_icon, iconOf(page, 2));
    }

    @Test
    public void comingBackShowsTheWeekOnce() {
        RouteTrafficSelectDayPage page = new RouteTrafficSelectDayPage();
        ActivityController<FragmentActivity> controller = host("7", page);

        // Pausing and resuming runs the page's resume again; the week must still have seven rows
        // and not be added a second time.
        controller.pause().resume();

        ViewGroup rows = (ViewGroup) page.getView().findViewById(R.id.weekContainerLayout);
        assertEquals(7, rows.getChildCount());
        // Day 7 maps to the last row, index 6.
        assertEquals(R.drawable.set_checkin_icon, iconOf(page, 6));
    }

    @Test
    public void aDayUncheckedStaysUncheckedWhenThePageComesBack() {
        RouteTrafficSelectDayPage page = new RouteTrafficSelectDayPage();
        ActivityController<FragmentActivity> controller = host("1,2", page);

        ((ViewGroup) page.getView().findViewById(R.id.weekContainerLayout)).getChildAt(0).performClick();
        controller.pause().resume();

        assertEquals(R.drawable.set_checkout_icon, iconOf(page, 0));
        assertEquals(R.drawable.set_checkin_icon, iconOf(page, 1));
    }

    @Test
    public void aDayOutsideTheWeekIsIgnored() {
        RouteTrafficSelectDayPage page = new RouteTrafficSelectDayPage();
        // Day 0 has no row, so it is dropped. Row 0 (day 1) stays unchecked and row 1 (day 2) is
        // checked.
        host("0,2", page);

        assertEquals(R.drawable.set_checkout_icon, iconOf(page, 0));
        assertEquals(R.drawable.set_checkin_icon, iconOf(page, 1));
    }
}
