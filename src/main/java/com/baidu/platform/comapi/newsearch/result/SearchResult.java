package com.baidu.platform.comapi.newsearch.result;

/**
 * What a search gives back: the id of the request it answers and the type of its content.
 */
public abstract class SearchResult {
    private int requestId;
    private final int resultType;

    protected SearchResult(int requestId, int resultType) {
        this.requestId = requestId;
        this.resultType = resultType;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public int getResultType() {
        return resultType;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{requestId=" + requestId + ", resultType=" + resultType + "}";
    }
}
