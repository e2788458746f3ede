package com.baidu.baidunavis;

import android.app.Activity;

import com.baidu.baidunavis.tts.BaseTTSPlayer;
import com.baidu.navisdk.ui.routeguide.asr.BNASRManager;
import com.baidu.navisdk.ui.routeguide.asr.IBNASRListener;
import com.baidu.navisdk.ui.routeguide.asr.Response;
import com.baidu.speech.SpeechRecognizer;

/**
 * Voice commands in guidance: the speech recogniser that BNASRManager drives while the guidance
 * page runs. Starting it starts the speech SDK listening; what the SDK recognises comes in through
 * onRecognizeResult, silence ends as a no-speech error. Answers are spoken through the app's TTS
 * player.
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

    /** The speech SDK's answers: what it heard, or silence (no result). */
    private final SpeechRecognizer.Listener mRecognizerListener = new SpeechRecognizer.Listener() {
        @Override
        public void onResult(String result) {
            onRecognizeResult(result);
        }

        @Override
        public void onNoSpeech() {
            mListening = false;
            BNASRManager.getInstance().error(BNASRManager.ASR_ERROR_CODE_NOSPEECH);
        }
    };

    @Override
    public boolean onStart() {
        mListening = mActivity != null;
        if (mListening) {
            SpeechRecognizer.getInstance().startListening(BNASRManager.getInstance().getConfigParams(),
                    mRecognizerListener);
        }
        return mListening;
    }

    /** The user ends the utterance: what was heard is recognised now. */
    @Override
    public void onStop() {
        SpeechRecognizer.getInstance().stopListening();
    }

    @Override
    public void onCancel() {
        mListening = false;
        SpeechRecognizer.getInstance().cancel();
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
        SpeechRecognizer.getInstance().cancel();
        BNASRManager.getInstance().setASRListener(null);
        BNASRManager.getInstance().dispose();
        mActivity = null;
        mListening = false;
    }
}
