/*
 * Stand-in for the speech synthesis (TTS) engine (native code in the product). It speaks nothing:
 * a text "plays" for a time in proportion to its length, and the listener is told when play
 * starts and ends, so the callers that wait for the end of a prompt go on. States: 0 not
 * initialised, 1 ready, 2 playing, 3 paused.
 */
package com.baidu.navisdk.comapi.tts.ttsplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BdTTSPlayer {
    public interface OnTTSStateChangedListener {
        void onPlayStart();

        void onPlayEnd();
    }

    public static final int STATE_UNINIT = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    /** Milliseconds of (silent) play per character. */
    private static final long MS_PER_CHAR = 150;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnTTSStateChangedListener mListener;
    private int mState = STATE_UNINIT;
    private boolean mPhoneIn;
    private String mCurrentText;
    private final Runnable mEnd = new Runnable() {
        @Override
        public void run() {
            endPlay();
        }
    };

    public int initPlayer(Context context, int mode) {
        mState = STATE_READY;
        return 0;
    }

    public void setOnTTSStateChangedListener(OnTTSStateChangedListener listener) {
        mListener = listener;
    }

    public int getTTSState() {
        return mState;
    }

    public int getInitState() {
        return mState == STATE_UNINIT ? 0 : 1;
    }

    public String getCurrentText() {
        return mCurrentText;
    }

    /** Plays the text; preempt (1) stops the one playing. Returns 0, or -1 when it can't play. */
    public int playTTSText(String text, int preempt) {
        if (mState == STATE_UNINIT || mPhoneIn || text == null || text.length() == 0) {
            return -1;
        }
        if (mState == STATE_PLAYING) {
            if (preempt == 0) {
                return -1;
            }
            mHandler.removeCallbacks(mEnd);
        }
        mCurrentText = text;
        mState = STATE_PLAYING;
        if (mListener != null) {
            mListener.onPlayStart();
        }
        mHandler.postDelayed(mEnd, text.length() * MS_PER_CHAR);
        return 0;
    }

    private void endPlay() {
        if (mState == STATE_PLAYING || mState == STATE_PAUSED) {
            mState = STATE_READY;
            mCurrentText = null;
            if (mListener != null) {
                mListener.onPlayEnd();
            }
        }
    }

    public int pauseTTS() {
        if (mState != STATE_PLAYING) {
            return -1;
        }
        mHandler.removeCallbacks(mEnd);
        mState = STATE_PAUSED;
        return 0;
    }

    public int resumeTTS() {
        if (mState != STATE_PAUSED) {
            return -1;
        }
        mState = STATE_PLAYING;
        mHandler.postDelayed(mEnd, mCurrentText == null ? 0 : mCurrentText.length() * MS_PER_CHAR);
        return 0;
    }

    public int stopTTS() {
        mHandler.removeCallbacks(mEnd);
        endPlay();
        return 0;
    }

    /** While a phone call is on nothing plays, and what plays stops. */
    public void setPhoneIn(boolean phoneIn) {
        mPhoneIn = phoneIn;
        if (phoneIn) {
            stopTTS();
        }
    }

    public void releaseTTSPlayer() {
        stopTTS();
        mState = STATE_UNINIT;
    }
}
