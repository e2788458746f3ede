package com.baidu.mapframework.component2.message.base;

/**
 * Receives the object (a fragment, a view model) a component created for the host.
 */
public interface CustomObjectCreateCallback<T> {

    void onCreateObject(T object);
}
