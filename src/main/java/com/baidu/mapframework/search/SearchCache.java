package com.baidu.mapframework.search;

import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchUrlProvider;

/**
 * map search interface
 */
public interface SearchCache {
    /**
     * 检索模式
     */
    enum CacheMode {
        online, offline, intenationoffline
    }

    /**
     * set cache capacity
     *
     * @param capacity capacity
     */
    void setCapacity(int capacity);

    /**
     * add search result listener
     *
     * @param searchListener search result listener
     */
    void addSearchListener(SearchResultListener searchListener);

    /**
     * remove search result listener
     *
     * @param searchListener search result listener
     */
    void removeSearchListener(SearchResultListener searchListener);

    /**
     * add int result callback
     *
     * @param callback int result callback
     */
    void addIntCallback(IntCallback callback);

    /**
     * remove int result callback
     *
     * @param callback int result callback
     */
    public void removeIntCallback(IntCallback callback);

    /**
     * get current search mode
     *
     * @return cache mode
     */
    CacheMode getMode();

    /**
     * set url provider
     * @param urlProvider url provider
     */
    public void setOption(SearchUrlProvider urlProvider);

    /**
     * search with cache
     * @param reqInfo search request
     */
    public void search(SearchRequest reqInfo);

    /**
     * search with cache
     * @param reqInfo search request
     * @param clearCachedResult whether clear old cached result
     */
    public void search(SearchRequest reqInfo, boolean clearCachedResult);

    /**
     * set whether search with cache or not
     * @param enable true for search with cache
     */
    public void setEnabled(boolean enable);

    /**
     * 获取当前缓存条目大小
     *
     * @return 缓存条目大小
     */
    public int getSize();
}
