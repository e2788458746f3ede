package com.baidu.mapframework.component.comcore.message;

/**
 * The result code of a component response.
 */
public interface ComResponseStatus {

    int getStatusCode();
}
