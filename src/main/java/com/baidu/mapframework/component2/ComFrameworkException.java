/*
 * Platform exception that logs itself when it is built: the no-argument form logs an error with
 * its own trace, message-only logs a warning, and message with cause logs an error with the cause.
 */
package com.baidu.mapframework.component2;

import com.baidu.platform.comapi.util.LogUtil2;

public class ComFrameworkException extends Exception {

    private static final String TAG = ComFrameworkException.class.getName();

    public ComFrameworkException() {
        LogUtil2.error(TAG, getClassName(), this);
    }

    public ComFrameworkException(String detailMessage) {
        super(detailMessage);
        LogUtil2.warn(TAG, getClassName() + " " + detailMessage);
    }

    public ComFrameworkException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        LogUtil2.error(TAG, getClassName() + " " + detailMessage, throwable);
    }

    /**
     * Uses the runtime class, so a subclass logs its own name.
     */
    private String getClassName() {
        return this.getClass().getName();
    }
}
