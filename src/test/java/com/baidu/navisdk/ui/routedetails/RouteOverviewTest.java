/*
 * Plans a route between two fixed GeoPoints with BNRoutePlaner, builds RGRouteDetailsView on a
 * plain activity and inspects its outline of route cards. One test compares the card count with
 * getRouteCnt. The other taps cards through synthesized touch events and compares the tv_toll
 * text, read by lights(), to check that switching routes shows the tapped route's own detail. Each
 * test destroys its overview at the end.
 */
package com.baidu.navisdk.ui.routedetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The route overview lists the planned routes, one outline item each. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteOverviewTest {
    @Test
    public void theOverviewShowsOneItemPerPlannedRoute() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RGRouteDetailsView overview = showOverview(activity);

        ViewGroup outline = (ViewGroup) overview.getRootView().findViewById(R.id.ll_route_outline);
        // More than one route is required, so that equal counts show one card per route rather
        // than a single card.
        assertTrue(BNRoutePlaner.getInstance().getRouteCnt() > 1);
        assertEquals(BNRoutePlaner.getInstance().getRouteCnt(), outline.getChildCount());
        overview.destory();
    }

    /** With the detail open, tapping route 1 and then route 0 again shows route 0's lights. */
    @Test
    public void aRouteTappedAgainShowsItsOwnDetail() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RGRouteDetailsView overview = showOverview(activity);

        // Selecting route 1 and then route 0 puts the selection back on 0 before the tap that
        // opens the detail.
        tap(overview, 1);
        tap(overview, 0);
        tap(overview, 0); // the selected route again: its detail opens
        String route0 = lights(overview);
        tap(overview, 1);
        // Route 1's text must differ from route 0's; otherwise the final equality would hold even
        // if the detail never switched.
        assertNotEquals(route0, lights(overview));
        tap(overview, 0);

        assertEquals(route0, lights(overview));
        overview.destory();
    }

    /** Taps a route's card, a second after the last tap. */
    private static void tap(RGRouteDetailsView overview, int route) {
        // The one-second idle before each tap keeps taps apart in time, and it also lets earlier
        // posted work finish before the card is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup outline = (ViewGroup) overview.getRootView().findViewById(R.id.ll_route_outline);
        View card = outline.getChildAt(route).findViewById(R.id.ll_route_detail_item);
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point 50 ms apart form one click on the card; the idle
        // afterwards runs whatever the click posted.
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lights(RGRouteDetailsView overview) {
        return ((TextView) overview.getRootView().findViewById(R.id.tv_toll)).getText().toString();
    }

    /**
     * The module manager gets the activity first, then the planner is initialized, the route is
     * calculated and the looper idled, so the plan is in place before the view is built.
     * onUpdateOrientation runs before setContentView and onShow.
     */
    private static RGRouteDetailsView showOverview(Activity activity) {
        BNaviModuleManager.setActivity(activity);
        BNRoutePlaner.getInstance().init();
        List<RoutePlanNode> nodes = new ArrayList<RoutePlanNode>();
        GeoPoint start = new GeoPoint(116404000, 39915000);
        GeoPoint end = new GeoPoint(116480000, 39990000);
        // The start node is marked FROM_MY_POSITION and the end node FROM_MAP_POINT, and each uses
        // the same point for both of its coordinates.
        nodes.add(new RoutePlanNode(start, start, RoutePlanNode.FROM_MY_POSITION, "我的位置", null, null));
        nodes.add(new RoutePlanNode(end, end, RoutePlanNode.FROM_MAP_POINT, "望京", null, null));
        BNRoutePlaner.getInstance().calcRoute(nodes, 1);
        shadowOf(Looper.getMainLooper()).idle();

        RGRouteDetailsView overview = new RGRouteDetailsView(activity, false);
        // The view's orientation is taken from the activity's current configuration before the
        // view is shown.
        overview.onUpdateOrientation(activity.getResources().getConfiguration().orientation);
        activity.setContentView(overview.getRootView());
        overview.onShow();
        return overview;
    }
}
