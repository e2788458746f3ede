package com.baidu.baidunavis;

import android.app.Activity;

import com.baidu.baidunavis.tts.BaseTTSPlayer;
import com.baidu.navisdk.ui.routeguide.asr.BNASRManager;
import com.baidu.navisdk.ui.routeguide.asr.IBNASRListener;
import com.baidu.navisdk.ui.routeguide.asr.Response;

/**
 * Voice commands in guidance: the speech recogniser that BNASRManager drives while the guidance
 * page runs (the speech SDK itself is not part of the app: what it recognises comes in through
 * onRecognizeResult). Answers are spoken through the app's TTS player.
 */
public class NavVoiceRecognizer implements IBNASRListener {
    private static NavVoiceRecognizer sInstance;
    private Activity mActivity;
    private boolean mListening;

    public static synchronized NavVoiceRecognizer getInstance() {
        if (sInstance == null) {
            sInstance = new NavVoiceRecognizer();
        }
        return sInstance;
    }

    public void init(Activity activity) {
        mActivity = activity;
        BNASRManager.getInstance().init();
        BNASRManager.getInstance().setASRListener(this);
    }

    public boolean isInited() {
        return mActivity != null;
    }

    public boolean isListening() {
        return mListening;
    }

    @Override
    public boolean onStart() {
        mListening = mActivity != null;
        return mListening;
    }

    @Override
    public void onStop() {
        mListening = false;
    }

    @Override
    public void onCancel() {
        mListening = false;
    }

    /** What the recogniser heard (its JSON result), handed to the command manager. */
    public void onRecognizeResult(String result) {
        mListening = false;
        if (mActivity != null) {
            BNASRManager.getInstance().parseRecognizeResult(result);
        }
    }

    @Override
    public void onResponse(Response response) {
        if (response != null && response.getResponseSpeech() != null) {
            BaseTTSPlayer.getInstance().playTTSText(response.getResponseSpeech(), true);
        }
        if (response != null && response.hasRound2()) {
            BNASRManager.getInstance().startAsrRound2();
        }
    }

    public void release() {
        BNASRManager.getInstance().setASRListener(null);
        BNASRManager.getInstance().dispose();
        mActivity = null;
        mListening = false;
    }
}
