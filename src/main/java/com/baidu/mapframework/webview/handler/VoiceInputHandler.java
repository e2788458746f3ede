/*
 * Asks the device's speech recognizer for free-form text and passes the first recognized phrase to
 * the page. handleMessage starts the recognizer with the page's prompt and stores the callback.
 * The container activity must then pass its result to handleActivityResult, which answers with a
 * text field or a failure. The stored callback is the only state the two calls share.
 */
package com.baidu.mapframework.webview.handler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.RecognizerIntent;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.webview.ActivityResultHandler;
import com.baidu.mapframework.webview.core.MapWebViewClient;
import com.baidu.mapframework.webview.core.websdk.IWebSDKMessageHandler;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * "voiceInput": the device's speech recognizer turns what the user says into text for the page.
 */
public class VoiceInputHandler implements IWebSDKMessageHandler, ActivityResultHandler {

    /**
     * Request code that marks the recognizer's result as belonging to this handler.
     */
    static final int REQUEST_CODE = 0x5E4;

    private final MapWebViewClient client;
    private WebSDKMessage.MessageCallback pending;

    public VoiceInputHandler(MapWebViewClient client) {
        this.client = client;
    }

    @Override
    public void handleMessage(WebSDKMessage message, WebSDKMessage.MessageCallback callback) {
        Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
        if (activity == null) {
            callback.onResult(WebSDKMessage.FAILED, null);
            return;
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, message.param.optString("prompt", ""));
        try {
            // The callback is stored before the start so that it is in place when the result
            // arrives; if no activity can recognize speech, the catch clears it and fails at once.
            pending = callback;
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            pending = null;
            callback.onResult(WebSDKMessage.FAILED, null);
        }
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        // The callback is cleared before answering, so each request gets at most one answer.
        WebSDKMessage.MessageCallback callback = pending;
        pending = null;
        if (callback == null) {
            return true;
        }
        ArrayList<String> results = data != null
                ? data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS) : null;
        // A cancelled recognizer, a missing intent or an empty result list all give the page
        // FAILED.
        if (resultCode != Activity.RESULT_OK || results == null || results.isEmpty()) {
            callback.onResult(WebSDKMessage.FAILED, null);
            return true;
        }
        JSONObject text = new JSONObject();
        try {
            // Only the first entry is sent, because the recognizer lists its best match first.
            text.put("text", results.get(0));
        } catch (JSONException e) {
            callback.onResult(WebSDKMessage.FAILED, null);
            return true;
        }
        callback.onResult(WebSDKMessage.SUCCESS, text);
        return true;
    }
}
