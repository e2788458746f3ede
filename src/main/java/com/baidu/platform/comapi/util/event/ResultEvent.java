/*
 * Event that carries the SearchResult of a finished search to its receiver; the result may be
 * null.
 */
package com.baidu.platform.comapi.util.event;

import com.baidu.platform.comapi.newsearch.result.SearchResult;

/**
 * 一次检索的结果到了
 */
public class ResultEvent {
    private final SearchResult result;

    public ResultEvent(SearchResult result) {
        this.result = result;
    }

    public SearchResult getResult() {
        return result;
    }
}
