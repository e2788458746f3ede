/*
 * Sets up a LocationClient for bd09ll coordinates with a scan span of 0, simulates one network fix
 * on Robolectric's location service, idles the main looper and checks what the registered listener
 * received.
 */
package com.baidu.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The location client hands on to Android's LocationManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationClientTest {
    /**
     * Written by the listener; stays null if no location arrives.
     */
    BDLocation received;

    @Test
    public void aNetworkFixOfTheDeviceReachesTheListenerInBaiduCoordinates() {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Only the network provider is enabled, matching the provider of the simulated fix.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        LocationClient client = new LocationClient(app);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            public void onReceiveLocation(BDLocation location) {
                received = location;
            }
        });
        client.start();

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.915);
        fix.setLongitude(116.404);
        fix.setAccuracy(30f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        // Runs anything queued on the main looper, so a delivery posted there reaches the listener
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(received);
        assertEquals(BDLocation.TypeNetWorkLocation, received.getLocType());
        // The expected values sit about 0.0075 degrees north and 0.0128 east of the raw fix
        // (39.915, 116.404), each within 0.003; the radius equals the fix's 30 m accuracy.
        assertEquals(39.9225, received.getLatitude(), 0.003);
        assertEquals(116.4168, received.getLongitude(), 0.003);
        assertEquals(30f, received.getRadius(), 0.01f);
    }
}
