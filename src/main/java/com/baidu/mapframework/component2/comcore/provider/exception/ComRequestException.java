/*
 * A ComFrameworkException subtype whose only constructor takes a message, with no cause.
 */
package com.baidu.mapframework.component2.comcore.provider.exception;

import com.baidu.mapframework.component2.ComFrameworkException;

public class ComRequestException extends ComFrameworkException {
    public ComRequestException(String detailMessage) {
        super(detailMessage);
    }
}
