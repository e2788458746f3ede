/*
 * Callback interface through which dispatched messages report results, status codes, progress and
 * errors.
 */
package com.baidu.platform.comapi.appsearch;

public interface ResultListener {
    /**
     * 请求返回码
     */
    void onResult(int msgId, int exception, int status);

    /**
     * 状态码
     */
    void onStatus(int status);

    /**
     * 进度
     */
    void onProgress(int msgId, int progress);

    /**
     * 错误码
     */
    void onError(int msgId, int errorCode);
}
