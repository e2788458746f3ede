/*
 * Stand-in for the location SDK's request task. The location server cannot be had: a request is
 * built (buildRequest fills url, requestType and params) and answered on a worker thread by the
 * in-process LocationServer stand-in; a request it cannot answer fails.
 */
package com.baidu.location.sdcard;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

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
                String answer = LocationServer.answer(params);
                entity = answer == null ? null : new StringEntity(answer, ContentType.APPLICATION_JSON);
                onResponse(answer != null);
            }
        }, "location-request").start();
    }
}
