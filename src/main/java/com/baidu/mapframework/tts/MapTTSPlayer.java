package com.baidu.mapframework.tts;

import com.baidu.baidunavis.tts.BaseTTSPlayer;
import com.baidu.baidunavis.tts.BdTTSPlayer;
import com.baidu.platform.comapi.MapSdk;

/**
 * The map's voice: speaks route and walk-guidance texts through the app's TTS engine, starting it
 * when needed.
 */
public final class MapTTSPlayer {
    private static final MapTTSPlayer INSTANCE = new MapTTSPlayer();

    private MapTTSPlayer() {
    }

    public static MapTTSPlayer getInstance() {
        return INSTANCE;
    }

    /** Starts the engine if it is not running yet. */
    public void initPlayer() {
        TtsInitHelper.init(MapSdk.getAppContext());
    }

    public void setPlayModeAsync() {
        BaseTTSPlayer.getInstance().setPlayModeAsync();
    }

    /** Speaks text; preempt stops what is playing. Returns the engine's result. */
    public int playTTSText(String text, boolean preempt) {
        return BaseTTSPlayer.getInstance().playTTSText(text, preempt);
    }

    public int getTTSState() {
        return BaseTTSPlayer.getInstance().getTTSState();
    }

    /** listener is told each time a text has been played to its end. */
    public void setOnTTSPlayCompleteListener(final OnTTSPlayCompleteListener listener) {
        BaseTTSPlayer.getInstance().setOnTTSStateChangedListener(new BdTTSPlayer.OnTTSStateChangedListener() {
            @Override
            public void onPlayStart() {
            }

            @Override
            public void onPlayEnd() {
                if (listener != null) {
                    listener.onPlayComplete();
                }
            }
        });
    }
}
