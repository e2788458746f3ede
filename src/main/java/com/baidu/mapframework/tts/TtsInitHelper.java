package com.baidu.mapframework.tts;

import android.content.Context;

import com.baidu.baidunavis.tts.BaseTTSPlayer;
import com.baidu.mapframework.common.util.StorageSettings;

import java.io.File;

/**
 * Starts the app's TTS engine once, with its voice data in the "bnav" folder of the current
 * storage.
 */
public final class TtsInitHelper {
    private TtsInitHelper() {
    }

    public static synchronized void init(Context context) {
        if (BaseTTSPlayer.getInstance().getInitState() != 0) {
            return;
        }
        String dataPath = StorageSettings.getInstance().getCurrentStorage().getDataPath()
                + File.separator + "bnav";
        BaseTTSPlayer.getInstance().initPlayer(context, dataPath);
    }
}
