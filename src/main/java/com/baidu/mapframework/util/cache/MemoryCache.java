/*
 * A process-wide singleton over an LruCache holding at most 64 entries, since by default each
 * entry counts as one. get and put ignore null keys and put ignores null values, which LruCache
 * would reject with an exception.
 */
package com.baidu.mapframework.util.cache;

import android.util.LruCache;

/**
 * 进程内的对象缓存（按条数淘汰最久没用的）
 */
public class MemoryCache {
    private static final int MAX_ENTRIES = 64;
    private static final MemoryCache INSTANCE = new MemoryCache();

    private final LruCache<String, Object> cache = new LruCache<String, Object>(MAX_ENTRIES);

    public static MemoryCache getInstance() {
        return INSTANCE;
    }

    public Object get(String key) {
        return key == null ? null : cache.get(key);
    }

    public void put(String key, Object value) {
        if (key != null && value != null) {
            cache.put(key, value);
        }
    }
}
