package com.baidu.baidumaps.common.upgrade;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.template.CarRouteHelper;
import com.baidu.platform.comapi.template.ModuleType;
import com.baidu.platform.comapi.template.PathManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The template update MapsActivity starts once the map is ready (a fresh manager here, as the
 * app's one runs once a process): with no newer templates on the server it verifies the updated
 * copy, and a copy whose files no longer match their checksums gives way to the bundled one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateUpdateManagerTest {

    @Test
    public void damagedUpdatedTemplatesFallBackToTheBundledOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MapSdk.init(app);
        PathManager paths = PathManager.getInstance();
        File place = new File(paths.getDirectory(CarRouteHelper.PATHA), ModuleType.PLACE.getName());
        place.mkdirs();
        write(new File(place, "config.txt"), "1.0\nstyle.json 00000000000000000000000000000000\n");
        write(new File(place, "style.json"), "{}");
        paths.setPathType(ModuleType.PLACE, CarRouteHelper.PATHA);

        ReflectionHelpers.callConstructor(TemplateUpdateManager.class).start();

        for (int i = 0; i < 100 && paths.getPathType(ModuleType.PLACE) != CarRouteHelper.ASSETS; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(CarRouteHelper.ASSETS, paths.getPathType(ModuleType.PLACE));
    }

    private static void write(File file, String text) throws IOException {
        FileWriter w = new FileWriter(file);
        try {
            w.write(text);
        } finally {
            w.close();
        }
    }
}
