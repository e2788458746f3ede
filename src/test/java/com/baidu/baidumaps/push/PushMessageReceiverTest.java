/*
 * Feeds push payloads straight into PushMessageReceiver.onReceive and reads Robolectric's shadow
 * NotificationManager to see whether a notification was posted and what it holds. setUp turns the
 * user's receive-push setting on and initialises PushManager2 before each test, so only the cloud
 * "push" switch posted inside each test varies. The last test follows the notification's tap
 * intent through MapStart into MapsActivity and checks the page and map mode it reaches. tearDown
 * ends that activity and removes sticky EventBus events, so the DefaultEvent posted there cannot
 * reach a later test.
 */
package com.baidu.baidumaps.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.common.event.DefaultEvent;
import com.baidu.mapframework.common.cloudcontrol.CloudControlManager;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.util.StorageSettings;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push message from the push service becomes a notification while the user's and the cloud's
 * switches are on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushMessageReceiverTest {
    /**
     * Set only by the layer test; in the other tests tearDown hands MapStart.end a null.
     */
    private MapsActivity activity;

    /**
     * The alert under aps becomes the notification title, as the first test checks; ext carries
     * the type t "other", mc 0 and a link l.
     */
    private static final String MESSAGE = "{\"aps\":{\"alert\":\"New bus line\"},"
            + "\"ext\":{\"t\":\"other\",\"mc\":0,\"l\":\"http://example.com/a\"}}";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GlobalConfig.getInstance().setIsReceivePush(true);
        PushManager2.getInstance(app).init();
    }

    @After
    public void tearDown() {
        MapStart.end(activity);
        activity = null;
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Builds the intent the push service would send, with the JSON as UTF-8 bytes in the "message"
     * extra, and calls onReceive directly, so no receiver registration is involved.
     */
    private void receive(String json) {
        Intent intent = new Intent("com.baidu.android.pushservice.action.MESSAGE");
        intent.putExtra("message", json.getBytes(StandardCharsets.UTF_8));
        new PushMessageReceiver().onReceive(app, intent);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void cloudEnabledPushIsShown() throws Exception {
        CloudControlManager.getInstance().notifyResult("push", new JSONObject("{\"enable\":\"1\"}"));

        receive(MESSAGE);

        // Exactly one notification means the message was neither dropped nor posted twice.
        assertEquals(1, shadowOf(notifications()).size());
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("New bus line", shadowOf(shown).getContentTitle().toString());
    }

    @Test
    public void cloudSwitchOffDropsPush() throws Exception {
        CloudControlManager.getInstance().notifyResult("push", new JSONObject("{\"enable\":\"0\"}"));

        receive(MESSAGE);

        // With enable "0" the same message leaves the manager empty, even though setUp turned the
        // user's setting on.
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void tappedLayerPushOpensTheMapWithThatLayer() throws Exception {
        CloudControlManager.getInstance().notifyResult("push", new JSONObject("{\"enable\":\"1\"}"));
        receive("{\"aps\":{\"alert\":\"Satellite view\"},"
                + "\"ext\":{\"t\":\"lyr\",\"mc\":0,\"d\":{\"lyr\":\"sat\",\"s\":\"See it from above\"}}}");
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);

        // getSavedIntent returns the Intent wrapped in the notification's PendingIntent, which is
        // what a tap would launch.
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        // the welcome screen hands the tapped intent on to the map as it is
        activity = MapStart.start(tapped.setClassName(app, MapsActivity.class.getName()));
        // the app's start-up is done: the map becomes ready and the entry is handled
        StorageSettings.getInstance().initialize(app);
        EventBus.getDefault().postSticky(new DefaultEvent());
        // Advancing the main looper by 600 ms lets delayed work queued during start-up run before
        // the checks.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        // The top page is passed as the failure message, so a wrong page shows which one it was.
        assertTrue(String.valueOf(MapStart.topPage(activity)), MapStart.topPage(activity) instanceof MapFramePage);
        // A push of type "lyr" whose d.lyr is "sat" must leave the map in satellite mode.
        assertEquals(MapViewConfig.MapMode.SATELLITE, MapViewConfig.getInstance().getMapMode());
    }
}
