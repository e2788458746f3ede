package com.baidu.baidumaps.voice;

/**
 * 语音检索的结果回调
 */
public interface VoiceResultListener {
    /**
     * What was heard, best match first. status is VoiceSearchTool.STATUS_RESULT when recognition
     * ended; result is null when nothing was understood.
     */
    void onResult(String[] result, int status);

    /** The session ended without a result: cancelled, timed out or failed. */
    void onCancel();
}
