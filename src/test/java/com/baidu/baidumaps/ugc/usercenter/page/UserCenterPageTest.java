/*
 * Drives the user centre through MapStart. Each test launches the map activity, opens the user
 * centre from the home page's personal button, and works its list entries, which tapEntry finds by
 * type. Orders are seeded per user id through OrderDataLoader before the launch, and orderTitles
 * reads back the titles the order list shows. The measuring test taps the map view through
 * MapControlsTest. The message test calls the web page's WebViewClient directly and reads the log
 * records by reflection. tearDown ends the activity and signs out, so each test starts with no
 * user.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.balance.WalletBalanceActivity;
import com.baidu.baidumaps.ugc.usercenter.adapter.UserCenterListAdapter;
import com.baidu.baidumaps.ugc.usercenter.api.OrderDataLoader;
import com.baidu.baidumaps.ugc.usercenter.model.UserDataResult;
import com.baidu.entity.pb.Orderlists;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.account.UserInfoEvent;
import com.baidu.mapframework.common.mapview.MapControlsTest;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The user centre from the home map's "mine" button: the signed-in user's name instead of the
 * login button; an account the server calls expired is wiped and the user sent to SMS login; the
 * "my orders" entry with the signed-in user's orders, narrowed by the order filter; 我的财富 opens
 * the wallet once signed in; 测距 measures along the taps on the map; 消息 hands its links to the
 * message centre's own client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserCenterPageTest {
    private MapsActivity activity;

    @After
    public void tearDown() {
        MapStart.end(activity);
        AccountManager2.getInstance().logout();
    }

    @Test
    public void signedInUserIsShownAndAnExpiredAccountIsWiped() throws InterruptedException {
        activity = MapStart.launcher();
        AccountManager2.getInstance().setLoginAccount("42", "bduss42", "小明");
        ((BasePage) MapStart.topPage(activity)).getView().findViewById(R.id.to_personal).performClick();
        ShadowLooper.idleMainLooper();

        UserCenterPage page = (UserCenterPage) MapStart.topPage(activity);
        View view = page.getView();
        assertEquals("小明", ((TextView) view.findViewById(R.id.user_info_name)).getText().toString());
        // Signed in, the login button is gone.
        assertEquals(View.GONE, view.findViewById(R.id.user_center_login).getVisibility());

        UserDataResult expired = new UserDataResult();
        // The error number the page is expected to treat as an expired account, posted as a
        // UserInfoEvent so the page handles it as it would a server answer.
        expired.errNo = 10002;
        EventBus.getDefault().post(new UserInfoEvent(true, expired, false));
        Intent next = null;
        // Up to 250 rounds of 20 ms with a looper idle each round, stopping at the first activity
        // the page starts.
        for (int i = 0; i < 250 && next == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            next = shadowOf(activity).getNextStartedActivity();
        }

        assertFalse(AccountManager2.getInstance().isLoggedIn());
        assertTrue(next != null && SmsLoginActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void myOrdersEntryOpensTheOrderListOfTheSignedInUserAndTheFilterNarrowsIt() {
        int now = (int) (System.currentTimeMillis() / 1000);
        // Two orders for user 42, created a day and an hour ago, and one for user 7 created now.
        // Only user 42's orders should show, newest first.
        OrderDataLoader.placeOrder("42", new Orderlists.Data.Lists().setTpl(2).setOrderTitle("如家酒店")
                .setCreateTime(now - 86400).setDelUrl("del/1"));
        OrderDataLoader.placeOrder("42", new Orderlists.Data.Lists().setTpl(1).setOrderTitle("专车 上地-西二旗")
                .setCreateTime(now - 3600).setDelUrl("del/2"));
        OrderDataLoader.placeOrder("7", new Orderlists.Data.Lists().setTpl(1).setOrderTitle("别人的订单")
                .setCreateTime(now).setDelUrl("del/3"));
        activity = MapStart.launcher();
        AccountManager2.getInstance().setLoginAccount("42", "bduss42", "小明");
        ((BasePage) MapStart.topPage(activity)).getView().findViewById(R.id.to_personal).performClick();
        ShadowLooper.idleMainLooper();
        // Entry type 22 is expected to open MyOrderPage, as the assert below checks.
        tapEntry(22);

        BasePage top = (BasePage) MapStart.topPage(activity);
        assertTrue(String.valueOf(top), top instanceof MyOrderPage);
        // User 7's order is left out, and the order an hour old comes before the one a day old.
        assertEquals("[专车 上地-西二旗, 如家酒店]", orderTitles(top));

        top.getView().findViewById(R.id.tv_right_btn).performClick();
        ShadowLooper.idleMainLooper();
        BasePage filter = (BasePage) MapStart.topPage(activity);
        ((GridView) filter.getView().findViewById(R.id.gridview_type)).performItemClick(null, 2, 2);
        filter.getView().findViewById(R.id.tv_confirm_btn).performClick();
        ShadowLooper.idleMainLooper();

        top = (BasePage) MapStart.topPage(activity);
        assertTrue(String.valueOf(top), top instanceof MyOrderPage);
        assertEquals("[如家酒店]", orderTitles(top));
    }

    @Test
    public void deletingTheOnlyOrderShowsTheEmptyText() {
        OrderDataLoader.placeOrder("43", new Orderlists.Data.Lists().setTpl(2).setOrderTitle("如家酒店")
                .setCreateTime((int) (System.currentTimeMillis() / 1000) - 3600).setDelUrl("del/43"));
        activity = MapStart.launcher();
        AccountManager2.getInstance().setLoginAccount("43", "bduss43", "小红");
        ((BasePage) MapStart.topPage(activity)).getView().findViewById(R.id.to_personal).performClick();
        ShadowLooper.idleMainLooper();
        tapEntry(22);
        BasePage orders = (BasePage) MapStart.topPage(activity);
        ListView list = (ListView) orders.getView().findViewById(R.id.listview_all);
        assertEquals("[如家酒店]", orderTitles(orders));

        // a long press on the order offers to delete it
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // With no order left, the list hides and the empty view shows.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, orders.getView().findViewById(R.id.empty_view_all).getVisibility());
    }

    /** Taps the user centre's list entry of the given type. */
    private void tapEntry(int type) {
        ExpandableListView list = (ExpandableListView) ((BasePage) MapStart.topPage(activity)).getView()
                .findViewById(R.id.el_list);
        UserCenterListAdapter adapter = (UserCenterListAdapter) list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (adapter.getChildItem(g, c).getType() == type) {
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                }
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void myFortuneOpensTheWalletOnceSignedIn() {
        activity = MapStart.launcher();
        ((BasePage) MapStart.topPage(activity)).getView().findViewById(R.id.to_personal).performClick();
        ShadowLooper.idleMainLooper();

        // nobody signed in: the SMS sign-in comes first
        tapEntry(33);
        // Signed out, type 33 starts SMS login instead of the wallet.
        assertEquals(SmsLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        AccountManager2.getInstance().setLoginAccount("42", "bduss42", "小明");
        // The same entry, once signed in, starts WalletBalanceActivity.
        tapEntry(33);
        assertEquals(WalletBalanceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void measuringAddsTheTappedPointsAndTheDeleteControlTakesTheLastAway() {
        activity = MapStart.launcher();
        ((BasePage) MapStart.topPage(activity)).getView().findViewById(R.id.to_personal).performClick();
        ShadowLooper.idleMainLooper();
        // Type 12 opens the measuring page.
        tapEntry(12);
        View page = ((BasePage) MapStart.topPage(activity)).getView();
        TextView distance = (TextView) page.findViewById(R.id.tv_title);
        View delete = page.findViewById(R.id.iv_edit_delete);

        // nothing to delete yet
        delete.performClick();
        assertEquals("点击地图添加测距点", distance.getText().toString());
        // Two taps 100 px apart horizontally at the same height.
        MapControlsTest.tap(MapViewFactory.getInstance().getMapView(), 100, 300);
        MapControlsTest.tap(MapViewFactory.getInstance().getMapView(), 200, 300);
        String two = distance.getText().toString();
        assertEquals("总距离 4.9公里", two); // 100 px at level 12 in 北京: 6.4 km of map units, 4.9 km on the ground
        // A third tap 200 px lower changes the total.
        MapControlsTest.tap(MapViewFactory.getInstance().getMapView(), 200, 500);
        assertTrue(distance.getText().toString(), !two.equals(distance.getText().toString()));

        // Each delete takes the last point away. The first returns the two-point total, and the
        // second leaves one point, which shows the prompt again.
        delete.performClick();
        assertEquals(two, distance.getText().toString());
        delete.performClick();
        assertEquals("点击地图添加测距点", distance.getText().toString());
    }

    @Test
    public void messageCentreOpensItsLinksInNewPagesAndLogsItsPings() throws Exception {
        activity = MapStart.launcher();
        ((BasePage) MapStart.topPage(activity)).getView().findViewById(R.id.to_personal).performClick();
        ShadowLooper.idleMainLooper();
        ((BasePage) MapStart.topPage(activity)).getView().findViewById(R.id.go_to_msg).performClick();
        ShadowLooper.idleMainLooper();
        BasePage centre = (BasePage) MapStart.topPage(activity);
        assertTrue(String.valueOf(centre), centre instanceof UserCenterWebViewPage);
        assertEquals("消息中心", ((TextView) centre.getView().findViewById(R.id.title)).getText().toString());
        WebView web = (WebView) centre.getView().findViewById(R.id.WebView_webshell);
        // The page's WebViewClient is taken from the shadow and called directly, so no page load
        // is needed.
        WebViewClient links = shadowOf(web).getWebViewClient();

        // A bdapi WebLogStat link is consumed, and its act is logged.
        assertTrue(links.shouldOverrideUrlLoading(web, "bdapi://WebLogStat&act=msg_read&id=7"));
        // getRecords is called by reflection; the last record is the one just logged.
        List<String> logs = ReflectionHelpers.callInstanceMethod(ControlLogStatistics.getInstance(), "getRecords");
        assertEquals("msg_read", new JSONObject(logs.get(logs.size() - 1)).getString("act"));

        // A newWindow link opens its page argument in a new WebShellPage, with the centre's title
        // passed along.
        assertTrue(links.shouldOverrideUrlLoading(web, "bdapi://newWindow?page=http://client.navi.example/msgcenter/m7.html"));
        BasePage opened = (BasePage) MapStart.topPage(activity);
        assertTrue(String.valueOf(opened), opened instanceof WebShellPage);
        assertEquals("http://client.navi.example/msgcenter/m7.html", opened.getPageArguments().getString("webview_url"));
        assertEquals("消息中心", opened.getPageArguments().getString("webview_title"));

        // Going back to the centre first means the top page read below is the one the next link
        // opens.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // A plain http link is also consumed and opened in a new page with that URL.
        assertTrue(links.shouldOverrideUrlLoading(web, "http://client.navi.example/msgcenter/m8.html"));
        assertEquals("http://client.navi.example/msgcenter/m8.html",
                ((BasePage) MapStart.topPage(activity)).getPageArguments().getString("webview_url"));
        // a scheme it doesn't take stays with the web view
        assertFalse(links.shouldOverrideUrlLoading(web, "tel:10086"));
    }

    /**
     * Builds every row from the adapter and collects the tv_text1 texts. Rows without that view
     * are skipped, so the result lists only those titles, in adapter order, in List.toString form
     * such as "[如家酒店]".
     */
    private static String orderTitles(BasePage page) {
        ListView list = (ListView) page.getView().findViewById(R.id.listview_all);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (item.findViewById(R.id.tv_text1) != null) {
                titles.add(((TextView) item.findViewById(R.id.tv_text1)).getText().toString());
            }
        }
        return titles.toString();
    }
}
