/*
 * Two end-to-end tests that drive the app through the RouteStart rule. The first saves a car route
 * as a favourite and turns it into a traffic reminder. The second sets the company from a saved
 * position and the home from typed addresses, then turns on the home reminder. setUp initialises
 * the map SDK and switches push receiving on before each test. tearDown signs out and empties
 * every store the tests write: favourite places and routes, home and company, both reminder
 * switches, search history and each traffic reminder. saveHere and setAddress are the steps the
 * second test repeats; routeKey carries the saved route's key between steps of the first.
 */
package com.baidu.baidumaps.route.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.mylocation.page.MyLocationBar;
import com.baidu.baidumaps.route.RouteStart;
import com.baidu.baidumaps.route.car.page.RouteResultDetailMapPage;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.baidumaps.route.util.RouteUtils;
import com.baidu.baidumaps.ugc.commonplace.CommonAddrPage;
import com.baidu.baidumaps.ugc.commonplace.CommonAddrSearchPage;
import com.baidu.baidumaps.ugc.commonplace.CommonPlaceManager;
import com.baidu.entity.pb.Cars;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapControlsTest;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;
import com.baidu.platform.comapi.favorite.TrafficRemindHistory;
import com.baidu.platform.comapi.favorite.TrafficRemindHistoryInfo;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The user saves a car route on its result page (收藏, once signed in), then from the home map's
 * 导航 entrance opens the traffic reminders and adds one for it: the reminder server takes it, it is
 * stored switched on, listed, and no longer offered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteTrafficRemindPageTest {
    @Rule
    public final RouteStart start = new RouteStart();

    /**
     * Key of the favourite route saved in the first test. It is later used to look up the reminder
     * stored for that route.
     */
    private String routeKey;

    @Before
    public void setUp() {
        // Runs before each test, ahead of launch, so the SDK exists before any page uses it.
        MapSdk.init(RuntimeEnvironment.getApplication());
        // Set true before each test and never reset in tearDown.
        GlobalConfig.getInstance().setIsReceivePush(true);
    }

    @After
    public void tearDown() {
        // The stores are reached through shared instances, so each one a test writes is reset here
        // to keep the next test's lists and switches from starting with leftovers.
        AccountManager2.getInstance().logout();
        FavoritePois.getPoiInstance().clearAllPois();
        CommonPlaceManager.getInstance().setHome(null);
        CommonPlaceManager.getInstance().setCompany(null);
        RouteConfig.getInstance().setRemindOpen("home", false);
        RouteConfig.getInstance().setRemindOpen("company", false);
        FavoriteRoutes.getRouteInstance().clearAllRoutes();
        FavoriteHistory.getSearchHistoryInstance().clearAllPoiHis();
        // Reminders can only be removed one key at a time, so every stored key is deleted in turn.
        for (String key : TrafficRemindHistory.getSearchHistoryInstance().getAllRouteHisKey()) {
            TrafficRemindHistory.getSearchHistoryInstance().deletFavRouteHis(key);
        }
    }

    @Test
    public void savedRouteReminderIsSyncedListedAndNotOfferedAgain() throws Exception {
        start.launch(39.915, 116.404);
        // both ends typed by name
        start.view().findViewById(R.id.route).performClick();
        // Picks the car mode by its label before the ends are typed, so the search yields a car
        // result page.
        RouteStart.withText(start.view(), "驾车").performClick();
        start.type(R.id.EditText_navsearch_start, "西单饭店");
        start.type(R.id.EditText_navsearch_end, "王府井大街饭店");
        assertTrue(start.untilTop(RouteResultDetailMapPage.class));
        // The result page being on top is not enough: its view must exist before the favourite
        // button can be clicked and carResult read.
        assertTrue(start.until(() -> start.view() != null));
        // The result is kept so the saved favourite's ends can be compared against the route the
        // search produced.
        Cars cars = RouteDataManager.getInstance().carResult;
        // 收藏 asks the user to sign in first
        start.view().findViewById(R.id.btn_navresult_favorite).performClick();
        // With no account the first 收藏 only starts the SMS sign-in screen; the test checks that
        // launch and then signs in directly instead of completing it.
        assertEquals(SmsLoginActivity.class.getName(),
                shadowOf(start.activity).getNextStartedActivity().getComponent().getClassName());
        AccountManager2.getInstance().setLoginAccount("42", "bduss42", "小明");
        start.view().findViewById(R.id.btn_navresult_favorite).performClick();
        // Only the second click, made with an account set, saves the route and turns the label to
        // 已收藏.
        assertEquals("已收藏", ((TextView) start.view().findViewById(R.id.tv_collect)).getText().toString());
        // Index 0 is the new route because tearDown empties the favourite routes between tests.
        routeKey = FavoriteRoutes.getRouteInstance().getFavRouteGenInfo().get(0);
        FavSyncRoute saved = FavoriteRoutes.getRouteInstance().getFavRouteInfo(routeKey);
        assertEquals(FavSyncRoute.PATH_CAR, saved.pathType);
        // stored with the ends the route has
        assertEquals(RouteUtils.getStartPoint(cars), saved.startNode.pt);
        assertEquals(RouteUtils.getEndPoint(cars), saved.endNode.pt);
        // Presses back until the home map page is on top, idling the main looper after each press
        // so the page pop is processed. The bound of five stops the loop if the home page never
        // appears.
        for (int i = 0; i < 5 && !(start.top() instanceof MapFramePage); i++) {
            start.activity.onBackPressed();
            ShadowLooper.idleMainLooper();
        }

        start.view().findViewById(R.id.navi).performClick();
        assertTrue("top " + start.top(), start.untilTop(RouteNavigationEntrancePage.class));
        start.view().findViewById(R.id.nav_remind2_relativelayout).performClick();
        assertTrue("top " + start.top(), start.untilTop(RouteTrafficRemindPage.class));
        start.view().findViewById(R.id.tv_topbar_right_map).performClick();
        assertTrue("top " + start.top(), start.untilTop(RouteTrafficCreateLinePage.class));
        ListView routes = (ListView) start.view().findViewById(R.id.listview);
        // The shadow list builds its rows only when populated; performItemClick needs them, and
        // row 0 is the route just saved.
        shadowOf(routes).populateItems();
        shadowOf(routes).performItemClick(0);
        assertTrue("top " + start.top(), start.untilTop(RouteTrafficSettingsPage.class));
        // 完成 on the settings page, with its defaults untouched.
        start.view().findViewById(R.id.tv_topbar_right_map).performClick();

        // The reminder is written asynchronously, so the test waits for it under the route's key
        // before reading it.
        assertTrue(start.until(() -> TrafficRemindHistory.getSearchHistoryInstance().getRouteHisInfo(routeKey) != null));
        TrafficRemindHistoryInfo info = TrafficRemindHistory.getSearchHistoryInstance().getRouteHisInfo(routeKey);
        assertTrue(info.switchState);
        // With nothing edited, the reminder gets the defaults 08:00 and days 1 to 5.
        assertEquals("08:00", info.remindTime);
        assertEquals("1,2,3,4,5", info.remindCycle);

        // After 完成 the settings page closes, leaving the create-line page on top.
        assertTrue(start.untilTop(RouteTrafficCreateLinePage.class));
        start.activity.onBackPressed();
        assertTrue(start.untilTop(RouteTrafficRemindPage.class));
        // the page syncs the route again with the type the settings page sent; the server takes it, so it stays on
        ShadowLooper.idleMainLooper();
        assertTrue(TrafficRemindHistory.getSearchHistoryInstance().getRouteHisInfo(routeKey).switchState);
        // home, company and the route, named by its ends
        ListView reminders = (ListView) start.view().findViewById(R.id.traffic_remind_list);
        // Three rows: home and company first, then the route.
        assertEquals(3, reminders.getAdapter().getCount());
        shadowOf(reminders).populateItems();
        // Row 2 is the route, named by its typed start and end joined with an arrow.
        assertEquals("西单饭店 → 王府井大街饭店",
                ((TextView) reminders.getChildAt(2).findViewById(R.id.favorite_address_name)).getText().toString());

        // the route has its reminder now: adding again offers nothing
        start.view().findViewById(R.id.tv_topbar_right_map).performClick();
        assertTrue(start.untilTop(RouteTrafficCreateLinePage.class));
        // The only favourite car route already has a reminder, so the create-line page shows its
        // empty text.
        assertEquals("没有可添加的收藏驾车路线",
                ((TextView) start.view().findViewById(R.id.list_empty_view)).getText().toString());
    }

    /**
     * Standing at the point, the user opens the my-location card, waits for its address on the
     * street and saves the position (收藏) under the name; returns the address, which 我的收藏 lists.
     */
    private String saveHere(double latitude, double longitude, String street, String name) throws Exception {
        // Moves the device fix to the point before the card is opened, so the address shown
        // belongs to it.
        MapStart.deviceFix(latitude, longitude);
        MyLocationBar bar = (MyLocationBar) start.view().findViewById(R.id.mylocationbar);
        // The card is opened only when it is not already attached; otherwise the bar found above
        // is used as it is.
        if (!bar.isAttached()) {
            // a touch on the map leaves following the position; the location button then opens the card
            MapControlsTest.tap(RouteStart.withClass(start.view(), SimpleMapLayout.class), 5, 5);
            start.view().findViewById(R.id.location).performClick();
            ShadowLooper.idleMainLooper();
        }
        TextView address = (TextView) bar.findViewById(R.id.tv_address);
        // The address arrives asynchronously; the wait ends when it ends with the street, and on
        // failure the message shows the text the card had.
        assertTrue(address.getText().toString(), start.until(() -> address.getText().toString().endsWith(street)));
        bar.findViewById(R.id.btn_navresult_favorite).performClick();
        ShadowLooper.idleMainLooper();
        // The 收藏 click opens a naming dialog; the latest dialog shown is that one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.my_location_editview)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the favourite places hold the name as a key before returning.
        assertTrue(start.until(() -> FavoritePois.getPoiInstance().isExistPoiKey(name)));
        // Returns the card's address text, the form the common address list matches places by.
        return address.getText().toString();
    }

    /** In the common address list, sets the row's place to the saved place of that name. */
    private void setAddress(int row, String name) throws Exception {
        // The row id picks home (tv_title_1) or company (tv_title_2).
        start.view().findViewById(row).performClick();
        assertTrue("top " + start.top(), start.untilTop(CommonAddrSearchPage.class));
        ListView places = (ListView) start.view().findViewById(R.id.listview);
        shadowOf(places).populateItems();
        int position = 0;
        // Scans from the top for the first place whose poiName equals name. The loop has no bound
        // of its own, so a name missing from the list runs the index past the adapter's items.
        while (!name.equals(((FavSyncPoi) places.getAdapter().getItem(position)).poiName)) {
            position++;
        }
        shadowOf(places).performItemClick(position);
        assertTrue(start.untilTop(CommonAddrPage.class));
    }

    @Test
    public void homeAndCompanySetFromTheReminderAreSynced() throws Exception {
        start.launch(39.915, 116.404);
        // The company address is the address text the card showed, not the name 公司; setAddress
        // matches places by that text.
        String company = saveHere(39.915, 116.404, "长安街", "公司");
        start.activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        start.view().findViewById(R.id.navi).performClick();
        assertTrue(start.untilTop(RouteNavigationEntrancePage.class));
        start.view().findViewById(R.id.nav_remind2_relativelayout).performClick();
        assertTrue(start.untilTop(RouteTrafficRemindPage.class));
        ListView reminders = (ListView) start.view().findViewById(R.id.traffic_remind_list);
        shadowOf(reminders).populateItems();
        // Row 0 of the reminder list is home; tapping its header asks for a route to add.
        reminders.getChildAt(0).findViewById(R.id.input_layout_header).performClick();
        assertTrue("top " + start.top(), start.untilTop(RouteTrafficCreateLinePage.class));
        TextView tip = (TextView) start.view().findViewById(R.id.list_empty_view);
        // With neither home nor company set, the create-line page shows this prompt instead of a
        // list.
        assertEquals("请先设置家和公司的地址", tip.getText().toString());
        tip.performClick();
        assertTrue(start.untilTop(CommonAddrPage.class));
        // The company row is set to the saved place whose poiName is the card's address.
        setAddress(R.id.tv_title_2, company);
        assertTrue(((TextView) start.view().findViewById(R.id.tv_title_2)).getText().toString().endsWith(company));
        // home typed: empty, an address the search server does not know, a city, an address it finds
        // in other cities, then one it does
        start.view().findViewById(R.id.tv_title_1).performClick();
        assertTrue(start.untilTop(CommonAddrSearchPage.class));
        EditText typed = (EditText) start.view().findViewById(R.id.common_addr_edit);
        for (String addr : new String[] {"", "西单北大街88号", "上海", "南京东路3号"}) {
            // Reset before each entry so the wait below cannot match the toast left over from the
            // previous one.
            ShadowToast.reset();
            typed.setText(addr);
            start.view().findViewById(R.id.tv_confirm_btn).performClick();
            // Only the empty entry gets 请输入地址; the unknown address, the bare city and the address
            // found only elsewhere all get 未找到该地址.
            String said = addr.isEmpty() ? "请输入地址" : "未找到该地址";
            assertTrue(start.until(() -> said.equals(ShadowToast.getTextOfLatestToast())));
            // Each rejected entry leaves the search page on top.
            assertTrue(start.top() instanceof CommonAddrSearchPage);
        }
        // After four rejected entries home still has no address.
        assertEquals(null, CommonPlaceManager.getInstance().getHome().addr);
        typed.setText("西单北大街2号");
        start.view().findViewById(R.id.tv_confirm_btn).performClick();
        assertTrue(start.untilTop(CommonAddrPage.class));
        // The row shows the district the search resolved in front of the typed street.
        assertEquals("家  西城区西单北大街2号", ((TextView) start.view().findViewById(R.id.tv_title_1)).getText().toString());

        start.activity.onBackPressed();
        assertTrue(start.untilTop(RouteTrafficCreateLinePage.class));
        ListView rows = (ListView) start.view().findViewById(R.id.listview);
        shadowOf(rows).populateItems();
        // Once home and company are both set, the create-line page lists 回家 as its first row.
        assertEquals("回家", rows.getAdapter().getItem(0));
        shadowOf(rows).performItemClick(0);
        assertTrue(start.untilTop(RouteTrafficSettingsPage.class));
        start.view().findViewById(R.id.tv_topbar_right_map).performClick();
        // The home reminder is switched on in RouteConfig, not in the route reminder history, and
        // starts at the 08:00 default.
        assertTrue(start.until(() -> RouteConfig.getInstance().isRemindOpen("home")));
        assertEquals("08:00", RouteConfig.getInstance().getRemindTime("home"));
    }
}
