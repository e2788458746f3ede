/*
 * Writes a one-floor graph file for building B1 under the SD-card root, then hands
 * IndoorSmoothLocator's singleton a Wi-Fi network fix lying just beside the edge between its two
 * nodes. It checks that correctLocation returns true, moves the fix onto that edge and changes the
 * network type. LocationService.onServiceCreate runs first, before the SD-card path or the locator
 * is used.
 */
package com.baidu.location.indoor2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationService;
import com.baidu.location.sdcard.SdCardUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;

/**
 * Map matching of indoor fixes on the building's floor graph file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IndoorSmoothLocatorTest {
    @Test
    public void aWifiFixBesideTheCorridorIsMovedOntoIt() throws Exception {
        LocationService.onServiceCreate(RuntimeEnvironment.getApplication());
        File dir = new File(SdCardUtils.getRootPath(), "indoorinfo/B1");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        FileWriter w = new FileWriter(new File(dir, "B1.txt"));
        w.write("Floor:F1\n0,n,1,116.300000,39.900000\n0,n,2,116.302000,39.900000\n1,1-2\n");
        w.close();

        BDLocation fix = new BDLocation();
        fix.setLocType(BDLocation.TypeNetWorkLocation);
        fix.setBuildingName("B1");
        fix.setFloor("F1");
        fix.setNetworkLocationType("wf");
        // The fix is 0.00004° north of the edge and halfway along it, so moving it straight onto
        // the edge gives 39.9, 116.301.
        fix.setLatitude(39.90004);
        fix.setLongitude(116.30100);

        assertTrue(IndoorSmoothLocator.getInstance().correctLocation(fix));
        assertEquals(39.9, fix.getLatitude(), 1e-6);
        // Longitude has a looser tolerance (1e-4) than latitude (1e-6): the test pins the fix
        // exactly onto the edge's latitude but checks its place along the edge only roughly.
        assertEquals(116.301, fix.getLongitude(), 1e-4);
        assertEquals("wf2", fix.getNetworkLocationType());
    }
}
