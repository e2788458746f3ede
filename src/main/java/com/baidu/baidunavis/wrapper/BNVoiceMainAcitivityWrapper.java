/*
 * Connects BNVoiceMainActivity to the BNVoice singleton under page id 1 and carries out the TTS
 * voice-data switches the page requests. The constructor starts a portrait fetch right away.
 * onCreate builds the view, registers the account and voice-data-switch listeners, and consumes
 * any pending external download request. A switch either stores new settings and asks for an app
 * restart, or switches the data live and reports the result back to BNVoice through mHandler on
 * the main looper. bCreated gates the later lifecycle calls.
 */
package com.baidu.baidunavis.wrapper;

import com.baidu.mapframework.widget.MToast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.baidu.baidumaps.common.app.startup.StartMapService;
import com.baidu.baidumaps.common.event.FallbackEvent;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.control.NavCommonFuncController;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.baidunavis.tts.BaseTTSPlayer;
import com.baidu.baidunavis.tts.OnTTSVoiceDataSwitchListener;
import com.baidu.baidunavis.ui.BNVoiceDetailActivity;
import com.baidu.baidunavis.ui.BNVoiceMainActivity;
import com.baidu.baidunavis.ui.BNVoiceRecordListActivity;
import com.baidu.baidunavis.ui.BNVoiceSquareActivity;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.ui.voice.BNVoice;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.GetPortraitResponse;

import de.greenrobot.event.EventBus;

public class BNVoiceMainAcitivityWrapper {

	private BNVoiceMainActivity mBnVoiceActivity;
	private boolean bCreated = false;
	private String mHeadUrl = null;
	/**
	 * The only message kind mHandler handles; arg1 carries the switch result as 1 or 0.
	 */
	private static final int MSG_UPDATE_SWITCH_TTS_RESULT = 0;

	private BNVoice.OnVoicePageJumpListener mJumpListener = new BNVoice.OnVoicePageJumpListener() {
		@Override
		public void onPageJump(int oldPage, int newPage, Bundle bundle) {
			Intent intent = new Intent();
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			// Page 2 opens the record list, 4 the detail page and 5 the square page, each carrying
			// the bundle's extras; other ids start nothing.
			if (newPage == 2) {
				intent.setClass(mBnVoiceActivity, BNVoiceRecordListActivity.class);
				mBnVoiceActivity.startActivity(intent);
			} else if (newPage == 4) {
				intent.setClass(mBnVoiceActivity, BNVoiceDetailActivity.class);
				mBnVoiceActivity.startActivity(intent);
			} else if(newPage == 5) {
				intent.setClass(mBnVoiceActivity, BNVoiceSquareActivity.class);
				mBnVoiceActivity.startActivity(intent);
			}
		}

		@Override
		public void onBack(Bundle bundle) {
			mBnVoiceActivity.onBackPressed();
		}

		@Override
		public void onVoiceUserBehaviour(String label) {
			BaiduNaviManager.getInstance().sendNaviStatistics(NavRoutePlanModel.getInstance().getStartRouteNode(),
					NavRoutePlanModel.getInstance().getEndRouteNode(), label, NavCommonFuncController.getInstance().getVoiceEnter());
		}
	};

	private OnTTSVoiceDataSwitchListener mTtsSwitchListener = new OnTTSVoiceDataSwitchListener() {
		@Override
		public void onTTSVoiceDataSwitched(boolean res) {
			// Hands the result to mHandler so BNVoice receives it on the main looper; true travels
			// as arg1 1 and false as 0.
			if (mHandler != null) {
				Message upMessage = mHandler.obtainMessage();
				upMessage.what = MSG_UPDATE_SWITCH_TTS_RESULT;
				upMessage.arg1 = res ? 1 : 0;
				mHandler.sendMessage(upMessage);
			}
		}
	};

	private BNVoice.VoiceDataSwitchListener mSwitchTTSListener = new BNVoice.VoiceDataSwitchListener() {
		@Override
		public boolean onVoiceDataSwitch(boolean online, String path, String taskId) {
			boolean remoteSwitch = false;

			// A null data path counts as online. needRestartApp is true only when the requested
			// mode differs: for example, a current path of null (online) with online false.
			boolean curOnline = (BaseTTSPlayer.getInstance().getCurrentTTSVoiceDataPath() == null);
			boolean needRestartApp = ((online == curOnline) ? false : true);
			LogUtil.e("BNVoice", "onVoiceDataSwitch normal :" + online + " path :" + path);
			// Restart branch, taken only on Samsung devices when the mode changes. Settings are
			// written but not switched live, the user is asked to restart, and false is returned.
			// The final else also catches offline requests that lack a path or a task id.
			if (needRestartApp && isSamsungDevice()) {
				// 三星设备：保存语音设置后提示重启应用
				if (online && (path == null)) {
					BaseTTSPlayer.getInstance().setTTSVoiceDataPath(null);
					BaseTTSPlayer.getInstance().loadCustomResource("");
					BNSettingManager.setVoicePersonality(0);
				} else if (online && (path != null)) {
					BaseTTSPlayer.getInstance().setTTSVoiceDataPath(null);
					BaseTTSPlayer.getInstance().loadCustomResource(path);
					BNSettingManager.setVoicePersonality(2);
					BNSettingManager.setVoiceTaskId(taskId);
				} else if (!online && path != null && taskId != null) {
					BaseTTSPlayer.getInstance().setTTSVoiceDataPath(path);
					BaseTTSPlayer.getInstance().loadCustomResource("");
					BNSettingManager.setVoicePersonality(3);
					BNSettingManager.setVoiceTaskId(taskId);
				} else {
					BaseTTSPlayer.getInstance().setTTSVoiceDataPath(path);
					BaseTTSPlayer.getInstance().loadCustomResource("");
					BNSettingManager.setVoicePersonality(1);
					BNSettingManager.setVoiceTaskId("9999");
				}

				showReStartDialog();
			} else {
				// Live branch. Online with no path switches to online data with custom params off.
				// Online with a path loads that path as a custom resource first and turns params
				// on. Offline with a path switches to that path. Offline with no path switches
				// nothing, yet true is still returned.
				if (online && path == null) {
					BaseTTSPlayer.getInstance().setCustomParams(false);
					BaseTTSPlayer.getInstance().switchTTSVoiceData(null, mTtsSwitchListener);
				} else if (online && path != null) {
					BaseTTSPlayer.getInstance().loadCustomResource(path);
					BaseTTSPlayer.getInstance().setCustomParams(true);
					BaseTTSPlayer.getInstance().switchTTSVoiceData(null, mTtsSwitchListener);
				} else if (path != null) {
					BaseTTSPlayer.getInstance().setCustomParams(false);
					BaseTTSPlayer.getInstance().switchTTSVoiceData(path, mTtsSwitchListener);
				}
				remoteSwitch = true;
			}
			return remoteSwitch;
		}
	};

	private BNVoice.VoiceAccountListener mAccountListener = new BNVoice.VoiceAccountListener() {
		@Override
		public String onGetAccountBduss() {
			String bduss = AccountManager2.getInstance().getUidOrEmpty();
			if(TextUtils.isEmpty(bduss)) {
				bduss = null;
			}
			return bduss;
		}

		@Override
		public void asynGetAccountHeadUrl() {
			syncGetUserHeadUrl();
		}
	};

	/**
	 * Created in the constructor on the activity's main looper, so handleVoiceDataSwitchResult
	 * runs on the main thread whichever thread reports the switch.
	 */
	private Handler mHandler;

	public BNVoiceMainAcitivityWrapper(BNVoiceMainActivity page) {
		mBnVoiceActivity = page;
		mHandler = new Handler(mBnVoiceActivity.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_UPDATE_SWITCH_TTS_RESULT) {
					// An arg1 of 1 means success; any other value means failure.
					BNVoice.getInstance().handleVoiceDataSwitchResult((msg.arg1 != 1 ? false : true));
				}
			}
		};
		// Issued before onCreate runs, so the request goes out even if onCreate later finishes the
		// activity early.
		syncGetUserHeadUrl();
	}

	private boolean isSamsungDevice() {
		String deviceFactory = Build.MANUFACTURER;
		// Matching is case-insensitive: "SAMSUNG" matches, as does any manufacturer name
		// containing the word.
		return deviceFactory.toLowerCase().contains("samsung");
	}

	private void savePreferenceAndRestart() {
		AlarmManager mgr = (AlarmManager) mBnVoiceActivity.getSystemService(Context.ALARM_SERVICE);
		Intent restartIntent = new Intent(mBnVoiceActivity, StartMapService.class);
		PendingIntent restartPendingIntent = PendingIntent.getService(mBnVoiceActivity, 0, restartIntent, 0);
		// A one-shot alarm on elapsed real time starts StartMapService about 2000 ms (2 s) from
		// now. The FallbackEvent is posted right after the alarm is scheduled.
		mgr.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 2000, restartPendingIntent);
		EventBus.getDefault().post(new FallbackEvent());
	}

	private void showReStartDialog() {
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				savePreferenceAndRestart();
			}
		};
		BMAlertDialog.Builder builder = new BMAlertDialog.Builder(mBnVoiceActivity);
		builder.setTitle("提示");
		builder.setMessage("设置成功，重启地图后生效。");
		builder.setPositiveButton("确定", okListener);
		// Not cancelable, so the dialog leaves only through its confirm button, which schedules
		// the restart.
		builder.setCancelable(false);
		BMAlertDialog restartDialog = builder.create();
		restartDialog.show();
	}

	private void syncGetUserHeadUrl() {
		if (AccountManager2.getInstance().isLoggedIn()) {
			SapiAccount sapiAccount = SapiAccountManager.getInstance().getSession();
			LogUtil.e("BNVoice", "get headview getPortrait ");
			SapiAccountManager.getInstance().getAccountService().getPortrait(new SapiCallBack<GetPortraitResponse>() {
				@Override
				public void onSuccess(GetPortraitResponse response) {
					LogUtil.e("BNVoice", "get headview onSuccess " + response.portrait);
					if (response != null) {
						if (TextUtils.isEmpty(response.portrait)) {
							return;
						}

						// Caches and pushes only when the portrait differs from the cached one.
						if ((mHeadUrl == null && response.portrait != null)
								|| (mHeadUrl != null && !mHeadUrl.equals(response.portrait))) {
							mHeadUrl = response.portrait;
							BNVoice.getInstance().setUserHeadUrl(mHeadUrl);
						}
					}
				}

				@Override
				public void onNetworkFailed() {
					LogUtil.e("BNVoice", "get headview fail ");
				}

				@Override
				public void onSystemError(int errorCode) {
					LogUtil.e("BNVoice", "get headview fail ");
				}
			}, sapiAccount.bduss, sapiAccount.ptoken, sapiAccount.stoken);
		} else {
			LogUtil.e("BNVoice","get headview not login");
			if (mHeadUrl != null) {
				BNVoice.getInstance().setUserHeadUrl(null);
				mHeadUrl = null;
			}
		}
	}

	public void onCreate(Bundle bundle) {
		if (!JarUtils.getAsJar()) {
			bCreated = false;
			mBnVoiceActivity.finish();
			return;
		}
		// initView
		Bundle fromIntent = mBnVoiceActivity.getIntent().getExtras();
		// 1 is this page's id, and onResume and updateValues below use the same value. The
		// listeners are registered only after the view is built.
		View view = BNVoice.getInstance().initView(mBnVoiceActivity, mJumpListener, fromIntent, 1);
		if (view != null) {
			mBnVoiceActivity.setContentView(view);
		}
		// 设置监听回调
		BNVoice.getInstance().setVoiceAccountListener(mAccountListener);
		BNVoice.getInstance().setVoiceDataSwitchListener(mSwitchTTSListener);
		bCreated = true;
		// Another app's voice link (tts?action=download&ypid=...) downloads its pack here, once.
		Bundle external = NavCommonFuncController.getInstance().getExternalCallData();
		if (NavCommonFuncController.getInstance().isExternalCall() && external != null) {
			// The flag and data are cleared before the download starts, so a recreated activity
			// won't repeat it. A false return from downloadVoice shows a toast saying the pack was
			// not found.
			NavCommonFuncController.getInstance().setExternalCall(false, null);
			if (!BNVoice.getInstance().downloadVoice(external.getString("ypid"))) {
				MToast.show(mBnVoiceActivity, "没有找到该语音包");
			}
		}
	}

	public void onResume() {
		if (bCreated) {
			BNVoice.getInstance().onResume(1);
		}
	}

	public void onPause() {
		if (bCreated) {
			BNVoice.getInstance().onPause();
		}
	}

	public void onNewIntent(Bundle bundle) {
		if (bCreated) {
			BNVoice.getInstance().updateValues(bundle, 1);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		BNVoice.getInstance().onUpdateOrientation(newConfig.orientation);
	}

	public boolean onBackPressed() {
		return BNVoice.getInstance().onBackPressed();
	}

	public void onDestroy() {
		// Tears BNVoice down only if onCreate completed.
		if (bCreated) {
			BNVoice.getInstance().onDestory();
		}
	}
}
