package com.baidu.baidunavis.tts;

import android.content.Context;
import android.media.AudioManager;

import com.baidu.navisdk.comapi.tts.ttsplayer.BdTTSPlayer;

import java.io.File;

/**
 * The app's TTS player (one for the whole app): plays prompts through the TTS engine and keeps the
 * voice data in use: null for the normal online voice, else the path of an offline voice pack,
 * plus a custom resource and speed.
 */
public class BaseTTSPlayer {
    private static BaseTTSPlayer sInstance;

    private final BdTTSPlayer mPlayer = new BdTTSPlayer();
    private Context mContext;
    private String mDataPath;
    private String mVoiceDataPath;
    private String mCustomResource = "";
    private boolean mCustomParams;
    private boolean mAsync = true;
    private int mSpeed = 5;

    public static synchronized BaseTTSPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new BaseTTSPlayer();
        }
        return sInstance;
    }

    /** Starts the engine; dataPath is the folder of the TTS data. */
    public int initPlayer(Context context, String dataPath) {
        mContext = context == null ? null : context.getApplicationContext();
        mDataPath = dataPath;
        return mPlayer.initPlayer(mContext, -1);
    }

    public String getDataPath() {
        return mDataPath;
    }

    public int getInitState() {
        return mPlayer.getInitState();
    }

    public int getTTSState() {
        return mPlayer.getTTSState();
    }

    public int playTTSText(String text, boolean preempt) {
        return mPlayer.playTTSText(text, preempt ? 1 : 0);
    }

    public void stopTTS() {
        mPlayer.stopTTS();
    }

    public int pauseTTS() {
        return mPlayer.pauseTTS();
    }

    public int resumeTTS() {
        return mPlayer.resumeTTS();
    }

    public void releaseTTSPlayer() {
        mPlayer.releaseTTSPlayer();
    }

    public void setOnTTSStateChangedListener(BdTTSPlayer.OnTTSStateChangedListener listener) {
        mPlayer.setOnTTSStateChangedListener(listener);
    }

    /** Sets the stream to its loudest (ifMax) or leaves it. */
    public void changeTTSPlayerVolume(boolean ifMax) {
        if (!ifMax || mContext == null) {
            return;
        }
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        }
    }

    public void setPlayModeAsync() {
        mAsync = true;
    }

    public void setPlayModeSync() {
        mAsync = false;
    }

    public boolean isPlayModeAsync() {
        return mAsync;
    }

    /** Speed 0 to 9; returns 0, or -1 out of range. */
    public int setPlaySpeed(int speed) {
        if (speed < 0 || speed > 9) {
            return -1;
        }
        mSpeed = speed;
        return 0;
    }

    public int getPlaySpeed() {
        return mSpeed;
    }

    /** Sets the offline voice pack to use from the next start (null: normal voice). */
    public boolean setTTSVoiceDataPath(String path) {
        if (path != null && !new File(path).exists()) {
            return false;
        }
        mVoiceDataPath = path;
        return true;
    }

    public String getCurrentTTSVoiceDataPath() {
        return mVoiceDataPath;
    }

    /** Switches to the voice pack now (null: normal voice) and tells the listener. */
    public boolean switchTTSVoiceData(String path, com.baidu.navisdk.comapi.tts.OnTTSVoiceDataSwitchListener listener) {
        boolean ok = setTTSVoiceDataPath(path);
        if (ok) {
            mPlayer.stopTTS();
        }
        if (listener != null) {
            listener.onTTSVoiceDataSwitched(ok);
        }
        return ok;
    }

    public void loadCustomResource(String path) {
        mCustomResource = path == null ? "" : path;
    }

    public String getCustomResource() {
        return mCustomResource;
    }

    public void setCustomParams(boolean custom) {
        mCustomParams = custom;
    }

    public boolean isCustomParams() {
        return mCustomParams;
    }
}
