/*
 * Carries a single protobuf message kept as the base MessageMicro type, so a receiver must cast it
 * to a concrete message class.
 */
package com.baidu.platform.comapi.newsearch.result;

import com.google.protobuf.micro.MessageMicro;

/**
 * A search answered with one protobuf message.
 */
public class SearchSuccessResult extends SearchResult {
    private final MessageMicro data;

    public SearchSuccessResult(int requestId, int resultType, MessageMicro data) {
        super(requestId, resultType);
        this.data = data;
    }

    public MessageMicro getData() {
        return data;
    }
}
