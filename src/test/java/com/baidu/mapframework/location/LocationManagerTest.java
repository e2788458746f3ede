package com.baidu.mapframework.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.baidu.mapframework.common.beans.FirstLocatedEvent;
import com.baidu.mapframework.common.mapview.DefaultLocationChangeListener;
import com.baidu.platform.comapi.MapSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;

/**
 * A fix of the device reaches the map's location listeners in map coordinates, and the first one
 * becomes the sticky FirstLocatedEvent the map waits for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationManagerTest {
    private LocationManager.LocData received;

    @After
    public void tearDown() {
        LocationManager.getInstance().unInit();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void firstFixReachesListenersAndBecomesFirstLocatedEvent() {
        Context app = RuntimeEnvironment.getApplication();
        MapSdk.init(RuntimeEnvironment.getApplication());
        android.location.LocationManager lm =
                (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);

        LocationManager manager = LocationManager.getInstance();
        assertFalse(manager.isLocationValid());
        manager.addLocationChangeLister(new LocationChangeListener() {
            @Override
            public void onLocationChange(LocationManager.LocData locData) {
                received = locData;
            }

            @Override
            public CoordType onGetCoordType() {
                return CoordType.CoordType_BD09LL;
            }
        });
        DefaultLocationChangeListener mapListener = new DefaultLocationChangeListener();
        mapListener.onStateCreate();
        manager.init(app);

        Location fix = new Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.915);
        fix.setLongitude(116.404);
        fix.setAccuracy(30f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(manager.isLocationValid());
        assertNotNull(received);
        // The listener asked for longitude/latitude: the Baidu coordinates of the fix.
        assertEquals(39.9225, received.latitude, 0.003);
        assertEquals(116.4168, received.longitude, 0.003);
        assertEquals(30f, received.accuracy, 0.01f);
        // Map coordinates are Mercator metres.
        assertEquals(12959322, manager.getCurLocation(null).longitude, 400);
        FirstLocatedEvent first = EventBus.getDefault().getStickyEvent(FirstLocatedEvent.class);
        assertNotNull(first);
        assertEquals(manager.getCurLocation(null).latitude, first.getLocData().latitude, 0.01);
        mapListener.onStateDestroy();
    }
}
