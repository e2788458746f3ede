/*
 * Records microphone audio for the page as AMR narrowband files in the app's cache directory.
 * handleMessage switches on param.action: start opens a MediaRecorder, and stop ends it and
 * answers with the file path and the elapsed milliseconds. The recorder, output file and start
 * time are shared by start, stop and onPause, and a non-null recorder marks a recording in
 * progress. onPause stops the recording and drops the file reference, so a stop action after it
 * fails.
 */
package com.baidu.mapframework.webview.handler;

import android.media.MediaRecorder;

import com.baidu.mapframework.webview.LifecycleListener;
import com.baidu.mapframework.webview.core.MapWebViewClient;
import com.baidu.mapframework.webview.core.websdk.IWebSDKMessageHandler;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/**
 * "voiceRecord": param.action "start" records from the microphone into the app's cache, "stop"
 * ends it and gives the page the file and its length. Pausing the page ends a recording.
 */
public class VoiceRecordHandler implements IWebSDKMessageHandler, LifecycleListener {

    private final MapWebViewClient client;
    private MediaRecorder recorder;
    private File output;
    private long startTime;

    public VoiceRecordHandler(MapWebViewClient client) {
        this.client = client;
    }

    @Override
    public void handleMessage(WebSDKMessage message, WebSDKMessage.MessageCallback callback) {
        String action = message.param.optString("action", "");
        if ("start".equals(action)) {
            // A second start while recording gives false, so the page gets FAILED and the running
            // recording carries on.
            callback.onResult(start() ? WebSDKMessage.SUCCESS : WebSDKMessage.FAILED, null);
        } else if ("stop".equals(action)) {
            File file = output;
            long duration = stop();
            // duration is -1 when nothing was recording or the recorder failed to stop, and either
            // case answers FAILED.
            if (file == null || duration < 0) {
                callback.onResult(WebSDKMessage.FAILED, null);
                return;
            }
            JSONObject data = new JSONObject();
            try {
                data.put("path", file.getAbsolutePath());
                data.put("duration", duration);
            } catch (JSONException e) {
                callback.onResult(WebSDKMessage.FAILED, null);
                return;
            }
            callback.onResult(WebSDKMessage.SUCCESS, data);
        } else {
            callback.onResult(WebSDKMessage.FAILED, null);
        }
    }

    private boolean start() {
        if (recorder != null) {
            return false;
        }
        // The current time in ms goes into the name, e.g. voice_record_<millis>.amr, so recordings
        // started at different moments get different files.
        output = new File(client.getContext().getCacheDir(), "voice_record_" + System.currentTimeMillis() + ".amr");
        MediaRecorder mediaRecorder = new MediaRecorder();
        // MediaRecorder needs its source, then format, encoder and output file, set in that order
        // before prepare and start. If any step throws, the recorder is released and no recording
        // is left.
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(output.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            mediaRecorder.release();
            output = null;
            return false;
        }
        // recorder is set only after start succeeds, so a non-null recorder means a running
        // recording.
        recorder = mediaRecorder;
        startTime = System.currentTimeMillis();
        return true;
    }

    /**
     * The length in ms, or -1 when nothing was recording.
     */
    private long stop() {
        if (recorder == null) {
            return -1;
        }
        // Wall-clock time from start to now, e.g. started at 1000 ms and stopped at 4500 ms gives
        // 3500.
        long duration = System.currentTimeMillis() - startTime;
        try {
            // If stop throws, the duration becomes -1 and the finally block still releases and
            // clears the recorder, so a later start can run.
            recorder.stop();
        } catch (RuntimeException e) {
            duration = -1;
        } finally {
            recorder.release();
            recorder = null;
        }
        if (duration < 0) {
            output = null;
        }
        return duration;
    }

    @Override
    public void onResume() {
        // a recording is started by the page only
    }

    @Override
    public void onPause() {
        // Stopping on pause frees the microphone, and clearing output afterwards means the next
        // stop action fails rather than reporting this file.
        stop();
        output = null;
    }
}
