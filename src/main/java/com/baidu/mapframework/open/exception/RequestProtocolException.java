package com.baidu.mapframework.open.exception;

/**
 * A request from another app breaks the request protocol (missing or malformed parameters).
 */
public class RequestProtocolException extends Exception {

    public RequestProtocolException(String message) {
        super(message);
    }
}
