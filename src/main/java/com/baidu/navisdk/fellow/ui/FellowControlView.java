/*
 * Runs a group voice-chat feature on the navigation screen. It binds an entry button, a
 * hold-to-talk panel, the group topic and member count, a tip bubble and a debug list to a shared
 * FellowOrientationAdapter singleton, which holds the open, speaking, playing and connection
 * state. show() opens the feature only when the adapter reports the service connected; it then
 * lays out the panel in initUI() and sends socket code 5. hide() and dispose() send socket code 7
 * and call releaseUI(), then finish shutting down five seconds later through message 1282.
 * Numbered messages posted to UIHandler, by this class and by anything given the handler through
 * the adapter, drive the view updates on the main thread.
 */
package com.baidu.navisdk.fellow.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.customlayer.CustomLayerController;
import com.baidu.navisdk.fellow.FellowSocketCenter;
import com.baidu.navisdk.fellow.audio.AudioMsgControlCenter;
import com.baidu.navisdk.fellow.entryauth.FellowEntryAuth;
import com.baidu.navisdk.fellow.group.GroupMemberInfo;
import com.baidu.navisdk.fellow.group.JoinGroupInfoModel;
import com.baidu.navisdk.fellow.groupmsg.GroupMsgController;
import com.baidu.navisdk.fellow.groupmsg.GroupMsgInfo;
import com.baidu.navisdk.fellow.socket.base.BdBaseApplication;
import com.baidu.navisdk.fellow.socket.transfer.LongConnectManager;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.subview.OnRGSubViewListener;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.ui.widget.BNBaseView;
import com.baidu.navisdk.ui.widget.BNCommonProgressDialog;
import com.baidu.navisdk.ui.widget.BNDialog;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.util.statistic.NaviStatItem;
import com.baidu.nplatform.comapi.MapItem;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

import java.util.ArrayList;

/**
 * Extends BNBaseView, whose mRootViewGroup and mContext supply the views and the context;
 * initViews binds widgets only when mRootViewGroup is non-null.
 */
public class FellowControlView extends BNBaseView {

	private MapGLSurfaceView mMapView = null;
	private FellowMemberLayout mFellowMemberLayout = null;
	private LinearLayout mFellowEnterLayout = null;
	private TextView mFellowButtonTipsTv = null;
	private ImageView mFellowEnterIc = null;
	private AnimationDrawable mFellowEnterAnim = null;
	private LinearLayout mFellowSpeakParentLayout = null;
	private RelativeLayout mFellowSpeakAndProgressLayout = null;
	private View mFellowSpeakLayout = null;
	private TextView mFellowGroupTopicTv = null;
	private TextView mFellowGroupMemberNumTv = null;
	private ImageView mFellowSpeakStatusIc = null;
	private TextView mFellowSpeakStatusTx = null;
	private TextView mFellowSpeakCountDownTv = null;
	private LinearLayout mSpeakProgressbar = null;
	/**
	 * Full width of the speak button, captured when speaking begins; the progress bar is scaled
	 * from it, so it must be read after layout or the bar stays at zero width.
	 */
	private int mFellowSpeakLayoutWidth = 0;
	/**
	 * Current countdown; replaced on each start and nulled when cancleSpeakCountDownTask cancels
	 * it.
	 */
	private SpeakCountDownTask mSpeakCountDownAsyncTask = null;
	/**
	 * Elapsed countdown ticks of the current recording, 40 ms each, up to the 250 the callers
	 * pass. SpeakCountDownTask resumes from this value, so a fresh recording must reset it to 0
	 * first.
	 */
	private int mSpeakCount = 0;
	private ListView mDebugListView = null;
	private FellowDebugAdapter mDebugAdapter = null;
	private ScrollView mDebugLayout = null;
	/**
	 * Makes the layout listener in onShowUIOrientationChanged start the resumed countdown only
	 * once per instance.
	 */
	private boolean mHasInitSpeakLayout = false;
	/**
	 * Counts consecutive group-info replies that came back empty or failed; requeries stop when it
	 * reaches 5, and a reply with members resets it to 0.
	 */
	private int mQueryGroupInfoCount = 0;
	private View mFellowEnterTip = null;
	private LinearLayout mFellowGroupTopicLayout = null;
	private LinearLayout mFellowTipsLayout = null;
	private TextView mFellowTipsTv = null;

	/**
	 * Main-looper handler. It is created before initViews because FellowMemberLayout receives it
	 * there, and onDestroyUIOrientationChanged sets it to null.
	 */
	private UIHandler mUIHandler = null;
	
	private BNCommonProgressDialog mExitProgressTips = null;
	
	private BNDialog mExitDialog = null;
	
	/**
	 * Set by dispose so that when message 1282 finishes a close, the handler calls dispose again
	 * to complete teardown.
	 */
	private boolean mIsDestroyFellowSystem = false;
	/**
	 * Result of the last entry authorization; showFellowEnter keeps the entry hidden while it is
	 * false.
	 */
	private boolean mIsSupportFellow = true;
	/**
	 * True from a long press on the speak button until the next finger-up or cancel, so the touch
	 * listener only ends recordings that a long press started.
	 */
	private boolean mIsLongClick = false;

	/**
	 * Creates the handler on the main looper and binds the views, then sets up the base
	 * application object. It starts the long connection only when the adapter says it still needs
	 * initializing and then clears that flag, so later instances skip it until dispose sets it
	 * back.
	 */
	public FellowControlView(Context context, ViewGroup parent,
			MapGLSurfaceView mapView) {
		super(context, parent);
		this.mMapView = mapView;
		mUIHandler = new UIHandler(context.getMainLooper());
		initViews();
		
		//创建BdBaseApplication，初始化一些基础信息
		BdBaseApplication application = new BdBaseApplication();
		application.onCreate(BNaviModuleManager.getActivity().getApplication());
		
		if (FellowOrientationAdapter.getInstance().checkIsNeedInitLCS()) {
			initLCS();
			FellowOrientationAdapter.getInstance().setIsNeedInitLCS(false);
		}
	}

	/**
	 * Same steps as the other constructor, but it passes a sub-view listener to the base class and
	 * does not create a BdBaseApplication.
	 */
	public FellowControlView(Context context, ViewGroup parent,
			MapGLSurfaceView mapView, OnRGSubViewListener listener) {
		super(context, parent, listener);
		this.mMapView = mapView;
		mUIHandler = new UIHandler(context.getMainLooper());
		initViews();
		if (FellowOrientationAdapter.getInstance().checkIsNeedInitLCS()) {
			initLCS();
			FellowOrientationAdapter.getInstance().setIsNeedInitLCS(false);
		}
	}
	
	/**
	 * Cancels any running countdown before starting a new one so two tasks do not drive the bar at
	 * once; counppp is the tick total, so 250 ticks of 40 ms give ten seconds.
	 */
	public void startSpeakCountDown(int counppp) {
		if (mSpeakCountDownAsyncTask != null && !mSpeakCountDownAsyncTask.isCancelled()) {
			mSpeakCountDownAsyncTask.cancelCountDown();
		}
		mSpeakCountDownAsyncTask = new SpeakCountDownTask();
		mSpeakCountDownAsyncTask.execute(new Integer[]{counppp});
	}
	
	/**
	 * Acts only on a task not yet cancelled; cancel(true) interrupts the task's sleep so its loop
	 * exits promptly.
	 */
	public void cancleSpeakCountDownTask() {
		if (mSpeakCountDownAsyncTask != null && !mSpeakCountDownAsyncTask.isCancelled()) {
			mSpeakCountDownAsyncTask.cancelCountDown();
			mSpeakCountDownAsyncTask = null;
		}
	}
	
	/**
	 * Does nothing without a network. Otherwise it creates and registers the long connection and
	 * writes a fixed test payload. When a Bundle comes back, it stores the RequestId in the
	 * adapter and schedules message 1794 one second later to check whether the connection was
	 * confirmed.
	 */
	public void initLCS() {
		boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(BNaviModuleManager.getContext());
		if (isNetworkAvailable) {
			LongConnectManager.getInstance().createLCS();
			LongConnectManager.getInstance().registerLCS();
			
			Bundle bundle = LongConnectManager.getInstance().write(-1, new byte[] { 
					0x01,0x01,0x01,0x01,0x01,0x01
					}, "test", "test");
			if (bundle != null) {
				int id = bundle.getInt("RequestId", -1);
				FellowOrientationAdapter.getInstance().setmTestId(id);
				if (mUIHandler != null) {
					mUIHandler.sendEmptyMessageDelayed(1794, 1000);
				}
			}
		}
	}

	/**
	 * Binds every widget and listener; the custom map layer gets the map view before its overlay
	 * is added.
	 */
	private void initViews() {
		if (mRootViewGroup != null) {
			
			CustomLayerController.getInstance().setMapView(mMapView);
			CustomLayerController.getInstance().addOverLay();
			
			mFellowMemberLayout = new FellowMemberLayout(mContext, mMapView, mUIHandler);
			mRootViewGroup.addView(mFellowMemberLayout);
			mFellowMemberLayout.setVisibility(View.INVISIBLE);
			
			mFellowEnterLayout = (LinearLayout) mRootViewGroup
					.findViewById(R.id.bnav_fellow_switch_layout);
			mFellowEnterIc = (ImageView) mRootViewGroup
					.findViewById(R.id.bnav_fellow_switch_ic);
			mFellowEnterIc.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.fellow_default_image));

			mFellowSpeakParentLayout = (LinearLayout) mRootViewGroup
					.findViewById(R.id.fellow_speak_parent_layout);
			if (mFellowSpeakParentLayout != null) {
				mFellowSpeakParentLayout.setBackgroundColor(BNStyleManager.getColor(R.color.fellow_speak_layout_backgroud));
			}
			mFellowSpeakAndProgressLayout = (RelativeLayout) mRootViewGroup
					.findViewById(R.id.fellow_speak_and_progressbar_layout);
			mFellowSpeakLayout = mRootViewGroup
					.findViewById(R.id.bnav_fellow_speak_layout);
			mFellowSpeakStatusIc = (ImageView) mRootViewGroup
					.findViewById(R.id.bnav_fellow_speak_status_ic);
			mFellowSpeakStatusTx = (TextView) mRootViewGroup
					.findViewById(R.id.bnav_fellow_speak_status_text);
			mFellowSpeakCountDownTv = (TextView) mRootViewGroup
					.findViewById(R.id.fellow_speak_time_down_tv);
			// The speak panel, countdown and progress bar start hidden; initUI reveals the panel
			// when the feature opens.
			mFellowSpeakAndProgressLayout.setVisibility(View.GONE);
			mFellowSpeakLayout.setVisibility(View.GONE);
			mFellowSpeakCountDownTv.setVisibility(View.GONE);
			mSpeakProgressbar = (LinearLayout) mRootViewGroup
					.findViewById(R.id.bnav_fellow_speak_progressbar);
			mSpeakProgressbar.setVisibility(View.GONE);

			mFellowGroupTopicLayout = (LinearLayout) mRootViewGroup.findViewById(R.id.fellow_group_topic_layout);
			mFellowGroupTopicTv = (TextView) mRootViewGroup
					.findViewById(R.id.fellow_group_topic_tv);
			mFellowGroupMemberNumTv = (TextView) mRootViewGroup
					.findViewById(R.id.fellow_group_member_num_tv);
			
			mFellowTipsLayout = (LinearLayout) mRootViewGroup.findViewById(R.id.fellow_record_tips_layout);
			mFellowTipsTv = (TextView) mRootViewGroup.findViewById(R.id.fellow_record_tips_tv);
			
			mFellowButtonTipsTv = (TextView) mRootViewGroup.findViewById(R.id.fellow_tips_text);
			
			
			mFellowSpeakStatusIc.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.fellow_speak_status_defalu_ic));
			
			mFellowEnterTip = mRootViewGroup.findViewById(R.id.fellow_enter_tip);

			//结伴入口鉴权
			FellowEntryAuth.getInstance().setEntryAuthCallback(new FellowEntryAuth.FellowEntryAuthCallback() {

				@Override
				public void onEntryAuthResult(int result) {
					// Result 0 marks the city unsupported, persists that, hides the entry and
					// closes the feature if it is open; any other result marks it supported.
					if (result == 0) {//返回不支持
						BNSettingManager.setFellowSupport(false);
						TipTool.onCreateDebugToast(FellowControlView.this.mContext, BNStyleManager.getString(R.string.fellow_current_city_not_support));
						mIsSupportFellow = false;
						hideFellowEnter();
						//当前支持结伴，用户点击了结伴按钮，刚好跨城所以不支持了，这个时候应该关闭结伴系统
						if (FellowOrientationAdapter.getInstance().getFellowOpenStatus()) {
							hide();
						}
					} else {
						BNSettingManager.setFellowSupport(true);
						mIsSupportFellow = true;
						TipTool.onCreateDebugToast(FellowControlView.this.mContext, BNStyleManager.getString(R.string.fellow_current_city_support));
					}
				}
				
			});
			FellowEntryAuth.getInstance().asyncEntryAuth();
			
			// The tip bubble reappears if the route guidance controller still records it as
			// showing, for example when this view is rebuilt.
			if (RGViewController.getInstance().ismIsFellowTipsShow()) {
				mFellowEnterTip.setVisibility(View.VISIBLE);
			}
			mFellowEnterTip.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					hideFellowTips();
				}
				
			});
			
			// Tapping opens the feature when it is closed and closes it when it is open. The
			// button-clicked setting is stored first, so showFellowEnter stops showing the
			// first-use hint even when opening fails for lack of network.
			mFellowEnterIc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
			        if (!FellowOrientationAdapter.getInstance().getFellowOpenStatus()) {
			        	BNSettingManager.setFellowButtonClick(true);
			        	if (NetworkUtils.isNetworkAvailable(BNaviModuleManager.getContext())) {
			        		show();
			        	} else {
							TipTool.
							onCreateToastDialog(
									FellowControlView.this.mContext,
									BNStyleManager.getString(R.string.network_unconnected));
			        	}
			        	
			        } else {
			        	hide();
			        }
				}
				
			});

			// Fast double taps are dropped. When not speaking and nothing is still sending, the
			// status moves to 1 with the ready text, the button width is captured for the progress
			// bar and the audio thread gets code 4004. When already speaking, the tap hides the
			// progress views, cancels the countdown and sends code 4005.
			mFellowSpeakLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!ForbidDaulClickUtils.isFastDoubleClick()) {
						if (!FellowOrientationAdapter.getInstance()
								.checkIsSpeaking()) {
							if (NetworkUtils.isNetworkAvailable(BNaviModuleManager
									.getContext())) {
								if (!FellowOrientationAdapter.getInstance()
										.checkIsSending()) {
									FellowOrientationAdapter.getInstance()
											.setSpeakingStatus(1);
									mFellowSpeakStatusTx
											.setText(BNStyleManager
													.getString(R.string.fellow_speak_ready));
									mFellowSpeakStatusIc
											.setBackgroundDrawable(BNStyleManager
													.getDrawable(R.drawable.fellow_speak_status_ready_ic));
									mFellowSpeakLayoutWidth = mFellowSpeakLayout
											.getWidth();
									AudioMsgControlCenter.getInstance()
											.notifyAudioPlayThread(4004);
								}
							} else {
								TipTool.onCreateToastDialog(
										FellowControlView.this.mContext,
										BNStyleManager
												.getString(R.string.network_unconnected));
							}
						} else {
							mFellowTipsLayout.setVisibility(View.GONE);
							mSpeakProgressbar.setVisibility(View.GONE);
							mFellowSpeakCountDownTv.setVisibility(View.GONE);
							cancleSpeakCountDownTask();
							AudioMsgControlCenter.getInstance().notifyAudioPlayThread(4005);
						}
					}
				}
				
			});

			// Follows the same start path as a tap but sets mIsLongClick so releasing the finger
			// ends the recording; returning true consumes the press, so Android does not also
			// deliver a click on release.
			mFellowSpeakLayout.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View view) {
					mIsLongClick = true;
					if (!FellowOrientationAdapter.getInstance()
							.checkIsSpeaking()) {
						if (NetworkUtils
								.isNetworkAvailable(BNaviModuleManager
										.getContext())) {
							if (!FellowOrientationAdapter.getInstance()
									.checkIsSending()) {
								FellowOrientationAdapter
										.getInstance()
										.setSpeakingStatus(1);
								mFellowSpeakStatusTx
										.setText(BNStyleManager
												.getString(R.string.fellow_speak_ready));
								mFellowSpeakStatusIc
										.setBackgroundDrawable(BNStyleManager
												.getDrawable(R.drawable.fellow_speak_status_ready_ic));
								mFellowSpeakLayoutWidth = mFellowSpeakLayout
										.getWidth();
								AudioMsgControlCenter
										.getInstance()
										.notifyAudioPlayThread(4004);
							}
						} else {
							TipTool.onCreateToastDialog(
									FellowControlView.this.mContext,
									BNStyleManager
											.getString(R.string.network_unconnected));
						}
					}
					return true;
				}
				
			});
			
			// Returns false so the view's own click and long-click handling still sees every
			// event; on finger-up or cancel after a long press it stops the recording in the same
			// steps as onEndSpeak.
			mFellowSpeakLayout.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					
					if(mIsLongClick){
						switch(event.getAction()){
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							mFellowTipsLayout.setVisibility(View.GONE);
							mSpeakProgressbar.setVisibility(View.GONE);
							mFellowSpeakCountDownTv.setVisibility(View.GONE);
							cancleSpeakCountDownTask();
							AudioMsgControlCenter.getInstance().notifyAudioPlayThread(4005);
							mIsLongClick = false;
							break;
					}
				}
					return false;
				}
			});
			
			// Map taps on items of type 1 show a debug toast and return false; all other items
			// return true.
			CustomLayerController.getInstance().addTouchEventListener(new CustomLayerController.onTouchEventListener() {

				@Override
				public boolean onTap(MapItem item, int mapX, int mapY) {
					if (item.mItemType == 1) {
						TipTool.onCreateDebugToast(mContext, "xxxxxxxxxxxx");
						return false;
					}
					return true;
				}
			});
			
			mDebugLayout = (ScrollView) mRootViewGroup.findViewById(R.id.fellow_debug_listview_layout);
			
			mDebugListView = (ListView) mRootViewGroup
					.findViewById(R.id.fellow_debug_listview);
			mDebugAdapter = new FellowDebugAdapter(mContext);
			mDebugListView.setAdapter(mDebugAdapter);
			
			// The debug list is shown at startup when the persisted debug setting is on.
			if (BNSettingManager.isFellowDebug()) {
				setFellowDebug(true);
			}
			
		}
	}
	
	/**
	 * Needs both the scroll container and the adapter; showing also refreshes the adapter so
	 * entries added while hidden appear.
	 */
	public void setFellowDebug(boolean isDebug) {
		if (mDebugLayout != null && mDebugAdapter != null) {
			if (isDebug) {
				mDebugLayout.setVisibility(View.VISIBLE);
				mDebugListView.setVisibility(View.VISIBLE);
				mDebugAdapter.notifyDataSetChanged();
			} else {
				mDebugLayout.setVisibility(View.GONE);
				mDebugListView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Registers the long-connection callbacks first. If the adapter reports the service connected,
	 * it shows the pending first-use tip, lays out the idle panel, resets the speaking status,
	 * starts the subsystem, queues the success toast via 768 and asks the socket thread for code
	 * 5. If not connected, two or more failed test rounds produce a failure toast, a counter reset
	 * and a fresh initLCS; fewer produce a connecting toast.
	 */
	@Override
	public void show() {
		
		//注册LCS回调
		LongConnectManager.getInstance().registerLCS();
		
		if (FellowOrientationAdapter.getInstance().ismIsConnectService()) {
			
			if (BNSettingManager.isFellowTipsShow()) {
				showFellowTips();
			}

			initUI();

			FellowOrientationAdapter.getInstance().setSpeakingStatus(0);
			
			FellowOrientationAdapter.getInstance().startFellowSubSystem();

			if (mUIHandler != null) {
				mUIHandler.sendMessage(768);
			}
			
			//如果是开启功能，发送首次请求信息到服务器
			FellowSocketCenter.getInstance().notifySocketThread(5);
		} else {
			if (FellowOrientationAdapter.getInstance().getDataTestTimes() >= 2) {
				TipTool.onCreateToastDialog(FellowControlView.this.mContext,
						BNStyleManager.getString(R.string.fellow_connect_server_failed));
				
				FellowOrientationAdapter.getInstance().resetDataTestTime();
				
				initLCS();
			} else {
				TipTool.onCreateToastDialog(FellowControlView.this.mContext,
						BNStyleManager.getString(R.string.fellow_connecting));
			}
		}
	}

	/**
	 * Acts only while open. releaseUI removes any pending quit runnable, so the new one must be
	 * posted after it; five seconds later it sends message 1282 with true to finish shutting down
	 * the network side.
	 */
	@Override
	public void hide() {
		if (FellowOrientationAdapter.getInstance().getFellowOpenStatus()) {//关闭功能
			//发送退出命令到服务器
			FellowSocketCenter.getInstance().notifySocketThread(7);
			
			releaseUI();

			FellowOrientationAdapter.getInstance().stopFellowSubSystem();

			mUIHandler.postDelayed(mQuitFellowRunnable, 5000);
		}
	}

	/**
	 * Marks the view as being destroyed. If the feature is open, super.dispose is deferred:
	 * message 1282 later calls dispose again, and with the feature now closed that call reaches
	 * super.dispose. The connection flags are cleared on both paths so the next instance starts
	 * the long connection afresh.
	 */
	@Override
	public void dispose() {
		mIsDestroyFellowSystem = true;
		if (FellowOrientationAdapter.getInstance().getFellowOpenStatus()) {//关闭功能
			//发送退出命令到服务器
			FellowSocketCenter.getInstance().notifySocketThread(7);
			
			releaseUI();
			
			FellowOrientationAdapter.getInstance().stopFellowSubSystem();

			mUIHandler.postDelayed(mQuitFellowRunnable, 5000);
		} else {
			super.dispose();
		}
		
		FellowOrientationAdapter.getInstance().setmIsConnectService(false);
		FellowOrientationAdapter.getInstance().setIsNeedInitLCS(true);
		FellowOrientationAdapter.getInstance().resetDataTestTime();
	}
	
	/**
	 * Used when matching or joining fails; it tears down the UI and subsystem without the exit
	 * request or delayed network shutdown that hide performs.
	 */
	public void processMatchOrJoinFailed() {
		if (FellowOrientationAdapter.getInstance().getFellowOpenStatus()) {//关闭功能
			releaseUI();
			FellowOrientationAdapter.getInstance().stopFellowSubSystem();
		}
	}

	/**
	 * Reloads style-dependent drawables; the entry icon depends on whether the feature is open.
	 */
	public void onUpdateStyle() {
		if (!FellowOrientationAdapter.getInstance().getFellowOpenStatus()) {
			mFellowEnterIc.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.fellow_default_image));
		} else {
			mFellowEnterIc.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.fellow_anim_normal));
		}
		if (mFellowSpeakParentLayout != null) {
			mFellowSpeakParentLayout.setBackgroundColor(BNStyleManager.getColor(R.color.fellow_speak_layout_backgroud));
		}
	}

	/**
	 * Rebuilds the open-state UI after the view is recreated. It restores the group topic and
	 * member count when a group id is set, resumes the recording display from the saved tick
	 * count, and restarts the entry animation if playback is active.
	 */
	public void onShowUIOrientationChanged() {
		initUI();

		FellowOrientationAdapter.getInstance().setOrientationChange(false);

		if (JoinGroupInfoModel.getInstance().getGroupId() > 0) {
			mFellowGroupTopicTv.setVisibility(View.VISIBLE);
			mFellowGroupTopicTv.setText(JoinGroupInfoModel.getInstance().getGroupTopic());
			
			RGViewController.getInstance().showFellowGroupInfoView();
			
			mFellowGroupMemberNumTv.setVisibility(View.VISIBLE);
			if (JoinGroupInfoModel.getInstance().getGroupMemNum() > 0) {
				mFellowGroupMemberNumTv
				.setText(JarUtils
						.getResources()
						.getString(
								R.string.fellow_num_text,
								JoinGroupInfoModel.getInstance().getGroupMemNum()));
			} else {
				mFellowGroupMemberNumTv
				.setText(BNStyleManager
						.getString(R.string.fellow_num_zero_text));
			}
		}

		if (FellowOrientationAdapter.getInstance().checkIsSpeaking()) {
			mFellowSpeakStatusTx
					.setText(BNStyleManager
							.getString(R.string.fellow_speak_speaking));
			mFellowSpeakStatusIc
					.setBackgroundDrawable(BNStyleManager
							.getDrawable(R.drawable.fellow_speak_status_speaking_ic));
			// Restores the ticks saved by onDestroyUIOrientationChanged; for example, 100 saved
			// ticks resume with 6 seconds shown and 150 ticks left to run.
			mSpeakCount = FellowOrientationAdapter.getInstance()
					.getSpeakTimeCount();
			// The width is zero until the new layout has run, so the countdown starts from the
			// first global layout, after which the listener removes itself.
			mFellowSpeakLayout
					.getViewTreeObserver()
					.addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {

								@Override
								public void onGlobalLayout() {
									if (!mHasInitSpeakLayout) {
										mHasInitSpeakLayout = true;
										mFellowSpeakLayoutWidth = mFellowSpeakLayout
												.getWidth();
										cancleSpeakCountDownTask();
										startSpeakCountDown(250);
										mSpeakProgressbar
										.setVisibility(View.VISIBLE);
								mFellowSpeakCountDownTv
										.setVisibility(View.VISIBLE);
										
										mFellowSpeakLayout.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_fellow_speak_layout_selector_speaking));
										mFellowSpeakLayout.setAlpha(0.7f);

										mFellowSpeakLayout
												.getViewTreeObserver()
												.removeGlobalOnLayoutListener(
														this);
									}
								}
							});
		} else {
			LogUtil.e("fellow_tanhuicheng",
					"onShowUIOrientationChanged()............STATUS = "
							+ FellowOrientationAdapter.getInstance()
									.getSpeakStatus() + ", mFellowSpeakStatusTx = " +mFellowSpeakStatusTx);
			// Any speaking status other than speaking is reset to 0 and the idle text is shown.
			FellowOrientationAdapter.getInstance().setSpeakingStatus(0);
			mFellowSpeakStatusTx.setText(BNStyleManager.getString(R.string.fellow_speak_default));
			mFellowSpeakStatusIc.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.fellow_speak_status_defalu_ic));
			
		}

		if (FellowOrientationAdapter.getInstance().checkIsPlaying()) {
			startFellowEnterAnim();
		} 
	}

	/**
	 * Runs before the view is torn down for an orientation change. It saves the elapsed ticks if
	 * recording, stops the countdown and pending runnables, and detaches the handler from the
	 * adapter and from this view.
	 */
	public void onDestroyUIOrientationChanged() {
		FellowOrientationAdapter.getInstance().setOrientationChange(true);
		if (FellowOrientationAdapter.getInstance().checkIsSpeaking()) {
			FellowOrientationAdapter.getInstance().setSpeakTimeCount(
					mSpeakCount);
		}
		cancleSpeakCountDownTask();
		mUIHandler.removeCallbacks(mSendingStatusRunnable);
		mUIHandler.removeCallbacks(mQuitFellowRunnable);
		FellowOrientationAdapter.getInstance().setUIHandler(null);
		mUIHandler = null;
		super.dispose();
	}

	/**
	 * Puts the panel into its open, idle state and hands mUIHandler to the adapter so it has a
	 * handler to post to.
	 */
	private void initUI() {
		if (mFellowButtonTipsTv != null) {
			mFellowButtonTipsTv.setVisibility(View.GONE);
		}
		
		FellowOrientationAdapter.getInstance().setFellowOpenStatus(true);
		mFellowSpeakAndProgressLayout.setVisibility(View.VISIBLE);
		mFellowSpeakLayout.setVisibility(View.VISIBLE);
		mFellowGroupMemberNumTv.setText("");
		
		// Expand-view slot 5 is requested shown here and hidden again in releaseUI.
		RGViewController.getInstance().requestShowExpendView(5, true);
		mSpeakProgressbar.setVisibility(View.GONE);
		mFellowSpeakCountDownTv.setVisibility(View.GONE);
		mFellowSpeakStatusTx
				.setText(BNStyleManager
						.getString(R.string.fellow_speak_default));
		mFellowSpeakStatusIc
				.setBackgroundDrawable(BNStyleManager
						.getDrawable(R.drawable.fellow_speak_status_defalu_ic));
		mFellowSpeakLayout.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_fellow_speak_layout_selector));
		mFellowSpeakLayout.setAlpha(1);
		mFellowEnterIc.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.fellow_anim_normal));

		FellowOrientationAdapter.getInstance().setUIHandler(mUIHandler);
	}

	/**
	 * Reverses initUI. It clears the shared adapter state, including re-arming the
	 * once-per-session tips TTS, hides the panel and stops the animation. It also cancels the
	 * countdown, the send timeout, the quit runnable and the 1794 retry, so no connection test
	 * fires after closing.
	 */
	private void releaseUI() {
		
		mDebugLayout.setVisibility(View.GONE);
		
		FellowOrientationAdapter.getInstance().setFellowOpenStatus(false);
		FellowOrientationAdapter.getInstance().setSpeakingStatus(0);
		FellowOrientationAdapter.getInstance().setPlayStatus(false);
		FellowOrientationAdapter.getInstance().setSpeakTimeCount(0);
		FellowOrientationAdapter.getInstance().setIsNeedPlayTipsTTS(true);
		RGViewController.getInstance().requestShowExpendView(5, false);
		mFellowSpeakAndProgressLayout.setVisibility(View.GONE);
		mFellowSpeakLayout.setVisibility(View.GONE);
		mSpeakProgressbar.setVisibility(View.GONE);
		mFellowTipsLayout.setVisibility(View.GONE);
		stopFellowEnterAnim();
		mFellowEnterIc.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.fellow_default_image));
		
		cancleSpeakCountDownTask();
		mUIHandler.removeCallbacks(mSendingStatusRunnable);
		mUIHandler.removeCallbacks(mQuitFellowRunnable);
		mUIHandler.removeMessages(1794);
	}

	/**
	 * Publishes one tick every 40 ms from mSpeakCount up to the given total on a background
	 * thread; onProgressUpdate applies each tick on the main thread.
	 */
	private class SpeakCountDownTask extends AsyncTask<Integer, Integer, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			int total = params[0];
			int count = mSpeakCount;
			// Starting from mSpeakCount lets a resumed recording continue; from tick 100, only 150
			// of 250 ticks remain.
			while (count < total && !isCancelled()) {
				publishProgress(new Integer[]{count});
				try {
					// cancel(true) interrupts this sleep; the exception is swallowed and the loop
					// condition then sees isCancelled and stops.
					Thread.sleep(40);
				} catch (InterruptedException e) {
				}
				count++;
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (isCancelled()) {
				return;
			}
			mSpeakCount = values[0];
			// At tick 200, 8 seconds in, the recording hint appears with 2 seconds left.
			if (mSpeakCount >= 200 && !isCancelled()) {
				mFellowTipsLayout.setVisibility(View.VISIBLE);
				mFellowTipsTv.setText(BNStyleManager.getString(R.string.fellow_record_tips));
			}
			// The bar grows linearly; with a 500 px button at tick 100, it is 500*100/250 = 200 px
			// wide.
			int width = mFellowSpeakLayoutWidth * mSpeakCount / 250;
			ViewGroup.LayoutParams layoutParams = mSpeakProgressbar.getLayoutParams();
			layoutParams.width = width;
			mSpeakProgressbar.setLayoutParams(layoutParams);
			mSpeakProgressbar.setBackgroundColor(BNStyleManager
					.getColor(R.color.cl_link_a));

			// Integer division rounds elapsed seconds down: tick 24 is 960 ms and still shows 10,
			// tick 25 shows 9, and tick 100 shows 6.
			int time = 10 - mSpeakCount * 40 / 1000;
			mFellowSpeakCountDownTv.setText(String.valueOf(time));
		}

		/**
		 * AsyncTask skips onPostExecute for cancelled tasks, so this runs only when the full time
		 * elapses; it hides the hint and sends the same code 4005 as a manual stop.
		 */
		@Override
		protected void onPostExecute(Void result) {
			if (!isCancelled()) {
				mFellowTipsLayout.setVisibility(View.GONE);
				AudioMsgControlCenter.getInstance().notifyAudioPlayThread(4005);
			}
		}

		/**
		 * cancel(true) interrupts the worker thread as well as flagging the task.
		 */
		public void cancelCountDown() {
			cancel(true);
		}

	}

	/**
	 * Send timeout posted 15 seconds after message 258 reports result 200. If the status is still
	 * sending, it reports failure, resets to idle and commits result 1 with -1 to the audio
	 * center; messages 1284 and 1285 remove it first.
	 */
	private Runnable mSendingStatusRunnable = new Runnable() {

		@Override
		public void run() {
			LogUtil.e("fellow_tanhuicheng",
					"mSendingStatusRunnable............STATUS = "
							+ FellowOrientationAdapter.getInstance()
									.getSpeakStatus());
			if (FellowOrientationAdapter.getInstance().checkIsSending()) {
				TipTool.onCreateToastDialog(FellowControlView.this.mContext,
						BNStyleManager
								.getString(R.string.fellow_speak_send_failed));
				FellowOrientationAdapter.getInstance().setSpeakingStatus(0);
				mFellowSpeakStatusTx
						.setText(BNStyleManager
								.getString(R.string.fellow_speak_default));
				mFellowSpeakStatusIc
						.setBackgroundDrawable(BNStyleManager
								.getDrawable(R.drawable.fellow_speak_status_defalu_ic));
				AudioMsgControlCenter.getInstance().commitAudioMsgResult(1, -1L);
			}
		}

	};

	public void showFellowGroupInfoView() {
		mFellowGroupTopicLayout.setVisibility(View.VISIBLE);
	}

	public void hideFellowGroupInfoView() {
		mFellowGroupTopicLayout.setVisibility(View.GONE);
	}

	/**
	 * Clears the recording display, cancels the countdown and sends code 4005, the same sequence
	 * as a manual stop tap.
	 */
	public void onEndSpeak() {
		mFellowTipsLayout.setVisibility(View.GONE);
		mSpeakProgressbar.setVisibility(View.GONE);
		mFellowSpeakCountDownTv.setVisibility(View.GONE);
		cancleSpeakCountDownTask();
		AudioMsgControlCenter.getInstance().notifyAudioPlayThread(4005);
	}
	
	/**
	 * The entry shows only when the switch setting is on and the city is supported. The button
	 * hint appears once: the button is marked clicked immediately, and the hint hides itself after
	 * 30 seconds.
	 */
	public void showFellowEnter() {
		if (mFellowEnterLayout != null && BNSettingManager.getFellowSwitchStatus() && mIsSupportFellow) {
			mFellowEnterLayout.setVisibility(View.VISIBLE);
		}
		
		if (!BNSettingManager.isFellowButtonClick()) {
			if (mFellowButtonTipsTv != null) {
				mFellowButtonTipsTv.setVisibility(View.VISIBLE);
				BNSettingManager.setFellowButtonClick(true);
			}
			if (mUIHandler != null) {
				mUIHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mFellowButtonTipsTv != null) {
							mFellowButtonTipsTv.setVisibility(View.GONE);
						}
					}
					
				}, 1000 * 30);
			}
		}
	}
	
	public void hideFellowEnter() {
		if (mFellowEnterLayout != null) {
			mFellowEnterLayout.setVisibility(View.GONE);
		}
		
		if (mFellowButtonTipsTv != null) {
			mFellowButtonTipsTv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Swaps the icon background to the animation resource and keeps it as an AnimationDrawable so
	 * stopFellowEnterAnim can stop it.
	 */
	private void startFellowEnterAnim() {
		mFellowEnterIc.setBackgroundDrawable(BNStyleManager.getDrawable(R.anim.fellow_enter_anim));
		mFellowEnterAnim = (AnimationDrawable) mFellowEnterIc.getBackground();
		mFellowEnterAnim.start();
	}
	
	/**
	 * Restores the open-state icon rather than the default one; releaseUI sets the default icon
	 * after calling this.
	 */
	private void stopFellowEnterAnim() {
		if (mFellowEnterAnim != null) {
			mFellowEnterAnim.stop();
			mFellowEnterAnim = null;
		}
		mFellowEnterIc.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.fellow_anim_normal));
	}

	/**
	 * Posted by hide and dispose; sends 1282 with true to finish shutting down if no 1282 arrived
	 * first.
	 */
	private Runnable mQuitFellowRunnable = new Runnable() {
		@Override
		public void run() {
			if (mUIHandler != null) {
				mUIHandler.sendMessage(1282, true);
			}
		}
	};
	
	/**
	 * Shows the entry tip only while the persisted setting still asks for it, and hides it
	 * automatically after 11 seconds.
	 */
	private void showFellowTips() {
		if (mFellowEnterTip != null && BNSettingManager.isFellowTipsShow()) {
			RGViewController.getInstance().setmIsFellowTipsShow(true);
			mFellowEnterTip.setVisibility(View.VISIBLE);
			if (mUIHandler != null) {
				mUIHandler.postDelayed(mhideFellowTips, 11000);
			}
		}
	}
	
	private Runnable mhideFellowTips = new Runnable() {
		@Override
		public void run() {
			hideFellowTips();
		}
	};
	
	/**
	 * Persists that the tip was seen, cancels the pending auto-hide and then plays the tips
	 * announcement.
	 */
	public void hideFellowTips() {
		if (mFellowEnterTip != null) {
			BNSettingManager.setFellowTipsShow(false);
			RGViewController.getInstance().setmIsFellowTipsShow(false);
			mFellowEnterTip.setVisibility(View.GONE);
			if (mUIHandler != null) {
				mUIHandler.removeCallbacks(mhideFellowTips);
			}
			
			playTipsTTS();
		}
	}
	
	/**
	 * Shows the joined toast, then queues the tips TTS at most twice across sessions (persisted
	 * count) and once per open session (adapter flag re-armed by releaseUI). With a stored count
	 * of 1 it plays and stores 2, and from then on it is skipped. Empty text plays nothing and
	 * leaves the count unchanged.
	 */
	private void playTipsTTS() {
		
		TipTool.onCreateToastDialog(mContext, BNStyleManager.getString(R.string.fellow_join_group_success));
		
		int playCount = BNSettingManager.getFellowTipsTTSPlayCount();
		if (playCount < 2 && FellowOrientationAdapter.getInstance().checkIsNeedPlayTipsTTS()) {
			String ttsText = BNSettingManager.getFellowTipsTTSStr();
			if (!StringUtils.isEmpty(ttsText)) {
				AudioMsgControlCenter.getInstance().addTTSToPlayQueue(ttsText);
				FellowOrientationAdapter.getInstance().setIsNeedPlayTipsTTS(false);
				BNSettingManager.setFellowTipsTTSPlayCount(++playCount);
			}
		}
	}

	/**
	 * Replaces any existing dialog with a confirm/cancel dialog on the Activity context; confirm
	 * calls hide and cancel dismisses. The dialog is shown only if the Activity is not finishing,
	 * and any exception while building or showing it is swallowed.
	 */
	public void showQuitDialog() {
		if (mContext != null) {
			dismissQuitDialog();
			Activity act = (Activity) mContext;
			try {
				mExitDialog = new BNDialog((Activity)mContext)
						.enableBackKey(true)
						.setTitleText(
								JarUtils.getResources().getString(
										R.string.nsdk_string_rg_nav_title_tip))
						.setContentMessage(
								JarUtils.getResources().getString(
										R.string.fellow_exit_dialog_tips))
						.setSecondBtnText(
								JarUtils.getResources().getString(
										R.string.nsdk_string_confirm))
						.setSecondBtnTextColorHighLight()
						.setOnSecondBtnClickListener(
								new BNDialog.OnNaviClickListener() {

									@Override
									public void onClick() {
										// 退出结伴
										hide();
									}
								})
						.setFirstBtnText(
								JarUtils.getResources().getString(
										R.string.nsdk_string_negative))
						.setOnFirstBtnClickListener(new BNDialog.OnNaviClickListener() {

							@Override
							public void onClick() {
								dismissQuitDialog();
							}
						});

				if (!mExitDialog.isShowing() && mContext != null
						&& (!act.isFinishing())){
					mExitDialog.show();
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * The reference is cleared only when the Activity is not finishing.
	 */
	public void dismissQuitDialog() {
		if (mContext != null) {
			Activity act = (Activity) mContext;
			if (mExitDialog != null && act!=null && (!act.isFinishing())) {
				if(mExitDialog.isShowing()){
					mExitDialog.dismiss();
				}
				mExitDialog = null;
			}
		}
	}

	/**
	 * Runs on the main looper; each case turns a numbered message from this view or another
	 * component into a UI reaction.
	 */
	private class UIHandler extends Handler {

		public UIHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case 768:
					TipTool.onCreateToastDialog(FellowControlView.this.mContext,
							BNStyleManager.getString(R.string.fellow_connect_server_success));
					break;
				// 769 shows an error toast and closes the feature.
				case 769:
					TipTool.onCreateToastDialog(FellowControlView.this.mContext,
							BNStyleManager.getString(R.string.fellow_error));
					hide();
					break;
	        	// 512 shows the String carried in obj as a toast.
	        	case 512:
	        		TipTool.onCreateToastDialog(FellowControlView.this.mContext, (String)msg.obj);
					break;
	        	case 770:
	        		TipTool.onCreateToastDialog(FellowControlView.this.mContext,
							BNStyleManager.getString(R.string.fellow_server_disconnect));
	        		break;
	        	// 771 shows the reconnect toast; socket code 6 is sent only while the feature is
	        	// open.
	        	case 771:
	        		TipTool.onCreateToastDialog(FellowControlView.this.mContext,
							BNStyleManager.getString(R.string.fellow_server_reconnect));
	        		if (FellowOrientationAdapter.getInstance().getFellowOpenStatus()) {
	        			//如果服务器链接断开了，需要重新发送加入组请求
	        			FellowSocketCenter.getInstance().notifySocketThread(6);
	        		}
	        		break;
	        	// Connection test check. If connected, the test counter resets. Otherwise it
	        	// writes the test payload again, calls retryDataTestTime and reschedules itself
	        	// one second later only while getDataTestTimes is below 2; after that, show()
	        	// reports failure and restarts through initLCS.
	        	case 1794:
	        		if (FellowOrientationAdapter.getInstance().ismIsConnectService()) {
	        			FellowOrientationAdapter.getInstance().resetDataTestTime();
	        		} else {
	        			Bundle bundle = LongConnectManager.getInstance().write(-1, new byte[] { 
	        					0x01,0x01,0x01,0x01,0x01,0x01
	        					}, "test", "test");
	        			if (bundle != null) {
	        				int id = bundle.getInt("RequestId", -1);
	        				FellowOrientationAdapter.getInstance().setmTestId(id);
	        			}
	        			FellowOrientationAdapter.getInstance().retryDataTestTime();
	        			if (FellowOrientationAdapter.getInstance().getDataTestTimes() < 2
	        					&& mUIHandler != null) {
	        				mUIHandler.sendEmptyMessageDelayed(1794, 1000);
	        			}
	        		}
	        		break;
				// 256 switches to the speaking display: it resets the bar to zero width and
				// mSpeakCount to 0 before starting a 250-tick, ten-second countdown.
				case 256:
					mFellowSpeakStatusTx
							.setText(BNStyleManager
									.getString(R.string.fellow_speak_speaking));
					mFellowSpeakStatusIc
							.setBackgroundDrawable(BNStyleManager
									.getDrawable(R.drawable.fellow_speak_status_speaking_ic));
					mFellowSpeakLayout.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_fellow_speak_layout_selector_speaking));
					mFellowSpeakLayout.setAlpha(0.7f);
					mFellowSpeakCountDownTv.setVisibility(View.VISIBLE);
					mFellowSpeakCountDownTv
							.setText(String
									.valueOf(10));
					mSpeakProgressbar.setVisibility(View.VISIBLE);
					mSpeakProgressbar.setBackgroundColor(BNStyleManager.getColor(R.color.cl_link_a));
					ViewGroup.LayoutParams layoutParams = mSpeakProgressbar.getLayoutParams();
					layoutParams.width = 0;
					mSpeakProgressbar.setLayoutParams(layoutParams);
					mSpeakCount = 0;
					cancleSpeakCountDownTask();
					startSpeakCountDown(250);
					LogUtil.e(
							"fellow_tanhuicheng",
							"UIHandle....................handleMessage().........StartTime = "
									+ System.currentTimeMillis());
					break;
				// 258 carries an Integer result in obj. Result 200 moves the status to 3 with the
				// sending text and arms the 15-second send timeout; -200 resets to idle with the
				// record_too_low toast; any other value only tidies the display. In every case the
				// countdown stops and the tick count resets.
				case 258:
					LogUtil.e("fellow_tanhuicheng",
							"handleMessage()............UI_MSG_RECORD_FINISH"
									+ "...........STATUS = "
									+ FellowOrientationAdapter.getInstance()
											.getSpeakStatus());
					mFellowSpeakLayout.setAlpha(1);
					int result = (Integer) msg.obj;
					if (result == 200) {
						FellowOrientationAdapter.getInstance()
								.setSpeakingStatus(3);
						mFellowSpeakStatusTx
								.setText(BNStyleManager
										.getString(R.string.fellow_speak_sending));
						mFellowSpeakStatusIc
								.setBackgroundDrawable(BNStyleManager
										.getDrawable(R.drawable.fellow_speak_status_ready_ic));
						postDelayed(mSendingStatusRunnable, 15000L);
					} else if (result == -200) {
						FellowOrientationAdapter.getInstance()
								.setSpeakingStatus(0);
						TipTool.onCreateToastDialog(
								FellowControlView.this.mContext,
								BNStyleManager
										.getString(R.string.fellow_speak_record_too_low));
						mFellowSpeakStatusTx
								.setText(BNStyleManager
										.getString(R.string.fellow_speak_default));
						mFellowSpeakStatusIc
								.setBackgroundDrawable(BNStyleManager
										.getDrawable(R.drawable.fellow_speak_status_defalu_ic));
					}

					LogUtil.e(
							"fellow_tanhuicheng",
							"UIHandle....................handleMessage().........EndTime = "
									+ System.currentTimeMillis());
					cancleSpeakCountDownTask();
					mSpeakCount = 0;
					mSpeakProgressbar.setVisibility(View.GONE);
					mFellowSpeakCountDownTv.setVisibility(View.GONE);
					break;
				case 260:
					if (NetworkUtils.isNetworkAvailable(BNaviModuleManager.getContext())) {
						show();
					} else {
						TipTool.onCreateToastDialog(
								FellowControlView.this.mContext,
								BNStyleManager
										.getString(R.string.network_unconnected));
					}
					break;
				// 1282 removes the quit runnable in case this message arrived before its timer. It
				// shuts down the network side only if the feature is still closed, so reopening
				// within the five seconds is not torn down; when dispose started the close,
				// dispose runs again here.
				case 1282:
					removeCallbacks(mQuitFellowRunnable);
					boolean isActive = (Boolean) msg.obj;
					NaviStatItem.getInstance().setFellowRealTime();
	        		if (!FellowOrientationAdapter.getInstance().getFellowOpenStatus()){
	        			if(isActive){
	        				TipTool.onCreateToastDialog(
	        						FellowControlView.this.mContext,
	        						BNStyleManager
	        								.getString(R.string.fellow_quit_group_success));
	        			} else {
	        				TipTool.onCreateToastDialog(
	        						FellowControlView.this.mContext,
	        						BNStyleManager
	        								.getString(R.string.fellow_quit_group_success));
	        			}
	        			FellowOrientationAdapter.getInstance().setUIHandler(null);
	        			//真正关闭结伴系统代码
	        			FellowOrientationAdapter.getInstance().stopFellowNetworkSystem();
	        			LongConnectManager.getInstance().unregisterLCS();
	        			//关闭结伴模式后，真正销毁结伴需要退出的情况
	        			if (mIsDestroyFellowSystem) {
	        				dispose();
	        			}
	        		}
	        		break;
				// 1281 carries the join result. Success records the start time, plays the tips TTS
				// now if the tip bubble was already dismissed, and starts the audio upload;
				// failure shows a timeout toast and tears down through processMatchOrJoinFailed.
				case 1281:
					if ((Boolean) msg.obj) {
						NaviStatItem.getInstance().setStartFellowTime();
						if (!BNSettingManager.isFellowTipsShow()) {
							playTipsTTS();
						}
						// 成功加入结伴系统后，需要立即去上传一次录音文件，如果有的话
						AudioMsgControlCenter.getInstance()
								.startUploadAudioFile();
					} else {
						TipTool.onCreateToastDialog(
								FellowControlView.this.mContext,
								BNStyleManager
										.getString(R.string.fellow_match_join_timeout));
						processMatchOrJoinFailed();
					}
					break;
				// 1280 reacts only to failure, which it handles like a failed join.
				case 1280:
					if (!(Boolean) msg.obj) {
						TipTool.onCreateToastDialog(
								FellowControlView.this.mContext,
								BNStyleManager
										.getString(R.string.fellow_match_join_timeout));
						processMatchOrJoinFailed();
					}
					break;
				// 1284 is ignored while recording. Otherwise it cancels the send timeout, shows
				// success if the status is still sending, and two seconds later returns to idle if
				// it is still sending.
				case 1284:
					LogUtil.e("fellow_tanhuicheng",
							"handleMessage()............UI_MSG_COMMIT_SUCCESS"
									+ "...........STATUS = "
									+ FellowOrientationAdapter.getInstance()
											.getSpeakStatus());
					if (!FellowOrientationAdapter.getInstance()
							.checkIsSpeaking()) {
						removeCallbacks(mSendingStatusRunnable);
						if (FellowOrientationAdapter.getInstance()
								.checkIsSending()) {
							mFellowSpeakStatusTx
									.setText(BNStyleManager
											.getString(R.string.fellow_speak_send_success));
							mFellowSpeakStatusIc
									.setBackgroundDrawable(BNStyleManager
											.getDrawable(R.drawable.fellow_speak_status_send_success_ic));
						}
						if (mUIHandler != null) {
							mUIHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									LogUtil.e(
											"fellow_tanhuicheng",
											"UI_MSG_CO"
													+ "  MMIT_SUCCESS"
													+ "....RUN()...........STATUS = "
													+ FellowOrientationAdapter
															.getInstance()
															.getSpeakStatus()
													+ ", mFellowSpeakStatusTx = "
													+ String.valueOf(mFellowSpeakStatusTx));
									if (FellowOrientationAdapter.getInstance()
											.checkIsSending()) {
									LogUtil.e(
											"fellow_tanhuicheng",
											"UI_MSG_COMMIT_SUCCESS"
													+ "....RUN()"
													+ "...........111111111111");
										FellowOrientationAdapter
												.getInstance()
												.setSpeakingStatus(0);
										mFellowSpeakStatusTx
												.setText(BNStyleManager
														.getString(R.string.fellow_speak_default));
										mFellowSpeakStatusIc
												.setBackgroundDrawable(BNStyleManager
														.getDrawable(R.drawable.fellow_speak_status_defalu_ic));
									}
								}
							}, 2 * 1000);
						}
					}
					break;

				// 1285 always shows the failure toast and cancels the send timeout; the state
				// resets only if it is still sending.
				case 1285:
					TipTool.onCreateToastDialog(
							FellowControlView.this.mContext,
							BNStyleManager
									.getString(R.string.fellow_speak_send_failed));
					removeCallbacks(mSendingStatusRunnable);
					if (FellowOrientationAdapter.getInstance()
							.checkIsSending()) {
						FellowOrientationAdapter.getInstance()
								.setSpeakingStatus(0);
						mFellowSpeakStatusTx
								.setText(BNStyleManager
										.getString(R.string.fellow_speak_default));
						mFellowSpeakStatusIc
								.setBackgroundDrawable(BNStyleManager
										.getDrawable(R.drawable.fellow_speak_status_defalu_ic));
					}
					break;

				// 1283 carries whether the group query succeeded. A reply with members updates the
				// topic, count and map markers and resets the retry counter. A failure or an empty
				// group shows zero and requeries with socket code 8: from a counter of 0, up to 4
				// requeries go out, and the fifth such reply stops them.
				case 1283:
					if ((Boolean) msg.obj) {
						if (JoinGroupInfoModel.getInstance().getGroupMemNum() > 0) {
							mFellowGroupMemberNumTv
									.setVisibility(View.VISIBLE);
							mFellowGroupMemberNumTv.setText(JarUtils
									.getResources().getString(
											R.string.fellow_num_text,
											JoinGroupInfoModel.getInstance()
													.getGroupMemNum()));
							mFellowGroupTopicTv.setText(JoinGroupInfoModel.getInstance().getGroupTopic());
							// A new list holding the model's members is passed to the adapter
							// rather than the model's own list.
							ArrayList<GroupMemberInfo> memberInfoList = new ArrayList<GroupMemberInfo>();
							memberInfoList.addAll(JoinGroupInfoModel.getInstance().getGroupMemInfoList());
							FellowOrientationAdapter.getInstance().addFellowMemListToMap(memberInfoList);
							mQueryGroupInfoCount = 0;
						} else {
							mFellowGroupMemberNumTv
									.setVisibility(View.VISIBLE);
							mFellowGroupMemberNumTv
									.setText(BNStyleManager
											.getString(R.string.fellow_num_zero_text));
							mQueryGroupInfoCount++;
							if (mQueryGroupInfoCount < 5) {
								FellowSocketCenter.getInstance()
										.notifySocketThread(8);
							}
						}

					} else {
						mFellowGroupMemberNumTv.setVisibility(View.VISIBLE);
						mFellowGroupMemberNumTv.setText(BNStyleManager
								.getString(R.string.fellow_num_zero_text));
						mQueryGroupInfoCount++;
						if (mQueryGroupInfoCount < 5) {
							FellowSocketCenter.getInstance()
									.notifySocketThread(8);
						}
					}
					break;
				case 1792:
					TipTool.onCreateDebugToast(
							mContext,
							BNStyleManager.getString(R.string.fellow_new_message_tips));
					break;
				case 1793:
					TipTool.onCreateDebugToast(
							mContext,
							BNStyleManager.getString(R.string.fellow_group_member_chanage));
					break;
				case 1286:
					// 1286 shows the new-message count if it is above zero, then resets the
					// counter in either case.
					if (GroupMsgController.getInstance().getNewMsgCount() > 0) {
						TipTool.onCreateToastDialog(
								mContext,
								JarUtils.getResources().getString(
										R.string.fellow_pull_new_msg_tips,
										GroupMsgController.getInstance()
												.getNewMsgCount()));
					}
					GroupMsgController.getInstance().resetNewMsgCount();
					break;
	        	// 1536 and 1537 start and stop the entry animation for any message. For type-2
	        	// messages they also mark the sending member on or off, and 1536 adds the message
	        	// to the debug list.
	        	case 1536:
	        		GroupMsgInfo info = (GroupMsgInfo) msg.obj;
	        		if (info != null && info.mMsgType == 2) {
	        			FellowOrientationAdapter.getInstance().updateSpeakMemberItem(info.mUserKeyId, true);
	        			mDebugAdapter.addListViewItem(info);
	        			mDebugAdapter.notifyFellowDebugListView();
	        		}
	        		startFellowEnterAnim();
	        		break;
	        	case 1537:
	        		GroupMsgInfo endInfo = (GroupMsgInfo) msg.obj;
	        		if (endInfo != null && endInfo.mMsgType == 2) {
	        			FellowOrientationAdapter.getInstance().updateSpeakMemberItem(endInfo.mUserKeyId, false);
	        		}
	        		stopFellowEnterAnim();
	        		break;
				}
			}
		}

		/**
		 * Convenience overloads that build a Message with obtainMessage; the inner call resolves
		 * to Handler.sendMessage(Message) for the actual send.
		 */
		public void sendMessage(int what) {
			Message msg = obtainMessage(what);
			sendMessage(msg);
		}

		public void sendMessage(int what, Object obj) {
			Message msg = obtainMessage(what);
			msg.obj = obj;
			sendMessage(msg);
		}
	}
}
