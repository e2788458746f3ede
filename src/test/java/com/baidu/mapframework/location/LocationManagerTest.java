package com.baidu.mapframework.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Looper;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.mapframework.common.beans.FirstLocatedEvent;
import com.baidu.mapframework.common.mapview.DefaultLocationChangeListener;
import com.baidu.mapframework.common.mapview.GetLocatedAction;
import com.baidu.mapframework.common.sensor.CompassSensor;
import com.baidu.platform.comapi.MapSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import de.greenrobot.event.EventBus;

/**
 * The home map follows the device's first fix, and its location button turns following into
 * compass mode, where the map turns to the phone's heading. A fix of the device reaches the
 * location listeners in the coordinates each one asks for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationManagerTest {
    private LocationManager.LocData received;
    private MapsActivity activity;

    @Before
    public void setUp() throws Exception {
        // the map takes only a process's first fix as the first one: forget an earlier test's fix
        java.lang.reflect.Field first = DefaultLocationChangeListener.class.getDeclaredField("firstLocated");
        first.setAccessible(true);
        first.setBoolean(null, false);
        java.lang.reflect.Field handled = GetLocatedAction.class.getDeclaredField("isFirstLocationHandled");
        handled.setAccessible(true);
        handled.setBoolean(null, false);
        EventBus.getDefault().removeStickyEvent(FirstLocatedEvent.class);
    }

    @After
    public void tearDown() {
        MapStart.end(activity);
        LocationManager.getInstance().unInit();
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Each change of the location button's status restarts the compass sensors on a thread of its
     * own; a reading sent while one is between unregistering and registering again is lost.
     */
    private static void awaitCompassRestarts() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().endsWith("-updateRotationSensorAccuracy")) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    private static Location fix() {
        Location fix = new Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.915);
        fix.setLongitude(116.404);
        fix.setAccuracy(30f);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    @Test
    public void homeMapFollowsTheFirstFixAndTheButtonSwitchesToCompass() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(rotation);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        // the compass keeps the sensors and heading it had first, which may be an earlier test's;
        // that one, if still listening, would turn the map by its own reading
        awaitCompassRestarts();
        sensors.unregisterListener(CompassSensor.getInstance());
        ReflectionHelpers.setStaticField(CompassSensor.class, "instance", null);
        android.location.LocationManager lm =
                (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        activity = MapStart.launcher();
        LocationManager.getInstance().init(app);

        shadowOf(lm).simulateLocation(fix());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        LocationManager.LocData cur = LocationManager.getInstance().getCurLocation(null);
        assertEquals(cur.longitude, mapView.getMapCenter().getLongitude(), 1);
        assertEquals(cur.latitude, mapView.getMapCenter().getLatitude(), 1);
        assertEquals(MapViewConfig.PositionStatus.FOLLOWING, MapViewConfig.getInstance().getPositionStatus());

        activity.findViewById(R.id.location).performClick();
        assertEquals(MapViewConfig.PositionStatus.COMPASS, MapViewConfig.getInstance().getPositionStatus());

        // the phone's first heading: it lies flat, its top to the south-south-west (200 degrees)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitCompassRestarts();
        float z = (float) Math.sin(Math.toRadians(80));
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(rotation, new float[] {0f, 0f, z}).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, MapViewFactory.getInstance().getMapView().getMapStatus().rotation, 1);
    }

    @Test
    public void aFixReachesListenersInTheirCoordinates() {
        Context app = RuntimeEnvironment.getApplication();
        MapSdk.init(RuntimeEnvironment.getApplication());
        android.location.LocationManager lm =
                (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);

        LocationManager manager = LocationManager.getInstance();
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
        manager.init(app);

        shadowOf(lm).simulateLocation(fix());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(manager.isLocationValid());
        assertNotNull(received);
        // The listener asked for longitude/latitude: the Baidu coordinates of the fix.
        assertEquals(39.9225, received.latitude, 0.003);
        assertEquals(116.4168, received.longitude, 0.003);
        assertEquals(30f, received.accuracy, 0.01f);
        // Map coordinates are Mercator metres.
        assertEquals(12959322, manager.getCurLocation(null).longitude, 400);
    }
}
