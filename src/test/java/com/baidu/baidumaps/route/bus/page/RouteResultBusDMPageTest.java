package com.baidu.baidumaps.route.bus.page;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.RouteStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A bus search from the route search page opens the plan list; tapping a plan opens its detail
 * page on the map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteResultBusDMPageTest {
    @Rule
    public final RouteStart start = new RouteStart();

    @Test
    public void tappedBusPlanOpensItsDetailPage() throws Exception {
        start.launch(39.715, 116.404);
        start.searchEnd("公交", "北京站");
        assertTrue("top " + start.top(), start.untilTop(RouteResultBusPage.class));

        ListView plans = (ListView) start.view().findViewById(R.id.listview_navresult_route);
        shadowOf(plans).populateItems();
        // Tiananmen to Beijing Railway Station: line 1 from Tian'anmen East
        assertTrue(plans.getAdapter().getCount() > 0);
        shadowOf(plans).performItemClick(0);
        assertTrue("top " + start.top(), start.top() instanceof RouteResultBusDMPage);
    }
}
