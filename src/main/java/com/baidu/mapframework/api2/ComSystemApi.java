/*
 * Declares a facade over device and app information: storage and memory figures, screen metrics,
 * identifiers, file paths, and OS, channel and OEM strings. It also has two actions, dialing a
 * number and creating a directory, and it exposes the application Context and a Bundle of phone
 * info.
 */
package com.baidu.mapframework.api2;

import android.content.Context;
import android.os.Bundle;

/**
 * 
 * 提供系统基本信息接口
 */
public interface ComSystemApi {
	/**
	 * The disk and memory figures come back as long, not int.
	 */
	public long getAvailableDiskSpace();

	public long getTotalDiskSpace();

	public long getAvailableMemory();

	public int getScreenYDpi();

	public int getScreenXDpi();

	public String getCuid();

	public String getMacAddress();

	public String getAppFilePath();

	public String getAppStoragePath();

	public String getOsName();

	public String getChannel();

	public String getOsVersion();

	public String getOem();

	public Context getApplicationContext();

	public void dial(String telePhoneNum);

	/**
	 * 获取各种手机相关信息
	 */
	public Bundle getPhoneInfoBundle();

	/**
	 * 获取各种手机相关信息的信息接口
	 */
	public String getPhoneInfoUrl();

	public float getScreenDensity();

	public int getScreenWidth();

	public int getScreenHeight();

	/**
	 * Reports through its boolean return instead of an exception.
	 */
	public boolean createDirectory(final String path);

	public String getDeviceName();

	public String getResId();

	public String getComPlatformVersion();
}
