/*
 * Opens guidance through a bdapp direction deep link and drives the fellow switch in
 * BNRouteGuideActivity. guidance() starts the app located at the start point and polls for the
 * activity it launches. It builds that guidance activity and idles two seconds so the entry check
 * and the connection probe can answer. The first test joins, leaves, taps again too soon and then
 * rejoins; the second starts elsewhere and expects the entry to stay hidden. tearDown releases the
 * navigator, route guider, engine, location and app, all of which persist past a single test.
 */
package com.baidu.navisdk.fellow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidunavis.control.NavInitController;
import com.baidu.baidunavis.ui.BNRouteGuideActivity;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.fellow.group.JoinGroupInfoModel;
import com.baidu.navisdk.ui.routeguide.BNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Group voice in a guidance from a navigation link: in a supported city the entry connects and
 * joins the group of those driving to the same end, and can leave and join again; elsewhere the
 * entry stays away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupVoiceTest {
    /**
     * Set by guidance() and ended in tearDown.
     */
    private MapsActivity activity;

    @After
    public void tearDown() {
        BNavigator.destory();
        BNRouteGuider.getInstance().uninit();
        NavInitController.getInstance().uninitEngine();
        LocationManager.getInstance().unInit();
        MapStart.end(activity);
    }

    private BNRouteGuideActivity guidance(double lat, double lng) throws Exception {
        // The destination lies 0.07 degrees from the start on both axes, so a start of 39.915,
        // 116.404 gives about 39.985, 116.474 under the name 望京, which the group topic later
        // shows.
        activity = MapStart.startLocated(new Intent(Intent.ACTION_VIEW, Uri.parse("bdapp://map/direction?"
                + "origin=name:A|latlng:" + lat + "," + lng + "&destination=name:望京|latlng:"
                + (lat + 0.07) + "," + (lng + 0.07) + "&mode=navigation&src=test")),
                lat, lng);
        Intent started = null;
        // Polls up to 100 rounds of 20 ms, idling the main looper, until MapsActivity has started
        // another activity; that intent is the guidance launch.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(started);
        BNRouteGuideActivity guide = Robolectric.buildActivity(BNRouteGuideActivity.class, started).setup().get();
        // the entry check answers, and the connection probe is acknowledged
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return guide;
    }

    @Test
    public void inASupportedCityTheUserJoinsLeavesAndJoinsAgain() throws Exception {
        BNRouteGuideActivity guide = guidance(39.915, 116.404);
        // The connection probe has been acknowledged by the time guidance() returns, so the
        // service counts as connected.
        assertTrue(FellowOrientationAdapter.getInstance().ismIsConnectService());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.bnav_fellow_switch_layout).getVisibility());

        guide.findViewById(R.id.bnav_fellow_switch_ic).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(FellowOrientationAdapter.getInstance().getFellowOpenStatus());
        // The topic is built from the link's destination name, and with a single member the count
        // text and getGroupMemNum agree on 1.
        assertEquals("前往望京", ((TextView) guide.findViewById(R.id.fellow_group_topic_tv)).getText().toString());
        assertEquals("1人同行", ((TextView) guide.findViewById(R.id.fellow_group_member_num_tv)).getText().toString());
        assertEquals(1, JoinGroupInfoModel.getInstance().getGroupMemNum());

        // leaving hides the group strip
        guide.findViewById(R.id.bnav_fellow_switch_ic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FellowOrientationAdapter.getInstance().getFellowOpenStatus());
        // Leaving shows the quit-success toast, and the group strip goes GONE.
        assertEquals(guide.getString(R.string.fellow_quit_group_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, guide.findViewById(R.id.fellow_group_topic_layout).getVisibility());

        // a tap right away finds the connection coming back; a later one joins again
        guide.findViewById(R.id.bnav_fellow_switch_ic).performClick();
        // Right after leaving, the service is connecting again, so the tap only shows the
        // connecting toast and fellow mode stays closed.
        assertEquals(guide.getString(R.string.fellow_connecting), ShadowToast.getTextOfLatestToast());
        assertFalse(FellowOrientationAdapter.getInstance().getFellowOpenStatus());
        // One second of looper time lets the connection come back before the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        guide.findViewById(R.id.bnav_fellow_switch_ic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FellowOrientationAdapter.getInstance().getFellowOpenStatus());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.fellow_group_topic_layout).getVisibility());
        assertEquals("1人同行", ((TextView) guide.findViewById(R.id.fellow_group_member_num_tv)).getText().toString());
    }

    @Test
    public void outsideTheSupportedCitiesTheEntryIsHidden() throws Exception {
        // The same flow from another start point; the entry check there keeps the switch GONE and
        // fellow mode closed.
        BNRouteGuideActivity guide = guidance(29.65, 91.10);

        assertEquals(View.GONE, guide.findViewById(R.id.bnav_fellow_switch_layout).getVisibility());
        assertFalse(FellowOrientationAdapter.getInstance().getFellowOpenStatus());
    }
}
