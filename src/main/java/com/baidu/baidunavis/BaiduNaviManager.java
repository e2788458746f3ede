/*
 * Acts as the single entry point the map app uses for navigation features: route planning,
 * guidance, cruiser mode, POI search, road-condition updates, voice-pack actions, offline-data
 * download and resuming an unfinished navigation. A static initializer loads the native libraries
 * once, and most public methods first check that load and then hand the call to a controller or
 * model singleton. Methods that need the base engine read the shared static flags. If the engine
 * is not ready, they call initBaseEngine with a listener that shows a progress dialog on start,
 * runs the real work on the activity's UI thread on success, and shows a toast on failure. The
 * current activity comes from NavCommonFuncModel. Route-plan failures go as messages to the
 * handler set through setMapHandler.
 */
package com.baidu.baidunavis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.NaviFeatureSwitch;
import com.baidu.baidunavis.control.NavCommonFuncController;
import com.baidu.baidunavis.control.NavInitController;
import com.baidu.baidunavis.control.NavLogUtils;
import com.baidu.baidunavis.control.NavPoiController;
import com.baidu.baidunavis.control.NavRecoverController;
import com.baidu.baidunavis.control.NavRouteGuideController;
import com.baidu.baidunavis.control.NavRoutePlanController;
import com.baidu.baidunavis.control.NavSearchController;
import com.baidu.baidunavis.model.NavCommonFuncModel;
import com.baidu.baidunavis.model.NavGeoPoint;
import com.baidu.baidunavis.model.NavPerformanceModel;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.baidunavis.model.NavSearchCircle;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.baidunavis.stat.NavUserBehaviour;
import com.baidu.baidunavis.tts.BaseTTSPlayer;
import com.baidu.baidunavis.tts.OnTTSVoiceDataSwitchListener;
import com.baidu.baidunavis.ui.BNRouteGuideActivity;
import com.baidu.baidunavis.ui.BNVoiceMainActivity;
import com.baidu.baidunavis.ui.BNVoiceRecordActivity;
import com.baidu.baidunavis.ui.BNVoiceSquareActivity;
import com.baidu.baidunavis.wrapper.LogUtil;
import com.baidu.baidunavis.wrapper.NaviEngineInitListener;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.platform.nativeloader.NativeLibLoader;
import com.baidu.platform.comapi.MapSdk;

import java.io.File;
import java.util.List;

/**
 * 
 * 
 * 导航主类，app调用导航接口入口
 * 
 */
public class BaiduNaviManager {
	
	/**
	 * Number of passes the static initializer makes over the whole native library set. If both
	 * passes fail, the load flag stays false for the life of the process, and every gated method
	 * becomes a no-op or returns its failure value.
	 */
	private final static int SO_LOAD_MAX_TIME = 2;
    /**
     * Log tag built from the simple class name. The static block and every NavLogUtils call here
     * use it.
     */
    public static final String TAG = BaiduNaviManager.class.getSimpleName();
	
	/**
	 * 
	 * 路径规划过程中的消息码
	 * 
	 */
    public static final int MSG_NAVI_ROUTE_PLAN_START = 1000;
    public static final int MSG_NAVI_ROUTE_PLAN_CANCELED = 1001;
    public static final int MSG_NAVI_ROUTE_PLAN_SUCCESS = 1002;
    /**
     * Within this class, only this code is ever sent to the map handler, and it is always sent
     * with arg1 set to 0. calcRouteForPBData sends it when the libraries are missing, when storage
     * is unavailable, or when engine init fails.
     */
    public static final int MSG_NAVI_ROUTE_PLAN_FAILED = 1003;
    public static final int MSG_NAVI_ROUTE_PLAN_BUILD_SUCCESS = 1004;
    public static final int MSG_NAVI_ROUTE_PLAN_BUILD_FAILED = 1005;
    public static final int MSG_NAVI_UPDATE_ROADCONDITION_SUCCESS = 1010;
    public static final int MSG_NAVI_UPDATE_ROADCONDITION_FAILED = 1011;
    public static final int MSG_NAVI_NAME_SEARCH_FOR_PB_SUCCESS = 1020;
    public static final int MSG_NAVI_NAME_SEARCH_FOR_PB_FAILED = 1021;
    public static final int MSG_NAVI_DIMISS_LOADDING = 1031;
    public static final int MSG_NAVI_FINISH_NAVI = 2000;
    

	/**
	 * 路线规划策略
	 */
	public static final int STRATEGY_FORCE_ONLINE_PRIORITY = 1;
	public static final int STRATEGY_USER_SETTING = 2;

	/**
	 * Written only inside the static initializer. The JVM finishes class initialization before
	 * other threads can use the class, so later reads see the final value without volatile.
	 */
	private static boolean sIsNaviSoLoadSuccess = false;// 导航so是否加载成功的标识
	/**
	 * True while engine init is in progress. calcRouteForPBData's waiter thread polls it from a
	 * background thread, and volatile makes a change made on another thread visible to that loop
	 * without locking.
	 */
	public static volatile boolean sIsBaseEngineInitial = false;// 导航基本服务引擎是否正在初始化
	/**
	 * Gate for every engine-dependent entry point. While it is false, those methods defer their
	 * work behind initBaseEngine instead of calling the controller directly.
	 */
	public static volatile boolean sIsBaseEngineInitialized = false;// 导航基本服务引擎是否已经初始化完毕
	public static boolean sIsEngineInitialFailed = false;// 导航基本服务引擎是否初始化失败

	/**
	 * volatile is required for the double-checked locking in getInstance, so another thread can
	 * never see a reference to a partly constructed instance.
	 */
	private static volatile BaiduNaviManager mInstance = null;

	/**
	 * Receives route-plan failure messages. It starts out null, and every send site checks
	 * getMapHandler() for null first, so failures are dropped silently until a handler is set.
	 */
	private Handler mMapHandler = null;
	
    /**
     * Bound to the main looper. Messages and posts sent through it therefore run on the UI thread
     * whichever thread sent them; both reorderNaviPage and the waiter thread in calcRouteForPBData
     * depend on this.
     */
    private Handler mNaviHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only the delayed-reorder code is handled. Any other what value reaching this handler
            // is ignored.
            switch (msg.what) {
            case NAVI_MSG_DELAY_REORDER_NAVI_PAGE:
                // Only a String class name is accepted. A null or non-String obj drops the message
                // without a log.
                if (msg.obj != null && msg.obj instanceof String) {
                    delayReorderNaviPage((String)msg.obj);
                }
                break;
           }
        }
    };

    
    /**
     * Private message code for mNaviHandler only. It cannot collide with the MSG_NAVI_* codes
     * because those go to a different handler.
     */
    private static final int NAVI_MSG_DELAY_REORDER_NAVI_PAGE = 1;

	static {
		// 多次尝试加载so库，失败后不在重试
		for (int i = 0; i < SO_LOAD_MAX_TIME; i++) {
			// Libraries load in a fixed order, and && short-circuits, so the first failed load
			// skips the rest of that pass. A thrown Throwable, such as a linkage error, also ends
			// the pass as a failure.
			try {
				boolean isSuccess = NativeLibLoader.getInstance().loadLibrary("gnustl_shared");
				isSuccess = isSuccess && NativeLibLoader.getInstance().loadLibrary("app_BaiduVIlib");
				isSuccess = isSuccess && NativeLibLoader.getInstance().loadLibrary("BDSpeechDecoder_V1");
				isSuccess = isSuccess && NativeLibLoader.getInstance().loadLibrary("etts_domain_data_builder");
				isSuccess = isSuccess && NativeLibLoader.getInstance().loadLibrary("app_BaiduNaviApplib");
                isSuccess = isSuccess && NativeLibLoader.getInstance().loadLibrary("audiomessage-jni");
				// A fully successful pass breaks out of the loop, so the second pass runs only
				// after a failure. For example, if pass one fails at the third library, pass two
				// retries all six from the first.
				if (isSuccess) {
					sIsNaviSoLoadSuccess = true;
					break;
				}
				// Reset after a failed pass so the flag stays false even if the loop ends here on
				// its last pass.
				sIsNaviSoLoadSuccess = false;
			} catch (Throwable e) {
				sIsNaviSoLoadSuccess = false;
			}
		}
		
		// Logged at error level whether or not the load succeeded, so the outcome always shows up
		// in the log.
		NavLogUtils.e(BaiduNaviManager.class.getSimpleName(), "static load so. sIsNaviSoLoadSuccess=" + sIsNaviSoLoadSuccess);

	}

	/**
	 * Nearly every public method checks this gate, and each call also writes a log line. Frequent
	 * callers therefore produce frequent log output.
	 */
	public static boolean isNaviSoLoadSuccess() {
	    NavLogUtils.e(TAG, "isNaviSoLoadSuccess() sIsNaviSoLoadSuccess=" + sIsNaviSoLoadSuccess);
		return sIsNaviSoLoadSuccess;
	}

	/**
	 * The outer null check skips the lock once the instance exists. The inner check stops two
	 * threads that both passed the outer check from creating two instances.
	 */
	public static BaiduNaviManager getInstance() {
		if (null == mInstance) {
			synchronized (BaiduNaviManager.class) {
				if (null == mInstance) {
					mInstance = new BaiduNaviManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 初始化TTS播放组件
	 * 
	 * @param context
	 *            上下文
	 */
	public void initTTSModule(Context context) {
		// Voice data lives in a "bnav" folder under the current storage's data path. For example,
		// a data path "/x/data" gives "/x/data/bnav".
		String sdcardAPPPath = StorageSettings.getInstance().getCurrentStorage().getDataPath()
				+ File.separator + "bnav";
		// Unlike most methods here, this does not check the native-library load or the feature
		// switch before reaching the TTS player.
		BaseTTSPlayer.getInstance().initPlayer(context, sdcardAPPPath);
	}

	/**
	 * 初始化引擎接口
	 * 
	 * @param activity
	 *            当前Activity
	 * @param initListener
	 *            初始化结果回调
	 */
	public void initBaseEngine(Activity activity, NaviEngineInitListener initListener) {
	    NavLogUtils.e(TAG, "initBaseEngine() sIsNaviSoLoadSuccess=" + sIsNaviSoLoadSuccess);
		// Both the native load and the feature switch must hold. Otherwise both engine flags are
		// cleared, and the listener's engineInitFail runs synchronously on the caller's thread,
		// before this method returns.
		if (isNaviSoLoadSuccess() && NaviFeatureSwitch.getInstance().isEnabled()) {
			NavInitController.getInstance().initBaseEngine(activity, initListener);
		} else {
			// Clearing the in-progress flag also releases any waiter thread from
			// calcRouteForPBData. That thread then finds the initialized flag false and skips the
			// route calculation.
			sIsBaseEngineInitial = false;
			sIsBaseEngineInitialized = false;
			if (initListener!= null) {
			    initListener.engineInitFail();
			}
		}
	}

	/**
	 * 统计dmp点击并开始计时
	 */
	public void statNaviIntentTime() {
		// When the gate fails, the statistic is skipped silently, with no log line.
		if (isNaviSoLoadSuccess() && NaviFeatureSwitch.getInstance().isEnabled()) {
			NavUserBehaviour.getInstance().statNaviIntentTime();
		}
	}

	/**
	 * 统计dmp点击并开始计时
	 */
	public void statNaviIntentTime2() {
		// Same gate as statNaviIntentTime, plus a null check on the behaviour singleton before the
		// second timing call.
		if (isNaviSoLoadSuccess() && NaviFeatureSwitch.getInstance().isEnabled() && NavUserBehaviour.getInstance() != null) {
			NavUserBehaviour.getInstance().statNaviIntentTime2();
		}
	}

	/**
	 * 反初始化引擎
	 */
	public void uninitEngine() {
		// Only tears down an engine that reports itself initialized. The static flags are not
		// changed here.
		if (isNaviSoLoadSuccess() && sIsBaseEngineInitialized) {
			NavInitController.getInstance().uninitEngine();
		}
	}

	/**
	 * 设置方向
	 * 
	 * @param iXAngle
	 *            x轴的方向
	 */
	public void setSensor(int iXAngle) {
		// The angle is stored only when the engine is ready. Otherwise it is dropped, not queued
		// for later.
		if (isNaviSoLoadSuccess() && sIsBaseEngineInitialized) {
			NavRoutePlanModel.getInstance().setmMapSensorAngle(iXAngle);
		}
	}

	/**
	 * 启动导航
	 * 
	 * @param startGeo
	 *            起点经纬度
	 * @param startName
	 *            起点的名称
	 * @param endGeo
	 *            终点经纬度
	 * @param endName
	 *            终点的名称
	 * @param nRPPolicy
	 *            导航策略
	 * @param isGPSNav
	 *            是真实GPS导航还是模拟导航
	 * @param nStrategy
	 *            导航逻辑策略
	 * 
	 */
	@Deprecated
	public void launchNavigator(Activity activity, NavGeoPoint startGeo, String startName, NavGeoPoint endGeo,
			String endName, int nRPPolicy, boolean isGPSNav, int nStrategy) {
		// Checks only the native load; it neither checks the feature switch nor initializes the
		// engine. This overload passes isRedirector as false to the controller.
		if (isNaviSoLoadSuccess()) {
			NavRouteGuideController.getInstance().launchNavigator(activity, startGeo, startName, endGeo, endName,
					nRPPolicy, isGPSNav, nStrategy, false);
		}
	}

	/**
	 * 启动导航
	 * 
	 * @param startGeo
	 *            起点经纬度
	 * @param startName
	 *            起点的名称
	 * @param endGeo
	 *            终点经纬度
	 * @param endName
	 *            终点的名称
	 * @param nRPPolicy
	 *            导航策略
	 * @param isGPSNav
	 *            是真实GPS导航还是模拟导航
	 * @param nStrategy
	 *            导航逻辑策略
	 * @param isRedirector
	 *            是否重定向
	 * 
	 */
	@Deprecated
	public void launchNavigator(Activity activity, NavGeoPoint startGeo, String startName, NavGeoPoint endGeo,
			String endName, int nRPPolicy, boolean isGPSNav, int nStrategy, boolean isRedirector) {
		// Same as the overload above, except the caller's isRedirector is passed through.
		if (isNaviSoLoadSuccess()) {
			NavRouteGuideController.getInstance().launchNavigator(activity, startGeo, startName, endGeo, endName,
					nRPPolicy, isGPSNav, nStrategy, isRedirector);
		}
	}

	/**
	 * PB接口，启动导航
	 * 
	 * @param startNode
	 *            起点数据
	 * @param endNode
	 *            终点数据
	 * @param viaNode
	 *            途经点数据
	 * @param nRPPolicy
	 *            导航策略
	 * @param isGPSNav
	 *            是真实GPS导航还是模拟导航
	 * @param nStrategy
	 *            导航逻辑策略
	 * 
	 */
	@Deprecated
	public void launchNavigator(Activity activity, RouteNode startNode, RouteNode endNode, List<RouteNode> viaNode,
			int nRPPolicy, boolean isGPSNav, int nStrategy) {
		// Node-based overload. isRedirector is fixed to false.
		if (isNaviSoLoadSuccess()) {
			NavRouteGuideController.getInstance().launchNavigator(activity, startNode, endNode, viaNode, nRPPolicy,
					isGPSNav, nStrategy, false);
		}
	}

	/**
	 * PB接口，启动导航
	 * 
	 * @param startNode
	 *            起点数据
	 * @param endNode
	 *            终点数据
	 * @param viaNode
	 *            途经点数据
	 * @param nRPPolicy
	 *            导航策略
	 * @param isGPSNav
	 *            是真实GPS导航还是模拟导航
	 * @param nStrategy
	 *            导航逻辑策略
	 * @param isRedirector
	 *            是否重定向
	 * 
	 */
	@Deprecated
	public void launchNavigator(Activity activity, RouteNode startNode, RouteNode endNode, List<RouteNode> viaNode,
			int nRPPolicy, boolean isGPSNav, int nStrategy, boolean isRedirector) {
		// Node-based overload with isRedirector passed through unchanged.
		if (isNaviSoLoadSuccess()) {
			NavRouteGuideController.getInstance().launchNavigator(activity, startNode, endNode, viaNode, nRPPolicy,
					isGPSNav, nStrategy, isRedirector);
		}
	}

	/**
	 * 启动车机巡航
	 */
	public void launchCruiser(Activity activity) {
		// Cruiser launch checks only the native load. Any engine setup is left to the controller.
		if (isNaviSoLoadSuccess()) {
			NavRouteGuideController.getInstance().launchCruiser(activity);
		}
	}

	/**
	 * 启动车机巡航
	 */
	public void launchCruiser(Activity activity, Boolean onlyInitEngine) {
		// onlyInitEngine is a boxed Boolean and is passed through unchanged, so a null value
		// reaches the controller as null.
		if (isNaviSoLoadSuccess()) {
			NavRouteGuideController.getInstance().launchCruiser(activity, onlyInitEngine);
		}
	}

	/**
	 * 返回车机巡航
	 */
	public void backToCruiser(Activity activity) {
		// Gated on the native load only, like the launch methods.
		if (isNaviSoLoadSuccess()) {
			NavRouteGuideController.getInstance().backToCruiser(activity);
		}
	}

	/**
	 * 判断Activity是否有GPS权限
	 * 
	 * @param activity
	 *            Activity，为Null将返回true，不做处理
	 */
	public boolean hasGPSPermission(Activity activity) {
		// Starts as true, so a null activity or a null PackageManager counts as granted.
		boolean b = true;
		if (null != activity) {
			PackageManager pm = activity.getPackageManager();
			if (null != pm) {
				// Checks fine-location permission against a fixed package name, not the activity's
				// own package. Only PERMISSION_DENIED turns the result false.
				int nPermission = pm.checkPermission("android.permission.ACCESS_FINE_LOCATION", "com.baidu.BaiduMap");
				if (PackageManager.PERMISSION_DENIED == nPermission) {
					b = false;
				}
			}
		}
		return b;
	}

	/**
	 * 导航开始和停止时，通知定位模块上报的ugc信息
	 * 
	 * @param isBegin
	 *            导航是否已经开始
	 */
	public void notifyNaviBeginChanged(boolean isBegin) {
		// Passes "1" when navigation begins and "0" when it ends. No native-load gate applies.
		LocationManager.getInstance().setUgcInfo(isBegin ? "1" : "0");
	}

	/**
	 * 设置用于消息传递的Handler
	 * 
	 * @param handler
	 *            处理器
	 */
	public void setMapHandler(Handler handler) {
		// Holds a single handler. Setting a new one replaces the old, and passing null turns off
		// failure reporting.
		mMapHandler = handler;
	}

	/**
	 * 获取导航使用的Handler
	 * 
	 * @return 返回导航使用的Handler
	 */
	public Handler getMapHandler() {
		return mMapHandler;
	}

	/**
	 * 使用PB数据计算路线
	 * 
	 * @param startNode
	 *            起点数据
	 * @param endNode
	 *            终点数据
	 * @param viaNode
	 *            途经点数据
	 * @param nPlanPref
	 *            路径规划偏好
	 * @param nTimeRemindInterval
	 *            参考时间间隔
	 * @param nTimeRemindDuration
	 *            参考时间时长
	 * @param nStrategy
	 *            导航逻辑策略
	 * @param nCommonSwitch
	 *            路线信息状态
	 * @param carPANumber
	 *            车牌号
	 * @param entry
	 *            路径规划计算引用来源
	 * 
	 */
	public boolean calcRouteForPBData(final RouteNode startNode, final RouteNode endNode,
			final List<RouteNode> viaNode, final int nPlanPref,final int nTimeRemindInterval, final int nTimeRemindDuration, final int nStrategy, final int nCommonSwitch, final String carPANumber, final int entry) {
	    // Returns true when the request was accepted, which includes the cases where the
	    // calculation is deferred. It does not mean a route was found; failures in the deferred
	    // paths arrive later as MSG_NAVI_ROUTE_PLAN_FAILED or not at all.
	    NavLogUtils.e(TAG, "calcRouteForPBData() ");
		boolean bResult = false;
		// Without the native libraries, a failure message is sent right away and the method
		// returns false.
		if (!isNaviSoLoadSuccess()) {
			if (getInstance().getMapHandler() != null) {
				Message msg = getInstance().getMapHandler().obtainMessage(MSG_NAVI_ROUTE_PLAN_FAILED);
				msg.arg1 = 0;
				msg.sendToTarget();
			}
		} else {
			// The activity may be null. A null activity skips the storage check below and blocks
			// only the branch that has to start engine init.
			final Activity activity = NavCommonFuncModel.getInstance().getActivity();

			// Storage is checked only when an activity exists, because the toast needs one. A
			// missing external storage reports failure to the map handler and returns false.
			if (activity != null && !StorageSettings.getInstance().isExternalStorageEnabled()) {
				if (activity != null) {
					Toast.makeText(activity, R.string.nav_no_sdcard, Toast.LENGTH_SHORT).show();
				}
				if (getInstance().getMapHandler() != null) {
					Message msg = getInstance().getMapHandler().obtainMessage(MSG_NAVI_ROUTE_PLAN_FAILED);
					msg.arg1 = 0;
					msg.sendToTarget();
				}
			} else {
				// Engine init is already running, so a background thread polls the flag every 1000
				// ms. For example, if init finishes 2.5 s later, the loop sleeps three times and
				// logs 1, 2 and 3. If init succeeded, the calculation is then posted to the main
				// handler. If it failed, nothing runs and no message is sent, though this call
				// still returns true.
				if (sIsBaseEngineInitial) {
					// 引擎正在初始化，等待初始化结束后再算路
					new Thread(new Runnable() {
						// Counter used only in the per-second log line.
						private int i = 1;

						@Override
						public void run() {
							while (sIsBaseEngineInitial) {
							    NavLogUtils.e(TAG, "calcRouteForPBData() while " + i ++);
								try {
									// An interrupt is swallowed, and the loop keeps polling until
									// the flag clears.
									Thread.sleep(1000);
								} catch (InterruptedException e) {
								}
							}
							if(sIsBaseEngineInitialized) {
								// Posted through the main-looper handler so the calculation runs
								// on the UI thread, not on the waiter thread.
								mNaviHandler.post(new Runnable() {
									@Override
									public void run() {
									    NavLogUtils.e(TAG, "calcRouteForPBData() wait ok.");
										calcRouteForPBDataInner(startNode, endNode, viaNode, nPlanPref,nTimeRemindInterval,nTimeRemindDuration, nStrategy,nCommonSwitch, carPANumber, entry);
									}
								});
							}
						}
					}).start();
				} else if (!sIsBaseEngineInitialized) {
				    // Starting init needs an activity. Without one, the method returns false
				    // before any listener is registered.
				    if (activity == null) {
				        return false;
				    }
					// The listener callbacks may arrive on any thread. Each one moves its UI work
					// onto the activity's UI thread with runOnUiThread.
					getInstance().initBaseEngine(activity, new NaviEngineInitListener() {
						@Override
						public void engineInitSuccess() {
							LogUtil.e("SDKHelper", "engineInitSuccess");
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									MProgressDialog.dismiss();
									// The progress dialog shown in engineInitStart is dismissed
									// before the calculation starts.
									calcRouteForPBDataInner(startNode, endNode, viaNode, nPlanPref,nTimeRemindInterval,nTimeRemindDuration, nStrategy,nCommonSwitch, carPANumber, entry);
								}
							});
						}

						@Override
						public void engineInitStart() {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The cast requires the current activity to be a support
									// FragmentActivity.
									MProgressDialog.show((android.support.v4.app.FragmentActivity) activity, "", activity
											.getString(R.string.nav_engine_is_initializing));

								}
							});
						}

						@Override
						public void engineInitFail() {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The toast uses the application context, so it does not
									// depend on the activity still being usable.
									MToast.show(MapSdk.getAppContext(), R.string.nav_can_not_use);
									MProgressDialog.dismiss();
									// On init failure, only this entry point also reports the
									// failure to the map handler. The others below show just the
									// toast.
									if (getInstance().getMapHandler() != null) {
										Message msg = getInstance().getMapHandler().obtainMessage(
												MSG_NAVI_ROUTE_PLAN_FAILED);
										msg.arg1 = 0;
										msg.sendToTarget();
									}
								}
							});
						}
					});
				} else {
					// Engine already ready: the calculation runs synchronously on the caller's
					// thread.
					calcRouteForPBDataInner(startNode, endNode, viaNode, nPlanPref,nTimeRemindInterval,nTimeRemindDuration, nStrategy,nCommonSwitch, carPANumber, entry);
				}
				// Set for all three engine branches, including the two that finish asynchronously.
				bResult = true;
			}

		}
		return bResult;
	}

	/**
	 * Stores every parameter in NavRoutePlanModel, then passes the same values to the route-plan
	 * controller. The boolean result is not read by any caller in this class.
	 */
	private boolean calcRouteForPBDataInner(RouteNode startNode, RouteNode endNode, List<RouteNode> viaNode,
			int nPlanPref,int nTimeRemindInterval, int nTimeRemindDuration, int nStrategy, int nCommonSwitch, String carPANumber, int entry) {
        // Logs the province-city pair and GPS details of the start. A null node is logged as 0.
        NavLogUtils.e(TAG, "calcRouteForPBDataInner() unPreference=" + nPlanPref + ", startCityID="
                + (startNode != null ? (startNode.mProvinceID + "-" + startNode.mCityID + ", from=" + startNode.mFromType
                + ", gpsAngle=" + startNode.mGPSAngle + ", gpsAccu=" + startNode.mGPSAccuracy) : 0));
        NavLogUtils.e(TAG, "calcRouteForPBDataInner() endCityID=" + (endNode != null ? (endNode.mProvinceID + "-" + endNode.mCityID) : 0));
		boolean b = false;

		if (!isNaviSoLoadSuccess()) {
			b = false;
		} else if (NavCommonFuncController.getInstance().isFastDoubleClick()) {
			b = false;
		} else {
		    if (NavUserBehaviour.getInstance() != null) {
		        // Per-navigation statistics are reset at the start of each accepted calculation.
		        NavUserBehaviour.getInstance().resetNaviStatItem();
		    }
		    // Marks the request as coming from the map. The calcRouteToNaviRoute path sets this to
		    // false.
		    NavSearchController.getInstance().setIsFromMap(true);
            // 设置起点
            NavRoutePlanModel.getInstance().setStartRouteNode(startNode);
            // 设置终点
            NavRoutePlanModel.getInstance().setEndRouteNode(endNode);
            // 设置途经点
            NavRoutePlanModel.getInstance().setViaNodes(viaNode);
            // 设置期望算路类型
            NavRoutePlanModel.getInstance().setPreference(nPlanPref);
            // 设置参考时间
            NavRoutePlanModel.getInstance().setDriveRefTime(nTimeRemindInterval, nTimeRemindDuration);
            // 设置路径规划策略
            NavRoutePlanModel.getInstance().setStrategy(nStrategy);
            // 设置路线信息状态
            NavRoutePlanModel.getInstance().setRouteInfoStatus(nCommonSwitch);
            // 设置车牌号
            NavRoutePlanModel.getInstance().mCarPANumber = carPANumber;
            // 设置算路入口
            NavRoutePlanModel.getInstance().setEntry(entry);
            // 使用PB数据进行算路
            NavRoutePlanController.getInstance().calcRouteForPBData(startNode, endNode, viaNode, nPlanPref,nTimeRemindInterval,nTimeRemindDuration, nStrategy,nCommonSwitch, carPANumber, entry);
            // true means the request was handed to the controller, not that a route was produced.
            b = true;
        }
		return b;
	}

	/**
	 * 使用路线规划接口返回的路线选择路线
	 * 
	 * @param naviNodeData
	 *            路线唯一标识
	 * @param isGps
	 *            是真实GPS导航还是模拟导航
	 * @param isRedirector
	 *            是否重定向
	 * @param endNode
	 *            终点数据
	 */
	public boolean selectRouteToNavi(String naviNodeData, boolean isGps, boolean isRedirector, RouteNode endNode) {
		// Returns false whenever the request is throttled or the native libraries are missing.
		// Otherwise it returns the controller's result.
		boolean b = false;
		if (isNaviSoLoadSuccess()) {
			// Throttle on uptime. A call within 3000 ms of the stored time is rejected and moves
			// the stored time forward. For example, with the stored time at 1000, a call at 2500
			// is rejected and sets it to 2500, so a call at 5000 is rejected too. Calls need a 3 s
			// gap from the last attempt to get through.
			if (SystemClock.uptimeMillis() - NavRoutePlanModel.getInstance().mLastestTimeToSelectRoute < 3000) {
				// 连续启动，做过滤
				// 重新记录一次时间
				NavRoutePlanModel.getInstance().mLastestTimeToSelectRoute = SystemClock.uptimeMillis();
			} else {
				// The saved end node is replaced only when the incoming node has a UID and the
				// saved node's UID is null or empty. A null saved end node is left as is.
				if (endNode != null && endNode.mUID != null) {
					// 已保存的终点没有UID时，用传入的终点补上
					RouteNode tmpEndNode = NavRoutePlanModel.getInstance().getEndRouteNode();
					if (tmpEndNode != null && (tmpEndNode.mUID == null || tmpEndNode.mUID.length() == 0)) {
						NavRoutePlanModel.getInstance().setEndRouteNode(endNode);
					}
				}
				b = NavRoutePlanController.getInstance().selectRouteToNavi(naviNodeData, isGps, isRedirector);
			}
		}
		return b;
	}

	/**
	 * 删除上一次算路的路线缓存信息
	 */
	public boolean clearRouteBuffer() {
		boolean b = false;
		if (!isNaviSoLoadSuccess()) {
			b = false;
		} else {
			// Passes the controller's result through. Without the native libraries the result is
			// always false.
			b = NavRoutePlanController.getInstance().clearRouteBuffer();
		}

		return b;
	}

	/**
	 * 获取路线规划请求ID
	 */
	public int getRoutePlanRequestID() {
		// -1 is the sentinel for no request ID. It is returned whenever the native libraries are
		// missing.
		int n = -1;
		if (!isNaviSoLoadSuccess()) {
			n = -1;
		} else {
			n = NavRoutePlanController.getInstance().getRoutePlanRequestID();
		}
		return n;
	}

	/**
	 * 取消路线规划请求
	 */
	public void cancleCalcRouteRequest() {
		if (isNaviSoLoadSuccess()) {
			// Silently does nothing if the native libraries failed to load.
			NavRoutePlanController.getInstance().cancleCalcRouteRequest();
		}
	}

	/**
	 * 获取路线规划过程中的进度信息
	 * 
	 * @return 进度信息
	 */
	public Bundle getRoutePlanStatusInfo() {
		// Returns null when the libraries, the feature switch or the engine is not ready, so
		// callers must handle null.
		if (!isNaviSoLoadSuccess() || !NaviFeatureSwitch.getInstance().isEnabled() || !sIsBaseEngineInitialized) {
			return null;
		} else {
			return NavRoutePlanController.getInstance().getRoutePlanStatusInfo();
		}
	}

	/**
	 * 预览路线
	 * 
	 * @param startNode
	 *            起点数据
	 * @param endNode
	 *            终点数据
	 * @param viaNode
	 *            途经点数据
	 * @param nPlanPref
	 *            路径规划偏好
	 * @param nTimeRemindInterval
	 *            参考时间间隔
	 * @param nTimeRemindDuration
	 *            参考时间时长
	 * @param nStrategy
	 *            导航逻辑策略
	 * @param entry
	 *            路径规划计算引用来源
	 * 
	 */
	private void calcRouteToNaviRouteInner(RouteNode startNode, RouteNode endNode, List<RouteNode> viaNode, int nPlanPref,
	        int nTimeRemindInterval, int nTimeRemindDuration, int nStrategy, int entry) {
	    // Works out which controller overload to call from the nodes' mFromType values. A value of
	    // 2 on the start node, any via node or the end node selects the ten-argument form with 0
	    // and "". In that case a non-empty mName is required, or nothing is planned.
	    NavLogUtils.e(TAG, "calcRouteToNaviRouteInner() , start=" + (startNode != null ? ("from=" + startNode.mFromType + ", gpsAngle=" + startNode.mGPSAngle + ", gpsAccu=" + startNode.mGPSAccuracy) : null));
		// A fast repeated tap drops the whole request, including the model updates below.
		if (!NavCommonFuncController.getInstance().isFastDoubleClick()) {
		    NavSearchController.getInstance().setIsFromMap(false);
            // If the end name triggers factory mode, the request is consumed here, before any
            // route state is written.
            if (endNode != null && NavCommonFuncController.getInstance().checkFactoryMode(endNode.mName)) {
                return;
            }
            // 设置起点
            NavRoutePlanModel.getInstance().setStartRouteNode(startNode);
            // 设置终点
            NavRoutePlanModel.getInstance().setEndRouteNode(endNode);
            // 设置途经点
            NavRoutePlanModel.getInstance().setViaNodes(viaNode);
            // 设置期望算路类型
            NavRoutePlanModel.getInstance().setPreference(nPlanPref);
            // 设置参考时间
            NavRoutePlanModel.getInstance().setDriveRefTime(nTimeRemindInterval, nTimeRemindDuration);
            // 设置路径规划策略
            NavRoutePlanModel.getInstance().setStrategy(nStrategy);
            // 设置算路入口
            NavRoutePlanModel.getInstance().setEntry(entry);
            
            // The start's E6 coordinates become the "my position" point, with longitude passed
            // first to the GeoPoint constructor.
            if (startNode != null && startNode.mGeoPoint != null) {
                NavGeoPoint geoPoint = startNode.mGeoPoint;
                int nLongitude = geoPoint.getLongitudeE6();
                int nLatitude = geoPoint.getLatitudeE6();
                GeoPoint myPositionPoint = new GeoPoint(nLongitude, nLatitude);
                NavPoiController.getInstance().setMyPositionGeo(myPositionPoint);
            }
            
            // A start of type 2 with an empty or null name plans nothing. Via and end nodes are
            // then not examined.
            if (startNode != null && startNode.mFromType == 2) {
                if (startNode.mName != null && startNode.mName.length() > 0) {
                    // 仅进行搜索发起的路径规划
                    NavRoutePlanController.getInstance().calcRouteToNaviRoute(startNode, endNode, viaNode, nPlanPref,
                            nTimeRemindInterval, nTimeRemindDuration, nStrategy, 0, "", entry);
                }
            } else {
                boolean isDistrict = false;
                // Only the first via node of type 2 with a name triggers planning. The break stops
                // the scan, so at most one controller call is made here.
                for (int i = 0; viaNode != null && i < viaNode.size(); ++i) {
                    RouteNode rn = viaNode.get(i);
                    if (rn != null && rn.mFromType == 2 && rn.mName != null && rn.mName.length() > 0) {
                        NavLogUtils.e(TAG, "calcRouteToNaviRouteInner() search via route node. name=" + rn.mName + ", viaIndex=" + i);
                        isDistrict = true;
                        NavRoutePlanController.getInstance().calcRouteToNaviRoute(startNode, endNode, viaNode, nPlanPref,
                                nTimeRemindInterval, nTimeRemindDuration, nStrategy, 0, "", entry);
                        break;
                    }
                }
                
                // A via-triggered calculation ends the request, so the end node's type is never
                // checked in that case.
                if (isDistrict) {
                    return;
                }
                
                // An end of type 2 with an empty name plans nothing, just like the start rule.
                if (endNode != null && endNode.mFromType == 2) {
                    if (endNode.mName != null && endNode.mName.length() > 0) {
                        // 仅进行搜索发起的路径规划
                        NavRoutePlanController.getInstance().calcRouteToNaviRoute(startNode, endNode, viaNode, nPlanPref,
                                nTimeRemindInterval, nTimeRemindDuration, nStrategy, 0, "", entry);
                    }
                } else {
                    // Default case: no node is of type 2, so the eight-argument overload without
                    // the extra arguments is used.
                    NavRoutePlanController.getInstance().calcRouteToNaviRoute(startNode, endNode, viaNode, nPlanPref,
                            nTimeRemindInterval, nTimeRemindDuration, nStrategy, entry);
                }
            }
        }
	}

	/**
	 * Same gates as calcRouteForPBData, except there is no waiter for an init already in progress,
	 * because only the initialized flag is checked. Failures are shown as a toast but never sent
	 * to the map handler.
	 */
	public boolean calcRouteToNaviRoute(final RouteNode startNode, final RouteNode endNode, final List<RouteNode> viaNode,
			final int nPlanPref, final int nTimeRemindInterval, final int nTimeRemindDuration, final int nStrategy, final int entry) {
	    NavLogUtils.e(TAG, "calcRouteToNaviRoute() ");
		boolean bResult = false;
		if (!isNaviSoLoadSuccess()) {
			bResult = false;
		} else {
			final Activity activity = NavCommonFuncModel.getInstance().getActivity();

			// Missing storage shows a toast and returns false. A null activity skips this check.
			if (activity != null && !StorageSettings.getInstance().isExternalStorageEnabled()) {

				if (activity != null) {
					Toast.makeText(activity, R.string.nav_no_sdcard, Toast.LENGTH_SHORT).show();
				}

				bResult = false;
			} else {
				if (!sIsBaseEngineInitialized) {
				    // Init needs an activity, so a null one returns false at this point.
				    if (activity == null) {
				        return false;
				    }
					getInstance().initBaseEngine(activity, new NaviEngineInitListener() {
						@Override
						public void engineInitSuccess() {
							LogUtil.e("SDKHelper", "engineInitSuccess");
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									MProgressDialog.dismiss();
									// The dialog from engineInitStart is dismissed first. The
									// inner method then applies its own fast-tap guard and
									// node-type routing.
									calcRouteToNaviRouteInner(startNode, endNode, viaNode, nPlanPref,nTimeRemindInterval,nTimeRemindDuration, nStrategy, entry);
								}
							});
						}

						@Override
						public void engineInitStart() {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									MProgressDialog.show((android.support.v4.app.FragmentActivity) activity, "", activity
											.getString(R.string.nav_engine_is_initializing));

								}
							});
						}

						@Override
						public void engineInitFail() {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									MToast.show(MapSdk.getAppContext(), R.string.nav_can_not_use);
									MProgressDialog.dismiss();
								}
							});
						}
					});
				} else {
					calcRouteToNaviRouteInner(startNode, endNode, viaNode, nPlanPref,nTimeRemindInterval,nTimeRemindDuration, nStrategy, entry);
				}
				// true for both the deferred and the immediate paths.
				bResult = true;
			}

		}
		return bResult;
	}

	/*
	 * 使用RouteNode列表进行算路
	 */
	public boolean calcRouteWithPBData(final RouteNode startNode, final RouteNode endNode, final List<RouteNode> viaNodes,
			final int unPreference, final byte[] pbData, final int pbDataLen) {
	    // Requires an activity up front, even when the engine is already initialized, and does no
	    // storage check. pbData and pbDataLen go straight to the controller without the model
	    // setup or fast-tap guard used by the other route paths.
	    NavLogUtils.e(TAG, "calcRouteWithPBData() ");
		boolean bResult = false;
		if (!isNaviSoLoadSuccess()) {
			bResult = false;
		} else {
			final Activity activity = NavCommonFuncModel.getInstance().getActivity();

			// A null activity fails the call right away, whatever state the engine is in.
			if (null == activity) {
				bResult = false;
			    NavLogUtils.e(TAG, "calcRouteWithPBData() activity == null");
			} else {
				if (!sIsBaseEngineInitialized) {
				    NavLogUtils.e(TAG, "calcRouteWithPBData() start to init guidance engine");
					getInstance().initBaseEngine(activity, new NaviEngineInitListener() {
						@Override
						public void engineInitSuccess() {
							LogUtil.e("SDKHelper", "calcRouteWithPBData() engineInitSuccess");
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									MProgressDialog.dismiss();
									NavLogUtils.e(TAG, "calcRouteWithPBData() real call 1");
									// Deferred path: runs on the activity's UI thread after the
									// progress dialog is dismissed.
									NavRoutePlanController.getInstance().calcRouteWithPBData(startNode, endNode, viaNodes, unPreference, pbData, pbDataLen);
								}
							});
						}

						@Override
						public void engineInitStart() {
						    LogUtil.e("SDKHelper", "calcRouteWithPBData() engineInitStart");
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									MProgressDialog.show((android.support.v4.app.FragmentActivity) activity, "", activity
											.getString(R.string.nav_engine_is_initializing));

								}
							});
						}

						@Override
						public void engineInitFail() {
						    LogUtil.e("SDKHelper", "calcRouteWithPBData() engineInitFail");
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									MToast.show(MapSdk.getAppContext(), R.string.nav_can_not_use);
									MProgressDialog.dismiss();
								}
							});
						}
					});
				} else {
				    NavLogUtils.e(TAG, "calcRouteWithPBData() real call 2");
					// Engine ready: the controller is called on the caller's thread.
					NavRoutePlanController.getInstance().calcRouteWithPBData(startNode, endNode, viaNodes, unPreference, pbData, pbDataLen);
				}
				// Returned for both paths. In the deferred case an init failure shows only a
				// toast.
				bResult = true;
			}

		}
		return bResult;
	}

	public String getTRURlParam() {
	    NavLogUtils.e(TAG, "getTRURlParam() URlParam111=");
		// Without the native libraries this returns null, so callers must check for null.
		if (!isNaviSoLoadSuccess()) {
			return null;

		} else {
			return NavRoutePlanController.getInstance().getTRURlParam();
		}
	}

	/**
	 * 更新道路实时路况
	 * 
	 * @param reuqestTrafficType
	 *            路况类型
	 */
	public boolean updateRoadCondition(final int reuqestTrafficType) {
		// Returns true once an update is issued or deferred. It returns false for missing
		// libraries or storage, and for a null activity while the engine is not initialized.
		boolean b = false;
		NavLogUtils.e(TAG, "updateRoadCondition() reuqestTrafficType=" + reuqestTrafficType);

		if (!isNaviSoLoadSuccess()) {
			b = false;
		} else {
			final Activity activity = NavCommonFuncModel.getInstance().getActivity();
			// Missing storage shows a toast and leaves the result false. A null activity skips
			// this check.
			if (activity != null && !StorageSettings.getInstance().isExternalStorageEnabled()) {

				if (activity != null) {
					Toast.makeText(activity, R.string.nav_no_sdcard, Toast.LENGTH_SHORT).show();
				}
			} else {
				if (!sIsBaseEngineInitialized) {
				    if (activity == null) {
				        // b is still false here, so a null activity with an uninitialized engine
				        // reports failure.
				        return b;
				    }
					getInstance().initBaseEngine(activity, new NaviEngineInitListener() {
						@Override
						public void engineInitSuccess() {
							LogUtil.e("SDKHelper", "engineInitSuccess");
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									MProgressDialog.dismiss();
									updateRoadConditionInner(reuqestTrafficType);
								}
							});
						}

						@Override
						public void engineInitStart() {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									MProgressDialog.show((android.support.v4.app.FragmentActivity) activity, "", activity
											.getString(R.string.nav_engine_is_initializing));

								}
							});
						}

						@Override
						public void engineInitFail() {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									MToast.show(MapSdk.getAppContext(), R.string.nav_can_not_use);
									MProgressDialog.dismiss();
								}
							});
						}
					});
				} else {
					updateRoadConditionInner(reuqestTrafficType);
				}
				// Set for both the deferred and the direct update.
				b = true;
			}

		}

		return b;
	}

	/**
	 * Runs only after the engine is known to be initialized, either directly or from the success
	 * callback.
	 */
	private void updateRoadConditionInner(int requestTrafficType) {
        NavLogUtils.e(TAG, "updateRoadConditionInner() reuqestTrafficType=" + requestTrafficType);
		NavRoutePlanController.getInstance().updateRoadCondition(requestTrafficType);
	}

    /**
     * Private pass-through with no native-load or engine check, so any caller has to ensure both
     * first.
     */
    private void searchByKeyForPBData(String keyword, int nDist, int pbDataLength, int nCarFlag, int nForceOnline,
            int nPageNum, int nDialog) {
        NavSearchController.getInstance().searchByKeyForPBData(keyword, nDist, pbDataLength, nCarFlag, nForceOnline,
                nPageNum, nDialog);
    }

	/**
	 * 对Name进行检索
	 * 
	 * @param searchWord
	 *            检索内容
	 * @param districtID
	 *            地区id
	 * @param circle
	 *            检索范围
	 * @param poiCount
	 *            结果数量
	 * @param pageNumber
	 *            结果的页数
	 * @param handler
	 *            结果回调
	 */
	public boolean searchByNameForMapPoiResultPB(String searchWord, final int districtID, NavSearchCircle circle,
			final int poiCount, final int pageNumber, Handler handler) {
		// The performance timer starts before any gate, so refused calls also start a timing.
		NavPerformanceModel.getInstance().startSearchByNameForMapPoiResultPB();
		NavLogUtils.e(TAG, "searchByNameForMapPoiResultPB() name=" + searchWord + ", districtID="
				+ districtID);
		boolean bResult = false;
		if (!isNaviSoLoadSuccess()) {
			bResult = false;
		} else {
			final Activity activity = NavCommonFuncModel.getInstance().getActivity();

			if (activity != null && !StorageSettings.getInstance().isExternalStorageEnabled()) {

				if (activity != null) {
					Toast.makeText(activity, R.string.nav_no_sdcard, Toast.LENGTH_SHORT).show();
				}
				bResult = false;
			} else if (!sIsBaseEngineInitialized) {
			    // Init needs an activity, so with a null one the search is refused with false.
			    if (activity == null) {
			        return false;
			    }
				getInstance().initBaseEngine(activity, new NaviEngineInitListener() {
					@Override
					public void engineInitSuccess() {
						LogUtil.e("SDKHelper", "engineInitSuccess");
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								MProgressDialog.dismiss();
								// searchWord, circle and handler are not declared final, but they
								// are never reassigned, so the anonymous classes can capture them.
								NavSearchController.getInstance().searchByNameForMapPoiResultPB(searchWord, districtID, circle,
		                                poiCount, pageNumber, handler);
							}
						});
					}

					@Override
					public void engineInitStart() {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								MProgressDialog.show((android.support.v4.app.FragmentActivity) activity, "", activity
										.getString(R.string.nav_engine_is_initializing));

							}
						});
					}

					@Override
					public void engineInitFail() {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								MToast.show(MapSdk.getAppContext(), R.string.nav_can_not_use);
								MProgressDialog.dismiss();
							}
						});
					}
				});
				// When deferred, the call returns true, and the result of the later search is
				// discarded.
				bResult = true;
			} else {
				// Engine ready: the controller's own boolean is returned as this call's result.
				bResult = NavSearchController.getInstance().searchByNameForMapPoiResultPB(searchWord, districtID,
						circle, poiCount, pageNumber, handler);
			}
		}
		return bResult;
	}


	/**
	 * Same flow as searchByNameForMapPoiResultPB, with its own performance timer and the circle
	 * search on the controller.
	 */
	public boolean searchByCircleForMapPoiResultPB(String searchWord, final int districtID, NavSearchCircle circle,
			final int poiCount, final int pageNumber, Handler handler) {
	    // Timing starts before the gates, so refused requests are timed too.
	    NavPerformanceModel.getInstance().startSearchByCircleForMapPoiResultPB();
        NavLogUtils.e(TAG, "searchByCircleForMapPoiResultPB() name=" + searchWord + ", districtID="
                + districtID);
		boolean bResult = false;
		if (!isNaviSoLoadSuccess()) {
			bResult = false;
		} else {
			final Activity activity = NavCommonFuncModel.getInstance().getActivity();

			if (activity != null && !StorageSettings.getInstance().isExternalStorageEnabled()) {

				if (activity != null) {
					Toast.makeText(activity, R.string.nav_no_sdcard, Toast.LENGTH_SHORT).show();
				}
				bResult = false;
			} else if (!sIsBaseEngineInitialized) {
			    if (activity == null) {
			        return false;
			    }
				getInstance().initBaseEngine(activity, new NaviEngineInitListener() {
					@Override
					public void engineInitSuccess() {
						LogUtil.e("SDKHelper", "engineInitSuccess");
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								MProgressDialog.dismiss();
								NavSearchController.getInstance().searchByCircleForMapPoiResultPB(searchWord, districtID,
										circle, poiCount, pageNumber, handler);
							}
						});
					}

					@Override
					public void engineInitStart() {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								MProgressDialog.show((android.support.v4.app.FragmentActivity) activity, "", activity
										.getString(R.string.nav_engine_is_initializing));

							}
						});
					}

					@Override
					public void engineInitFail() {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								MToast.show(MapSdk.getAppContext(), R.string.nav_can_not_use);
								MProgressDialog.dismiss();
							}
						});
					}
				});
				// Deferred: true is returned before the search runs, and the later search result
				// is not propagated.
				bResult = true;
			} else {
				// Synchronous path: the controller's result is returned as is.
				bResult = NavSearchController.getInstance().searchByCircleForMapPoiResultPB(searchWord, districtID,
						circle, poiCount, pageNumber, handler);
			}
		}
		return bResult;
	}

	public Bundle getSearchStatusInfo() {
		// Returns null unless the libraries, the feature switch and the engine are all ready.
		if (!isNaviSoLoadSuccess() || !NaviFeatureSwitch.getInstance().isEnabled() || !sIsBaseEngineInitialized) {
			return null;
		}
		return NavSearchController.getInstance().getSearchStatusInfo();
	}

	/**
	 * Same deferral pattern as the other searches. The parameters are not final, but the anonymous
	 * class can capture them because none is reassigned.
	 */
	public boolean routeSearchForMapPoiResultPB(int routeSearchMode, String searchWord, int searchRange, int sortType,
			String mrsl, int poiCount, int pageNumber, Handler handler) {
        // Logs every search parameter before any gate is checked.
        NavLogUtils.e(TAG, "routeSearchForMapPoiResultPB() routeSearchMode=" + routeSearchMode + ", searchWord=" + searchWord + ", searchRange=" + searchRange + ", sortType=" + sortType + ", mrsl=" + mrsl);
		boolean bResult = false;
		if (!isNaviSoLoadSuccess()) {
			bResult = false;
		} else {
			final Activity activity = NavCommonFuncModel.getInstance().getActivity();

			if (activity != null && !StorageSettings.getInstance().isExternalStorageEnabled()) {

				if (activity != null) {
					Toast.makeText(activity, R.string.nav_no_sdcard, Toast.LENGTH_SHORT).show();
				}
				bResult = false;
			} else if (!sIsBaseEngineInitialized) {
			    if (activity == null) {
			        return false;
			    }
				getInstance().initBaseEngine(activity, new NaviEngineInitListener() {
					@Override
					public void engineInitSuccess() {
						LogUtil.e("SDKHelper", "engineInitSuccess");
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								MProgressDialog.dismiss();
								NavSearchController.getInstance().routeSearchForMapPoiResultPB(routeSearchMode, searchWord,
		                                searchRange, sortType, mrsl, poiCount, pageNumber, handler);
							}
						});
					}

					@Override
					public void engineInitStart() {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								MProgressDialog.show((android.support.v4.app.FragmentActivity) activity, "", activity
										.getString(R.string.nav_engine_is_initializing));

							}
						});
					}

					@Override
					public void engineInitFail() {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								MToast.show(MapSdk.getAppContext(), R.string.nav_can_not_use);
								MProgressDialog.dismiss();
							}
						});
					}
				});
				// true means the search was deferred to after engine init.
				bResult = true;
			} else {
				// With the engine ready, the controller's result is returned directly.
				bResult = NavSearchController.getInstance().routeSearchForMapPoiResultPB(routeSearchMode, searchWord,
						searchRange, sortType, mrsl, poiCount, pageNumber,handler);
			}
		}
		return bResult;
	}

	public boolean setTTSVoiceDataPath(String newTTSVoiceAbsoluteDataPath) {
		// No native-load or engine gate; the TTS player's result is returned as is.
		return BaseTTSPlayer.getInstance().setTTSVoiceDataPath(newTTSVoiceAbsoluteDataPath);
	}

	/**
	 * 切换语音库，比如本地增加了一个语音库，要使用这个语音库进行导航播报
	 * 
	 * @param ttsAbsoluteVoicePath
	 *            语音库路径
	 */
	public boolean switchTTSVoiceData(String ttsAbsoluteVoicePath) {
		// Passes a null listener, so the caller gets only the immediate boolean.
		return BaseTTSPlayer.getInstance().switchTTSVoiceData(ttsAbsoluteVoicePath, null);
	}

	/**
	 * 切换语音库，比如本地增加了一个语音库，要使用这个语音库进行导航播报
	 * 
	 * @param ttsAbsoluteVoicePath
	 *            语音库路径
	 * @param listener
	 *            切换结果
	 */
	public boolean switchTTSVoiceData(String ttsAbsoluteVoicePath, OnTTSVoiceDataSwitchListener listener) {
		// The listener is handed to the TTS player, which reports the switch outcome through it.
		return BaseTTSPlayer.getInstance().switchTTSVoiceData(ttsAbsoluteVoicePath, listener);
	}

	/**
	 * 获取当前所使用的TTS语音所在的路径
	 */
	public String getCurrentTTSVoiceDataPath() {
		// Ungated delegate to the TTS player.
		return BaseTTSPlayer.getInstance().getCurrentTTSVoiceDataPath();
	}

	/**
	 * 设置路线规划偏好
	 * 
	 * @param preference
	 *            偏好
	 */
	public void setCalcPrference(final int preference) {
		// The feature switch is checked before the native load, and the method returns nothing. A
		// preference can therefore be dropped silently: the switch is off, the libraries are
		// missing, storage is unavailable, or the engine is uninitialized while there is no
		// activity.
		if (NaviFeatureSwitch.getInstance().isEnabled()) {
			if (isNaviSoLoadSuccess()) {
				final Activity activity = NavCommonFuncModel.getInstance().getActivity();

				if (activity != null && !StorageSettings.getInstance().isExternalStorageEnabled()) {

					if (activity != null) {
						Toast.makeText(activity, R.string.nav_no_sdcard, Toast.LENGTH_SHORT).show();
					}
				} else {
					if (!sIsBaseEngineInitialized) {
					    // Without an activity, engine init cannot start, so the preference is
					    // discarded.
					    if (activity != null) {
    						getInstance().initBaseEngine(activity, new NaviEngineInitListener() {
    							@Override
    							public void engineInitSuccess() {
    								LogUtil.e("SDKHelper", "engineInitSuccess");
    								activity.runOnUiThread(new Runnable() {
    									@Override
    									public void run() {
    										MProgressDialog.dismiss();
    										NavRouteGuideController.getInstance().setCalcPrference(preference);
    									}
    								});
    							}

    							@Override
    							public void engineInitStart() {
    								activity.runOnUiThread(new Runnable() {
    									@Override
    									public void run() {
    										MProgressDialog.show((android.support.v4.app.FragmentActivity) activity, "",
    												activity.getString(R.string.nav_engine_is_initializing));

    									}
    								});
    							}

    							@Override
    							public void engineInitFail() {
    								activity.runOnUiThread(new Runnable() {
    									@Override
    									public void run() {
    										MToast.show(MapSdk.getAppContext(), R.string.nav_can_not_use);
    										MProgressDialog.dismiss();
    									}
    								});
    							}
    						});
    					}
					} else {
						// Engine ready: the preference is applied at once on the caller's thread.
						NavRouteGuideController.getInstance().setCalcPrference(preference);
					}
				}
			}
		}

	}

	/**
	 * 发送导航统计日志
	 * 
	 * @param startNode
	 *            起点
	 * @param endNode
	 *            终点
	 * @param calledFrom
	 *            导航动作
	 * @param voiceEnter
	 *            导航入口
	 */
	public void sendNaviStatistics(RouteNode startNode, RouteNode endNode, String calledFrom, String voiceEnter) {
		if (isNaviSoLoadSuccess()) {
			// The strategy value sent with the statistics is read from the route-plan model, not
			// taken from the caller.
			NavUserBehaviour.getInstance().sendNaviStatistics(startNode, endNode, calledFrom,
					NavRoutePlanModel.getInstance().getStrategyForUserBeh(), voiceEnter);
		}
	}

	/**
	 * 启动离线地图下载页面
	 * 
	 * @param ctx
	 *            Context对象
	 * @param status
	 *            是否从车机模式进入下载
	 */
	public void launchDownloadActivity(final Context ctx, final String status) {
		// ctx is used only to launch the page. The model's activity is needed only to start engine
		// init and to host the progress dialog.
		if (isNaviSoLoadSuccess()) {
            // 引擎未初始化时，先初始化引擎再进入下载页面
            final Activity activity = NavCommonFuncModel.getInstance().getActivity();
            if (!sIsBaseEngineInitialized) {
                // Engine not ready and no activity: the download page is not opened, and nothing
                // is reported.
                if (activity == null) {
                    return;
                }
                getInstance().initBaseEngine(activity,
                        new NaviEngineInitListener() {
                            @Override
                            public void engineInitSuccess() {
                                LogUtil.e("SDKHelper", "engineInitSuccess");
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MProgressDialog.dismiss();
                                        NavCommonFuncController.getInstance()
                                                .launchDownloadActivity(ctx, status);
                                    }
                                });
                            }

                            @Override
                            public void engineInitStart() {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MProgressDialog.show((android.support.v4.app.FragmentActivity)activity, "",
                                                activity.getString(R.string.nav_engine_is_initializing));  
                                    }
                                }); 
                            }

                            @Override
                            public void engineInitFail() {
                                // 引擎初始化失败
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MToast.show(MapSdk.getAppContext(), R.string.nav_can_not_use);
                                        MProgressDialog.dismiss();
                                    }
                                });
                            };
                        });
            } else {
                // Engine ready: the page opens right away with the caller's context.
                NavCommonFuncController.getInstance().launchDownloadActivity(ctx, status);
            }

		}
	}

	/**
	 * 请求下载cityId城市的离线地图
	 * 
	 * @param cityId
	 *            城市id
	 * @return 请求结果，so未加载时返回-1
	 */
	public int downLoadCityMapData(final int cityId) {
		if(!isNaviSoLoadSuccess()) {
			// -1 means the native libraries are missing. Otherwise the controller's value is
			// returned unchanged.
			return -1;
		}
		return NavCommonFuncController.getInstance().downLoadCityMapData(cityId);
	}

	/**
	 * 语音相关操作入口，引擎未初始化时先初始化引擎
	 * 
	 * @param data
	 *            操作参数
	 */
	public boolean ttsAction(final Bundle data) {
		// Result is true when the action is deferred behind engine init with an activity present.
		// Otherwise it is the inner method's result, and false when the libraries are missing.
		boolean result = false;
	    NavLogUtils.e(TAG, "ttsAction");
		if (isNaviSoLoadSuccess()) {
			final Activity activity = NavCommonFuncModel.getInstance().getActivity();
			if (!sIsBaseEngineInitialized) {
                // Without an activity, the engine cannot be initialized, so the call returns
                // false.
                if (activity != null) {
                    getInstance().initBaseEngine(activity,
                            new NaviEngineInitListener() {
                                @Override
                                public void engineInitSuccess() {
                                    LogUtil.e("SDKHelper", "engineInitSuccess");
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            MProgressDialog.dismiss();
                                            // The inner method checks the feature switch and the
                                            // bundle again, so a deferred action can still start
                                            // nothing.
                                            ttsActionInner(data);
                                        }
                                    });
                                }

                                @Override
                                public void engineInitStart() {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            MProgressDialog.show((android.support.v4.app.FragmentActivity)activity, "",
                                                    activity.getString(R.string.nav_engine_is_initializing));  
                                        }
                                    }); 
                                }

                                @Override
                                public void engineInitFail() {
                                    // 引擎初始化失败
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            MToast.show(MapSdk.getAppContext(), R.string.nav_can_not_use);
                                            MProgressDialog.dismiss();
                                        }
                                    });
                                };
                            });
                    // true is returned before the action has run. A later init failure shows only
                    // a toast.
                    result = true;
                }
			} else {
			    // Engine ready: the inner method's result decides the return value.
			    result = ttsActionInner(data);
			}
		}

		return result;
	}

	/**
	 * Reads action, ypid and entry from the bundle, with defaults "unknown", "unknown" and
	 * "openapi". It opens a voice page chosen by action and returns true for any non-empty action
	 * when an activity exists.
	 */
	private boolean ttsActionInner(Bundle data) {
	    NavLogUtils.e(TAG, "ttsActionInner");
	    boolean result = false;
	    
        if (NaviFeatureSwitch.getInstance().isEnabled() && isNaviSoLoadSuccess()) {
            if (data != null) {
                String action = "unknown";
                String ypid = "unknown";
                String entry = "openapi";
                
                // containsKey is checked first so a missing key keeps its default. A key mapped to
                // null still yields a null action, and the length check below then rejects it.
                if (data.containsKey("action")) {
                    action = data.getString("action");
                }
                
                if (data.containsKey("ypid")) {
                    ypid = data.getString("ypid");
                }
                
                if (data.containsKey("entry")) {
                    entry = data.getString("entry");
                }
                
                NavLogUtils.e(TAG, "ttsAction() action=" + action + ", ypid=" + ypid + ", entry=" + entry);
                // The entry is recorded before the action is validated, so it is set even when no
                // page is opened.
                NavCommonFuncController.getInstance().setVoiceEnter(entry);
                
                final Activity activity = NavCommonFuncModel.getInstance().getActivity();
                if (action != null && action.length() != 0 && activity != null) {
                    // "voicemain" opens BNVoiceSquareActivity and "download" opens
                    // BNVoiceMainActivity. Both mark the call as external with the bundle before
                    // the start; "record" does not.
                    if ("voicemain".equals(action)) {
                        NavLogUtils.e(TAG, "ttsAction() start VoiceMain Page.");
                        Intent it = new Intent(activity, BNVoiceSquareActivity.class);
                        NavCommonFuncController.getInstance().setExternalCall(true, data);
                        activity.startActivity(it);
                    } else if ("download".equals(action)) {
                        NavLogUtils.e(TAG, "ttsAction() start VoiceMain Page.");
                        Intent it = new Intent(activity, BNVoiceMainActivity.class);
                        NavCommonFuncController.getInstance().setExternalCall(true, data);
                        activity.startActivity(it);
                    } else if ("record".equals(action)) {
                        NavLogUtils.e(TAG, "ttsAction() start VoiceRecord Page.");
                        Intent it = new Intent(activity, BNVoiceRecordActivity.class);
                        activity.startActivity(it);
                    }
                    // true for any non-empty action, including one that matched no branch and
                    // started no page.
                    result = true;
                } else {
                    NavLogUtils.e(TAG, "ttsAction() activity=null?" + (activity == null));
                }
            }
        }
        return result;
	}
	
	/**
	 * 判断导航是否在进行中
	 */
	public boolean isNaviBegin() {
		// Any missing precondition counts as not navigating; the controller is asked only when all
		// three hold.
		if (!NaviFeatureSwitch.getInstance().isEnabled() || !isNaviSoLoadSuccess() || !sIsBaseEngineInitialized) {
			return false;
		}
		return NavCommonFuncController.getInstance().isNaviBegin();
	}

	/**
	 * 判断导航处于进行中时回到导航页面。返回true表示导航中，启动成功; false表示未能回到导航页面
	 */
	public boolean backToNaviPage() {
		boolean result = false;
	    // isNaviBegin already covers the feature switch, the native libraries and engine
	    // readiness.
	    if (!isNaviBegin()) {
	        NavLogUtils.e(TAG, "backToNaviPage() isNaviBegin=false");
	    } else {
	        NavLogUtils.e(TAG, "backToNaviPage() isNaviBegin=true");
	        Activity activity = NavCommonFuncModel.getInstance().getActivity();
	        if (activity != null) {
	            // Needs the model's activity. With a null activity the method returns false even
	            // while navigation is running.
	            Intent it = new Intent(activity, BNRouteGuideActivity.class);
	            activity.startActivity(it);
	            result = true;
	        }
	    }
	    return result;
	}

	/*
	 * PB算路，路线期间设置中途点
	 */
	public boolean setDestNodes(List<RouteNode> viaNode, RouteNode endNode) {
	    NavLogUtils.e(TAG, "setDestsWithPBData() ");
	    if (!isNaviSoLoadSuccess()) {
	        return false;
	    } else {
	        // Only the native-library gate applies. The controller's result is returned unchanged.
	        return NavRoutePlanController.getInstance().setDestNodes(viaNode, endNode);
	    }
	}
	
	/**
	 * 启动Ugc上报管理界面
	 */
	public void launchUgcMangerActivity(Context ctx) {
		if (isNaviSoLoadSuccess()) {
			NavCommonFuncModel.getInstance().getActivity();
			// Gated on the native-library load only. The context is passed straight to the
			// controller.
			NavCommonFuncController.getInstance().launchUgcMangerActivity(ctx);
		}
	}

	/**
     * 启动Ugc上报选择界面
     */
    public void launchUgcPickActivity(Context ctx, Bundle b) {
        if (isNaviSoLoadSuccess()) {
            NavCommonFuncModel.getInstance().getActivity();
            // The bundle b goes unchanged to the controller that opens the pick page.
            NavCommonFuncController.getInstance().launchUgcPickActivity(ctx, b);
        }
    }
    
	public void launchRouteCommentDialog(Activity activity, Bundle b) {
		if (isNaviSoLoadSuccess()) {
			// Gated on the native-library load only, like the other launch helpers.
			NavCommonFuncController.getInstance().launchRouteCommentDialog(activity, b);
		}
	}
    
    public boolean isNaviPage(String packageName) {
        // Matches by substring: true if any known page name contains the argument. For example, a
        // shared package prefix matches every page under it. An empty string matches any entry,
        // and a null argument throws from String.contains.
        for (int i = 0; i < NavMapAdapter.NAVI_PAGE_NAMES.length; i++) {
            if (NavMapAdapter.NAVI_PAGE_NAMES[i].contains(packageName)) {
                return true;
            }
        }
        
        return false;
    }
    
    public boolean isAllNaviPage(String packageName) {
        // Same substring rule as isNaviPage, applied to the wider page-name list.
        for (int i = 0; i < NavMapAdapter.ALL_NAVI_PAGE_NAMES.length; i++) {
            if (NavMapAdapter.ALL_NAVI_PAGE_NAMES[i].contains(packageName)) {
                return true;
            }
        }
        
        return false;
    }

    public void reorderNaviPage(final String name) {
        // Reordering needs the libraries loaded and the engine initialized. Otherwise the request
        // is dropped without a delay being queued.
        if (!isNaviSoLoadSuccess() || !sIsBaseEngineInitialized) {
            return;
        }
        // Each call queues its own message 300 ms ahead, with no deduplication. Two calls within
        // that window reorder twice, in order.
        Message msg = mNaviHandler.obtainMessage(NAVI_MSG_DELAY_REORDER_NAVI_PAGE);
        msg.obj = name;
        mNaviHandler.sendMessageDelayed(msg, 300);
    }
    
    private void delayReorderNaviPage(final String name) {
        // Runs on the main thread via mNaviHandler. If the activity is gone by the time the delay
        // ends, nothing happens.
        Activity activity = NavCommonFuncModel.getInstance().getActivity();
        if (activity != null) {
            try {
                // The name must be a fully qualified class name that Class.forName can resolve. An
                // unknown name is caught and ignored.
                Intent i = new Intent(activity, Class.forName(name));
                // REORDER_TO_FRONT brings an existing instance forward instead of creating a new
                // one. The extra tells the target page it was reordered.
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                i.putExtra("navigate_reorder_task", true);
                TaskManagerFactory.getTaskManager().navigateToTask(activity, i);
            } catch (ClassNotFoundException e) {
            }
        }
    }

    
    /**
     * 检查上次的导航是否还未执行完
     */
    public boolean isLastNaviUnfinished(Context context) {
        // Recovery delegates have no native-load or engine gate; each returns the recover
        // controller's result directly.
        return NavRecoverController.getInstance().isLastNaviUnfinished(context);
    }
    
    /**
     * 查看上次导航状态
     */
    public boolean checkLastNaviStatus(Handler handler) {
        return NavRecoverController.getInstance().checkLastNaviStatus(handler);
    }
    
    /**
     * 继续上次导航
     */
    public boolean continueLastNavi() {
        return NavRecoverController.getInstance().continueLastNavi();
    }
    
    /**
     * 清除上次导航的路线信息
     */
    public boolean clearLastNaviRoutelnfo() {
        return NavRecoverController.getInstance().clearLastNaviRoutelnfo();
    }
    
}
