package com.baidu.mapframework.provider.search.controller;


/**
 * Cancels a search: the given request, or the last one sent.
 */
public class CancelSearchWrapper extends SearchWrapper {
    private final int requestId;

    public CancelSearchWrapper() {
        this(0);
    }

    public CancelSearchWrapper(int requestId) {
        this.requestId = requestId;
    }

    @Override
    int executeSearch() {
        SearchManager.getInstance().cancel(requestId);
        return requestId;
    }
}
