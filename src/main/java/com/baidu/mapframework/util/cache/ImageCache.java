/*
 * Reads the shared MemoryCache by URL and stores nothing itself, so it finds only entries that
 * were put there elsewhere.
 */
package com.baidu.mapframework.util.cache;

/**
 * 图片缓存：按地址取（放在进程内的对象缓存里）
 */
public class ImageCache {
    private static final ImageCache INSTANCE = new ImageCache();

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    public Object get(String url) {
        return MemoryCache.getInstance().get(url);
    }
}
