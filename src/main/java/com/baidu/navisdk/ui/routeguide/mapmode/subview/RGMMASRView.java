/*
 * Drives the voice-control button panel on the navigation screen. The panel is revealed only if
 * the ASR setting was on when the view was built. A tap either opens the ASR dialog, in states 1
 * and 128, or cancels the running session. updateASRViewStatus reacts to state codes by starting a
 * 10-second countdown, showing a rotating progress icon or resetting the panel. The countdown is
 * an AsyncTask that drains the button's progress ring and cancels recognition if it expires while
 * mHasStart is still set. mState, mHasStart and mCountDownTask are shared by the click listener,
 * the status updates and the task callbacks.
 */
package com.baidu.navisdk.ui.routeguide.mapmode.subview;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.ui.routeguide.asr.BNASRManager;
import com.baidu.navisdk.ui.routeguide.mapmode.RGMapModeViewController;
import com.baidu.navisdk.ui.routeguide.subview.OnRGSubViewListener;
import com.baidu.navisdk.ui.routeguide.subview.widget.CircleProgressImageView;
import com.baidu.navisdk.ui.widget.BNBaseView;
import com.baidu.navisdk.util.common.LogUtil;

public class RGMMASRView extends BNBaseView {
	private static final String TAG = RGMMASRView.class.getSimpleName();
	
    private CircleProgressImageView mAsrImage;
    private ImageView mExecuteImage = null;
    private TextView mTipsView = null;
    private RotateAnimation mRoateAnimation = null;
    private boolean mHasStart = false;
    private int mState = 1;
    private CountDownTask mCountDownTask = null;
    private static final int TIMEOUT_MILLIS = 10000;
    private View mAsrPanelView = null;
    /**
     * Captures the ASR setting at construction. show() reveals the panel only when this is true,
     * and hide() always hides it.
     */
    private boolean mOriginVisible = false;
    
	public RGMMASRView(Context context, ViewGroup viewGroup, OnRGSubViewListener onRGSubViewListener) {
		super(context, viewGroup, onRGSubViewListener);
		initViews();
		if(BNSettingManager.isShowNaviAsr()) {
			mOriginVisible = true;
			show();
		} else {
			hide();
		}
	}
	
	private void initViews() {
		if(mRootViewGroup != null) {
			mAsrPanelView = mRootViewGroup.findViewById(R.id.bnav_rg_cp_asr_panel);
			if(mAsrPanelView != null) {
				mAsrImage = (CircleProgressImageView) mAsrPanelView.findViewById(R.id.bnav_rg_cp_asr_btn);
				mExecuteImage = (ImageView) mAsrPanelView.findViewById(R.id.nsdk_rg_cp_asr_process);
				mTipsView = (TextView) mAsrPanelView.findViewById(R.id.nsdk_rg_cp_asr_tips_text);
				mTipsView.setVisibility(View.GONE);
				
				// The spinner makes one turn per 1000 ms around its centre and repeats forever,
				// the same as the dialog's spinner.
				mRoateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				mRoateAnimation.setDuration(1000);
				mRoateAnimation.setRepeatMode(Animation.RESTART);
				mRoateAnimation.setRepeatCount(-1);
				
				mAsrImage.setOnClickListener(mClickListener);
			}
		}
	}
	
	public void start() {
	    LogUtil.e(TAG, "asr view start");
	    // The view enters state 1, which also starts the countdown, only if onStart reports
	    // success.
	    if(BNASRManager.getInstance().onStart()) {
            mHasStart = true;
            updateASRViewStatus(1, null);
	    }
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            LogUtil.e(TAG, "asr onClick mState : " + mState);
            if(mState == 1 || mState == 128) {
                RGMapModeViewController.getInstance().showAsrDialog();
            }else {
                // Any state other than 1 or 128 means a session is running, so a tap tears it
                // down: it stops the countdown, removes the spinner, cancels recognition and
                // returns to state 1.
                cancelCountDown();
                mExecuteImage.setVisibility(View.GONE);
                mExecuteImage.clearAnimation();
                BNASRManager.getInstance().onCancel();
                mTipsView.setVisibility(View.GONE);
                mHasStart = false;
                mState = 1;
            }
        }
	    
	};
	
	@Override
	public void dispose() {
	    super.dispose();
	    // mHasStart is read before resetAsrView clears it, so recognition is cancelled only if a
	    // session was actually running.
	    boolean hasStart = mHasStart;
	    resetAsrView();
	    if(hasStart) {
	        BNASRManager.getInstance().onCancel();
	    }
	}
	
	private void startCountDown() {
	    // A fresh task is created on every call, because an AsyncTask can execute only once.
	    mCountDownTask = new CountDownTask();
	    mCountDownTask.execute(TIMEOUT_MILLIS);
	}
	
	private void cancelCountDown() {
	    LogUtil.e(TAG, "asr cancelCountDown");
	    // Only a task that exists, is not already cancelled and has not finished is cancelled.
	    // This makes repeated calls harmless.
	    if(mCountDownTask != null && !mCountDownTask.isCancelled() 
	                && mCountDownTask.getStatus() != AsyncTask.Status.FINISHED) {
	        mCountDownTask.cancelCountDown();
	    }
	}
	
	public boolean hasStart() {
	    return mHasStart;
	}
	
    public void updateASRViewStatus(int status, String msg) {
        LogUtil.e(TAG, "asr update view status : " + status + " text : " + msg + " hasStart " + mHasStart);
        mState = status;
        // State 1 shows the tip text and starts the 10-second countdown on the progress ring.
        if(status == 1) {
            mAsrImage.setEnabled(false);
            mAsrImage.setEnabled(true);
            mTipsView.setVisibility(View.VISIBLE);
            startCountDown();
            mHasStart = true;
        } else if(status == 8) {
            cancelCountDown();
            mExecuteImage.startAnimation(mRoateAnimation);
            mExecuteImage.setVisibility(View.VISIBLE);
            mTipsView.setVisibility(View.GONE);
        }else if(status == 16) {
            // In states 16 and 64 the spinner is started only if no animation is attached or it
            // has not started yet, so a spinner already running from state 8 is not restarted.
            if(mExecuteImage.getAnimation() == null || !mRoateAnimation.hasStarted()) {
                mExecuteImage.startAnimation(mRoateAnimation);
                mExecuteImage.setVisibility(View.VISIBLE);
            }
            mTipsView.setVisibility(View.GONE);
        }else if(status == 64) {
            if(mExecuteImage.getAnimation() == null || !mRoateAnimation.hasStarted()) {
                mExecuteImage.startAnimation(mRoateAnimation);
                mExecuteImage.setVisibility(View.VISIBLE);
            }
        }else if(status == 128) {
            cancelCountDown();
            mExecuteImage.setVisibility(View.GONE);
            mExecuteImage.clearAnimation();
            // mState is forced back to 1 rather than kept at 128, so the next tap opens the dialog
            // and the panel counts as idle.
            mState = 1;
            mTipsView.setVisibility(View.GONE);
            mHasStart = false;
        }
    }
    
    public void updateDBLevelMeter(long level) {
        
    }
    
    public void resetAsrView() {
        cancelCountDown();
        mTipsView.setVisibility(View.GONE);
        mExecuteImage.setVisibility(View.GONE);
        mExecuteImage.clearAnimation();
        mState = 1;
        mTipsView.setVisibility(View.GONE);
        // Unlike the state-128 branch, the reset also empties the progress ring.
        mAsrImage.setMainProgress(0);
        mHasStart = false;
    }
	
    class CountDownTask extends AsyncTask<Integer, Integer, Void> {
        
        @Override
        protected Void doInBackground(Integer... params) {
            // The loop counts down from params[0] in 100 ms steps, publishing each value. For
            // 10000 that is 10000, 9900, ..., 0, which is 101 updates over about 10 s.
            int time = params[0];
            while(time >= 0) {
                if(isCancelled()) {
                    return null; 
                }
                publishProgress(time);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {}
                time = time - 100;
            }
            return null;
        }
        
        @Override
        protected void onProgressUpdate(Integer... values) {
            // Milliseconds are divided by 100 for the progress value, so the ring falls from 100
            // at 10000 ms to 0 at 0 ms.
            mAsrImage.setMainProgress(values[0] / 100);
        }
        
        @Override
        protected void onPostExecute(Void result) {
            // The timeout acts only if the session is still marked started and the task was not
            // cancelled. It then resets the panel and cancels recognition through BNASRManager.
            if(mHasStart && !isCancelled()) {
                LogUtil.e(TAG, "asr timeout");
                mState = 1;
                mExecuteImage.setVisibility(View.GONE);
                mExecuteImage.clearAnimation();
                mAsrImage.setMainProgress(0);
                mTipsView.setVisibility(View.GONE);
                BNASRManager.getInstance().onCancel();
                mHasStart = false;
            }
        }
        
        public void cancelCountDown() {
            // The ring is emptied at once on the calling thread, before the background loop
            // notices the cancellation.
            mAsrImage.setMainProgress(0);
            cancel(true);
            LogUtil.e(TAG, "asr task cancelCountDown");
        }
    }
	
	@Override
	public void show() {
		super.show();
		// The base show() always runs, but the panel becomes visible only when the setting was on
		// at construction.
		if(mOriginVisible) {
			if(mAsrPanelView != null) {
			mAsrPanelView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void hide() {
		super.hide();
		if(mAsrPanelView != null)
			mAsrPanelView.setVisibility(View.GONE);
	}
}
