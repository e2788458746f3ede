package com.baidu.mapframework.tts;

/**
 * Listener of the TTS engine's events, as TtsPlayer takes it.
 */
public interface TtsEventListener {
}
