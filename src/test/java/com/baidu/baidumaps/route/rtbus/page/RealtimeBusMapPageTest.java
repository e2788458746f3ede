package com.baidu.baidumaps.route.rtbus.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.RouteStart;
import com.baidu.baidumaps.route.input.CitySupportChecker;
import com.baidu.mapframework.common.cloudcontrol.CloudControlManager;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.MapSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * From the route search page's realtime-bus entry the user taps a line at a nearby station: the
 * line is searched and its realtime map page opens on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RealtimeBusMapPageTest {
    @Rule
    public final RouteStart start = new RouteStart();

    @Before
    public void setUp() throws Exception {
        MapSdk.init(RuntimeEnvironment.getApplication());
        GlobalConfig.getInstance().setLastLocationCityCode(131);
        CitySupportChecker.getInstance().registerListener();
        CloudControlManager.getInstance().notifyResult("realtimebus",
                new JSONObject("{\"enable\":1,\"supportCity\":[\"131\"]}"));
    }

    @Test
    public void nearbyLineOpensItsRealtimeMap() throws Exception {
        start.launch(39.715, 116.404);
        start.view().findViewById(R.id.route).performClick();
        start.view().findViewById(R.id.ll_realtime_bus).performClick();
        assertTrue(start.top() instanceof BusLineSubscribeRemindPage);
        ExpandableListView nearby = (ExpandableListView) start.view().findViewById(R.id.nearby_expandablelistview);
        assertTrue(start.until(() -> nearby.getExpandableListAdapter() != null));
        nearby.getExpandableListAdapter().getChildView(0, 0, false, null, nearby).performClick();
        assertTrue("top " + start.top(), start.untilTop(RealtimeBusMapPage.class));
        assertEquals("1路", ((TextView) start.view().findViewById(R.id.tv_topbar_middle_detail)).getText().toString());
    }
}
