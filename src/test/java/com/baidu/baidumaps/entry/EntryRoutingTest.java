/*
 * Each test builds an incoming intent and hands it to route(). The intents are a geo URI, an
 * unknown open API path, a link naming a non-page class, a bus-line shortcut from EntryHelper, and
 * a track-notification extra. route() starts MapsActivity with the intent, runs two seconds of
 * main-looper time and returns the top page. The assertions then check the page type, its
 * arguments or the latest toast. MapSdk is initialised with the Robolectric application before
 * each test, and tearDown ends whatever activity route() last started.
 */
package com.baidu.baidumaps.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.route.rtbus.page.BusLineSubscribeRemindPage;
import com.baidu.baidumaps.track.page.TrackMainPage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.platform.comapi.MapSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * An intent that is not the launcher's reaches MapsActivity, and the entry controller's handlers
 * send it to the page it names once the map is up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EntryRoutingTest {
    /**
     * This is static so the static route() can set it; each test overwrites it and tearDown ends
     * it.
     */
    private static MapsActivity activity;

    @After

    public void tearDown() {

        MapStart.end(activity);

    }


    @Before
    public void setUp() {
        MapSdk.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void geoIntentOpensTheMapAtThePlace() {
        // z=15 in the geo URI should reach the map page as its "level" argument.
        Page top = route(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:39.915,116.404?z=15")));

        assertTrue(String.valueOf(top), top instanceof MapFramePage);
        Bundle args = ((BasePage) top).getPageArguments();
        assertNotNull(args);
        assertEquals(15, args.getInt("level"));
    }

    @Test
    public void unknownOpenApiPathFallsBackToTheMap() {
        // Even an unknown path ends on the map page, with the please-update-version toast shown.
        Page top = route(new Intent(Intent.ACTION_VIEW, Uri.parse("bdapp://map/no_such_path?src=test")));

        assertTrue(String.valueOf(top), top instanceof MapFramePage);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_update_version),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageLinkNamingNoPageShowsTheParseError() {
        // java.lang.String is a class but not a page, so the link cannot open one: the map stays
        // on top and the parse-error toast shows.
        Page top = route(new Intent(Intent.ACTION_VIEW, Uri.parse("bdapp://java.lang.String?launch_mode=map")));

        assertTrue(String.valueOf(top), top instanceof MapFramePage);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.parse_error),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void busLineShortcutOpensItsPage() {
        Bundle args = new Bundle();
        // The "uid" argument names the bus line whose page the shortcut opens.
        args.putString("uid", "line_1");

        Page top = route(EntryHelper.createEntryIntent("shortcut_rtbus", EntryHelper.EntryMode.MAP_MODE, args));

        // the bus page opened: it stays, or over a map with no real-time buses says so and leaves
        assertTrue(String.valueOf(top), top instanceof BusLineSubscribeRemindPage
                || "当前城市暂不支持实时公交，敬请期待！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void trackNotificationOpensTheTrackPage() {
        Intent intent = EntryHelper.getEntryIntent();
        // The extra's value 1000 selects the track page among those a track notification can open.
        intent.putExtra("track_notification_invoke_which_page", 1000);

        Page top = route(intent);

        assertTrue(String.valueOf(top), top instanceof TrackMainPage);
    }

    private static Page route(Intent intent) {
        activity = MapStart.start(intent);
        // Two seconds of simulated time let the entry handlers run; route() returns whatever is on
        // top then, without waiting further.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return MapStart.topPage(activity);
    }
}
