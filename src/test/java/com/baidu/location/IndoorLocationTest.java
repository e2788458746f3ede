package com.baidu.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.location.sdcard.SdCardUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Indoor location in the location service: the Wi-Fi heard becomes a fix in the building, on its floor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IndoorLocationTest {
    volatile BDLocation indoorFix;

    static ScanResult ap(String mac, int level) {
        ScanResult r = new ScanResult();
        r.BSSID = mac;
        r.SSID = "mall";
        r.level = level;
        r.frequency = 2412;
        r.timestamp = SystemClock.elapsedRealtime() * 1000;
        return r;
    }

    @Test
    public void theWifiHeardInABuildingGivesAnIndoorFixOnItsFloor() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LocationService.onServiceCreate(app);
        File dir = new File(SdCardUtils.getRootPath(), "indoorinfo");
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

        LocationClient client = new LocationClient(app);
        client.registerLocationListener(new BDLocationListener() {
            public void onReceiveLocation(BDLocation location) {
                if (location.getBuildingID() != null && indoorFix == null) {
                    indoorFix = location;
                }
            }
        });
        client.start();
        ServiceController<f_2> service = Robolectric.buildService(f_2.class,
                new Intent().putExtra(f_2.EXTRA_INDOOR, true)).create().startCommand(0, 1);
        try {
            for (int i = 0; i < 200 && indoorFix == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            service.destroy();
            client.stop();
        }

        assertNotNull(indoorFix);
        assertEquals("b1", indoorFix.getBuildingID());
        assertEquals("Mall", indoorFix.getBuildingName());
        assertEquals("F2", indoorFix.getFloor());
        assertTrue(indoorFix.isIndoorLocMode());
        assertEquals(39.9101, indoorFix.getLatitude(), 0.0005);
    }
}
