/*
 * Connects BNVoiceDetailActivity to the BNVoice singleton under page id 4. onCreate starts a
 * portrait fetch, registers the account and share listeners and builds the page view. Later
 * lifecycle calls reach BNVoice only if that setup finished. BNVoice calls back through three
 * listeners: page jumps start other voice activities, account queries read the login state, and
 * share requests become one social share sheet. The last portrait URL is cached in mHeadUrl, so
 * BNVoice hears about it only when it changes.
 */
package com.baidu.baidunavis.wrapper;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.baidu.baidunavis.ui.BNVoiceDetailActivity;
import com.baidu.baidunavis.ui.BNVoiceMainActivity;
import com.baidu.baidunavis.ui.BNVoiceRecordListActivity;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.navisdk.ui.voice.BNVoice;
import com.baidu.navisdk.ui.voice.VoiceShareListener;
import com.baidu.navisdk.ui.voice.model.VoiceShareData;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.GetPortraitResponse;

import java.util.List;

public class BNVoiceDetailAcitivityWrapper {
	private BNVoiceDetailActivity mBnVoiceDetailActivity;
	/**
	 * Set only at the end of a completed onCreate. onResume, onPause, onNewIntent and onDestroy
	 * check it, so they skip BNVoice when the activity finished early.
	 */
	private boolean bCreated = false;
	/**
	 * Last portrait URL passed to BNVoice. It is null until a fetch succeeds and is reset to null
	 * on logout.
	 */
	private String mHeadUrl = null;

	private BNVoice.OnVoicePageJumpListener mJumpListener = new BNVoice.OnVoicePageJumpListener() {
		@Override
		public void onPageJump(int oldPage, int newPage, Bundle bundle) {
			// Page id 1 opens BNVoiceMainActivity and 2 opens BNVoiceRecordListActivity, each
			// carrying the bundle's extras when a bundle is given; any other id starts nothing.
			if (newPage == 1) {
				Intent intent = new Intent();
				if (bundle != null) {
					intent.putExtras(bundle);
				}
				intent.setClass(mBnVoiceDetailActivity, BNVoiceMainActivity.class);
				mBnVoiceDetailActivity.startActivity(intent);
			} else if (newPage == 2) {
				Intent intent = new Intent();
				if (bundle != null) {
					intent.putExtras(bundle);
				}
				intent.setClass(mBnVoiceDetailActivity, BNVoiceRecordListActivity.class);
				mBnVoiceDetailActivity.startActivity(intent);
			} 
		}

		@Override
		public void onBack(Bundle bundle) {
			mBnVoiceDetailActivity.onBackPressed();
		}

		@Override
		public void onVoiceUserBehaviour(String label) {
			// Sends the label together with the current route's start and end nodes and the
			// recorded voice entry.
			BaiduNaviManager.getInstance().sendNaviStatistics(NavRoutePlanModel.getInstance().getStartRouteNode(),
					NavRoutePlanModel.getInstance().getEndRouteNode(), label, NavCommonFuncController.getInstance().getVoiceEnter());
		}
	};

	private BNVoice.VoiceAccountListener mAccountListener = new BNVoice.VoiceAccountListener() {
		@Override
		public String onGetAccountBduss() {
			// Returns the uid from AccountManager2, turning an empty string into null so BNVoice
			// gets null rather than "" when there is no uid.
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

	private VoiceShareListener mVoiceShareListener = new VoiceShareListener() {

		@Override
		public void share(List<VoiceShareData> data) {
			// A null or empty list shows nothing. Otherwise each entry adds items by shareType: 0
			// a SinaShareItem, 1 a WeixinUrlShareItem, 2 a TimelineUrlShareItem, and 3 both an
			// SmsShareItem and an IntentShareItem. Other types are skipped, and the sheet is shown
			// once after the loop.
			if (data != null && data.size() != 0) {
				SocialShareManager socialShareManager = new SocialShareManager();
				for (int i = 0; i < data.size(); ++i) {
					VoiceShareData vsd = data.get(i);
					if (vsd.shareType == 0) {
						SinaShareItem sinaShareItem = new SinaShareItem(vsd.content, vsd.shareUrl);
						sinaShareItem.setImage(vsd.imageUrl, 0, 0);
						SinaEditParam mSinaParam = new SinaEditParam(vsd.subject, true);
						sinaShareItem.setEditParam(mSinaParam);
						socialShareManager.addItem(sinaShareItem);
					} else if (vsd.shareType == 1) {
						WeixinUrlShareItem weixinShareItem = new WeixinUrlShareItem(vsd.subject, vsd.content, vsd.shareUrl, vsd.imageUrl, true);
						socialShareManager.addItem(weixinShareItem);
					} else if (vsd.shareType == 2) {
						TimelineUrlShareItem timelineShareItem = new TimelineUrlShareItem(vsd.subject, vsd.content, vsd.shareUrl, vsd.imageUrl, true);
						socialShareManager.addItem(timelineShareItem);
					} else if (vsd.shareType == 3) {
						SmsShareItem smsShareItem = new SmsShareItem(vsd.content);
						socialShareManager.addItem(smsShareItem);
						IntentShareItem shareItem = new IntentShareItem(vsd.content);
						socialShareManager.addItem(shareItem);
					}
				}
				socialShareManager.show(mBnVoiceDetailActivity);
			}
		}
	};

	public BNVoiceDetailAcitivityWrapper(BNVoiceDetailActivity page) {
		mBnVoiceDetailActivity = page;
	}

	/**
	 * When logged in, this starts a portrait request whose result arrives later through the
	 * callback, not as a return value. When logged out, it clears BNVoice's head URL, but only if
	 * one was cached.
	 */
	private void syncGetUserHeadUrl() {
		if (AccountManager2.getInstance().isLoggedIn()) {
			SapiAccount sapiAccount = SapiAccountManager.getInstance().getSession();
			LogUtil.e("BNVoice", "get headview getPortrait ");
			SapiAccountManager.getInstance().getAccountService().getPortrait(new SapiCallBack<GetPortraitResponse>() {

				@Override
				public void onSuccess(GetPortraitResponse response) {
					LogUtil.e("BNVoice", "get headview onSuccess " + response.portrait);
					if (response != null) {
						// An empty portrait leaves both the cache and BNVoice untouched.
						if (TextUtils.isEmpty(response.portrait)) {
							return;
						}

						// Pushes only on change. With mHeadUrl "a", a response of "a" does
						// nothing, while "b" replaces the cache and updates BNVoice.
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
			LogUtil.e("BNVoice", "get headview not login");
			if (mHeadUrl != null) {
				BNVoice.getInstance().setUserHeadUrl(null);
				mHeadUrl = null;
			}
		}
	}

	public void onCreate(Bundle saveInstanceState) {
		// When getAsJar is false the activity finishes and bCreated stays false, so the guarded
		// lifecycle methods skip BNVoice.
		if (!JarUtils.getAsJar()) {
			bCreated = false;
			mBnVoiceDetailActivity.finish();
			return;
		}
		syncGetUserHeadUrl();

		// 设置监听回调
		BNVoice.getInstance().setVoiceAccountListener(mAccountListener);
		BNVoice.getInstance().setVoiceShareListener(mVoiceShareListener);
		// initView
		Bundle fromIntent = mBnVoiceDetailActivity.getIntent().getExtras();
		// 4 is this page's id: the same value goes to onResume and updateValues below, and it is
		// the id the main wrapper's jump listener maps to BNVoiceDetailActivity. A null view
		// leaves the content view unset.
		View view = BNVoice.getInstance().initView(mBnVoiceDetailActivity, mJumpListener, fromIntent, 4);
		if (view != null) {
			mBnVoiceDetailActivity.setContentView(view);
		}
		bCreated = true;
	}

	public void onResume() {
		if (bCreated) {
			BNVoice.getInstance().onResume(4);
		}
	}

	public void onPause() {
		if (bCreated) {
			BNVoice.getInstance().onPause();
		}
	}

	public void onNewIntent(Bundle bundle) {
		if (bCreated) {
			BNVoice.getInstance().updateValues(bundle, 4);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		BNVoice.getInstance().onUpdateOrientation(newConfig.orientation);
	}

	public boolean onBackPressed() {
		return BNVoice.getInstance().onBackPressed();
	}

	public void onDestroy() {
		// Runs whether or not bCreated is set, dropping the listener that refers to this activity.
		BNVoice.getInstance().setVoiceShareListener(null);
		if (bCreated) {
			BNVoice.getInstance().onDestory();
		}
	}
}
