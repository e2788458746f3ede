package com.baidu.baidunavis.tts;

/** The app's name for the TTS player (its OnTTSStateChangedListener is the player's). */
public class BdTTSPlayer extends com.baidu.navisdk.comapi.tts.ttsplayer.BdTTSPlayer {
}
