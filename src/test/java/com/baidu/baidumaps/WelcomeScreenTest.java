/*
 * Launches WelcomeScreen directly with a launcher intent under a plain Application and uses
 * Robolectric's shadow to read which activity it starts next. The first-launch test waits for the
 * terms dialog by polling the main looper, because a worker thread shows it. The later-launch test
 * clears the first-launch flag before launching, which sends the screen straight on to the map.
 */
package com.baidu.baidumaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.baidumaps.guide.NewGuideScreen;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.MapSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The launcher's screen: on the first launch the terms are asked and accepting opens the guide;
 * later launches go straight to the map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WelcomeScreenTest {

    @Before
    public void setUp() {
        // WelcomeScreen is started here without MapStart, so the SDK is set up before each launch
        // as start would set it up.
        MapSdk.init(RuntimeEnvironment.getApplication());
    }

    private static WelcomeScreen launch() {
        // The main action and launcher category make this look like a tap on the home screen icon.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(WelcomeScreen.class, intent).setup().get();
    }

    /** The terms dialog is shown from a worker thread; waits for it. */
    private static AlertDialog termsDialog() throws InterruptedException {
        // Up to 100 polls, 20 ms apart (about two seconds); the looper is idled first so a dialog
        // posted back is shown before the latest one is read. Returns null on timeout, which
        // assertNotNull then reports.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null) {
                return dialog;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void firstLaunchAsksTheTermsAndAcceptingOpensTheGuide() throws InterruptedException {
        WelcomeScreen screen = launch();
        AlertDialog dialog = termsDialog();
        assertNotNull(dialog);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewGuideScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(NewGuideScreen.KEY_SHOW_GUIDE, false));
        // Accepting the terms also clears the first-launch flag, so later launches skip the
        // dialog.
        assertFalse(GlobalConfig.getInstance().isAppFirstLaunch());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void laterLaunchOpensTheMap() {
        // Clearing the flag first makes the screen take the path for a later launch.
        GlobalConfig.getInstance().setAppFirstLaunch(false);

        WelcomeScreen screen = launch();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        assertTrue(screen.isFinishing());
    }
}
