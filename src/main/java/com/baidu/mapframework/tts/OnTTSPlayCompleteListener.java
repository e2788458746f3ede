package com.baidu.mapframework.tts;

/**
 * Told when a spoken text has been played to its end.
 */
public interface OnTTSPlayCompleteListener {
    void onPlayComplete();
}
