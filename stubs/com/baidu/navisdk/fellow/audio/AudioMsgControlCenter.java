/*
 * Stand-in for the fellow audio centre (microphone recording, upload to the group server and
 * playing). Recording starts (UI 256) and, with no microphone data to send, ends as too low
 * (UI 258 with -200); nothing is uploaded; prompts are spoken through the navigation TTS.
 */
package com.baidu.navisdk.fellow.audio;

import android.os.Handler;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.fellow.ui.FellowOrientationAdapter;

import java.util.ArrayList;
import java.util.List;

public class AudioMsgControlCenter {
    public static final int CMD_START_RECORD = 4004;
    public static final int CMD_STOP_RECORD = 4005;

    private static AudioMsgControlCenter sInstance;
    private boolean mRecording;
    private final List<Integer> mCommits = new ArrayList<Integer>();

    public static synchronized AudioMsgControlCenter getInstance() {
        if (sInstance == null) {
            sInstance = new AudioMsgControlCenter();
        }
        return sInstance;
    }

    public void notifyAudioPlayThread(int command) {
        Handler ui = FellowOrientationAdapter.getInstance().getUIHandler();
        if (command == CMD_START_RECORD && !mRecording) {
            mRecording = true;
            if (ui != null) {
                ui.sendEmptyMessage(256);
            }
        } else if (command == CMD_STOP_RECORD && mRecording) {
            mRecording = false;
            if (ui != null) {
                ui.obtainMessage(258, Integer.valueOf(-200)).sendToTarget();
            }
        }
    }

    public boolean isRecording() {
        return mRecording;
    }

    /** The result of sending a voice message (1 done), for the statistics. */
    public void commitAudioMsgResult(int result, long msgId) {
        mCommits.add(result);
    }

    /** Uploads the recorded voice files waiting; none without a microphone recording. */
    public void startUploadAudioFile() {
    }

    public void addTTSToPlayQueue(String text) {
        if (text != null && text.length() > 0) {
            BNTTSPlayer.getInstance().playTTSText(text, 0);
        }
    }
}
