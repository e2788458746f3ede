package com.baidu.baidumaps.route.rtbus.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.location.Location;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.route.input.CitySupportChecker;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.cloudcontrol.CloudControlManager;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.MapSdk;

import org.json.JSONObject;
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
 * From the route search page's realtime-bus entry the user taps a line at a nearby station: the
 * line is searched and its realtime map page opens on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RealtimeBusMapPageTest {
    private MapsActivity activity;

    @Before
    public void setUp() throws Exception {
        LocalSearchServer.start();
        MapSdk.init(RuntimeEnvironment.getApplication());
        // the app's own Application, which the route search page inflates its input head with
        BaiduMapApplication app = new BaiduMapApplication();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication());
        Field instance = BaiduMapApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, app);
        GlobalConfig.getInstance().setLastLocationCityCode(131);
        CitySupportChecker.getInstance().registerListener();
        CloudControlManager.getInstance().notifyResult("realtimebus",
                new JSONObject("{\"enable\":1,\"supportCity\":[\"131\"]}"));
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
    public void nearbyLineOpensItsRealtimeMap() throws Exception {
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

        view().findViewById(R.id.route).performClick();
        view().findViewById(R.id.ll_realtime_bus).performClick();
        assertTrue(MapStart.topPage(activity) instanceof BusLineSubscribeRemindPage);
        ExpandableListView nearby = (ExpandableListView) view().findViewById(R.id.nearby_expandablelistview);
        for (int i = 0; i < 250 && nearby.getExpandableListAdapter() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        nearby.getExpandableListAdapter().getChildView(0, 0, false, null, nearby).performClick();
        for (int i = 0; i < 250 && !(MapStart.topPage(activity) instanceof RealtimeBusMapPage); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("top " + MapStart.topPage(activity), MapStart.topPage(activity) instanceof RealtimeBusMapPage);
        assertEquals("1路", ((TextView) view().findViewById(R.id.tv_topbar_middle_detail)).getText().toString());
    }

    private View view() {
        return ((BasePage) MapStart.topPage(activity)).getView();
    }
}
