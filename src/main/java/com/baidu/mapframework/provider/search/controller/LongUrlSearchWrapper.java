package com.baidu.mapframework.provider.search.controller;

import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.share.UrlParams;

/**
 * Resolves a short share link into the long link it stands for (result: ShareUrlResult).
 */
public class LongUrlSearchWrapper extends SearchWrapper {
    private final String url;

    public LongUrlSearchWrapper(String url) {
        this.url = url;
    }

    @Override
    int executeSearch() {
        return sendRequest(new SearchRequest(new UrlParams(url)));
    }
}
