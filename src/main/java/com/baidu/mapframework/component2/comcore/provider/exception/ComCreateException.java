/*
 * A ComFrameworkException subtype with a message and optional cause; ComSyncer catches it when
 * component info cannot be built.
 */
package com.baidu.mapframework.component2.comcore.provider.exception;

import com.baidu.mapframework.component2.ComFrameworkException;

public class ComCreateException extends ComFrameworkException {
    public ComCreateException(String detailMessage) {
        super(detailMessage);
    }

    public ComCreateException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
