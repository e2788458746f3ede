package com.baidu.baidumaps.route.citycrossbus.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.RouteStart;
import com.baidu.baidumaps.route.page.RouteSearchPage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A bus route to a place in another city opens the plans between the cities (trains first); the
 * vehicle type picked there searches again, and a plan shows its steps. A city no train reaches
 * says so, and a plane is found.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteResultCityCrossBusPageTest {
    @Rule
    public final RouteStart start = new RouteStart();

    /** The vehicles of each plan listed ("G1次" ...). */
    private String plans() {
        ListView plans = (ListView) start.view().findViewById(R.id.listview_navresult_route);
        shadowOf(plans).populateItems();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < plans.getAdapter().getCount(); i++) {
            names.append(((TextView) plans.getChildAt(i).findViewById(android.R.id.text1)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    private void pick(String type, String plans) throws Exception {
        RouteStart.withText(start.view(), type).performClick();
        assertTrue(plans(), start.until(() -> plans.equals(plans())));
    }

    @Test
    public void pickedTypeSearchesBetweenTheCities() throws Exception {
        start.launch(39.906, 116.4029);
        start.searchEnd("公交", "外滩");
        assertTrue("top " + start.top(), start.untilTop(RouteResultCityCrossBusPage.class));
        assertEquals("G1次 G1次", plans());
        pick("飞机", "CA1501");
        // the plan's steps, and back to the plans
        ListView plans = (ListView) start.view().findViewById(R.id.listview_navresult_route);
        shadowOf(plans).performItemClick(0);
        assertTrue("top " + start.top(), start.untilTop(RouteResultCityCrossBusDetailMapPage.class));
        ListView steps = (ListView) start.view().findViewById(R.id.listview);
        shadowOf(steps).populateItems();
        assertEquals("08:30乘坐CA1501到上海虹桥国际机场", ((TextView) steps.getChildAt(1)).getText().toString());
        start.activity.onBackPressed();
        assertTrue("top " + start.top(), start.untilTop(RouteResultCityCrossBusPage.class));
        assertEquals("CA1501", plans());
        pick("大巴", "京沪大巴");

        // no train goes to Hong Kong; a plane does
        start.activity.onBackPressed();
        assertTrue("top " + start.top(), start.untilTop(RouteSearchPage.class));
        start.type(R.id.EditText_navsearch_end, "尖沙咀海港饭店");
        assertTrue("top " + start.top(), start.untilTop(RouteResultCityCrossBusPage.class));
        assertEquals("未找到跨城方案", ((TextView) start.view().findViewById(R.id.list_empty_view)).getText().toString());
        pick("飞机", "CX391");
    }
}
