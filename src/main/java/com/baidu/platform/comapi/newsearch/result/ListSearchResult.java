package com.baidu.platform.comapi.newsearch.result;

import com.google.protobuf.micro.MessageMicro;

import java.util.ArrayList;
import java.util.List;

/**
 * A search answered with several protobuf messages, in the order the reply holds them.
 */
public class ListSearchResult extends SearchResult {
    private final List<MessageMicro> results;

    public ListSearchResult(int requestId, int resultType, List<MessageMicro> results) {
        super(requestId, resultType);
        this.results = results != null ? results : new ArrayList<MessageMicro>();
    }

    public List<MessageMicro> getResults() {
        return results;
    }
}
