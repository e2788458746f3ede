/*
 * All three callbacks receive the same type T, whether it is progress, a result or an error.
 */
package com.baidu.mapframework.util.async;

/**
 * 异步命令的回调；只需覆写关心的那几个
 */
public abstract class ListenerAdapter<T> {
    public void onProgress(T msg) {
    }

    public void onResult(T result) {
    }

    public void onFailure(T error) {
    }
}
