package com.baidu.platform.comapi.search;

/**
 * A search result the pages read: it remembers which request it answers.
 */
public class ResultBase {
    private int requestId;

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }
}
