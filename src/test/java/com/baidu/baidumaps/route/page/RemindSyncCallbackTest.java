/*
 * Calls onSuccess of the home and company reminder sync callback with server replies. It checks
 * what lands in the RouteConfig singleton, which toast shows, and which RouteEventMessage reaches
 * an EventBus subscriber. The subscriber only records posts delivered on the main thread, so each
 * test idles the main looper before asserting.
 */
package com.baidu.baidumaps.route.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.baidumaps.route.RouteEventMessage;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The commute reminder sync replies: what a reply saves and what it tells the reminder pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemindSyncCallbackTest {
    private final List<RouteEventMessage> posted = new ArrayList<>();
    /**
     * EventBus finds onEventMainThread by name on the registered object and calls it on the main
     * thread, so messages are recorded only once the main looper runs.
     */
    private final Object subscriber = new Object() {
        public void onEventMainThread(RouteEventMessage message) {
            posted.add(message);
        }
    };

    @Before
    public void setUp() {
        MapSdk.init(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(subscriber);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(subscriber);
    }

    private static RoutePlanNode2 node(String name, int x, int y) {
        RoutePlanNode2 node = new RoutePlanNode2();
        node.setName(name);
        node.setPoint(new Point(x, y));
        return node;
    }

    /**
     * The home reminder is 08:30 on 1,2,3,4,5 with the key and open flag given here. The company
     * reminder is 18:00 on 6,7 and always closed. The nodes' names become the saved addresses.
     */
    private HomeCompanyRemindSyncCallback callback(String homeKey, boolean homeOpen) {
        return new HomeCompanyRemindSyncCallback(RuntimeEnvironment.getApplication(),
                homeKey, "08:30", "1,2,3,4,5", "company-key", "18:00", "6,7", homeOpen, false,
                node("家", 12958160, 4825947), node("公司", 12960000, 4830000));
    }

    @Test
    public void acceptedSyncSavesBothRemindersAndTellsThePages() {
        callback("home-key", true).onSuccess("{\"err_no\":0}");
        shadowOf(Looper.getMainLooper()).idle();

        RouteConfig config = RouteConfig.getInstance();
        assertEquals("家", config.getHomeAddress());
        assertEquals("公司", config.getCompanyAddress());
        assertEquals("home-key", config.getRemindKey("home"));
        assertEquals("1,2,3,4,5", config.getRemindCycle("home"));
        assertEquals("18:00", config.getRemindTime("company"));
        assertTrue(config.isRemindOpen("home"));
        assertFalse(config.isRemindOpen("company"));
        assertEquals(1, posted.size());
        // An accepted reply posts exactly one message, of event type 1028.
        assertEquals(1028, posted.get(0).eventType);
    }

    @Test
    public void rejectedSyncSavesNothingAndNamesTheReason() {
        callback("rejected-key", true).onSuccess("{\"err_no\":1004}");
        shadowOf(Looper.getMainLooper()).idle();

        // Checks only that the rejected key was not stored, so it holds whatever an earlier test
        // left in the shared config.
        assertFalse("rejected-key".equals(RouteConfig.getInstance().getRemindKey("home")));
        assertEquals("起终点太近", ShadowToast.getTextOfLatestToast());
        assertTrue(posted.isEmpty());
    }
}
