package com.baidu.mapframework.component.comcore.exception;

/**
 * A request to the component platform failed.
 */
public class ComException extends Exception {

    public ComException() {
        super();
    }

    public ComException(String message) {
        super(message);
    }

    public ComException(String message, Throwable cause) {
        super(message, cause);
    }
}
