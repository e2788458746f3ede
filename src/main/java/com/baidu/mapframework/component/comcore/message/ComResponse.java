package com.baidu.mapframework.component.comcore.message;

/**
 * A component's answer to a QUERY request.
 */
public interface ComResponse {

    ComResponseStatus getResponseStatus();

    ComResponseEntity getResponseEntity();
}
