package com.baidu.navisdk.comapi.tts;

/** Told whether switching the TTS voice data worked. */
public interface OnTTSVoiceDataSwitchListener {
    void onTTSVoiceDataSwitched(boolean success);
}
