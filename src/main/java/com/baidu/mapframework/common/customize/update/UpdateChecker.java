/*
 * Decides whether the app should check for an update, counting checkUpdate calls in a preference
 * file so that a check happens only every few runs and only on Wi-Fi. init must run before
 * checkUpdate, because the counting branch reads the preferences that init builds. shouldUpdate
 * then reports the last decision.
 */
package com.baidu.mapframework.common.customize.update;

import android.content.Context;

import com.baidu.mapframework.common.customize.config.CustomizeInitializer;
import com.baidu.mapframework.common.customize.config.FeatureFlags;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.util.NetworkUtil;

/**
 *检查更新
 *counts为检查更新间隔。将runTimes加1后同counts比较，相等且连接wifi即检查更新，runTimes存入preference
 *
 */

public class UpdateChecker {
	public static final String PREFS_NAME = "map_pre_install";
	public static final String KEY_RUN_TIMES = "run_times";
	public static final String KEY_IS_ASK = "isask";
	public static final String KEY_UPDATE_SIZE = "update_size";

	public static final int STATE_OFF = 0;
	public static final int STATE_ON = 1;
	/**
	 * Built by init; it stays null until then.
	 */
	Preferences preferences = null;
	
	/**
	 * Result of the most recent checkUpdate; true before any call.
	 */
	private boolean shouldUpdate = true;
	
	private UpdateChecker(){}
	
	private static class InstanceHolder{
		static final UpdateChecker INSTANCE = new UpdateChecker();
	}
	
	public static UpdateChecker getInstance(){
		return InstanceHolder.INSTANCE;
	}
	
	
	public void init(Context ctx) {
		preferences = Preferences.build(ctx, PREFS_NAME);
		CustomizeInitializer.init(ctx);
	}
	
	public void checkUpdate(Context ctx){
		boolean updateEnable = FeatureFlags.isUpdateEnabled(ctx);
		if(!updateEnable){
			shouldUpdate = false;
		}else{
			int counts = FeatureFlags.getUpdateInterval();
			// Non-positive intervals are treated as 1, which means a check on every call without
			// touching the stored counter.
			if (counts <= 0) {
				counts = 1;
			}
			if (counts == 1) {
				shouldUpdate = true;
			} else {
				// Example with counts 3: stored 0 becomes 1, no check, and 1 is stored; next call
				// 2, no check; next 3, check only if on Wi-Fi, and the counter resets to 0 either
				// way, so a missed Wi-Fi moment waits a full cycle.
				int runTimes = preferences.getInt(KEY_RUN_TIMES, 0);
				++runTimes;
				if(runTimes == counts && NetworkUtil.isWifiConnected(ctx)){
					shouldUpdate = true;
				}else{
					shouldUpdate = false;
				}
				// Using >= means a stored count already past counts is reset instead of growing
				// without bound.
				if(runTimes >= counts){
					// 达到应该升级的次数后runTimes重置为0
					runTimes = 0;
				}
				preferences.putInt(KEY_RUN_TIMES, runTimes);
			}
		}
	}
	
	public boolean shouldUpdate(){
		return shouldUpdate;
	}
	
	
}
