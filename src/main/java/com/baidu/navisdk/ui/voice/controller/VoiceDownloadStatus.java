package com.baidu.navisdk.ui.voice.controller;

import java.util.HashMap;
import java.util.Map;

/**
 * The voice pack downloads and their progress (percent by task id). Finished downloads are told
 * to the user only when no navigation page is open, which the app answers through its
 * NaviTaskListener.
 */
public class VoiceDownloadStatus {
    public interface NaviTaskListener {
        boolean onCheckNaviTask();
    }

    private static VoiceDownloadStatus sInstance;
    private NaviTaskListener mNaviTaskListener;
    private final Map<String, Integer> mProgress = new HashMap<String, Integer>();

    public static synchronized VoiceDownloadStatus getInstance() {
        if (sInstance == null) {
            sInstance = new VoiceDownloadStatus();
        }
        return sInstance;
    }

    public void setNaviTaskListener(NaviTaskListener listener) {
        mNaviTaskListener = listener;
    }

    /** Whether a navigation page is open now (false when nobody can tell). */
    public boolean hasNaviTask() {
        return mNaviTaskListener != null && mNaviTaskListener.onCheckNaviTask();
    }

    public synchronized void updateProgress(String taskId, int percent) {
        mProgress.put(taskId, Math.max(0, Math.min(100, percent)));
    }

    /** Percent done, or -1 for a task not downloading. */
    public synchronized int getProgress(String taskId) {
        Integer p = mProgress.get(taskId);
        return p == null ? -1 : p;
    }

    public synchronized void remove(String taskId) {
        mProgress.remove(taskId);
    }

    /** A finished download is announced only outside navigation. */
    public boolean shouldNotifyFinished(String taskId) {
        return getProgress(taskId) == 100 && !hasNaviTask();
    }
}
