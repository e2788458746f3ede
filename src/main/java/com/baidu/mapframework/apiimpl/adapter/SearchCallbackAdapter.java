/*
 * Wraps a component's api2 NewSearchCallback as the api one the search side calls; a null wrapped
 * callback drops everything.
 */
package com.baidu.mapframework.apiimpl.adapter;

import com.baidu.mapframework.api.NewSearchCallback;
import com.baidu.platform.comapi.newsearch.result.SearchResult;

/**
 * Hands search results on to a component's callback, which sorts them into responses.
 */
public class SearchCallbackAdapter implements NewSearchCallback {

    private final com.baidu.mapframework.api2.NewSearchCallback callback;

    public SearchCallbackAdapter(com.baidu.mapframework.api2.NewSearchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleResult(SearchResult result) {
        if (callback != null) {
            callback.handleResult(result);
        }
    }

    @Override
    public void onComplete(String json, Object result) {
        if (callback != null) {
            // The JSON text is dropped, and any result that is not a SearchResult arrives as
            // handleResult(null), so the component must accept null there.
            callback.handleResult(result instanceof SearchResult ? (SearchResult) result : null);
        }
    }

    @Override
    public void onError(String errorMessage) {
        if (callback != null) {
            callback.onError(errorMessage);
        }
    }
}
