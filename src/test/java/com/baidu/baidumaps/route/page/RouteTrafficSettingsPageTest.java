/*
 * Tests the reminder settings page hosted alone in a plain FragmentActivity. Its arguments name
 * the reminder type and key, the days and the time. done() presses 完成. A custom reminder is then
 * stored in the traffic reminder history under its key. A home reminder is stored in RouteConfig
 * instead, and when no days are given it gets days 1 to 5.
 */
package com.baidu.baidumaps.route.page;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.favorite.TrafficRemindHistory;
import com.baidu.platform.comapi.favorite.TrafficRemindHistoryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The reminder settings page: "完成" stores the weekdays and time with the reminder it edits. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteTrafficSettingsPageTest {

    /**
     * MapSdk.init runs before the page exists, and commitNow attaches the page at once so its view
     * is ready when open returns.
     */
    private static RouteTrafficSettingsPage open(Bundle args) {
        MapSdk.init(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RouteTrafficSettingsPage page = new RouteTrafficSettingsPage();
        page.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitNow();
        return page;
    }

    private static void done(RouteTrafficSettingsPage page) {
        // The top bar's right button is 完成.
        page.getView().findViewById(R.id.tv_topbar_right_map).performClick();
    }

    @Test
    public void customReminderKeepsTheDaysPickedOnTheWeekdayPage() {
        Bundle args = new Bundle();
        args.putString("favorite_remind_type", "custom");
        // The key under which the reminder is stored and later read back.
        args.putString("favorite_remind_key", "route-1");
        args.putString("traffic_remind_cycle", "1,3");
        args.putString("traffic_remind_time", "07:45");
        args.putString("traffic_remind_setting_page_from_type", "traffic_remind_setting_page_from_type_list");
        RouteTrafficSettingsPage page = open(args);

        // Imitates coming back from the weekday picker: the flag marks the bundle as that page's
        // result, and "6,7" replaces the "1,3" handed in.
        Bundle picked = new Bundle();
        picked.putString("traffic_remind_select_day", "6,7");
        picked.putBoolean("traffic_remind_from_select_day_page", true);
        page.onBackFromOtherPage(picked);
        // Called after the result so the page shows the picked days before 完成 stores them.
        page.onResume();
        done(page);

        TrafficRemindHistoryInfo info = TrafficRemindHistory.getSearchHistoryInstance().getRouteHisInfo("route-1");
        assertEquals("6,7", info.remindCycle);
        // The time is not touched by the picker and keeps the value handed in.
        assertEquals("07:45", info.remindTime);
        TextView days = (TextView) ((android.view.ViewGroup) page.getView().findViewById(R.id.weekContainerLayout))
                .getChildAt(0).findViewById(R.id.tv_listitem_multiline_info);
        // Days 6 and 7 are shown as 周末.
        assertEquals("周末", days.getText().toString());
    }

    @Test
    public void homeReminderIsStoredInTheRouteSettings() {
        Bundle args = new Bundle();
        args.putString("favorite_remind_type", "home");
        // No days are handed in, so the stored cycle below is the page's default.
        args.putString("traffic_remind_time", "06:30");
        RouteTrafficSettingsPage page = open(args);

        done(page);

        assertEquals("1,2,3,4,5", RouteConfig.getInstance().getRemindCycle("home"));
        assertEquals("06:30", RouteConfig.getInstance().getRemindTime("home"));
    }
}
