/*
 * Connects an activity's lifecycle to the BNVoice voice page singleton. onCreate builds the page
 * view in page mode 5 and registers the share and voice-data-switch listeners. The later lifecycle
 * calls reach BNVoice only after onCreate has finished. Page-jump callbacks start the main or
 * record-list voice activities, or go back. Voice-data switch requests are applied to
 * BaseTTSPlayer, and its completion is posted through the main-thread handler back to BNVoice.
 * Share requests become items in a SocialShareManager, which is shown on the activity.
 */
package com.baidu.baidunavis.wrapper;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.baidumaps.share.SocialShareManager;
import com.baidu.baidumaps.share.social.item.IntentShareItem;
import com.baidu.baidumaps.share.social.item.SinaShareItem;
import com.baidu.baidumaps.share.social.item.SmsShareItem;
import com.baidu.baidumaps.share.social.item.TimelineUrlShareItem;
import com.baidu.baidumaps.share.social.item.WeixinUrlShareItem;
import com.baidu.baidumaps.share.social.item.base.SinaEditParam;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.control.NavCommonFuncController;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.baidunavis.tts.BaseTTSPlayer;
import com.baidu.baidunavis.tts.OnTTSVoiceDataSwitchListener;
import com.baidu.baidunavis.ui.BNVoiceMainActivity;
import com.baidu.baidunavis.ui.BNVoiceRecordListActivity;
import com.baidu.baidunavis.ui.BNVoiceSquareActivity;
import com.baidu.navisdk.ui.voice.BNVoice;
import com.baidu.navisdk.ui.voice.VoiceShareListener;
import com.baidu.navisdk.ui.voice.model.VoiceShareData;
import com.baidu.navisdk.util.jar.JarUtils;

import java.util.List;

public class BNVoiceSquareAcitivityWrapper {
	private BNVoiceSquareActivity mBnVoiceSquareActivity;
	/**
	 * Set to true only at the end of onCreate, after the jar check passes. onResume, onNewIntent,
	 * onPause and the onDestory call in onDestroy do nothing while it is false.
	 */
	private boolean bCreated = false;
	/**
	 * The message code the handler uses to carry a TTS switch result, with success in arg1.
	 */
	private static final int MSG_UPDATE_SWITCH_TTS_RESULT = 0;
	/**
	 * Assigned in the constructor, which runs after the field initializers, so the TTS listener
	 * below checks it for null before posting.
	 */
	private Handler mHandler = null;

	/**
	 * Handed to BNVoice.initView. waitCaseType 1 opens BNVoiceMainActivity with the bundle's
	 * extras, 2 opens BNVoiceRecordListActivity without them, and any other value starts nothing.
	 */
	private BNVoice.OnVoicePageJumpListener mJumpListener = new BNVoice.OnVoicePageJumpListener() {

		@Override
		public void onPageJump(int caseType, int waitCaseType, Bundle bundle) {
			Intent jumpIt = new Intent();
			if (waitCaseType == 1) {
				if (bundle != null) {
					jumpIt.putExtras(bundle);
				}
				jumpIt.setClass(mBnVoiceSquareActivity,
						BNVoiceMainActivity.class);
				mBnVoiceSquareActivity.startActivity(jumpIt);
			} else if (waitCaseType == 2) {
				jumpIt.setClass(mBnVoiceSquareActivity,
						BNVoiceRecordListActivity.class);
				mBnVoiceSquareActivity.startActivity(jumpIt);
			}
		}

		@Override
		public void onBack(Bundle bundle) {
			mBnVoiceSquareActivity.onBackPressed();
		}

		@Override
		public void onVoiceUserBehaviour(String label) {
			// Reports the label together with the current route's start and end nodes and the
			// voice entry value.
			BaiduNaviManager.getInstance().sendNaviStatistics(
					NavRoutePlanModel.getInstance().getStartRouteNode(),
					NavRoutePlanModel.getInstance().getEndRouteNode(), label,
					NavCommonFuncController.getInstance().getVoiceEnter());

		}
	};

	public BNVoiceSquareAcitivityWrapper(BNVoiceSquareActivity activity) {
		mBnVoiceSquareActivity = activity;
		// Bound to the main looper, so BNVoice gets the switch result on the main thread whichever
		// thread reports it.
		mHandler = new Handler(mBnVoiceSquareActivity.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_UPDATE_SWITCH_TTS_RESULT) {
					// arg1 of 1 means success; any other value is passed on as failure.
					BNVoice.getInstance().handleVoiceDataSwitchResult(
							msg.arg1 == 1 ? true : false);
				}
			}
		};
	}

	private OnTTSVoiceDataSwitchListener mTtsSwitchListener = new OnTTSVoiceDataSwitchListener() {
		@Override
		public void onTTSVoiceDataSwitched(boolean switchSuccessed) {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_UPDATE_SWITCH_TTS_RESULT;
				// Encodes the result the way handleMessage decodes it: true becomes 1 and false
				// becomes 0.
				msg.arg1 = (switchSuccessed == true ? 1 : 0);
				mHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * 语音包切换监听器
	 */
	private BNVoice.VoiceDataSwitchListener mSwitchTTSListener = new BNVoice.VoiceDataSwitchListener() {
		@Override
		public boolean onVoiceDataSwitch(boolean isSystemTTS,
				String ttsVoiceDataPath, String someSpecialVoiceId) {
			// When the lower-cased manufacturer name contains the checked string, the method
			// returns true at once and the player is left as it is.
			if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {// 三星机型暂不支持
				return true;
			}
			// There are three cases. System TTS with no path disables custom params and switches
			// to null data. System TTS with a path loads that path as a custom resource, enables
			// custom params, then switches to null data. Non-system TTS with a path disables
			// custom params and switches to that path. Non-system TTS with a null path changes
			// nothing but still returns true.
			if (isSystemTTS && ttsVoiceDataPath == null) {// 切换成系统TTS
				BaseTTSPlayer.getInstance().setCustomParams(false); // 启用系统TTS
				BaseTTSPlayer.getInstance().switchTTSVoiceData(null,
						mTtsSwitchListener);
			} else if (isSystemTTS && ttsVoiceDataPath != null) {
				BaseTTSPlayer.getInstance().loadCustomResource(
						ttsVoiceDataPath);
				BaseTTSPlayer.getInstance().setCustomParams(true); // 启用自制语音
				BaseTTSPlayer.getInstance().switchTTSVoiceData(null,
						mTtsSwitchListener);
			} else if (!isSystemTTS && ttsVoiceDataPath != null) {
				BaseTTSPlayer.getInstance().setCustomParams(false); // 启用系统TTS
				BaseTTSPlayer.getInstance().switchTTSVoiceData(
						ttsVoiceDataPath, mTtsSwitchListener); 
			}
			return true;
		}

	};

	private VoiceShareListener mVoiceShareListener = new VoiceShareListener() {
		@Override
		public void share(List<VoiceShareData> vsData) {
			// A null or empty list returns before any share manager is built or shown.
			if (vsData == null || vsData.size() == 0) {
				return;
			}
			SocialShareManager shareManager = new SocialShareManager();
			for (int i = 0; i < vsData.size(); i++) {
				VoiceShareData data = vsData.get(i);
				// Types 0, 1 and 2 each add one URL-style item built from the subject, content,
				// share URL and image. Unknown types add nothing.
				if (data.shareType == 0) {
					SinaShareItem ssItem = new SinaShareItem(data.content,
							data.shareUrl);
					ssItem.setImage(data.imageUrl, 0, 0);
					SinaEditParam sinaEditParam = new SinaEditParam(
							data.subject, true);
					ssItem.setEditParam(sinaEditParam);
					shareManager.addItem(ssItem);
				} else if (data.shareType == 1) {
					WeixinUrlShareItem wsItem = new WeixinUrlShareItem(
							data.subject, data.content, data.shareUrl,
							data.imageUrl, true);
					shareManager.addItem(wsItem);
				} else if (data.shareType == 2) {
					TimelineUrlShareItem ttItem = new TimelineUrlShareItem(
							data.subject, data.content, data.shareUrl,
							data.imageUrl, true);
					shareManager.addItem(ttItem);
				} else if (data.shareType == 3) {
					// Type 3 adds two items from the same content, an SMS item and a generic
					// intent item.
					SmsShareItem sms = new SmsShareItem(data.content);
					shareManager.addItem(sms);
					IntentShareItem intentShare = new IntentShareItem(
							data.content);
					shareManager.addItem(intentShare);
				}

			}
			// Called once after the loop, even if no entry had a known type.
			shareManager.show(mBnVoiceSquareActivity);
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		// When not running as a jar, the activity finishes with bCreated still false. onDestroy
		// still clears the share listener.
		if (!JarUtils.getAsJar()) {
			bCreated = false;
			mBnVoiceSquareActivity.finish();
			return;
		}

		View view = null;
		// Opens the page in mode 5 with the launching intent's extras. If initView throws, view
		// stays null and no content view is set, but the listeners are still registered and
		// bCreated becomes true.
		try {
			view = BNVoice.getInstance().initView(mBnVoiceSquareActivity,
					mJumpListener, mBnVoiceSquareActivity.getIntent()
							.getExtras(), 5);
		} catch (Exception e) {
		}
		if (view != null) {
			mBnVoiceSquareActivity.setContentView(view);
		}
		BNVoice.getInstance().setVoiceShareListener(mVoiceShareListener);
		BNVoice.getInstance().setVoiceDataSwitchListener(mSwitchTTSListener);
		bCreated = true;
	}

	public void onResume() {
		if (bCreated) {
			BNVoice.getInstance().onResume(5);
		}
	}

	public void onNewIntent(Bundle bundle) {
		if (bCreated) {
			BNVoice.getInstance().updateValues(bundle, 5);
		}
	}

	public void onPause() {
		if (bCreated) {
			BNVoice.getInstance().onPause();
		}
	}

	/**
	 * Forwarded whether or not onCreate completed.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		BNVoice.getInstance().onUpdateOrientation(newConfig.orientation);
	}

	public boolean onBackPressed() {
		// Returns BNVoice's answer so the caller can tell whether the page consumed the back
		// press.
		return BNVoice.getInstance().onBackPressed();
	}

	public void onDestroy() {
		// Cleared on every destroy, even when creation was skipped.
		BNVoice.getInstance().setVoiceShareListener(null);
		if (bCreated) {
			BNVoice.getInstance().onDestory();
		}
	}

}
