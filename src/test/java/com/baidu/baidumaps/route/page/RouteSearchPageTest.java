package com.baidu.baidumaps.route.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.baidu.BaiduMap.R;

import com.baidu.baidumaps.route.RouteStart;
import com.baidu.baidumaps.route.footbike.page.RouteResultBikeDetailMapPage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * From the home page's route button: the user picks the riding mode, types the end on the point
 * input page and confirms; the search starts from "my location" and the bike result page opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteSearchPageTest {
    @Rule
    public final RouteStart start = new RouteStart();

    @Test
    public void typedEndAndRideModeOpenTheBikeResultPage() throws Exception {
        start.launch(39.915, 116.404);
        start.searchEnd("骑行", "北京站");
        assertTrue("top " + start.top(), start.untilTop(RouteResultBikeDetailMapPage.class));
    }

    @Test
    public void routeSearchWithAFixStartsFromMyLocation() throws Exception {
        start.launch(39.915, 116.404);
        start.view().findViewById(R.id.route).performClick();
        EditText from = (EditText) start.view().findViewById(R.id.EditText_navsearch_start);
        // the page fills the start with the location and gives it the my-location colour
        assertEquals("我的位置", from.getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.route_my_location_text_color),
                from.getCurrentTextColor());
        assertTrue(((EditText) start.view().findViewById(R.id.EditText_navsearch_end)).getText().length() == 0);
    }
}
