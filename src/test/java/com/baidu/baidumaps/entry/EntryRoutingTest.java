package com.baidu.baidumaps.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.route.rtbus.page.BusLineSubscribeRemindPage;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.mapframework.app.fpstack.TaskManager;
import com.baidu.mapframework.common.beans.map.MapInitEvent;
import com.baidu.platform.comapi.MapSdk;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * An intent that is not the launcher's goes through the entry controller's handlers to the page
 * it names; an open API URL opened inside the app reaches the page its path names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EntryRoutingTest {

    private Activity activity;

    @Before
    public void setUp() {
        MapSdk.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void geoIntentOpensTheMapAtThePlace() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:39.915,116.404?z=15"));

        new EntryController(activity).handleIntent(intent);
        EventBus.getDefault().postSticky(new MapInitEvent());
        ShadowLooper.idleMainLooper();

        Bundle args = startedMapPage();
        assertEquals(15, args.getInt("level"));
    }

    @Test
    public void unknownOpenApiPathFallsBackToTheMap() {
        new OpenApiUrlHandler(new EntryPage(activity)).handleUrl("bdapp://map/no_such_path?src=test");
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MapFramePage.class.getName(), started.getStringExtra(TaskManager.EXTRA_TARGET_PAGE));
    }

    @Test
    public void busLineShortcutOpensItsPage() {
        Bundle args = new Bundle();
        args.putString("uid", "line_1");
        Intent intent = EntryHelper.createEntryIntent("shortcut_rtbus", EntryHelper.EntryMode.MAP_MODE, args);

        new EntryController(activity).handleIntent(intent);
        EventBus.getDefault().postSticky(new MapInitEvent());
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(BusLineSubscribeRemindPage.class.getName(), started.getStringExtra(TaskManager.EXTRA_TARGET_PAGE));
    }

    @Test
    public void arrivalReminderTapShowsTheReminder() {
        Intent intent = EntryHelper.getEntryIntent();
        intent.putExtra("general_notification_type", "bus_arrival_reminder_type");
        intent.putExtra("remind_content", "Bus 1 arrives at Station A");

        new EntryController(activity).handleIntent(intent);
        EventBus.getDefault().postSticky(new MapInitEvent());
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
    }

    private Bundle startedMapPage() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MapsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(MapFramePage.class.getName(), started.getStringExtra(TaskManager.EXTRA_TARGET_PAGE));
        Bundle args = started.getBundleExtra(TaskManager.EXTRA_TARGET_ARGS);
        assertNotNull(args);
        return args;
    }
}
