/*
 * Drives a whole route-guidance session under Robolectric. startAnalogGuidance sets up the route
 * planner and guider and plans a two-node route. It then idles the main looper, builds the
 * navigator's view into a test activity and starts navigation with mListener attached. The
 * listener keeps only page jumps, in mJump, so each test reads how guidance ended from that field.
 * One test clicks the quit control; the other moves the main looper's clock until the route's
 * total time has passed, and tearDown destroys the navigator and uninitialises the guider after
 * every test.
 */
package com.baidu.navisdk.ui.routeguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SensorData;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Route guidance: the guidance view runs the navigation to its end, and its quit button ends it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuidanceTest {
    /**
     * Stays -1 until onPageJump runs, so -1 means no jump yet; JUnit makes a new instance for each
     * test, so every test starts at -1.
     */
    private int mJump = -1;

    /**
     * Only onPageJump keeps anything; every other callback is empty.
     */
    private final IBNavigatorListener mListener = new IBNavigatorListener() {
        public void onYawingRequestStart() {
        }

        public void onYawingRequestSuccess() {
        }

        public void notifyViewModeChanged(int viewMode) {
        }

        public void onPageJump(int jumpTiming, Object arg) {
            // Holds the last jump only; a later jump overwrites an earlier one.
            mJump = jumpTiming;
        }

        public void notifyOtherAction(int actionType, int actionArg1, int actionArg2, Object actionData) {
        }

        public void notifyNmeaData(String nmeaStr) {
        }

        public void notifyLoacteData(LocData locdata) {
        }

        public void notifySensorData(SensorData data) {
        }

        public void notifyGPSStatusData(int gpsStatus) {
        }

        public void notifyStartNav() {
        }
    };

    @After
    public void tearDown() {
        BNavigator.destory();
        BNRouteGuider.getInstance().uninit();
    }

    private View startAnalogGuidance(Activity activity) {
        BNRoutePlaner.getInstance().init();
        BNRouteGuider.getInstance().init();
        List<RoutePlanNode> nodes = new ArrayList<RoutePlanNode>();
        GeoPoint start = new GeoPoint(116404000, 39915000);
        GeoPoint end = new GeoPoint(116480000, 39990000);
        nodes.add(new RoutePlanNode(start, start, RoutePlanNode.FROM_MY_POSITION, null, null, null));
        nodes.add(new RoutePlanNode(end, end, RoutePlanNode.FROM_MAP_POINT, "望京", null, null));
        BNRoutePlaner.getInstance().calcRoute(nodes, 1);
        // Runs the work the route calculation posted to the main looper, so the route exists
        // before the navigator view is built on it.
        shadowOf(Looper.getMainLooper()).idle();

        Bundle extras = new Bundle();
        // The quit test checks that a start with this extra leaves BNavConfig.pRGLocateMode at
        // LOCATE_MODE_ANALOG.
        extras.putInt("locate_mode", 2);
        View guide = BNavigator.getInstance().init(activity, extras,
                BNMapController.getInstance().initMapView(activity, null));
        activity.setContentView(guide);
        // Set before startNav, so the jumps raised once navigation runs reach mJump.
        BNavigator.getInstance().setListener(mListener);
        BNavigator.getInstance().startNav(new Bundle());
        return guide;
    }

    @Test
    public void theQuitButtonEndsTheGuidance() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View guide = startAnalogGuidance(activity);
        assertTrue(BNRouteGuider.getInstance().isNaviBegin());
        assertEquals(BNavConfig.LOCATE_MODE_ANALOG, BNavConfig.pRGLocateMode);

        guide.findViewById(R.id.bnav_rg_cp_quit).performClick();

        assertEquals(BNavigator.JUMP_QUIT, mJump);
        assertFalse(BNRouteGuider.getInstance().isNaviBegin());
    }

    @Test
    public void anAnalogNavigationCountsDownTheRouteAndArrives() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View guide = startAnalogGuidance(activity);
        Bundle info = new Bundle();
        // Fills info for route 0; its "total_time" later sets how far the clock is moved.
        BNRoutePlaner.getInstance().getRouteInfo(0, info);

        // After 10 seconds of looper time the distance text is filled in and no jump has come yet.
        // If total_time were 600, the clock would then move 600 more seconds, 610 in all, by which
        // the arrival jump must have come.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TextView remain = (TextView) guide.findViewById(R.id.bnav_rg_cp_total_dist);
        assertTrue(remain.getText().length() > 0);
        assertEquals(-1, mJump);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(info.getInt("total_time")));
        assertEquals(BNavigator.JUMP_ARRIVED, mJump);
    }
}
