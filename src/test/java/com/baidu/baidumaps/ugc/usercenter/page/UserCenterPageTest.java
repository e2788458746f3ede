package com.baidu.baidumaps.ugc.usercenter.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ugc.usercenter.adapter.UserCenterListAdapter;
import com.baidu.baidumaps.ugc.usercenter.api.OrderDataLoader;
import com.baidu.baidumaps.ugc.usercenter.model.UserDataResult;
import com.baidu.entity.pb.Orderlists;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.account.UserInfoEvent;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The user centre from the home map's "mine" button: the signed-in user's name instead of the
 * login button; an account the server calls expired is wiped and the user sent to SMS login; the
 * "my orders" entry with the signed-in user's orders, narrowed by the order filter.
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
        assertEquals(View.GONE, view.findViewById(R.id.user_center_login).getVisibility());

        UserDataResult expired = new UserDataResult();
        expired.errNo = 10002;
        EventBus.getDefault().post(new UserInfoEvent(true, expired, false));
        Intent next = null;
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
        ExpandableListView list = (ExpandableListView) ((BasePage) MapStart.topPage(activity)).getView()
                .findViewById(R.id.el_list);
        UserCenterListAdapter adapter = (UserCenterListAdapter) list.getExpandableListAdapter();

        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (adapter.getChildItem(g, c).getType() == 22) {
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    list.performItemClick(null, flat, 0);
                }
            }
        }
        ShadowLooper.idleMainLooper();

        BasePage top = (BasePage) MapStart.topPage(activity);
        assertTrue(String.valueOf(top), top instanceof MyOrderPage);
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
