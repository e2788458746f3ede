/*
 * Turns a binary HTTP response into a RecommendCallback call made at most once: success passes the
 * raw body, failure passes the status code.
 */
package com.baidu.baidumaps.nearby.request;

import com.baidu.mapframework.commonlib.asynchttp.BinaryHttpResponseHandler;

import org.apache.http.Header;

/**
 * One recommendation request in flight: hands the server's answer to its callback once.
 */
public class RecommendCall extends BinaryHttpResponseHandler {
    private RecommendCallback callback;

    public void setCallback(RecommendCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        RecommendCallback cb = take();
        if (cb != null) {
            cb.onRecommendResult(responseBody);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        RecommendCallback cb = take();
        if (cb != null) {
            cb.onRecommendFailed(statusCode);
        }
    }

    /**
     * Reading and clearing under the lock means that if success and failure both arrive, or one
     * arrives twice, only the first reaches the callback; with no callback set, nothing is
     * delivered.
     */
    private synchronized RecommendCallback take() {
        RecommendCallback cb = callback;
        callback = null;
        return cb;
    }
}
