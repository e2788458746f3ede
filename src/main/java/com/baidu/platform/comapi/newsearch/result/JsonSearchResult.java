/*
 * Carries the JSON reply text as an unparsed final string beside the request id and result type
 * held by SearchResult.
 */
package com.baidu.platform.comapi.newsearch.result;

/**
 * A search answered with JSON text.
 */
public class JsonSearchResult extends SearchResult {
    private final String data;

    public JsonSearchResult(int requestId, int resultType, String data) {
        super(requestId, resultType);
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
