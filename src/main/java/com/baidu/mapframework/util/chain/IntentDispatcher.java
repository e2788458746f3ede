package com.baidu.mapframework.util.chain;

import java.util.ArrayList;
import java.util.List;

/**
 * A chain of handlers: a value goes to each in the order they were added until one takes it.
 */
public class IntentDispatcher<T> {

    private final List<IntentListener<T>> handlers = new ArrayList<IntentListener<T>>();

    public IntentDispatcher<T> addHandler(IntentListener<T> handler) {
        if (handler != null) {
            handlers.add(handler);
        }
        return this;
    }

    /**
     * True when a handler took the value.
     */
    public boolean dispatch(T value) {
        for (IntentListener<T> handler : new ArrayList<IntentListener<T>>(handlers)) {
            if (handler.handle(value)) {
                return true;
            }
        }
        return false;
    }
}
