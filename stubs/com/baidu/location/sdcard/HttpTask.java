/*
 * Stand-in for the location SDK's request task. The location server cannot be had: a request is
 * built (buildRequest fills url, requestType and params) and, with no server to answer it, the task
 * reports failure on a worker thread, so the callers fall back to their local data.
 */
package com.baidu.location.sdcard;

import org.apache.http.HttpEntity;

import java.util.List;

public abstract class HttpTask {
    protected String url;
    protected int requestType;
    protected List params;
    protected HttpEntity entity;

    public abstract void buildRequest();

    public abstract void onResponse(boolean isSuccess);

    public void execute() {
        buildRequest();
        new Thread(new Runnable() {
            public void run() {
                entity = null;
                onResponse(false);
            }
        }, "location-request").start();
    }
}
