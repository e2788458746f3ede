/*
 * Static readers for build metadata compiled into the app's resources: the build and OEM number
 * strings, whether each should be shown, and the public-testing and monkey-test switches. Each
 * call reads the resource directly, with no fallback, so callers must pass a non-null context.
 */
package com.baidu.mapframework.common.customize.config;

import android.content.Context;

import com.baidu.BaiduMap.R;

/**
 * 生成版本工程元数据
 *
 */
public class BuildInfo {

	public static boolean isBuildNumberVisible(Context context) {
		return context.getResources().getBoolean(R.bool.buildNumberVisable);
	}

	public static String getBuildNumber(Context context) {
		return context.getResources().getString(R.string.buildNumberStr);
	}

	public static boolean isOemNumberVisible(Context context) {
		return context.getResources().getBoolean(R.bool.oemNumberVisable);
	}

	public static String getOemNumber(Context context) {
		return context.getResources().getString(R.string.oemNumberStr);
	}

	public static boolean isPublicTesting(Context ctx) {
		return ctx.getResources().getBoolean(R.bool.publicTesting);
	}

	public static boolean isMonkeyTest(Context context) {
		return context.getResources().getBoolean(R.bool.monkeyTest);
	}
}
