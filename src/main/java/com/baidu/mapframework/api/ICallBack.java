package com.baidu.mapframework.api;

/**
 * Result of a search a component started: the JSON text (when the result has one) with the result
 * object, or an error message.
 */
public interface ICallBack {

    void onComplete(String json, Object result);

    void onError(String errorMessage);
}
