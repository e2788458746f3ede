package com.baidu.mapframework.open.exception;

/**
 * The map refused to start a task another app asked for.
 */
public class LaunchException extends Exception {

    public LaunchException() {
        super();
    }

    public LaunchException(String message) {
        super(message);
    }
}
