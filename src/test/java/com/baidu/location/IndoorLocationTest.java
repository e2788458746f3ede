/*
 * Starts the map at a fixed point with Wi-Fi on and three scanned access points, taps zoom-in on
 * the top page, and runs the f_2 service for the intent the app started, polling until
 * LocationManager reports indoor mode with building and floor ids. A drag of the map and another
 * run of the service must then end indoor mode and stop IndoorLocationManager. The
 * ServiceController is kept in a field so repeated runs reuse one service instance; tearDown
 * destroys it, uninitialises location, ends the activity and resets LocationManager's private
 * fields.
 */
package com.baidu.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.location.indoor.IndoorLocationManager;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Indoor location from the home map: when the user zooms the map in on the mall, the location
 * service locates indoors; the Wi-Fi heard becomes a fix in the mall, on its floor. Dragging the
 * map off the mall ends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IndoorLocationTest {
    private MapsActivity activity;
    /**
     * Created on the first runService call and reused afterwards; null when no service ran.
     */
    private ServiceController<f_2> service;

    /**
     * Builds a scan entry heard at the given signal level in dBm; 2412 MHz is channel 1 of 2.4 GHz
     * Wi-Fi.
     */
    static ScanResult ap(String mac, int level) {
        ScanResult r = new ScanResult();
        r.BSSID = mac;
        r.SSID = "mall";
        r.level = level;
        r.frequency = 2412;
        // ScanResult.timestamp counts microseconds since boot, so the elapsed milliseconds are
        // multiplied by 1000.
        r.timestamp = SystemClock.elapsedRealtime() * 1000;
        return r;
    }

    /** The location service as Android runs it for the intent the app sent it. */
    private void runService() {
        Intent sent;
        // Started-service intents for other classes are skipped; if none names f_2,
        // getNextStartedService returns null and the loop throws NullPointerException.
        do {
            sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!f_2.class.getName().equals(sent.getComponent().getClassName()));
        if (service == null) {
            service = Robolectric.buildService(f_2.class, sent).create();
        }
        // Each run delivers the intent just taken with flags 0 and start id 1, on later calls too.
        service.withIntent(sent).startCommand(0, 1);
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        if (service != null) {
            service.destroy();
        }
        LocationManager.getInstance().unInit();
        MapStart.end(activity);
        // the indoor fix goes with the process: the next start has none
        Field valid = LocationManager.class.getDeclaredField("valid");
        valid.setAccessible(true);
        valid.setBoolean(LocationManager.getInstance(), false);
        Field current = LocationManager.class.getDeclaredField("current");
        current.setAccessible(true);
        current.set(LocationManager.getInstance(), new LocationManager.LocData());
    }

    @Test
    public void enteringABuildingOnTheMapLocatesOnItsFloor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Wi-Fi is declared as a system feature and switched on before the scan results are set.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI, true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // the mall's access points the phone hears
        List<ScanResult> heard = new ArrayList<ScanResult>();
        // Levels of -45, -50 and -80 dBm: two strong access points and one weak.
        heard.add(ap("aa:bb:cc:00:00:01", -45));
        heard.add(ap("aa:bb:cc:00:00:02", -50));
        heard.add(ap("aa:bb:cc:00:00:03", -80));
        shadowOf(wifi).setScanResults(heard);
        activity = MapStart.startLocated(new Intent(Intent.ACTION_MAIN), 39.9095, 116.412);
        MapStart.deviceFix(39.9095, 116.412); // in the mall: the map follows the phone
        LocationManager location = LocationManager.getInstance();

        ((BasePage) MapStart.topPage(activity)).getView().findViewById(R.id.zoom_in).performClick();
        // The zoom tap must have started the service; runService fails if it did not.
        runService();
        // Polls up to 200 times 50 ms apart, about 10 seconds, idling the main looper each time
        // until indoor mode is on.
        for (int i = 0; i < 200 && !location.isIndoorMode(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(location.isIndoorMode());
        // The fix is read in BD09LL coordinates and carries the building and floor ids.
        LocationManager.LocData fix = location.getCurLocation(LocationChangeListener.CoordType.CoordType_BD09LL);
        assertEquals("1001", fix.buildingId);
        assertEquals("F2", fix.floorId);

        // After the drag the service runs again for the intent it was sent, and both indoor checks
        // must then be off.
        MapStart.drag(0, 400);
        runService();
        assertFalse(location.isIndoorMode());
        assertFalse(IndoorLocationManager.getInstance().isRunning());
    }
}
