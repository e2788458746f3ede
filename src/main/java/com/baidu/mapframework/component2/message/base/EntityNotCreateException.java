/*
 * Framework exception type that adds no members of its own.
 */
package com.baidu.mapframework.component2.message.base;

import com.baidu.mapframework.component2.ComFrameworkException;

public class EntityNotCreateException extends ComFrameworkException {
}
