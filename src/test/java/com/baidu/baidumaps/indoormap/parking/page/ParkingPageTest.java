package com.baidu.baidumaps.indoormap.parking.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.indoormap.parking.helper.ParkingManager;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.Page;
import com.baidu.mapframework.location.LocationManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * On the home map zoomed in on a car park the user parks: the parking page remembers the
 * building and floor the map shows; back in the car park later, "find car" shows that place again.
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
    public void parkedPlaceIsFoundAgain() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        activity = MapStart.startLocated(new Intent(Intent.ACTION_MAIN), 39.9153, 116.4175);
        MapStart.deviceFix(39.9153, 116.4175); // in the car park: the map follows the phone
        View home = ((BasePage) MapStart.topPage(activity)).getView();
        home.findViewById(R.id.zoom_in).performClick(); // the car park's indoor map opens on B1
        ShadowLooper.idleMainLooper();

        home.findViewById(R.id.map_park_car).performClick();
        Page page = MapStart.topPage(activity);
        assertTrue(String.valueOf(page), page instanceof ParkingPage);
        activity.findViewById(R.id.parking_panel_rightBtn).performClick();
        assertTrue(activity.findViewById(R.id.parking_save_ok).isShown());
        assertTrue(ParkingManager.getInstance().isCarParked());

        // later, back on the map: out of the car park and in again offers to find the car
        ((ParkingPage) page).goBack();
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.zoom_out).performClick();
        home.findViewById(R.id.zoom_in).performClick();
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.map_park_car).performClick();
        assertTrue(MapStart.topPage(activity) instanceof ParkingPage);
        assertEquals("1002", ((TextView) activity.findViewById(R.id.parking_building)).getText().toString());
        assertEquals("B1", ((TextView) activity.findViewById(R.id.parking_panel_level)).getText().toString());
    }
}
