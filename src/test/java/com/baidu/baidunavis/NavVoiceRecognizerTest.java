/*
 * Both tests share startListening. It opens a navigation link with the device placed at the route
 * origin and waits for the guidance activity to be started. It then builds that activity and taps
 * its voice button, so the recognizer is listening. Each test then moves the main looper clock
 * past the recognizer's listen window: with a phrase heard, the answer is spoken and the dialog
 * closes; with nothing heard, listening stops but the dialog stays open. spoken reads the current
 * text of the TTS player, and tearDown shuts down the navigator, route guider, engine and location
 * singletons.
 */
package com.baidu.baidunavis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.baidu.baidumaps.MapStart;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidunavis.control.NavInitController;
import com.baidu.baidunavis.tts.BaseTTSPlayer;
import com.baidu.baidunavis.ui.BNRouteGuideActivity;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.tts.ttsplayer.BdTTSPlayer;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.asr.BNASRManager;
import com.baidu.navisdk.ui.routeguide.model.RGSimpleGuideModel;
import com.baidu.speech.SpeechRecognizer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Voice commands in a guidance from a navigation link: the voice button opens the listening
 * dialog, what the user says is answered, and silence ends the listening.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavVoiceRecognizerTest {
    private MapsActivity activity;

    @After
    public void tearDown() {
        BNavigator.destory();
        BNRouteGuider.getInstance().uninit();
        NavInitController.getInstance().uninitEngine();
        LocationManager.getInstance().unInit();
        MapStart.end(activity);
    }

    private Dialog startListening() throws Exception {
        // The device is placed at the same latitude and longitude as the link's origin, so the
        // guidance starts there.
        activity = MapStart.startLocated(new Intent(Intent.ACTION_VIEW, Uri.parse("bdapp://map/direction?"
                + "origin=name:A|latlng:39.915,116.404&destination=name:B|latlng:39.990,116.480"
                + "&mode=navigation&src=test")),
                39.915, 116.404);
        Intent started = null;
        // Polls up to 100 rounds of 20 ms until a started activity is recorded; assertNotNull
        // reports it if none came.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(started);
        BNRouteGuideActivity guide = Robolectric.buildActivity(BNRouteGuideActivity.class, started).setup().get();

        guide.findViewById(R.id.bnav_rg_cp_asr_btn).performClick();
        // Drained so that anything the click queued on the main looper runs before isListening is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NavVoiceRecognizer.getInstance().isListening());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void askingHowFarIsAnswered() throws Exception {
        Dialog dialog = startListening();
        // The totals are set before the phrase is heard, so the answer uses them: 8300 / 1000
        // gives the 8.3 公里 asserted below.
        RGSimpleGuideModel.getInstance().updateTotalInfo(8300, 900);
        SpeechRecognizer.getInstance().hear("还有多远");

        // Advances the looper clock by one full listen window, so the recognizer finishes with the
        // phrase it heard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SpeechRecognizer.LISTEN_MS));
        // Then waits up to about 1 s (100 × 10 ms) for the ASR manager to stop, and only after
        // that reads the spoken text.
        for (int i = 0; i < 100 && BNASRManager.getInstance().hasStarted(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("距离终点还剩8.3公里", spoken());
        assertFalse(dialog.isShowing());
        assertFalse(NavVoiceRecognizer.getInstance().isListening());
    }

    @Test
    public void silenceEndsTheListening() throws Exception {
        Dialog dialog = startListening();

        // No phrase is heard, so letting the whole listen window pass is the silence case.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SpeechRecognizer.LISTEN_MS));

        assertFalse(NavVoiceRecognizer.getInstance().isListening());
        assertFalse(BNASRManager.getInstance().hasStarted());
        assertTrue(dialog.isShowing());
        assertNotNull(spoken());
    }

    /** What the TTS player says now. */
    private static String spoken() throws Exception {
        // The player sits in a private field of the BaseTTSPlayer singleton, so it is reached by
        // reflection and cast to BdTTSPlayer to read its text.
        Field player = BaseTTSPlayer.class.getDeclaredField("mPlayer");
        player.setAccessible(true);
        return ((BdTTSPlayer) player.get(BaseTTSPlayer.getInstance())).getCurrentText();
    }
}
