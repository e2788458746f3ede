package com.baidu.wnplatform.tts;

/** A TTS player of walk/bike navigation: made ready for a session, released at its end. */
public abstract class BaseTTSPlayer {
    public abstract void ready();

    public abstract void release();

    public abstract void onPlayEnd(boolean playEnd);

    public abstract void setTTSPlayer(IWalkTTSPlayer player);
}
