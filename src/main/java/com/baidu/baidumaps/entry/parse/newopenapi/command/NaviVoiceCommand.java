/*
 * Turns a voice-navigation open-API URL into a text-to-speech action for the navigation engine.
 * The constructor parses the URL, and isAvailable accepts it only when an action is present. If
 * navigation is not yet enabled, execute polls the engine's init flags every 300 ms on a
 * background thread, then posts message 0 to the handler, which calls launchNavigation.
 * launchNavigation builds a bundle from action and ypid. It then calls ttsAction directly if the
 * base engine is initialized, or initializes the engine behind a progress dialog and calls
 * ttsAction from the success callback. The controller is kept in naviController so the deferred
 * path can reach it.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.NavigationSupport;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.navigation.ModeResetter;
import com.baidu.baidumaps.entry.navigation.PageRedirector;
import com.baidu.baidumaps.entry.parse.newopenapi.parser.NaviVoiceUrlParser;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.wrapper.LogUtil;
import com.baidu.baidunavis.wrapper.NaviEngineInitListener;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;

/*
 * 语音命令处理
 */
public class NaviVoiceCommand extends ApiCommand {
    private NaviVoiceUrlParser naviParser;
    private OpenApiController naviController;
    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructed this command; it reacts only to message 0, which the wait thread in execute
     * sends.
     */
    private Handler initHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                launchNavigation(naviController);
            }
        }
    };

    public NaviVoiceCommand(String aUrl) {
        naviParser = new NaviVoiceUrlParser(aUrl);
    }


    @Override
    public boolean isAvailable() {
        if (naviParser != null) {
        	String action = naviParser.getAction();
        	naviParser.getYpid();
        	// Only the action is required; ypid is optional and goes into the bundle only when it
        	// is non-empty.
        	if(!TextUtils.isEmpty(action))
        		return true;
            }
        	
        return false;
    }

    @Override
    public void execute(OpenApiController controller) {
        // Stored so the handler can pass the same controller to launchNavigation once the
        // background wait ends.
        naviController = controller;
        if (!NavigationSupport.getInstance().isNavigationEnabled()) {
            // 在后台线程等待导航引擎初始化结束，再通过Handler继续
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // The loop ends on either outcome, success or failure, so message 0 is sent in
                    // both cases and launchNavigation makes its own checks afterwards.
                    while(!BaiduNaviManager.sIsEngineInitialFailed && !BaiduNaviManager.sIsBaseEngineInitialized){
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                        }
                    }
                    initHandler.sendEmptyMessage(0);
                    
                }
            }).start();

        } else {

            launchNavigation(controller);
        }
    }


	private void launchNavigation(OpenApiController controller) {
		// Final because the engine-init success callback reads it after this method has returned.
		final Bundle bundle = new Bundle();
        String action = naviParser.getAction();
        if (!TextUtils.isEmpty(action)) {
            bundle.putString("action", naviParser.getAction());
        }
        String ypid = naviParser.getYpid();
        if (!TextUtils.isEmpty(ypid)) {
            bundle.putString("ypid", naviParser.getYpid());
        }

        new ModeResetter(controller, EntryHelper.EntryMode.MAP_MODE);
        final Activity activity = controller.getActivity();

        // If navigation is still not enabled, the user sees only a toast and no action is sent to
        // the engine.
        if (!NavigationSupport.getInstance().isNavigationEnabled()) {
            Toast.makeText(activity, R.string.nav_engine_is_initializing, Toast.LENGTH_SHORT).show();
			return;
		}
		LogUtil.e("SDKHelper", "initEngine sIsBaseEngineInitial=" + BaiduNaviManager.sIsBaseEngineInitial);
		// When the base engine is not ready, init starts here and the tts action waits for
		// engineInitSuccess; the progress dialog is dismissed on both success and failure.
		if(!BaiduNaviManager.sIsBaseEngineInitialized){
			// The cast requires the controller's activity to be a FragmentActivity.
			MProgressDialog.show((FragmentActivity) activity, "", activity.getString(R.string.nav_engine_is_initializing));
		    BaiduNaviManager.getInstance().initBaseEngine(activity, new NaviEngineInitListener() {
				
				@Override
				public void engineInitSuccess() {
					LogUtil.e("SDKHelper", "engineInitSuccess");
					// The success work is posted to the activity's UI thread because it dismisses
					// the dialog and resets the page task stack.
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							MProgressDialog.dismiss();
							// A root record for MapsActivity with MapFramePage is installed before
							// ttsAction, the same steps the already-initialized branch runs below.
							HistoryRecord dummyRootRecord = new HistoryRecord(
									MapsActivity.class.getName(), MapFramePage.class.getName());
							dummyRootRecord.taskSignature = HistoryRecord.genSignature(activity);
							TaskManagerFactory.getTaskManager().resetRootRecord(dummyRootRecord);
						    BaiduNaviManager.getInstance().ttsAction(bundle);
						}
					});
					
				}
				
				@Override
				public void engineInitStart() {
					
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
		else {
			HistoryRecord dummyRootRecord = new HistoryRecord(
					MapsActivity.class.getName(), MapFramePage.class.getName());
			dummyRootRecord.taskSignature = HistoryRecord.genSignature(activity);
			TaskManagerFactory.getTaskManager().resetRootRecord(dummyRootRecord);
		    BaiduNaviManager.getInstance().ttsAction(bundle);
		}

        // BAIDU_MODE 下关闭入口页面
        if (controller.getMode() == EntryHelper.EntryMode.BAIDU_MODE) {
            // This runs right after ttsAction in the ready case, or right after init is started in
            // the deferred case.
            controller.getActivity().finish();
        }
	}

}
