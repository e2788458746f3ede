package com.baidu.baidumaps.route.bus.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.route.RouteStart;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.entity.pb.Bus;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A bus search from the route search page opens the plan list; tapping a plan opens its detail
 * page on the map. 收藏 there saves the plan and sends a desktop shortcut, which reopens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteResultBusDMPageTest {
    @Rule
    public final RouteStart start = new RouteStart();

    @After
    public void tearDown() {
        FavoriteRoutes.getRouteInstance().clearAllRoutes();
    }

    private void openFirstPlan() throws Exception {
        start.launch(39.906, 116.4029);
        start.searchEnd("公交", "北京站");
        assertTrue("top " + start.top(), start.untilTop(RouteResultBusPage.class));

        ListView plans = (ListView) start.view().findViewById(R.id.listview_navresult_route);
        shadowOf(plans).populateItems();
        // Tiananmen to Beijing Railway Station: line 1 from Tian'anmen East
        assertTrue(plans.getAdapter().getCount() > 0);
        shadowOf(plans).performItemClick(0);
        assertTrue("top " + start.top(), start.top() instanceof RouteResultBusDMPage);
    }

    @Test
    public void tappedBusPlanOpensItsDetailPage() throws Exception {
        openFirstPlan();
    }

    private static Intent shortcut() {
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                return sent;
            }
        }
        return null;
    }

    @Test
    public void savedPlanReopensFromItsDesktopShortcut() throws Exception {
        openFirstPlan();
        Bus shown = RouteDataManager.getInstance().busResult;
        RouteStart.withText(start.view(), "收藏").performClick();
        assertTrue(start.until(() -> shortcut() != null));
        assertEquals(1, FavoriteRoutes.getRouteInstance().getFavRouteGenInfo().size());
        Intent target = shortcut().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);

        // the app starts anew from the desktop: the saved plan opens without a search
        RouteDataManager.getInstance().busResult = null;
        start.activity = MapStart.start(target);
        assertTrue("top " + start.top(), start.untilTop(RouteResultBusDMPage.class));
        assertEquals(shown.getRoutesCount(), RouteDataManager.getInstance().busResult.getRoutesCount());
    }
}
