package com.baidu.baidumaps.route.page;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.baidumaps.route.RouteStart;
import com.baidu.baidumaps.route.footbike.page.RouteResultBikeDetailMapPage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
}
