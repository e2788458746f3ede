/*
 * Static feature switches read from boolean resources, so each build can turn features on or off
 * without code changes. Every boolean getter goes through getFlag, which supplies a per-flag
 * default when no context or resources are available. The update interval is instead a fixed
 * constant, which UpdateChecker reads.
 */
package com.baidu.mapframework.common.customize.config;

import android.content.Context;

import com.baidu.BaiduMap.R;

public class FeatureFlags {
	/**
	 * Number of checkUpdate calls between update checks; UpdateChecker treats values at or below 1
	 * as checking on every call.
	 */
	private static final int UPDATE_INTERVAL_COUNT = 3;

	/**
	 * Returns defValue only when ctx or its resources are null; otherwise the resource value
	 * decides, whatever the default.
	 */
	private static boolean getFlag(Context ctx, int flagId, boolean defValue){
		if (ctx==null || ctx.getResources()==null)
			return defValue;
		return ctx.getResources().getBoolean(flagId);
	}

	public static boolean isUpdateEnabled(Context ctx) {
		return getFlag(ctx, R.bool.enableUpdate, true);
	}

	public static int getUpdateInterval() {
		return UPDATE_INTERVAL_COUNT;
	}

	public static boolean isNotifyExitDialog(Context ctx) {
		return getFlag(ctx, R.bool.bNotifyExitDialog, true);
	}

	public static boolean isExitWithBack(Context ctx) {
		// Defaults to false, as do the ROM-count, software-recommend and system-channel flags;
		// every other flag here defaults to true.
		return getFlag(ctx, R.bool.bExitWithBack, false);
	}

	public static boolean isCountAppInRom(Context ctx) {
		return getFlag(ctx, R.bool.bCountAppInRom, false);
	}
	
	
	public static boolean isSoftwareRecommendEnabled(Context ctx) {
		return getFlag(ctx, R.bool.enableSoftwareRecommend, false);
	}

	public static boolean isCallTelephoneEnabled(Context ctx) {
		return getFlag(ctx, R.bool.enableCallTelephone, true);
	}

	public static boolean isGprsAccessMode(Context ctx) {
		return getFlag(ctx, R.bool.bGPRSAccessMode, true);
	}

	public static boolean isVoiceSearchEnabled(Context ctx) {
		return getFlag(ctx, R.bool.enableVoiceSearch, true);
	}

	public static boolean isWarrantyShown(Context ctx) {
		return getFlag(ctx, R.bool.showWarranty, true);
	}

	public static boolean isPushServiceEnabled(Context ctx) {
		return getFlag(ctx, R.bool.enablePushService, true);
	}

	public static boolean isBaiduNaviEnabled(Context ctx) {
		return getFlag(ctx, R.bool.enableBaiduNavi, true);
	}

	public static boolean isChannelFromSys(Context ctx) {
		return getFlag(ctx, R.bool.isChannelFromSys, false);
	}
}
