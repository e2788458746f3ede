/*
 * Walks the daily sign-in through the user centre with a simulated device location and a local
 * search server. The network provider is enabled and LocationManager initialised before a fix is
 * simulated. Then the map is launched and user 21 signed in. The sign-in control opens
 * TrackRenamePage. After a name is confirmed there, the points read 5 and the offer hides, and the
 * same control then leads to a page that is neither the rename page nor the user centre. tearDown
 * uninitialises LocationManager, which the test had initialised.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.track.page.TrackRenamePage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.MapSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import searchserver.LocalSearchServer;

/**
 * Daily sign-in from the user centre: the server offers today's points, the user steps a
 * footprint where they are and is signed in; signed in, the entry no longer offers a sign-in but
 * opens the points page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DailySignInTest {
    private MapsActivity activity;

    @After
    public void tearDown() {
        MapStart.end(activity);
        AccountManager2.getInstance().logout();
        LocationManager.getInstance().unInit();
        LocalSearchServer.stop();
    }

    /**
     * Polls done up to 250 times, sleeping 20 ms of real time and advancing the main looper 20 ms
     * each round, so a post delayed 200 ms runs by the tenth round. A timeout is left to the
     * following assert.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            // the page shows the sign-in state 200 ms after it arrives
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    private BasePage top() {
        return (BasePage) MapStart.topPage(activity);
    }

    @Test
    public void steppingAFootprintSignsInOncePerDay() throws Exception {
        LocalSearchServer.start();
        Context app = RuntimeEnvironment.getApplication();
        MapSdk.init(RuntimeEnvironment.getApplication());
        android.location.LocationManager device =
                (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Enabled on the shadow service first, so the app's LocationManager is initialised and the
        // fix is simulated with the provider already on.
        shadowOf(device).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        LocationManager.getInstance().init(app);
        // A network fix at the given coordinates with 30 m accuracy, stamped with the current
        // time.
        Location fix = new Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.915);
        fix.setLongitude(116.404);
        fix.setAccuracy(30f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(device).simulateLocation(fix);
        activity = MapStart.launcher();
        AccountManager2.getInstance().setLoginAccount("21", "bduss21", "小红");
        top().getView().findViewById(R.id.to_personal).performClick();
        ShadowLooper.idleMainLooper();
        final View center = top().getView();
        final TextView offer = (TextView) center.findViewById(R.id.tv_user_center_score_number_can_sign);
        // Waits until the offer is both visible and non-empty before reading its text.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return offer.getVisibility() == View.VISIBLE && offer.length() > 0;
            }
        });
        assertEquals("+5", offer.getText().toString());

        center.findViewById(R.id.btn_user_center_score_sign).performClick();
        ShadowLooper.idleMainLooper();
        // Tapping sign-in while it is offered is expected to leave TrackRenamePage on top; the
        // cast fails if another page is there.
        final TrackRenamePage rename = (TrackRenamePage) top();
        // the page waits for the place at the fix behind a waiting dialog
        final Dialog waiting = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !waiting.isShowing();
            }
        });
        ((EditText) rename.getView().findViewById(R.id.edit_input)).setText("公司");
        rename.getView().findViewById(R.id.tv_certain).performClick();
        // Read from the user centre view captured before the rename page opened; the same view is
        // checked once that page has closed.
        final TextView points = (TextView) center.findViewById(R.id.user_center_score_text);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "5".contentEquals(points.getText());
            }
        });

        assertTrue(String.valueOf(top()), top() instanceof UserCenterPage);
        assertEquals("5", points.getText().toString());
        // After signing in today, the offer is hidden.
        assertEquals(View.GONE, offer.getVisibility());
        // signed in today: the entry opens the points page instead
        center.findViewById(R.id.btn_user_center_score_sign).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(String.valueOf(top()), !(top() instanceof TrackRenamePage) && !(top() instanceof UserCenterPage));
    }
}
