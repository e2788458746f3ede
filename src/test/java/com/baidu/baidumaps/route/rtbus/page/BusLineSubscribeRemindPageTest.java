package com.baidu.baidumaps.route.rtbus.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.input.CitySupportChecker;
import com.baidu.mapframework.common.cloudcontrol.CloudControlManager;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.MapSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import searchserver.LocalSearchServer;

/**
 * The realtime bus page of a user with no subscriptions standing near Tian'anmen: it asks the
 * search server for the stations nearby and opens on them, each with the lines stopping there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BusLineSubscribeRemindPageTest {

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MapSdk.init(app);
        LocalSearchServer.start();
        GlobalConfig.getInstance().setLastLocationCityCode(131);
        CitySupportChecker.getInstance().registerListener();
        CloudControlManager.getInstance().notifyResult("realtimebus",
                new JSONObject("{\"enable\":1,\"supportCity\":[\"131\"]}"));

        android.location.LocationManager lm =
                (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        LocationManager.getInstance().init(app);
        Location fix = new Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.906);
        fix.setLongitude(116.4029);
        fix.setAccuracy(30f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        LocationManager.getInstance().unInit();
        // The location manager outlives the test: forget the fix so the tests after it start
        // without one, as the app does.
        Field valid = LocationManager.class.getDeclaredField("valid");
        valid.setAccessible(true);
        valid.setBoolean(LocationManager.getInstance(), false);
        LocalSearchServer.stop();
    }

    @Test
    public void nearbyStationsShowTheirLines() throws Exception {
        BusLineSubscribeRemindPage page = new BusLineSubscribeRemindPage();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        ExpandableListView nearby = (ExpandableListView) page.getView().findViewById(R.id.nearby_expandablelistview);
        for (int i = 0; i < 250 && nearby.getExpandableListAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        ExpandableListAdapter stations = nearby.getExpandableListAdapter();
        assertEquals(View.VISIBLE, nearby.getVisibility());
        assertTrue(stations.getGroupCount() > 0);
        View first = stations.getGroupView(0, true, null, nearby);
        assertEquals("天安门东", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        View line = stations.getChildView(0, 0, false, null, nearby);
        assertEquals("1路", ((TextView) line.findViewById(R.id.tv_title_1)).getText().toString());
        assertEquals("开往北京站口", ((TextView) line.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("还有2站", ((TextView) line.findViewById(R.id.tv_title_2)).getText().toString());
    }
}
