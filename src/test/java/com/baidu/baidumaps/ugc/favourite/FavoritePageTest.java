/*
 * Exercises favourite routes through the RouteStart rule, which launches the map, searches routes
 * and waits for pages. Two routes to the same end are saved from their result pages, one per mode.
 * Then the favourites list is opened, the two route rows are found among its last two positions,
 * and each row is tapped to reopen its result page. tearDown signs out and clears every saved
 * route, so no other test sees them.
 */
package com.baidu.baidumaps.ugc.favourite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.RouteStart;
import com.baidu.baidumaps.route.car.page.RouteResultDetailMapPage;
import com.baidu.baidumaps.route.footbike.page.RouteResultFootDetailMapPage;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Routes saved on their result pages are listed in 我的 → 我的收藏 after the places, and a tap opens
 * each again on its result page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FavoritePageTest {
    /**
     * As a JUnit rule, RouteStart runs its own set-up and tear-down around each test.
     */
    @Rule
    public final RouteStart start = new RouteStart();

    @After
    public void tearDown() {
        AccountManager2.getInstance().logout();
        FavoriteRoutes.getRouteInstance().clearAllRoutes();
    }

    /** 收藏 on the result page of the mode's route to 北京站, then back to the home map. */
    private void saveRoute(String mode, Class<?> page) throws Exception {
        // Searches to 北京站 in the given mode, then waits for the result page class and after that
        // for its view, before tapping 收藏.
        start.searchEnd(mode, "北京站");
        assertTrue("top " + start.top(), start.untilTop(page));
        assertTrue(start.until(() -> start.view() != null));
        start.view().findViewById(R.id.btn_navresult_favorite).performClick();
        // The collect label reads 已收藏 once the save has taken effect.
        assertEquals("已收藏", ((TextView) start.view().findViewById(R.id.tv_collect)).getText().toString());
        start.home();
    }

    /** The way shown in the row at position. */
    private static String way(ListView list, int position) {
        // Builds a fresh row view from the adapter rather than reading a child of the list, so any
        // position can be read whether or not the list has laid it out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_address)).getText().toString();
    }

    @Test
    public void savedRoutesAreListedAndReopen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // guidance needs the storage
        start.launch(39.915, 116.404);
        // Signed in before saving, so both saves and the later list belong to user 42.
        AccountManager2.getInstance().setLoginAccount("42", "bduss42", "小明");
        saveRoute("步行", RouteResultFootDetailMapPage.class);
        saveRoute("驾车", RouteResultDetailMapPage.class);

        start.openFavorites();
        assertTrue("top " + start.top(), start.untilTop(FavoritePage.class));
        ListView list = (ListView) start.view().findViewById(R.id.listview);
        shadowOf(list).populateItems();
        // after the places (any saved earlier), the two routes
        int count = list.getAdapter().getCount();
        // The two routes fill the last two rows in either order, and walk is whichever of them
        // reads 步行路线.
        int walk = "步行路线".equals(way(list, count - 2)) ? count - 2 : count - 1;
        // car is the other of the last two rows, because their positions add up to 2·count − 3.
        // With count 5, walk 3 gives car 4 and walk 4 gives car 3.
        int car = 2 * count - 3 - walk;
        assertEquals("驾车路线", way(list, car));
        shadowOf(list).performItemClick(walk);
        assertTrue("top " + start.top(), start.untilTop(RouteResultFootDetailMapPage.class));

        start.activity.onBackPressed();
        assertTrue(start.untilTop(FavoritePage.class));
        // After the back press the list is looked up and populated again before the second tap.
        list = (ListView) start.view().findViewById(R.id.listview);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(car);
        assertTrue("top " + start.top(), start.untilTop(RouteResultDetailMapPage.class));
        assertTrue(start.until(() -> start.view() != null));
        // Reopened from favourites, the page still shows the route as collected and shows a
        // non-empty total distance.
        assertEquals("已收藏", ((TextView) start.view().findViewById(R.id.tv_collect)).getText().toString());
        assertTrue(((TextView) start.view().findViewById(R.id.tv_route_totaldistance)).getText().length() > 0);
        // 开始导航 guides it between its two ends alone
        assertEquals(2, start.startNavi().size());
    }
}
