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

import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.location.indoor.IndoorLocationManager;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.map.IndoorMapInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Indoor location from the home map: when the map enters a building, the location service locates
 * indoors; the Wi-Fi heard becomes a fix in the building, on its floor. Leaving the building ends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IndoorLocationTest {
    private MapsActivity activity;
    private ServiceController<f_2> service;

    static ScanResult ap(String mac, int level) {
        ScanResult r = new ScanResult();
        r.BSSID = mac;
        r.SSID = "mall";
        r.level = level;
        r.frequency = 2412;
        r.timestamp = SystemClock.elapsedRealtime() * 1000;
        return r;
    }

    /** The location service as Android runs it for the intent the app sent it. */
    private void runService() {
        Intent sent;
        do {
            sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!f_2.class.getName().equals(sent.getComponent().getClassName()));
        if (service == null) {
            service = Robolectric.buildService(f_2.class, sent).create();
        }
        service.withIntent(sent).startCommand(0, 1);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        LocationManager.getInstance().unInit();
        MapStart.end(activity);
    }

    @Test
    public void enteringABuildingOnTheMapLocatesOnItsFloor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        activity = MapStart.launcher();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI, true);
        // the building's Wi-Fi fingerprints where the location service reads them
        File dir = new File(app.getFilesDir(), "indoorinfo");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        FileWriter w = new FileWriter(new File(dir, "fingerprint.txt"));
        w.write("aa:bb:cc:00:00:01,39.9100,116.4000,F2,b1,Mall\n"
                + "aa:bb:cc:00:00:02,39.9102,116.4002,F2,b1,Mall\n"
                + "aa:bb:cc:00:00:03,39.9104,116.4001,F3,b1,Mall\n");
        w.close();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        List<ScanResult> heard = new ArrayList<ScanResult>();
        heard.add(ap("aa:bb:cc:00:00:01", -45));
        heard.add(ap("aa:bb:cc:00:00:02", -50));
        heard.add(ap("aa:bb:cc:00:00:03", -80));
        shadowOf(wifi).setScanResults(heard);
        LocationManager location = LocationManager.getInstance();
        location.init(app);

        MapViewFactory.getInstance().getMapView().getController().setFocusedBaseIndoorMapInfo(
                new IndoorMapInfo("b1", "F2", new String[] {"F2", "F3"}));
        runService();
        for (int i = 0; i < 200 && !location.isIndoorMode(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(location.isIndoorMode());
        LocationManager.LocData fix = location.getCurLocation(LocationChangeListener.CoordType.CoordType_BD09LL);
        assertEquals("b1", fix.buildingId);
        assertEquals("F2", fix.floorId);

        MapViewFactory.getInstance().getMapView().getController().setFocusedBaseIndoorMapInfo(null);
        runService();
        assertFalse(location.isIndoorMode());
        assertFalse(IndoorLocationManager.getInstance().isRunning());
    }
}
