/*
 * Hands out ProxySearcherImpl-backed caches: one shared instance created lazily on the first
 * getInstance call through the holder class, or a new instance with the given size on each create
 * call.
 */
package com.baidu.mapframework.search;

/**
 * 获取搜索缓存对象的工厂类
 */
public class SearchCacheFactory {

    private static class InstanceHolder {
        public static final SearchCache INSTANCE = new ProxySearcherImpl();
    }

    /**
     * 单例实现全局搜索缓存
     *
     * @return 全局搜索缓存
     */
    public static SearchCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 产生全新搜索缓存
     *
     * @param cacheSize 缓存大小
     * @return 新的搜索缓存
     */
    public static SearchCache create(int cacheSize) {
        return new ProxySearcherImpl(cacheSize);
    }
}
