package com.baidu.platform.comapi.newsearch.result;

/**
 * A protobuf search whose reply held no message: it tells only that the request was answered.
 */
public class SearchCountResult extends SearchResult {
    public SearchCountResult(int requestId, int resultType) {
        super(requestId, resultType);
    }
}
