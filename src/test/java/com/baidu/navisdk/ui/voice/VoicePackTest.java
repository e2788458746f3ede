package com.baidu.navisdk.ui.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidunavis.tts.BaseTTSPlayer;
import com.baidu.navisdk.comapi.tts.OnTTSVoiceDataSwitchListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Voice packs: the main page lists the packs kept under the TTS data folder, and picking one
 * switches the TTS stand-in to it, as the voice page wrappers do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoicePackTest {
    @After
    public void tearDown() {
        BaseTTSPlayer.getInstance().setTTSVoiceDataPath(null);
        BNVoice.getInstance().setVoiceDataSwitchListener(null);
        BNVoice.getInstance().onDestory();
    }

    @Test
    public void pickingADownloadedPackSwitchesTheVoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File data = new File(activity.getFilesDir(), "tts");
        File pack = new File(data, "voice/2001");
        assertTrue(pack.mkdirs());
        BaseTTSPlayer.getInstance().initPlayer(activity, data.getAbsolutePath());

        final BNVoice voice = BNVoice.getInstance();
        voice.setVoiceDataSwitchListener(new BNVoice.VoiceDataSwitchListener() {
            public boolean onVoiceDataSwitch(boolean online, String path, String taskId) {
                return BaseTTSPlayer.getInstance().switchTTSVoiceData(path, new OnTTSVoiceDataSwitchListener() {
                    public void onTTSVoiceDataSwitched(boolean success) {
                        voice.handleVoiceDataSwitchResult(success);
                    }
                });
            }
        });
        ViewGroup root = (ViewGroup) voice.initView(activity, null, null, BNVoice.PAGE_MAIN);
        ViewGroup list = (ViewGroup) root.getChildAt(1);
        assertEquals(2, list.getChildCount());
        assertTrue(((TextView) list.getChildAt(0)).getText().toString().endsWith("（使用中）"));

        list.getChildAt(1).performClick();

        assertEquals(Boolean.TRUE, voice.getLastSwitchResult());
        assertEquals(pack.getAbsolutePath(), BaseTTSPlayer.getInstance().getCurrentTTSVoiceDataPath());
        assertEquals("2001（使用中）", ((TextView) list.getChildAt(1)).getText().toString());
    }
}
