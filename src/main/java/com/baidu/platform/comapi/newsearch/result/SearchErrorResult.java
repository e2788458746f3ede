package com.baidu.platform.comapi.newsearch.result;

/**
 * A search that failed, was cancelled (code 1) or found nothing (code 11).
 */
public class SearchErrorResult extends SearchResult {
    private final int errorCode;

    public SearchErrorResult(int requestId, int resultType, int errorCode) {
        super(requestId, resultType);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
