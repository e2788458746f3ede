package com.baidu.baidumaps.indoormap.parking.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.Location;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.indoormap.parking.helper.ParkingManager;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.common.beans.map.ParkingActionEvent;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.map.IndoorMapInfo;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * In a car park's indoor map the user parks: the parking page remembers the building and floor
 * the map shows; "find car" later shows that place again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParkingPageTest {
    private MapsActivity activity;

    @After
    public void tearDown() {
        MapStart.end(activity);
        LocationManager.getInstance().unInit();
    }

    @Test
    public void parkedPlaceIsFoundAgain() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        activity = MapStart.launcher();
        Application app = RuntimeEnvironment.getApplication();
        android.location.LocationManager lm =
                (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        LocationManager.getInstance().init(app);
        Location fix = new Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.915);
        fix.setLongitude(116.404);
        fix.setAccuracy(30f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // the map engine focuses the indoor map of a building
        MapViewFactory.getInstance().getMapView().getController()
                .setFocusedBaseIndoorMapInfo(new IndoorMapInfo("b100", "B2", new String[]{"F1", "B1", "B2"}));

        EventBus.getDefault().post(new ParkingActionEvent(ParkingActionEvent.CarState.PARK_CAR));
        ShadowLooper.idleMainLooper();
        Page page = MapStart.topPage(activity);
        assertTrue(String.valueOf(page), page instanceof ParkingPage);
        activity.findViewById(R.id.parking_panel_rightBtn).performClick();
        assertTrue(activity.findViewById(R.id.parking_save_ok).isShown());
        assertTrue(ParkingManager.getInstance().isCarParked());

        ((ParkingPage) page).goBack();
        EventBus.getDefault().post(new ParkingActionEvent(ParkingActionEvent.CarState.FIND_CAR));
        ShadowLooper.idleMainLooper();
        assertTrue(MapStart.topPage(activity) instanceof ParkingPage);
        assertEquals("b100", ((TextView) activity.findViewById(R.id.parking_building)).getText().toString());
        assertEquals("B2", ((TextView) activity.findViewById(R.id.parking_panel_level)).getText().toString());
    }
}
