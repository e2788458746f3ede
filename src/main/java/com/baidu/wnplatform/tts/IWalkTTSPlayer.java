package com.baidu.wnplatform.tts;

/** The app's TTS player as walk/bike navigation uses it. */
public interface IWalkTTSPlayer {
    int init();

    int getState();

    int playText(String text, boolean preempt);

    void stop();

    void release();

    void setOnTTSPlayCompleteListener();
}
