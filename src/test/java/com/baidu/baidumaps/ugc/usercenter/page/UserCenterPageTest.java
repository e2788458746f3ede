package com.baidu.baidumaps.ugc.usercenter.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.ugc.usercenter.adapter.UserCenterListAdapter;
import com.baidu.baidumaps.ugc.usercenter.model.UserDataResult;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.account.UserInfoEvent;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import de.greenrobot.event.EventBus;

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
 * "my orders" entry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserCenterPageTest {

    @After
    public void tearDown() {
        AccountManager2.getInstance().logout();
    }

    @Test
    public void signedInUserIsShownAndAnExpiredAccountIsWiped() throws InterruptedException {
        MapsActivity activity = MapStart.launcher();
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
    public void myOrdersEntryOpensTheOrderListOfTheSignedInUser() {
        MapsActivity activity = MapStart.launcher();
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
        // a new install has no orders
        assertEquals(View.VISIBLE, top.getView().findViewById(R.id.empty_view_all).getVisibility());
    }
}
