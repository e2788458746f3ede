package com.baidu.mapframework.component.comcore.message;

/**
 * Receives a component's response to a request.
 */
public interface ComResponseHandler<T> {

    T handleResponse(ComResponse response);
}
