package com.baidu.mapframework.search;

import com.baidu.platform.comapi.newsearch.SearchListener;
import com.baidu.platform.comapi.newsearch.result.SearchResult;

/**
 * map search result listener
 */
public interface SearchResultListener extends SearchListener {
    /**
     * 检索结果回调
     *
     * @param result 检索结果对象
     */
    @Override
    void onGetResult(SearchResult result);
}
