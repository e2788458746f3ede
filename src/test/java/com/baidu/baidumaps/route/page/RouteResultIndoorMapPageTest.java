package com.baidu.baidumaps.route.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.RouteStart;
import com.baidu.baidumaps.route.footbike.page.RouteResultFootDetailMapPage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A walk between two shops of one mall: the route page's walk search gets the indoor route, and
 * its page shows the way across the floors; a walk from the mall to a place outside stays an
 * ordinary walk.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteResultIndoorMapPageTest {
    @Rule
    public final RouteStart start = new RouteStart();

    @Test
    public void walkBetweenTwoShopsOfAMallShowsTheIndoorRoute() throws Exception {
        start.launch(39.915, 116.404);
        start.view().findViewById(R.id.route).performClick();
        RouteStart.withText(start.view(), "步行").performClick();
        start.type(R.id.EditText_navsearch_start, "东方新天地咖啡馆");
        start.type(R.id.EditText_navsearch_end, "天安门"); // outside the mall: an ordinary walk
        assertTrue("top " + start.top(), start.untilTop(RouteResultFootDetailMapPage.class));
        start.activity.onBackPressed();
        start.type(R.id.EditText_navsearch_end, "东方新天地书店");

        assertTrue("top " + start.top(), start.untilTop(RouteResultIndoorMapPage.class));
        assertEquals("东方新天地咖啡馆 → 东方新天地书店",
                ((TextView) start.view().findViewById(R.id.tv_topbar_middle_detail)).getText().toString());
        assertEquals("3分钟 182米\n从F1层东方新天地咖啡馆出发\n乘扶梯到F3层\n步行172米到东方新天地书店",
                ((TextView) start.view().findViewById(R.id.tv_topbar_middle_info)).getText().toString());
    }
}
