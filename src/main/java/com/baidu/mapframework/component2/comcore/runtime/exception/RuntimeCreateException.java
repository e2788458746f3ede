/*
 * Carries a message when a component runtime can't be built, e.g. after retries run out.
 */
package com.baidu.mapframework.component2.comcore.runtime.exception;

import com.baidu.mapframework.component2.ComFrameworkException;

public class RuntimeCreateException extends ComFrameworkException {
    public RuntimeCreateException(String message) {
        super(message);
    }
}
