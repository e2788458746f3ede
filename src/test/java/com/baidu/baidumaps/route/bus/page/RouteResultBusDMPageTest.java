package com.baidu.baidumaps.route.bus.page;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.route.page.RouteSearchInputPage;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.location.LocationManager;

import searchserver.LocalSearchServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * A bus search from the route search page opens the plan list; tapping a plan opens its detail
 * page on the map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteResultBusDMPageTest {

    private MapsActivity activity;

    @Before
    public void setUp() throws Exception {
        LocalSearchServer.start();
        // the app's own Application, which the route search page inflates its input head with
        BaiduMapApplication app = new BaiduMapApplication();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication());
        Field instance = BaiduMapApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, app);
    }

    @After
    public void tearDown() throws Exception {
        MapStart.end(activity);
        LocationManager.getInstance().unInit();
        // forget the fix, so the tests after this one start without one, as the app does
        Field valid = LocationManager.class.getDeclaredField("valid");
        valid.setAccessible(true);
        valid.setBoolean(LocationManager.getInstance(), false);
        Field instance = BaiduMapApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        LocalSearchServer.stop();
    }

    @Test
    public void tappedBusPlanOpensItsDetailPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.location.LocationManager lm =
                (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        activity = MapStart.launcher();
        LocationManager.getInstance().init(app);
        Location fix = new Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.906);
        fix.setLongitude(116.4029);
        fix.setAccuracy(30f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper();

        view(activity).findViewById(R.id.route).performClick();
        assertTrue(MapStart.topPage(activity) instanceof RouteSearchPage);
        withText(view(activity), "公交").performClick();
        view(activity).findViewById(R.id.EditText_navsearch_end).performClick();
        assertTrue(MapStart.topPage(activity) instanceof RouteSearchInputPage);

        ((EditText) view(activity).findViewById(R.id.edittext_searchbox_search_input)).setText("北京站");
        view(activity).findViewById(R.id.tv_searchbox_history_search).performClick();
        // the search server answers on its own thread
        for (int i = 0; i < 250 && !(MapStart.topPage(activity) instanceof RouteResultBusPage); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("top " + MapStart.topPage(activity), MapStart.topPage(activity) instanceof RouteResultBusPage);

        ListView plans = (ListView) view(activity).findViewById(R.id.listview_navresult_route);
        shadowOf(plans).populateItems();
        // Tiananmen to Beijing Railway Station: line 1 from Tian'anmen East
        assertTrue(plans.getAdapter().getCount() > 0);
        shadowOf(plans).performItemClick(0);
        assertTrue("top " + MapStart.topPage(activity), MapStart.topPage(activity) instanceof RouteResultBusDMPage);
    }

    private static View view(MapsActivity activity) {
        return ((BasePage) MapStart.topPage(activity)).getView();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
