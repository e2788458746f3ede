/*
 * Connects BNVoiceRecordActivity to the BNVoice singleton under page id 3. onCreate builds the
 * page view, and resume, pause, new-intent and destroy are forwarded only after that succeeds.
 * Back requests from BNVoice go to the activity, and user-behaviour labels are sent as navigation
 * statistics with the current route's start and end nodes.
 */
package com.baidu.baidunavis.wrapper;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.control.NavCommonFuncController;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.baidunavis.ui.BNVoiceRecordActivity;
import com.baidu.navisdk.ui.voice.BNVoice;
import com.baidu.navisdk.util.jar.JarUtils;

public class BNVoiceRecordAcitivityWrapper {

	private BNVoiceRecordActivity mBnVoiceRecordActivity;
	/**
	 * Stays false when getAsJar is false and onCreate finishes the activity, which makes the
	 * guarded lifecycle methods no-ops.
	 */
	private boolean bCreated = false;

	public BNVoiceRecordAcitivityWrapper(BNVoiceRecordActivity page) {
		mBnVoiceRecordActivity = page;
	}

	private BNVoice.OnVoicePageJumpListener mJumpListener = new BNVoice.OnVoicePageJumpListener() {
		@Override
		public void onPageJump(int oldPage, int newPage, Bundle bundle) {

		}

		@Override
		public void onBack(Bundle bundle) {
			mBnVoiceRecordActivity.onBackPressed();
		}

		@Override
		public void onVoiceUserBehaviour(String label) {
			BaiduNaviManager.getInstance().sendNaviStatistics(NavRoutePlanModel.getInstance().getStartRouteNode(),
					NavRoutePlanModel.getInstance().getEndRouteNode(), label, NavCommonFuncController.getInstance().getVoiceEnter());
		}
	};

	public void onCreate(Bundle saveInstanceState) {
		if (!JarUtils.getAsJar()) {
			bCreated = false;
			mBnVoiceRecordActivity.finish();
			return;
		}
		// initView
		Bundle fromIntent = mBnVoiceRecordActivity.getIntent().getExtras();
		// 3 must match the ids passed to onResume and updateValues; a null view leaves the content
		// view unset.
		View view = BNVoice.getInstance().initView(mBnVoiceRecordActivity, mJumpListener, fromIntent, 3);
		if (view != null) {
			mBnVoiceRecordActivity.setContentView(view);
		}
		bCreated = true;
	}

	public void onResume() {
		if (bCreated) {
			BNVoice.getInstance().onResume(3);
		}
	}

	public void onNewIntent(Bundle bundle) {
		if (bCreated) {
			BNVoice.getInstance().updateValues(bundle, 3);
		}
	}

	public void onPause() {
		if (bCreated) {
			BNVoice.getInstance().onPause();
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		BNVoice.getInstance().onUpdateOrientation(newConfig.orientation);
	}

	public boolean onBackPressed() {
		return BNVoice.getInstance().onBackPressed();
	}

	public void onDestroy() {
		if (bCreated) {
			BNVoice.getInstance().onDestory();
		}
	}
}
