/*
 * Drives a first launch of WelcomeScreen under Robolectric, accepts the terms dialog, and checks
 * the broadcast that asks the launcher to install a home-screen shortcut. The first-launch flag is
 * set before the activity is built, and the main looper is polled until an alert dialog appears.
 * After the positive button is clicked, the application's recorded broadcasts are scanned for the
 * install-shortcut action. That intent's name, its duplicate flag and the package of its launch
 * target are then checked against this app.
 */
package com.baidu.baidumaps.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.baidumaps.WelcomeScreen;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.MapSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * Accepting the terms on the first launch puts the app's shortcut on the home screen, once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShortcutHelperTest {

    @Test
    public void firstLaunchAddsHomeShortcut() throws Exception {
        // The SDK is initialised with the Robolectric application before the welcome screen is
        // built.
        Application app = RuntimeEnvironment.getApplication();
        MapSdk.init(app);
        // a first launch: the terms not yet accepted by an earlier test
        GlobalConfig.getInstance().setAppFirstLaunch(true);
        // MAIN plus LAUNCHER makes the start look like a tap on the home-screen icon; setup()
        // takes the activity through create, start and resume.
        Robolectric.buildActivity(WelcomeScreen.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        AlertDialog terms = null;
        // The dialog can come from posted work, so this allows up to 100 rounds of idling the
        // looper and sleeping 20 ms (about 2 seconds) before assertNotNull fails.
        for (int i = 0; i < 100 && terms == null; i++) {
            ShadowLooper.idleMainLooper();
            terms = ShadowAlertDialog.getLatestAlertDialog();
            Thread.sleep(20);
        }
        assertNotNull(terms);
        // Idling after the click runs the work the click posted, so the broadcast is recorded
        // before the list is read.
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent shortcut = null;
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Every matching broadcast overwrites the last, so if several were sent the final one is
        // checked.
        for (Intent intent : sent) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
                shortcut = intent;
            }
        }
        assertNotNull(shortcut);
        assertEquals(app.getPackageManager().getApplicationLabel(app.getApplicationInfo()).toString(),
                shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // The default of true makes a missing "duplicate" extra fail; only an explicit false
        // passes.
        assertFalse(shortcut.getBooleanExtra("duplicate", true));
        Intent home = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // A target intent with no component throws here instead of failing the assertion.
        assertEquals(app.getPackageName(), home.getComponent().getPackageName());
    }
}
