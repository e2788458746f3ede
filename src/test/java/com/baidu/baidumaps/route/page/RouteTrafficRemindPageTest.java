package com.baidu.baidumaps.route.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.RouteStart;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavNode;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;
import com.baidu.platform.comapi.favorite.TrafficRemindHistory;
import com.baidu.platform.comapi.favorite.TrafficRemindHistoryInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * From the home map's 导航 entrance the user opens the traffic reminders and adds one for a saved
 * car route: the reminder server takes it, it is stored switched on, listed, and no longer offered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteTrafficRemindPageTest {
    @Rule
    public final RouteStart start = new RouteStart();

    private String routeKey;

    private static FavNode node(String name, int x, int y) {
        FavNode node = new FavNode();
        node.name = name;
        node.pt = new Point(x, y);
        return node;
    }

    @Before
    public void setUp() {
        MapSdk.init(RuntimeEnvironment.getApplication());
        GlobalConfig.getInstance().setIsReceivePush(true);
        // the user has saved a car route
        FavSyncRoute route = new FavSyncRoute();
        route.pathType = FavSyncRoute.PATH_CAR;
        route.startNode = node("天安门", 12958160, 4825907);
        route.endNode = node("北京站", 12963400, 4824900);
        route.routeName = "天安门→北京站";
        FavoriteRoutes.getRouteInstance().addFavRoute(route);
        routeKey = FavoriteRoutes.getRouteInstance().getExistKeyByInfo(route);
    }

    @After
    public void tearDown() {
        FavoriteRoutes.getRouteInstance().clearAllRoutes();
        for (String key : TrafficRemindHistory.getSearchHistoryInstance().getAllRouteHisKey()) {
            TrafficRemindHistory.getSearchHistoryInstance().deletFavRouteHis(key);
        }
    }

    @Test
    public void savedRouteReminderIsSyncedListedAndNotOfferedAgain() throws Exception {
        start.launch(39.915, 116.404);
        start.view().findViewById(R.id.navi).performClick();
        assertTrue("top " + start.top(), start.untilTop(RouteNavigationEntrancePage.class));
        start.view().findViewById(R.id.nav_remind2_relativelayout).performClick();
        assertTrue("top " + start.top(), start.untilTop(RouteTrafficRemindPage.class));
        start.view().findViewById(R.id.tv_topbar_right_map).performClick();
        assertTrue("top " + start.top(), start.untilTop(RouteTrafficCreateLinePage.class));
        ListView routes = (ListView) start.view().findViewById(R.id.listview);
        shadowOf(routes).populateItems();
        shadowOf(routes).performItemClick(0);
        assertTrue("top " + start.top(), start.untilTop(RouteTrafficSettingsPage.class));
        start.view().findViewById(R.id.tv_topbar_right_map).performClick();

        assertTrue(start.until(() -> TrafficRemindHistory.getSearchHistoryInstance().getRouteHisInfo(routeKey) != null));
        TrafficRemindHistoryInfo info = TrafficRemindHistory.getSearchHistoryInstance().getRouteHisInfo(routeKey);
        assertTrue(info.switchState);
        assertEquals("08:00", info.remindTime);
        assertEquals("1,2,3,4,5", info.remindCycle);

        assertTrue(start.untilTop(RouteTrafficCreateLinePage.class));
        start.activity.onBackPressed();
        assertTrue(start.untilTop(RouteTrafficRemindPage.class));
        // home, company and the route
        assertEquals(3, ((ListView) start.view().findViewById(R.id.traffic_remind_list)).getAdapter().getCount());

        // the route has its reminder now: adding again offers nothing
        start.view().findViewById(R.id.tv_topbar_right_map).performClick();
        assertTrue(start.untilTop(RouteTrafficCreateLinePage.class));
        assertEquals("没有可添加的收藏驾车路线",
                ((TextView) start.view().findViewById(R.id.list_empty_view)).getText().toString());
    }
}
