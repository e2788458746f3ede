/*
 * A ComFrameworkException subtype built from a message alone; ComSyncer catches it and logs the
 * component as unsupported.
 */
package com.baidu.mapframework.component2.comcore.provider.exception;

import com.baidu.mapframework.component2.ComFrameworkException;

public class ComUnsupportedException extends ComFrameworkException {

    public ComUnsupportedException(String detailMessage) {
        super(detailMessage);
    }
}
