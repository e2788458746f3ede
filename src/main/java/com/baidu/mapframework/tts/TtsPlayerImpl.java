/*
 * Adapts the TtsPlayer interface onto the BaseTTSPlayer singleton, forwarding each call and
 * returning its status code unchanged. initTts instead hands the application context from MapSdk
 * to TtsInitHelper. State, playback, volume, play mode, pause, resume and speed calls all go to
 * BaseTTSPlayer.getInstance(). setOnPlayCompleteListener wraps the caller's completion listener in
 * a BdTTSPlayer state listener.
 */
package com.baidu.mapframework.tts;

import com.baidu.baidunavis.tts.BaseTTSPlayer;
import com.baidu.baidunavis.tts.BdTTSPlayer;
import com.baidu.platform.comapi.MapSdk;

public class TtsPlayerImpl implements TtsPlayer {

	@Override
	public int initTts() {
		TtsInitHelper.init(MapSdk.getAppContext());
		// Always returns 0, whatever the init outcome; use getInitState to learn the real state.
		return 0;
	}

	@Override
	public int getTtsState() {
		return BaseTTSPlayer.getInstance().getTTSState();
	}

	@Override
	public int getInitState() {
		return BaseTTSPlayer.getInstance().getInitState();
	}

	@Override
	public int playText(String speech, boolean bPreempt) {
		// The result is BaseTTSPlayer's return code as is; bPreempt is passed through to decide
		// whether this text interrupts speech already playing.
		return BaseTTSPlayer.getInstance().playTTSText(speech, bPreempt);

	}

	@Override
	public void stopTts() {
		BaseTTSPlayer.getInstance().stopTTS();
	}

	@Override
	public void releaseTts() {
		BaseTTSPlayer.getInstance().releaseTTSPlayer();
	}

	@Override
	public void setStateListener(TtsStateListener stateListener) {
	}

	@Override
	public void setEventListener(TtsEventListener eventListener) {

	}

	@Override
	public void setVolume(boolean ifMax) {
		BaseTTSPlayer.getInstance().changeTTSPlayerVolume(ifMax);
	}

	@Override
	public void setPlayModeAsync() {
		BaseTTSPlayer.getInstance().setPlayModeAsync();
	}

	@Override
	public void setPlayModeSync() {
		BaseTTSPlayer.getInstance().setPlayModeSync();
	}

	@Override
	public void setOnPlayCompleteListener(
			final OnTTSPlayCompleteListener listener) {

		// Only the end of playback is forwarded: onPlayEnd calls the caller's onPlayComplete,
		// while onPlayStart is ignored.
		BdTTSPlayer.OnTTSStateChangedListener changelistener = new BdTTSPlayer.OnTTSStateChangedListener() {
			@Override
			public void onPlayStart() {

			}

			@Override
			public void onPlayEnd() {
				listener.onPlayComplete();
			}

		};
		BaseTTSPlayer.getInstance().setOnTTSStateChangedListener(changelistener);
	}

	@Override
	public int pauseTts() {
		return BaseTTSPlayer.getInstance().pauseTTS();
	}

	@Override
	public int resumeTts() {
		return BaseTTSPlayer.getInstance().resumeTTS();
	}

	@Override
	public int setSpeed(int speedValue) {
		return BaseTTSPlayer.getInstance().setPlaySpeed(speedValue);
	}

}
