/*
 * Keeps one KeyValueCache for the process, created on the first getInstance call, and lets callers
 * empty it through clearCache; later calls return the same holder.
 */
package com.baidu.baidumaps.poi.controller;

import com.baidu.mapframework.common.cloud.cache.KeyValueCache;

public class SearchCacheHolder {

	private static SearchCacheHolder instance = null;

	private KeyValueCache cacheStore = null;

	private SearchCacheHolder() {
		cacheStore = new KeyValueCache("", "");
	}

	public static SearchCacheHolder getInstance() {
		if (null == instance) {
			instance = new SearchCacheHolder();
		}

		return instance;
	}

	/**
	 * 清除缓存
	 */
	public void clearCache() {
		cacheStore.clear();
	}
}
