package com.baidu.components.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.baidu.map.components.radar.MainActivity;
import com.baidu.platform.comapi.MapSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The nearby radar: the desktop shortcut from the settings, and the radar page from the user centre. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RadarTest {
    @Before
    public void setUp() {
        MapSdk.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theShortcutAsksTheLauncherForTheRadarPage() {
        Application app = RuntimeEnvironment.getApplication();
        RadarManager.createShortcut(app);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent install = null;
        for (Intent i : sent) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                install = i;
            }
        }
        assertNotNull(install);
        Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(MainActivity.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void theUserCentreOpensTheRadarPageFromTheMap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RadarManager.startRadarActivity(activity);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("map", started.getStringExtra("from"));
    }
}
