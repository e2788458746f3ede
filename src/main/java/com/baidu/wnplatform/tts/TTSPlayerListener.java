package com.baidu.wnplatform.tts;

/** How the walk/bike navigation engine plays its prompts through the app's TTS. */
public interface TTSPlayerListener {
    int playTTSText(String text, int pattern);

    int getTTSState();
}
