package com.baidu.baidumaps.route.bus.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.route.RouteStart;
import com.baidu.baidumaps.route.bus.controller.BusRouteResultManager;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.util.RouteUtilManager;
import com.baidu.entity.pb.Bus;
import com.baidu.platform.comapi.favorite.FavoriteRoutes;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * A bus search from the route search page opens the plan list; tapping a plan opens its detail
 * page on the map. 收藏 there saves the plan and sends a desktop shortcut, which reopens it. The
 * strategy picked above the plans plans again. 到站提醒 there posts the reminder, and the closing
 * one near the get-off stop, which a tap opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteResultBusDMPageTest {
    @Rule
    public final RouteStart start = new RouteStart();

    @After
    public void tearDown() {
        FavoriteRoutes.getRouteInstance().clearAllRoutes();
        RouteUtilManager.getInstance().endRoute();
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

    /** The lines of each plan listed, as the rows tell them ("1路," ...). */
    private String plans() {
        ListView plans = (ListView) start.view().findViewById(R.id.listview_navresult_route);
        shadowOf(plans).populateItems();
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < plans.getAdapter().getCount(); i++) {
            View row = plans.getAdapter().getView(i, null, plans);
            lines.append(row.findViewById(R.id.ItemTitle).getContentDescription()).append(' ');
        }
        return lines.toString().trim();
    }

    private void pick(String strategy) throws Exception {
        TextView shown = (TextView) start.view().findViewById(R.id.tv_preference);
        shown.performClick();
        ListView strategies = (ListView) start.view().findViewById(R.id.preference_list_layout);
        shadowOf(strategies).populateItems();
        for (int i = 0; i < strategies.getAdapter().getCount(); i++) {
            if (RouteStart.withText(strategies.getChildAt(i), strategy) != null) {
                shadowOf(strategies).performItemClick(i);
            }
        }
        assertTrue(shown.getText().toString(), start.until(() -> strategy.equals(shown.getText().toString())));
    }

    @Test
    public void pickedStrategyPlansAgain() throws Exception {
        start.launch(39.906, 116.4029);
        start.searchEnd("公交", "北京站");
        assertTrue("top " + start.top(), start.untilTop(RouteResultBusPage.class));
        // recommended: line 1 walks less; the subway is quicker
        assertEquals("推荐路线", ((TextView) start.view().findViewById(R.id.tv_preference)).getText().toString());
        assertEquals("1路, 地铁2号线,", plans());

        pick("时间短");
        assertEquals("地铁2号线, 1路,", plans());
        pick("不坐地铁");
        assertEquals("1路,", plans());
    }

    private static Notification reminder() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(R.layout.arrival_remind_notification);
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void arrivalReminderNotifiesNearTheGetOffStopAndItsTapEndsIt() throws Exception {
        openFirstPlan();
        // the plan pager keeps its neighbouring pages too: the user taps the button of the plan shown
        BusRouteResultManager plans = BusRouteResultManager.getInstance();
        View shown = plans.viewMap.get(plans.getRouteIndex() + 1);
        shown.findViewById(R.id.rl_btn_first).performClick();
        assertEquals("取消提醒", ((TextView) shown.findViewById(R.id.btn_first)).getText().toString());
        assertEquals("到站提醒已开启，到达北京站口前提醒您下车", text(reminder()));

        // back to the map, riding: at 王府井, two stops before, nothing new
        for (int i = 0; i < 5 && !(start.top() instanceof MapFramePage); i++) {
            start.activity.onBackPressed();
            ShadowLooper.idleMainLooper();
        }
        MapStart.deviceFix(39.9135738, 116.4277155);
        assertEquals("到站提醒已开启，到达北京站口前提醒您下车", text(reminder()));
        MapStart.deviceFix(39.9088, 116.4471); // about 260 m on the ground, 340 map units
        assertEquals("即将到达北京站口，请准备下车", text(reminder()));

        // the user taps the notification: the app opens anew with the tip; 知道了 ends the reminder
        // and the map shows
        start.activity = MapStart.start(shadowOf(reminder().contentIntent).getSavedIntent());
        assertTrue(start.until(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        }));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(null, reminder());
        assertEquals(-1, RouteDataManager.getInstance().getRemindBusIndex());
        assertTrue("top " + start.top(), start.top() instanceof MapFramePage);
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
