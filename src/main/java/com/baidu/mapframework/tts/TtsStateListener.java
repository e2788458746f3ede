package com.baidu.mapframework.tts;

/**
 * Listener of the TTS engine's state, as TtsPlayer takes it.
 */
public interface TtsStateListener {
}
