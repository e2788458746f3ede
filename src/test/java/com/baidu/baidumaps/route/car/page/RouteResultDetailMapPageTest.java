package com.baidu.baidumaps.route.car.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.location.LocationManager;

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

import searchserver.LocalSearchServer;

/**
 * A car search from the route search page opens the car result page, which shows the time and
 * length of the route the search server planned.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteResultDetailMapPageTest {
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
        Field valid = LocationManager.class.getDeclaredField("valid");
        valid.setAccessible(true);
        valid.setBoolean(LocationManager.getInstance(), false);
        LocalSearchServer.stop();
    }

    @Test
    public void carSearchShowsTheRouteTimeAndLength() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.location.LocationManager lm =
                (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        activity = MapStart.launcher();
        LocationManager.getInstance().init(app);
        Location fix = new Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.915);
        fix.setLongitude(116.404);
        fix.setAccuracy(30f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper();

        view().findViewById(R.id.route).performClick();
        withText(view(), "驾车").performClick();
        view().findViewById(R.id.EditText_navsearch_end).performClick();
        ((EditText) view().findViewById(R.id.edittext_searchbox_search_input)).setText("北京站");
        view().findViewById(R.id.tv_searchbox_history_search).performClick();
        for (int i = 0; i < 250 && !(MapStart.topPage(activity) instanceof RouteResultDetailMapPage); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("top " + MapStart.topPage(activity), MapStart.topPage(activity) instanceof RouteResultDetailMapPage);
        for (int i = 0; i < 100 && view() == null; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        String time = ((TextView) view().findViewById(R.id.tv_route_totaltime)).getText().toString();
        String length = ((TextView) view().findViewById(R.id.tv_route_totaldistance)).getText().toString();
        // the figures of the first route of the result the server sent
        assertEquals(RouteUtils2.buildResultGroupItems(18, 0, 0).get(0).get("ItemTime"), "全程约" + time + "/" + length);
    }

    private View view() {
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
