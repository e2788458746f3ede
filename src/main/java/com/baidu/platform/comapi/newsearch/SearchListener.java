package com.baidu.platform.comapi.newsearch;

import com.baidu.platform.comapi.newsearch.result.SearchResult;

/**
 * Receives the result of a search: data, or an error (a cancel included).
 */
public interface SearchListener {
    void onGetResult(SearchResult result);
}
