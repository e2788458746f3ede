/*
 * Checked exception type that adds nothing to Exception beyond mirroring its four constructors:
 * message, none, message with cause, and cause.
 */
package com.baidu.mapframework.exception;

public class LoaderException extends Exception {
    public LoaderException(String message) {
        super(message);
    }

    public LoaderException() {
    }

    public LoaderException(String message, Throwable cause) {
        super(message, cause);
    }

    public LoaderException(Throwable cause) {
        super(cause);
    }
}
