/*
 * Opens TrackRenamePage through the launch intent's notification extra and waits out its waiting
 * dialog while the local search server resolves the current fix. At the default fix the input
 * panel shows and the typed name is saved in track_location; at a fix the server has no data for,
 * the error view replaces the panel. setUp starts the server, posts the sticky DefaultEvent,
 * initialises the SDK and location with the network provider enabled and a fix set, and empties
 * track_location. tearDown undoes these in turn.
 */
package com.baidu.baidumaps.track.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.common.event.DefaultEvent;
import com.baidu.baidumaps.track.database.TrackDatabase;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.MapSdk;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import searchserver.LocalSearchServer;

/**
 * "Step a footprint here" from the footprint widget: once the server has looked up the fix, the
 * name the user types is kept as a footprint there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackRenamePageTest {
    /**
     * Set by openedFromTheNotification and ended in tearDown.
     */
    private MapsActivity activity;

    @Before
    public void setUp() throws Exception {
        LocalSearchServer.start();
        // what the application's start-up gives before the map reports it is ready
        EventBus.getDefault().postSticky(new DefaultEvent());
        Context app = RuntimeEnvironment.getApplication();
        MapSdk.init(RuntimeEnvironment.getApplication());
        android.location.LocationManager device =
                (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The network provider is enabled on the device's location service before the app's
        // LocationManager is initialised.
        shadowOf(device).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        LocationManager.getInstance().init(app);
        MapStart.fix(39.915, 116.404);
        // With the table empty, the first row the test reads can only be the footprint saved by
        // the test.
        TrackDatabase.getInstance().getWritableDatabase().delete("track_location", null, null);
    }

    @After
    public void tearDown() {
        MapStart.end(activity);
        // The sticky event would otherwise still be delivered to subscribers in later tests.
        EventBus.getDefault().removeStickyEvent(DefaultEvent.class);
        LocationManager.getInstance().unInit();
        LocalSearchServer.stop();
    }

    @Test
    public void typedPlaceAtTheFixIsKeptAsAFootprint() throws InterruptedException {
        TrackRenamePage page = openedFromTheNotification();
        assertEquals("踩足迹", ((TextView) page.getView().findViewById(R.id.tv_topbar_middle_detail)).getText());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.rl_input_panel).getVisibility());

        ((EditText) page.getView().findViewById(R.id.edit_input)).setText("我的小店");
        page.getView().findViewById(R.id.tv_certain).performClick();
        ShadowLooper.idleMainLooper();

        // Confirming should close the page, so the top page is checked not to be TrackRenamePage,
        // with its name as the failure message.
        Page top = MapStart.topPage(activity);
        assertTrue(String.valueOf(top), !(top instanceof TrackRenamePage));
        // The data column of the saved row holds the typed name; the cursor is closed in finally
        // even when an assertion fails.
        Cursor c = TrackDatabase.getInstance().getReadableDatabase().rawQuery(
                "SELECT data FROM track_location", null);
        try {
            assertTrue(c.moveToFirst());
            assertTrue(c.getString(0), c.getString(0).contains("我的小店"));
        } finally {
            c.close();
        }
    }

    @Test
    public void aFixWhereTheServerKnowsNoPlaceSaysSo() throws Exception {
        // the phone is now in 成都, a city the server has no data for
        MapStart.deviceFix(30.66, 104.06);
        TrackRenamePage page = openedFromTheNotification();

        // No place was found, so the input panel is hidden and the error view shown with its
        // message.
        assertEquals(View.GONE, page.getView().findViewById(R.id.rl_input_panel).getVisibility());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.ll_error).getVisibility());
        assertEquals("暂无当前地点信息，换一个地方吧",
                ((TextView) page.getView().findViewById(R.id.tv_load_fail_desc)).getText().toString());
    }

    /** The footprint notification opens the page; it waits for the place at the fix behind a waiting dialog. */
    private TrackRenamePage openedFromTheNotification() throws InterruptedException {
        activity = MapStart.start(new Intent()
                .putExtra("track_notification_invoke_which_page", 1003));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TrackRenamePage page = (TrackRenamePage) MapStart.topPage(activity);
        // The latest dialog is taken to be the waiting dialog. The loop idles the looper up to 250
        // times 20 ms until it closes, and returns the page even if it has not.
        Dialog waiting = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 250 && waiting.isShowing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return page;
    }
}
