package com.baidu.baiduwalknavi;

import com.baidu.walknavi.WNavigator;

/**
 * Returns WNavigator.getInstance() on every call. Nothing is cached here.
 */
public class WalkNavigatorProvider {

	/**
	 * Gets the navigator.
	 * 
	 * @return the navigator
	 */
	public static WNavigator getNavigator() {

		return WNavigator.getInstance();
	}
}
