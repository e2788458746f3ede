package com.baidu.baidunavis.tts;

/** The app's name for the navigation module's voice data switch listener. */
public interface OnTTSVoiceDataSwitchListener extends com.baidu.navisdk.comapi.tts.OnTTSVoiceDataSwitchListener {
}
