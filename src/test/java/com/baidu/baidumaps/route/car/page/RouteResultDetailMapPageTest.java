package com.baidu.baidumaps.route.car.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.RouteStart;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.entity.pb.Cars;
import com.baidu.mapframework.common.search.RouteSearchParam;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A car search from the route search page opens the car result page, which shows the time and
 * length of the route the search server planned; its 返程 searches the way back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteResultDetailMapPageTest {
    @Rule
    public final RouteStart start = new RouteStart();

    @Test
    public void carSearchShowsTheRouteTimeAndLength() throws Exception {
        start.launch(39.915, 116.404);
        start.searchEnd("驾车", "北京站");
        assertTrue("top " + start.top(), start.untilTop(RouteResultDetailMapPage.class));
        assertTrue(start.until(() -> start.view() != null));
        String time = ((TextView) start.view().findViewById(R.id.tv_route_totaltime)).getText().toString();
        String length = ((TextView) start.view().findViewById(R.id.tv_route_totaldistance)).getText().toString();
        // the figures of the first route of the result the server sent
        assertEquals(RouteUtils2.buildResultGroupItems(18, 0, 0).get(0).get("ItemTime"), "全程约" + time + "/" + length);
    }

    @Test
    public void returnTripSwapsTheEndsAndSearchesAgain() throws Exception {
        start.launch(39.915, 116.404);
        start.searchEnd("驾车", "北京站");
        assertTrue(start.untilTop(RouteResultDetailMapPage.class));
        assertTrue(start.until(() -> start.view() != null));
        Cars there = RouteDataManager.getInstance().carResult;

        RouteStart.withText(start.view(), "返程").performClick();
        assertTrue(start.until(() -> RouteDataManager.getInstance().carResult != null
                && RouteDataManager.getInstance().carResult != there));
        RouteSearchParam param = RouteDataManager.getInstance().getRouteSearchParam();
        assertEquals("北京站", param.mStartNode.keyword);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.nav_text_mylocation),
                param.mEndNode.keyword);
    }
}
