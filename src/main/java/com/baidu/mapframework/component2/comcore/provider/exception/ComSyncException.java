/*
 * A ComFrameworkException subtype that needs both a message and a cause; ComSyncer catches it
 * around DatabaseAction.execute.
 */
package com.baidu.mapframework.component2.comcore.provider.exception;

import com.baidu.mapframework.component2.ComFrameworkException;

public class ComSyncException extends ComFrameworkException {

    public ComSyncException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
