package com.baidu.platform.comapi.newsearch.result;

/**
 * A search answered with raw bytes (requests of unknown data format).
 */
public class BytesSearchResult extends SearchResult {
    private final byte[] data;

    public BytesSearchResult(int requestId, int resultType, byte[] data) {
        super(requestId, resultType);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
