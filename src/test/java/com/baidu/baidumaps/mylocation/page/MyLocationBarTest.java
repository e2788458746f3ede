/*
 * Runs a local search server around the test and starts the app. It feeds one network fix with 37
 * m accuracy through the shadowed system location manager, then taps the location button while the
 * map is not following the position. It checks that the card is attached and shown in place of the
 * normal bar and that the accuracy text is right. It also checks that an address arrives, polling
 * because the address does not come within a single idle. Finally, back must detach the card and
 * show the normal bar again.
 */
package com.baidu.baidumaps.mylocation.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.location.LocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import searchserver.LocalSearchServer;

/**
 * The my-location card: the map's location button, with a fix, opens the card with the fix's
 * accuracy and the address the search server finds there; back closes it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyLocationBarTest {
    private MapsActivity activity;

    @Before
    public void setUp() throws Exception {
        // Started before each test so that the card's address lookup has a server to answer it.
        LocalSearchServer.start();
    }

    @After
    public void tearDown() {
        MapStart.end(activity);
        LocationManager.getInstance().unInit();
        LocalSearchServer.stop();
    }

    @Test
    public void locationButtonOpensTheCardWithAccuracyAndAddress() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        android.location.LocationManager lm =
                (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Enabled first, since the fix given below comes from this provider.
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        activity = MapStart.launcher();
        // Init comes after the launch and before the fix, so the fix reaches a location manager
        // that is already set up.
        LocationManager.getInstance().init(app);
        Location fix = new Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.915);
        fix.setLongitude(116.404);
        fix.setAccuracy(37f);
        // A current time stamp makes the fix as new as the moment it is given.
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper();

        // the first fix makes the map follow the position; the user drags it away, then taps
        MapViewConfig.getInstance().setPositionStatus(MapViewConfig.PositionStatus.NORMAL);
        View page = ((BasePage) MapStart.topPage(activity)).getView();
        page.findViewById(R.id.location).performClick();
        ShadowLooper.idleMainLooper();

        MyLocationBar bar = (MyLocationBar) page.findViewById(R.id.mylocationbar);
        assertTrue(bar.isAttached());
        assertTrue(bar.isShown());
        assertFalse(page.findViewById(R.id.mynormalbar).isShown());
        // 37 m is shown cut down to a multiple of 5
        assertEquals("精确到35米",
                ((TextView) bar.findViewById(R.id.txt_mylocation_accuracy)).getText().toString());
        TextView address = (TextView) bar.findViewById(R.id.tv_address);
        // Polls for up to 250 rounds, each an idle and a 20 ms sleep, so at least about 5 seconds.
        // It stops as soon as any address text appears.
        for (int i = 0; i < 250 && address.getText().length() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(address.getText().length() > 0);
        // Any text at all ends the loop, so this check rejects that one fixed message as the
        // address.
        assertFalse("暂时无法查询到地点".equals(address.getText().toString()));

        // Back is pressed on the activity, not on the card, and it must still detach the card.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(bar.isAttached());
        assertTrue(page.findViewById(R.id.mynormalbar).isShown());
    }
}
