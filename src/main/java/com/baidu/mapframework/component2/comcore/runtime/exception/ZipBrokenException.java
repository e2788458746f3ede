/*
 * Marks a component package as unusable, optionally with its cause; RuntimeEngine answers it by
 * resetting that component in the store.
 */
package com.baidu.mapframework.component2.comcore.runtime.exception;

import com.baidu.mapframework.component2.ComFrameworkException;

public class ZipBrokenException extends ComFrameworkException {
    public ZipBrokenException(String message) {
        super(message);
    }

    public ZipBrokenException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
