package com.baidu.mapframework.provider.search.controller;

import android.os.Bundle;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.busline.PoiDetailParams;

/**
 * Detail of one place by its uid (result: Inf).
 */
public class PoiDetailSearchWrapper extends SearchWrapper {
    private final String uid;
    private final Bundle extParams;

    public PoiDetailSearchWrapper(String uid, Bundle extParams) {
        this.uid = uid;
        this.extParams = extParams;
    }

    @Override
    int executeSearch() {
        return sendRequest(new SearchRequest(new PoiDetailParams(uid, toParams(extParams))));
    }
}
