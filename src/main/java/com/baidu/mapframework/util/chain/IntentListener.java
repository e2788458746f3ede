package com.baidu.mapframework.util.chain;

/**
 * One link of a chain of handlers: true when it took the value.
 */
public interface IntentListener<T> {

    boolean handle(T value);
}
