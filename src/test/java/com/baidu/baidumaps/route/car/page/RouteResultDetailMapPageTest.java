/*
 * Car route result tests built on the RouteStart rule: launch at a fixed location fix, search 北京站
 * under 驾车 and wait for RouteResultDetailMapPage. Each test then works one control of the page
 * (share, 开始导航, the preference list, the search along the route, 收藏 or 返程). It checks the outcome
 * in RouteDataManager's current carResult and search param, in the route overlay items, and in
 * toasts and dialogs. Search answers come from the local search server's own thread, so each step
 * polls with start.until instead of idling the looper once. tearDown resets the saved preference,
 * the POI history, the login and the saved routes, so the next test starts from the defaults.
 */
package com.baidu.baidumaps.route.car.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.route.RouteStart;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.util.RouteOverlayManager;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.baidumaps.share.social.item.SocialShareItem;
import com.baidu.baidumaps.ugc.favourite.FavoritePage;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.model.NavGeoPoint;
import com.baidu.entity.pb.Cars;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.mapview.MapControlsTest;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.OverlayItem;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A car search from the route search page opens the car result page, which shows the time and
 * length of the route the search server planned; its 返程 searches the way back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteResultDetailMapPageTest {
    /**
     * Before each test the rule starts the local search server and installs the app instance.
     * After each test it ends the activity, the navigation engine and the location fix.
     */
    @Rule
    public final RouteStart start = new RouteStart();

    @Test
    public void carSearchShowsTheRouteTimeAndLength() throws Exception {
        start.launch(39.915, 116.404);
        start.searchEnd("驾车", "北京站");
        // untilTop polls up to 500 times; if the result page never comes on top, the failure
        // message names the page that did.
        assertTrue("top " + start.top(), start.untilTop(RouteResultDetailMapPage.class));
        // The page can be on top before its view exists, so the view is polled separately; reading
        // its fields any earlier would dereference null.
        assertTrue(start.until(() -> start.view() != null));
        String time = ((TextView) start.view().findViewById(R.id.tv_route_totaltime)).getText().toString();
        // Time and length are joined in the format of the summary row, so a difference in either
        // figure or in its formatting fails the comparison below.
        String length = ((TextView) start.view().findViewById(R.id.tv_route_totaldistance)).getText().toString();
        // the figures of the first route of the result the server sent
        assertEquals(RouteUtils2.buildResultGroupItems(18, 0, 0).get(0).get("ItemTime"), "全程约" + time + "/" + length);
    }

    @After
    public void tearDown() {
        // The chosen preference is stored across tests, so it is put back to the default to keep
        // the next car search on the recommended route.
        RouteUtils.savePreference(RouteUtils.PREFER_DEFAULT);
        // Removes the POI history that the typed searches leave behind.
        FavoriteHistory.getSearchHistoryInstance().clearAllPoiHis();
        // The via-point test signs a user in for 收藏; logging out keeps later tests signed out.
        AccountManager2.getInstance().logout();
        // Removes the routes that 收藏 saved, including the one that 我的收藏 reopens.
        FavoriteRoutes.getRouteInstance().clearAllRoutes();
    }

    /** The car result of 天安门 → 北京站, shown. */
    private void carResult() throws Exception {
        start.launch(39.915, 116.404);
        start.searchEnd("驾车", "北京站");
        assertTrue(start.untilTop(RouteResultDetailMapPage.class));
        assertTrue(start.until(() -> start.view() != null));
    }

    @Test
    public void shareOffersTheRouteLinkAndStartNavigationGuidesIt() throws Exception {
        // External storage is reported as mounted before the result is shown, so the share and
        // navigation steps run with it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        carResult();
        start.view().findViewById(R.id.btn_navresult_share).performClick();
        // ProgressDialog is itself an AlertDialog, so the wait skips any progress dialog and ends
        // only when the choice list is the latest dialog.
        assertTrue(start.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)));
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        // The share choices are the first ListView found in the dialog's window, and item 0
        // carries the share text.
        SocialShareItem first = (SocialShareItem) ((ListView) RouteStart.withClass(choices.getWindow().getDecorView(), ListView.class))
                .getAdapter().getItem(0);
        // The text starts with the route's ends, with the located start shown as 我的位置, followed by
        // a newline; the link comes later, after 详情：.
        assertTrue(first.getText(), first.getText().startsWith("我的位置到北京站\n"));
        assertTrue(first.getText(), first.getText().contains("详情：http"));
        choices.dismiss();

        // Takes any activity that was already started off the queue, so startNavi's wait for the
        // next started activity sees only the navigation one.
        shadowOf(start.activity).getNextStartedActivity();
        startNaviGuidesTheRouteShown();
        // back, another start typed: the route shown then is the one guided
        start.activity.onBackPressed();
        // Typing 西单饭店 into the start field searches again from the same page and replaces
        // carResult.
        start.type(R.id.EditText_navsearch_start, "西单饭店");
        // 开始导航 is tapped only once the result page is back on top with its view built.
        assertTrue(start.until(() -> start.top() instanceof RouteResultDetailMapPage && start.view() != null));
        startNaviGuidesTheRouteShown();
    }

    /** 开始导航: the navigation engine guides on a route planned between the ends of the result shown, through the via points given. */
    private void startNaviGuidesTheRouteShown(Point... via) throws InterruptedException {
        // The result is read before navigating, so the expected ends are those of the route on
        // screen when 开始导航 is tapped.
        Cars shown = RouteDataManager.getInstance().carResult;
        List<RoutePlanNode> plan = start.startNavi();
        // The expected list is the start, then the given via points in order, then the end; with
        // no via points it holds two entries.
        List<Point> points = new ArrayList<>(List.of(via));
        points.add(0, RouteUtils.getStartPoint(shown));
        points.add(RouteUtils.getEndPoint(shown));
        assertEquals(points.size(), plan.size());
        for (int i = 0; i < plan.size(); i++) {
            // Each expected point is converted through NavMapAdapter and compared in E6 units with
            // a tolerance of 10, that is 0.00001 degrees, about a metre of latitude.
            NavGeoPoint end = NavMapAdapter.getInstance().getGeoPoint(points.get(i), false);
            GeoPoint planned = plan.get(i).mGeoPoint;
            assertEquals(end.getLatitudeE6(), planned.getLatitudeE6(), 10);
            assertEquals(end.getLongitudeE6(), planned.getLongitudeE6(), 10);
        }
    }

    @Test
    public void aPreferenceChosenIsSavedAndPlannedBy() throws Exception {
        carResult();
        // Kept so that the new result delivered by the re-plan can be detected by reference.
        Cars recommended = RouteDataManager.getInstance().carResult;
        start.view().findViewById(R.id.tv_preference).performClick();
        ListView list = (ListView) start.view().findViewById(R.id.listview);
        // populateItems lays out the rows so that the item clicks below reach them.
        shadowOf(list).populateItems();
        // 不走高速, then 躲避拥堵 ticked and unticked again
        shadowOf(list).performItemClick(2);
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(0);
        // Confirming applies the ticked choice, which is 不走高速 alone, and starts a new search.
        start.view().findViewById(R.id.tv_confirm_btn).performClick();

        // Reference inequality: any new Cars object ends the wait whatever it holds, and the lines
        // after it check the content.
        assertTrue(start.until(() -> RouteDataManager.getInstance().carResult != recommended));
        // The preference is checked in three places: the option the server planned with, the
        // stored setting, and the label the page shows.
        assertEquals(RouteUtils.PREFER_NO_HIGHWAY, RouteDataManager.getInstance().carResult.getOption().getPrefer());
        assertEquals(RouteUtils.PREFER_NO_HIGHWAY, RouteUtils.getSavedPreference());
        // The label changes after the result arrives, so it is polled instead of read once.
        assertTrue(start.until(() -> "不走高速".equals(((TextView) start.view().findViewById(R.id.textview_navresult_perfer)).getText().toString())));
    }

    /** Taps the map where the marker of the overlay's item at index lies (at its left part for a bubble). */
    private static void tapItem(int index, int dx) {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        OverlayItem item = RouteOverlayManager.getInstance().getOverlayItem(index);
        // toPixels gives the marker's screen position for the current view of the map, and it is
        // computed again after every drag.
        Point at = mapView.getProjection().toPixels(item.getPoint(), null);
        // off screen, the user drags the map (a finger's reach at a time) to bring the marker near the middle
        for (int i = 0; i < 20 && Math.abs(at.getIntX() - mapView.getWidth() / 2) + Math.abs(at.getIntY() - mapView.getHeight() / 2) > 40; i++) {
            MapStart.drag(Math.max(-100, Math.min(100, mapView.getWidth() / 2 - at.getIntX())),
                    Math.max(-100, Math.min(100, mapView.getHeight() / 2 - at.getIntY())));
            at = mapView.getProjection().toPixels(item.getPoint(), null);
        }
        // The tap lands 5 px above the marker's point and dx pixels to the side of it.
        MapControlsTest.tap(mapView, at.getIntX() + dx, at.getIntY() - 5);
    }

    @Test
    public void aKindFoundNowhereAlongTheRouteClosesTheSpinner() throws Exception {
        carResult();
        // Opens the panel for searching along the route; idling the looper lets the panel show
        // before its 加油站 entry is found by its text.
        start.view().findViewById(R.id.route_nearby_search).performClick();
        ShadowLooper.idleMainLooper();
        RouteStart.withText(start.view(), "加油站").performClick();
        // The wait ends on this exact toast text, the only sign of the empty answer that the test
        // checks.
        assertTrue(start.until(() -> "未搜索到相关结果(11)".equals(ShadowToast.getTextOfLatestToast())));
        // This passes when the latest dialog is not a progress dialog or is no longer showing; a
        // progress dialog that is still showing fails it.
        assertTrue("the progress dialog stays", !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPlaceFoundAlongTheRouteBecomesTheViaPoint() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // guidance from 我的收藏 needs the storage
        carResult();
        AccountManager2.getInstance().setLoginAccount("42", "bduss42", "小明"); // 收藏 needs the user signed in
        // Kept so that the re-plan through the via point can be detected by reference.
        Cars direct = RouteDataManager.getInstance().carResult;
        start.view().findViewById(R.id.route_nearby_search).performClick();
        ShadowLooper.idleMainLooper();
        // nothing of the kind along the way
        RouteStart.withText(start.view(), "加油站").performClick();
        // The failed 加油站 search runs first, so the 停车场 search that follows comes after a search
        // that found nothing.
        assertTrue(start.until(() -> "未搜索到相关结果(11)".equals(ShadowToast.getTextOfLatestToast())));
        start.view().findViewById(R.id.route_nearby_search).performClick();
        ShadowLooper.idleMainLooper();
        RouteStart.withText(start.view(), "停车场").performClick(); // off 平安大街, which the route takes
        // The wait needs both a first overlay item and its title, so it ends only when the parking
        // result has been drawn.
        assertTrue(start.until(() -> RouteOverlayManager.getInstance().getOverlayItem(0) != null
                && "平安大街停车场".equals(RouteOverlayManager.getInstance().getOverlayItem(0).getTitle())));

        // The first tap on the marker opens its bubble; the next tap aims at the bubble's left
        // part.
        tapItem(0, 0);
        OverlayItem bubble = RouteOverlayManager.getInstance().getOverlayItem(0);
        // Two click rects means the bubble has the left and right parts that the next tap relies
        // on.
        assertEquals(2, bubble.getClickRects().size());
        // the bubble's left part: 设为途经点, and the route is planned again through it
        tapItem(0, -bubble.getMarker().getIntrinsicWidth() / 2 + 5);
        assertTrue(start.until(() -> RouteDataManager.getInstance().carResult != direct));
        RouteSearchParam param = RouteDataManager.getInstance().getRouteSearchParam();
        // The via node takes the POI's name as its keyword.
        assertEquals("平安大街停车场", param.mViaNodes.get(0).keyword);
        // a second search looks along the way through it: beyond it, out of reach of the way without it
        start.view().findViewById(R.id.route_nearby_search).performClick();
        ShadowLooper.idleMainLooper();
        RouteStart.withText(start.view(), "ATM").performClick();
        // 北新桥银行 coming first shows that the second search follows the route through the via point.
        assertTrue(start.until(() -> "北新桥银行".equals(RouteOverlayManager.getInstance().getOverlayItem(0).getTitle())));
        // 开始导航 guides through it too, and so it does on the route saved (收藏) and reopened from 我的收藏
        startNaviGuidesTheRouteShown(param.mViaNodes.get(0).pt);
        start.view().findViewById(R.id.btn_navresult_favorite).performClick();
        start.openFavorites();
        assertTrue(start.untilTop(FavoritePage.class));
        ListView list = (ListView) start.view().findViewById(R.id.listview);
        shadowOf(list).populateItems();
        // The saved route is expected to be the last row of the favourites list.
        shadowOf(list).performItemClick(list.getAdapter().getCount() - 1);
        assertTrue(start.until(() -> start.top() instanceof RouteResultDetailMapPage && start.view() != null));
        // Guidance from the reopened saved route must still pass through the via point.
        startNaviGuidesTheRouteShown(param.mViaNodes.get(0).pt);
    }

    @Test
    public void returnTripSwapsTheEndsAndSearchesAgain() throws Exception {
        start.launch(39.915, 116.404);
        start.searchEnd("驾车", "北京站");
        assertTrue(start.untilTop(RouteResultDetailMapPage.class));
        assertTrue(start.until(() -> start.view() != null));
        // Kept so that the wait below ends only on the result of the return search.
        Cars there = RouteDataManager.getInstance().carResult;

        RouteStart.withText(start.view(), "返程").performClick();
        assertTrue(start.until(() -> RouteDataManager.getInstance().carResult != null
                && RouteDataManager.getInstance().carResult != there));
        RouteSearchParam param = RouteDataManager.getInstance().getRouteSearchParam();
        // The ends are swapped: the former end 北京站 becomes the start, and the located position
        // becomes the end, under the app's my-location string.
        assertEquals("北京站", param.mStartNode.keyword);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.nav_text_mylocation),
                param.mEndNode.keyword);
    }
}
