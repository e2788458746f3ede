package com.baidu.mapframework.api;

import com.baidu.platform.comapi.newsearch.result.SearchResult;

/**
 * A search callback that takes the raw result, errors included, and sorts it out itself.
 */
public interface NewSearchCallback extends ICallBack {

    void handleResult(SearchResult result);
}
