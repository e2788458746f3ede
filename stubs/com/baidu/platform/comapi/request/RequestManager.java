// Stand-in for the engine's request manager: requests to the servers are not made through it in
// this build, so there is nothing in flight to cancel beyond the flag it keeps.
package com.baidu.platform.comapi.request;

public class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();

    private volatile boolean cancelled;

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public void cancelRequest() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
