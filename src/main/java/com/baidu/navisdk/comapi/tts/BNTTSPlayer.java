/*
 * Wraps one BdTTSPlayer behind a lazily created singleton and runs playback and state queries on a
 * dedicated HandlerThread. initPlayer must succeed first; until then the player-facing calls do
 * nothing or return defaults, and releaseTTSPlayer undoes it. Speech requests take audio focus at
 * once and reach the player 200 ms later on the player thread, tagged with a shared token so
 * stopTTS can cancel those still waiting. Focus is returned on stop or when the player reports the
 * end of playback, and start and end events are forwarded to one registered listener.
 */
package com.baidu.navisdk.comapi.tts;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.base.BNLogicController;
import com.baidu.navisdk.comapi.tts.ttsplayer.BdTTSPlayer;
import com.baidu.navisdk.util.common.AudioUtils;
import com.baidu.navisdk.util.common.FileWriterService;

/**
 * Description：BNaviSDK的TTS播放器。
 */
public class BNTTSPlayer extends BNLogicController {

    /**
     * Null until initPlayer succeeds and again after releaseTTSPlayer; the player calls below
     * check it first.
     */
    private BdTTSPlayer mTTSPlayer = null;
    private Handler mHandler;
    private HandlerThread mTTSPlayerThread;
    private OnBNTTSPlayerStatusChanged mBNTTSPlayerStatusChanged;

    /**
     * Together with mTmpTTSState, carries one getTTSState answer from the player thread back to
     * the waiting caller.
     */
    private ConditionVariable mCV = new ConditionVariable();
    /**
     * The value -99 means no answer has arrived yet.
     */
    private int mTmpTTSState = -99;
    /**
     * Tag on each delayed play runnable, so that stopTTS removes only those runnables.
     */
    private final Object mPlayToken = new Object();
    private FileWriterService mfileService = FileWriterService.getInstance("log/ttslog.txt");

    // 单例
    private static class LazyHolder {
        /**
         * Created once, when getInstance first loads this holder class.
         */
        private static BNTTSPlayer sInstance = new BNTTSPlayer();
    }

    public static BNTTSPlayer getInstance() {
        return LazyHolder.sInstance;
    }

    public interface OnBNTTSPlayerStatusChanged {
        public void onPlayStart();

        public void onPlayEnd();
    }

    /**
     * 初始化播放器
     */
    public void initPlayer() {
        if (mTTSPlayer == null) {
            try {
                mTTSPlayer = new BdTTSPlayer();
                mTTSPlayerThread = new HandlerThread("BNTTSPlayer");
                // The thread is started before its looper is requested, because getLooper needs a
                // running thread.
                mTTSPlayerThread.start();
                mHandler = new Handler(mTTSPlayerThread.getLooper());

                mTTSPlayer.initPlayer(BNaviModuleManager.getContext(), -1);
                mTTSPlayer.setOnTTSStateChangedListener(mTTSListener);

            } catch (Throwable e) {
                // Any failure, errors included, leaves the fields empty so that a later initPlayer
                // call can try again.
                mTTSPlayer = null;
                if (mTTSPlayerThread != null) {
                    mTTSPlayerThread.quit();
                    mTTSPlayerThread = null;
                }
                e.printStackTrace();
            }
        }
    }

    public boolean switchTTSVoiceData(String path, OnTTSVoiceDataSwitchListener listener) {
        if (mTTSPlayer != null) {
        }
        return false;
    }

    /**
     * 空实现
     */
    public void cancelTTS() {
        if (mTTSPlayer != null) {
        }
    }

    /**
     * 释放播放器
     */
    public void releaseTTSPlayer() {
        if (mTTSPlayer != null) {
            mTTSPlayer.releaseTTSPlayer();
            mTTSPlayer = null;
            if (mTTSPlayerThread != null) {
                // Quitting the looper drops any play still waiting out its 200 ms delay.
                mTTSPlayerThread.quit();
                mTTSPlayerThread = null;
            }
        }
    }

    /**
     *  获取当前播放器的TTS语音数据路径
     * @return 始终返回null
     */
    public String getCurrentTTSVoiceDataPath() {
        if (mTTSPlayer != null) {
        }
        return  null;
    }

    /**
     * 空实现
     *
     * @param handler 未使用
     */
    public void setPluginTTSHandler(Handler handler) {
    }

    /**
     * 在播放线程上获取TTS状态，最多等待1秒
     *
     * @return 播放器返回的状态；播放器未初始化或超时时返回0
     */
    public synchronized int getTTSState() {
        int ttsState = 0;
        if (mTTSPlayer != null) {
            // Closing first makes the block below wait for this request's open, not an earlier
            // one.
            mCV.close();
            mTmpTTSState = -99;//校验值
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mTmpTTSState = mTTSPlayer.getTTSState();
                    mCV.open();
                }
            });
            // If the player thread is busy for more than 1000 ms, block returns with mTmpTTSState
            // still at -99 and the method returns 0.
            mCV.block(1000);
            mCV.close();
            if (mTmpTTSState != -99) {
                ttsState = mTmpTTSState;
            }
        }

        return ttsState;
    }

    /**
     * TTS播放，延迟200毫秒在播放线程上执行
     */

    public int playTTSText(final String speech, final int bPreempt) {
        // The speech is logged even when no player exists.
        mfileService.writeline("--playTTSText-" + speech);
        if (mTTSPlayer != null) {
            // Focus is taken before the 200 ms delayed play and given back in onPlayEnd of
            // mTTSListener, or in stopTTS, which removes a play still waiting.
            AudioUtils.requestAudioFocus(BNaviModuleManager.getContext());
            // For example, a call at uptime 5000 ms plays at 5200 ms unless stopTTS runs first.
            mHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    mTTSPlayer.playTTSText(speech, bPreempt);
                }
            }, mPlayToken, SystemClock.uptimeMillis() + 200);
        }
        // Returns 0 whether or not the text was queued.
        return 0;
    }

    /**
     * 暂停播放
     */
    public void pauseTTS() {
        if (mTTSPlayer != null) {
            // Unlike play and state queries, pause and resume go straight to the player on the
            // caller's thread.
            mTTSPlayer.pauseTTS();
        }
    }

    /**
     * 恢复播放
     */
    public void resumeTTS() {
        if (mTTSPlayer != null) {
            mTTSPlayer.resumeTTS();
        }
    }

    /**
     * 停止播放
     */
    public void stopTTS() {
        if (mTTSPlayer != null) {
            // Waiting plays are removed before the stop, so a delayed one cannot start right after
            // it.
            mHandler.removeCallbacksAndMessages(mPlayToken);
            mTTSPlayer.stopTTS();
            AudioUtils.releaseAudioFocus(BNaviModuleManager.getContext());
        }
    }

    /**
     * 是否有电话打入
     */
    public void setPhoneIn(boolean bIsPhoneIn) {
        if (mTTSPlayer != null) {
            mTTSPlayer.setPhoneIn(bIsPhoneIn);
        }
    }

    /**
     * 设置监听器
     */
    public void setOnTTSStateChangedListener(
            OnBNTTSPlayerStatusChanged mIBNTTSPlayerStatusChanged) {
        if (mTTSPlayer != null) {
            // A listener set before initPlayer has created the player is not kept.
            mBNTTSPlayerStatusChanged = mIBNTTSPlayerStatusChanged;
        }
    }


    private BdTTSPlayer.OnTTSStateChangedListener mTTSListener = new BdTTSPlayer.OnTTSStateChangedListener() {

        @Override
        public void onPlayStart() {
            if (mBNTTSPlayerStatusChanged != null) {
                mBNTTSPlayerStatusChanged.onPlayStart();
            }
        }

        @Override
        public void onPlayEnd() {
            if (mBNTTSPlayerStatusChanged != null) {
                mBNTTSPlayerStatusChanged.onPlayEnd();
            }
            // Focus is released after the listener has run, balancing the request made in
            // playTTSText.
            AudioUtils.releaseAudioFocus(BNaviModuleManager.getContext());
        }
    };

    public void writeLogToFile(String line) {
        // Writes to the same log file that playTTSText uses.
        if (mfileService != null) {
            mfileService.writeline(line);
        }
    }

}
