/*
 * Drives the app from a launcher start with the Robolectric Bluetooth adapter switched off,
 * through a parking-entry event, a click on the map's car button and the positive button of the
 * alert dialog that follows. It then checks that the adapter is on and that the top page is a
 * ParkingPage whose arguments carry action_type "parking". Each step that queues work is followed
 * by idling the main looper, so the queued handlers run before the next find or check.
 */
package com.baidu.baidumaps.indoormap.parking.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.indoormap.parking.page.ParkingPage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.common.beans.map.ParkingEntryEvent;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Parking in an indoor map with Bluetooth off: the map's car button asks to turn Bluetooth on,
 * and accepting turns it on and opens the parking page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothDialogTest {
    /**
     * Kept in a field so that tearDown ends the same activity the test launched.
     */
    private MapsActivity activity;

    @After
    public void tearDown() {
        // Runs after the test whether it passed or failed, so the next test does not start with
        // this activity still running.
        MapStart.end(activity);
    }

    @Test
    public void parkingWithBluetoothOffAsksAndOpensParking() {
        // Switched off before the launch, so Bluetooth is already off when the activity starts and
        // when the car button is clicked.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        activity = MapStart.launcher();
        // an indoor map with a car park is shown: the map offers the car button
        EventBus.getDefault().post(new ParkingEntryEvent(ParkingEntryEvent.CarState.PARK_CAR, true));
        // Runs the main-thread work the event queued, so the car button is in place before it is
        // looked up.
        ShadowLooper.idleMainLooper();

        ((BasePage) MapStart.topPage(activity)).getView().findViewById(R.id.map_park_car).performClick();
        ShadowLooper.idleMainLooper();
        // Takes the latest alert dialog, so any dialog shown earlier is not the one checked.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // This reads back through the real API the flag that the shadow set off, so it passes only
        // if accepting the dialog turned the adapter on.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        BasePage top = (BasePage) MapStart.topPage(activity);
        assertTrue(top instanceof ParkingPage);
        assertEquals("parking", top.getPageArguments().getString("action_type"));
    }
}
