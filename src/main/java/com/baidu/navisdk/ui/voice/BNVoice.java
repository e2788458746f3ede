package com.baidu.navisdk.ui.voice;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidunavis.tts.BaseTTSPlayer;
import com.baidu.navisdk.comapi.voice.VoicePackServer;
import com.baidu.navisdk.ui.voice.controller.VoiceDownloadStatus;
import com.baidu.navisdk.ui.voice.model.VoiceShareData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The voice pack pages' controller. Pages: 1 main (voices in use and downloaded), 2 record list,
 * 3 record, 4 detail, 5 square. It builds each page's view, lists the voice packs kept under the
 * TTS data folder ("voice" sub-folder, one folder per pack named by its task id) and the voice
 * server's packs to download, lists the user's recordings on the record list and record pages,
 * records the user's voice from the microphone into the "record" sub-folder on the record page,
 * switches the voice through the app's listener, and asks the app to open the other pages.
 */
public class BNVoice {
    public interface OnVoicePageJumpListener {
        void onPageJump(int oldPage, int newPage, Bundle bundle);

        void onBack(Bundle bundle);

        void onVoiceUserBehaviour(String label);
    }

    public interface VoiceDataSwitchListener {
        boolean onVoiceDataSwitch(boolean online, String path, String taskId);
    }

    public interface VoiceAccountListener {
        String onGetAccountBduss();

        void asynGetAccountHeadUrl();
    }

    public static final int PAGE_MAIN = 1;
    public static final int PAGE_RECORD_LIST = 2;
    public static final int PAGE_RECORD = 3;
    public static final int PAGE_DETAIL = 4;
    public static final int PAGE_SQUARE = 5;

    private static BNVoice sInstance;

    private Activity mActivity;
    private OnVoicePageJumpListener mJumpListener;
    private VoiceDataSwitchListener mSwitchListener;
    private VoiceAccountListener mAccountListener;
    private VoiceShareListener mShareListener;
    private int mCurPage;
    private Bundle mValues;
    private String mUserHeadUrl;
    private int mOrientation;
    private boolean mSwitching;
    private Boolean mLastSwitchResult;
    private LinearLayout mListLayout;
    /** Each open page's list, so a page coming back to the front shows in its own list. */
    private final SparseArray<LinearLayout> mPageLists = new SparseArray<LinearLayout>();
    private MediaRecorder mRecorder;
    private FileOutputStream mRecordOut;

    public static synchronized BNVoice getInstance() {
        if (sInstance == null) {
            sInstance = new BNVoice();
        }
        return sInstance;
    }

    /** Builds the view of the page; values come from the page's intent. */
    public View initView(Activity activity, OnVoicePageJumpListener listener, Bundle values, int page) {
        if (activity == null) {
            return null;
        }
        mActivity = activity;
        mJumpListener = listener;
        mCurPage = page;
        mValues = values;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText(pageTitle(page));
        root.addView(title);
        mListLayout = new LinearLayout(activity);
        mListLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(mListLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mPageLists.put(page, mListLayout);
        fillList();
        if (page == PAGE_MAIN) {
            root.addView(jumpButton(activity, "录制语音", PAGE_RECORD_LIST));
            root.addView(jumpButton(activity, "语音广场", PAGE_SQUARE));
        } else if (page == PAGE_RECORD_LIST) {
            root.addView(jumpButton(activity, "录制新语音", PAGE_RECORD));
        } else if (page == PAGE_SQUARE) {
            root.addView(jumpButton(activity, "导航语音", PAGE_MAIN));
            root.addView(jumpButton(activity, "录制语音", PAGE_RECORD_LIST));
        } else if (page == PAGE_RECORD) {
            root.addView(recordButton(activity));
        }
        if (mJumpListener != null) {
            mJumpListener.onVoiceUserBehaviour("voice_page_" + page);
        }
        return root;
    }

    private static String pageTitle(int page) {
        switch (page) {
        case PAGE_RECORD_LIST:
            return "我的录音";
        case PAGE_RECORD:
            return "录制语音";
        case PAGE_DETAIL:
            return "语音详情";
        case PAGE_SQUARE:
            return "语音广场";
        default:
            return "导航语音";
        }
    }

    private Button jumpButton(Activity activity, String text, final int page) {
        Button b = new Button(activity);
        b.setText(text);
        final OnVoicePageJumpListener listener = mJumpListener;
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPageJump(mCurPage, page, null);
                }
            }
        });
        return b;
    }

    /** Starts a recording on the first tap; the second ends it, keeps it and goes back. */
    private Button recordButton(Activity activity) {
        final Button b = new Button(activity);
        b.setText("开始录音");
        final OnVoicePageJumpListener listener = mJumpListener;
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecorder == null) {
                    b.setText(startRecording() ? "停止录音" : "录音失败");
                } else {
                    stopRecording();
                    if (listener != null) {
                        listener.onBack(null);
                    }
                }
            }
        });
        return b;
    }

    /** Records from the microphone (AMR) into a new file of the "record" folder. */
    private boolean startRecording() {
        String base = BaseTTSPlayer.getInstance().getDataPath();
        if (base == null) {
            return false;
        }
        File file = new File(base, "record/录音" + System.currentTimeMillis() + ".amr");
        file.getParentFile().mkdirs();
        MediaRecorder recorder = new MediaRecorder();
        try {
            mRecordOut = new FileOutputStream(file);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(mRecordOut.getFD());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            stopRecording();
            file.delete();
            return false;
        }
        mRecorder = recorder;
        return true;
    }

    /** Ends the recording, if one runs; the file stays in the record folder. */
    private void stopRecording() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // too short to hold any sound
            }
            mRecorder.release();
            mRecorder = null;
        }
        if (mRecordOut != null) {
            try {
                mRecordOut.close();
            } catch (IOException e) {
                // nothing more to write
            }
            mRecordOut = null;
        }
    }

    /** The voice pack folders under the TTS data folder (a pack still downloading is not one yet). */
    public List<File> getDownloadedVoices() {
        List<File> list = new ArrayList<File>();
        String base = BaseTTSPlayer.getInstance().getDataPath();
        if (base == null) {
            return list;
        }
        File[] dirs = new File(base, "voice").listFiles();
        if (dirs != null) {
            for (File d : dirs) {
                if (d.isDirectory() && !VoicePackServer.getInstance().isDownloading(d.getName())) {
                    list.add(d);
                }
            }
        }
        return list;
    }

    /** The user's own recordings, kept under the TTS data folder's "record" sub-folder. */
    public List<File> getRecordings() {
        List<File> list = new ArrayList<File>();
        String base = BaseTTSPlayer.getInstance().getDataPath();
        File[] files = base == null ? null : new File(base, "record").listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    list.add(f);
                }
            }
        }
        return list;
    }

    /**
     * Downloads the voice pack of the server's id into the voice folder; its progress goes to
     * VoiceDownloadStatus and the list. False for an unknown id or without a data folder.
     */
    public boolean downloadVoice(String taskId) {
        String base = BaseTTSPlayer.getInstance().getDataPath();
        if (base == null) {
            return false;
        }
        return VoicePackServer.getInstance().download(taskId, new File(base, "voice"),
                new VoicePackServer.DownloadListener() {
                    @Override
                    public void onProgress(String id, int percent) {
                        VoiceDownloadStatus.getInstance().updateProgress(id, percent);
                        fillList();
                    }

                    @Override
                    public void onFailed(String id) {
                        VoiceDownloadStatus.getInstance().remove(id);
                        fillList();
                    }
                });
    }

    private void fillList() {
        if (mListLayout == null || mActivity == null) {
            return;
        }
        mListLayout.removeAllViews();
        if (mCurPage == PAGE_RECORD_LIST || mCurPage == PAGE_RECORD) {
            for (File f : getRecordings()) {
                TextView item = new TextView(mActivity);
                item.setText(f.getName());
                mListLayout.addView(item);
            }
            return;
        }
        addVoiceItem("标准女声", true, null, null);
        List<String> have = new ArrayList<String>();
        for (File d : getDownloadedVoices()) {
            String name = VoicePackServer.getInstance().getVoiceName(d.getName());
            addVoiceItem(name == null ? d.getName() : name, false, d.getAbsolutePath(), d.getName());
            have.add(d.getName());
        }
        // the server's packs not here yet: tap to download, with the progress while it runs
        for (final Map.Entry<String, String> pack : VoicePackServer.getInstance().getVoiceList().entrySet()) {
            if (have.contains(pack.getKey())) {
                continue;
            }
            TextView item = new TextView(mActivity);
            int percent = VoiceDownloadStatus.getInstance().getProgress(pack.getKey());
            item.setText(pack.getValue() + (VoicePackServer.getInstance().isDownloading(pack.getKey())
                    ? "  下载中 " + percent + "%" : "  下载"));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadVoice(pack.getKey());
                }
            });
            mListLayout.addView(item);
        }
    }

    private void addVoiceItem(String name, final boolean online, final String path, final String taskId) {
        TextView item = new TextView(mActivity);
        String cur = BaseTTSPlayer.getInstance().getCurrentTTSVoiceDataPath();
        boolean inUse = (path == null && cur == null) || (path != null && path.equals(cur));
        item.setText(inUse ? name + "（使用中）" : name);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchVoice(online, path, taskId);
            }
        });
        mListLayout.addView(item);
    }

    /** Asks the app to switch to the voice; the result comes in handleVoiceDataSwitchResult. */
    public boolean switchVoice(boolean online, String path, String taskId) {
        if (mSwitchListener == null || mSwitching) {
            return false;
        }
        mSwitching = mSwitchListener.onVoiceDataSwitch(online, path, taskId);
        return mSwitching;
    }

    public void handleVoiceDataSwitchResult(boolean success) {
        mSwitching = false;
        mLastSwitchResult = success;
        fillList();
    }

    public Boolean getLastSwitchResult() {
        return mLastSwitchResult;
    }

    public void setVoiceDataSwitchListener(VoiceDataSwitchListener listener) {
        mSwitchListener = listener;
    }

    public void setVoiceAccountListener(VoiceAccountListener listener) {
        mAccountListener = listener;
    }

    public void setVoiceShareListener(VoiceShareListener listener) {
        mShareListener = listener;
    }

    /** Shares the voice pack of the detail page through the app's share listener. */
    public boolean shareVoice(String name, String url) {
        if (mShareListener == null) {
            return false;
        }
        List<VoiceShareData> data = new ArrayList<VoiceShareData>();
        for (int type = 0; type <= 3; type++) {
            data.add(new VoiceShareData(type, "导航语音", "我在用" + name + "导航语音", url, null));
        }
        mShareListener.share(data);
        return true;
    }

    public void setUserHeadUrl(String url) {
        mUserHeadUrl = url;
    }

    public String getUserHeadUrl() {
        return mUserHeadUrl;
    }

    public void onResume(int page) {
        mCurPage = page;
        if (mPageLists.get(page) != null) {
            mListLayout = mPageLists.get(page);
            mActivity = (Activity) mListLayout.getContext();
        }
        if (mAccountListener != null && mAccountListener.onGetAccountBduss() != null
                && mAccountListener.onGetAccountBduss().length() > 0) {
            mAccountListener.asynGetAccountHeadUrl();
        }
        fillList();
    }

    /** A page leaving the front ends a recording. */
    public void onPause() {
        stopRecording();
    }

    public void updateValues(Bundle values, int page) {
        mValues = values;
        mCurPage = page;
        fillList();
    }

    public Bundle getValues() {
        return mValues;
    }

    public int getCurPage() {
        return mCurPage;
    }

    public void onUpdateOrientation(int orientation) {
        mOrientation = orientation;
    }

    /** True: the page may close (nothing of its own to go back from). */
    public boolean onBackPressed() {
        return !mSwitching;
    }

    /** Forgets the pages that are gone; a page still open keeps its list. */
    public void onDestory() {
        for (int i = mPageLists.size() - 1; i >= 0; i--) {
            if (((Activity) mPageLists.valueAt(i).getContext()).isDestroyed()) {
                mPageLists.removeAt(i);
            }
        }
        if (mActivity == null || mActivity.isDestroyed()) {
            mListLayout = null;
            mActivity = null;
        }
    }
}
