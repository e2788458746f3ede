/*
 * Unchecked RuntimeException subclass that only mirrors the four standard constructors, so methods
 * throwing it need not declare it.
 */
package com.baidu.mapframework.exception;

public class MapRuntimeException extends RuntimeException {
    public MapRuntimeException(String message) {
        super(message);
    }

    public MapRuntimeException() {
    }

    public MapRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public MapRuntimeException(Throwable cause) {
        super(cause);
    }

}
