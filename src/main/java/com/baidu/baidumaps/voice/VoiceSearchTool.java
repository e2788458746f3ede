/*
 * Runs one speech recognition session at a time with Android's SpeechRecognizer and reports its
 * outcome to a VoiceResultListener. prepare creates the recogniser once and stores the timeout and
 * city. startVoiceSearch cancels any running session, starts listening and arms a timeout on the
 * main looper. finishWithResult and finishWithCancel disarm the timeout and clear the listener
 * before calling it, so results, errors and the timeout together give one callback per session.
 */
package com.baidu.baidumaps.voice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.baidu.mapframework.widget.MToast;

import java.util.ArrayList;

/**
 * 语音检索：用系统的语音识别服务听一句话，把识别出的文字交给 VoiceResultListener。
 * 一次只有一个会话；prepare 之后 startVoiceSearch，页面退出时 release。
 */
public class VoiceSearchTool {
    /** Status of onResult: recognition ended (with words, or null when nothing matched). */
    public static final int STATUS_RESULT = 3;

    private static VoiceSearchTool instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private SpeechRecognizer recognizer;
    private VoiceResultListener listener;
    private int timeoutMs;
    private int cityId;

    /**
     * When time runs out, the recogniser is stopped and the listener hears onCancel, not an empty
     * result.
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (recognizer != null) {
                recognizer.cancel();
            }
            finishWithCancel();
        }
    };

    public static synchronized VoiceSearchTool getInstance() {
        if (instance == null) {
            instance = new VoiceSearchTool();
        }
        return instance;
    }

    /**
     * Gets a recogniser ready for a session of at most timeoutMs in the city cityId. False (and
     * nothing to start) when the device has no speech recognition.
     */
    public boolean prepare(Context context, int timeoutMs, int cityId) {
        if (context == null || !SpeechRecognizer.isRecognitionAvailable(context)) {
            return false;
        }
        // The application context is kept so this long-lived singleton does not hold an activity;
        // the same context later shows the hint toast.
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        this.timeoutMs = timeoutMs;
        this.cityId = cityId;
        // The recogniser is created once and reused, while timeout and city are replaced on each
        // prepare; after release it is null and the next prepare builds a new one.
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(this.context);
            recognizer.setRecognitionListener(recognitionListener);
        }
        return true;
    }

    /**
     * Starts listening; the listener gets exactly one onResult or onCancel. showTips shows a
     * short "speak now" hint.
     */
    public void startVoiceSearch(VoiceResultListener resultListener, boolean showTips) {
        // Without a prepared recogniser (prepare not called, refused, or released), the caller
        // hears onCancel at once.
        if (recognizer == null) {
            if (resultListener != null) {
                resultListener.onCancel();
            }
            return;
        }
        if (listener != null) {
            // a new session replaces one still running
            recognizer.cancel();
            finishWithCancel();
        }
        listener = resultListener;
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        intent.putExtra("city_id", cityId);
        if (showTips) {
            MToast.show(context, "请说话");
        }
        recognizer.startListening(intent);
        // A timeoutMs of 0 or less arms no timeout, so only the recogniser ends the session.
        if (timeoutMs > 0) {
            handler.postDelayed(timeout, timeoutMs);
        }
    }

    /** Ends any session (its listener hears nothing more) and frees the recogniser. */
    public static synchronized void release() {
        if (instance == null) {
            return;
        }
        VoiceSearchTool tool = instance;
        // The timeout and listener are dropped before destroying, so the session's listener hears
        // nothing more; the singleton stays and can be prepared again.
        tool.handler.removeCallbacks(tool.timeout);
        tool.listener = null;
        if (tool.recognizer != null) {
            tool.recognizer.destroy();
            tool.recognizer = null;
        }
    }

    private void finishWithResult(String[] words) {
        handler.removeCallbacks(timeout);
        VoiceResultListener l = listener;
        // Cleared before calling out: a listener that starts a new search inside its callback is
        // not cancelled by it, and a late error or timeout finds no listener.
        listener = null;
        if (l != null) {
            l.onResult(words, STATUS_RESULT);
        }
    }

    private void finishWithCancel() {
        handler.removeCallbacks(timeout);
        VoiceResultListener l = listener;
        listener = null;
        if (l != null) {
            l.onCancel();
        }
    }

    private final RecognitionListener recognitionListener = new RecognitionListener() {
        @Override
        public void onResults(Bundle results) {
            ArrayList<String> words = results == null ? null
                    : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // A null bundle, a missing list or an empty list all become a null result; a list of
            // three phrases becomes a three-element array in the same order.
            finishWithResult(words == null || words.isEmpty()
                    ? null : words.toArray(new String[0]));
        }

        @Override
        public void onError(int error) {
            // Nothing recognisable counts as a finished recognition with null words; every other
            // error code ends as onCancel.
            if (error == SpeechRecognizer.ERROR_NO_MATCH
                    || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
                // heard nothing understandable: a result with no words
                finishWithResult(null);
            } else {
                finishWithCancel();
            }
        }

        // Progress callbacks are unused; only onResults, onError or the timeout end a session.
        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    };
}
