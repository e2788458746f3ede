/*
 * Stand-in for the walk/bike navigation engine's TTS bridge (native code in the product): it
 * keeps the app's player and hands the engine's prompts to it.
 */
package com.baidu.walknavi.jninative.tts;

import com.baidu.wnplatform.tts.TTSPlayerListener;

public class WNaviTTSPlayer {
    private static TTSPlayerListener sListener;

    public static void setTTSPlayerListener(TTSPlayerListener listener) {
        sListener = listener;
    }

    /** A prompt of the engine: played by the app's player; 0 when there is none. */
    public static int playTTSText(String text, int pattern) {
        return sListener == null ? 0 : sListener.playTTSText(text, pattern);
    }

    public static int getTTSState() {
        return sListener == null ? 0 : sListener.getTTSState();
    }
}
