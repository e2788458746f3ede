package com.baidu.wallet.core.beans;

/**
 * Receives the parsed answer of a bean, or its failure, on the main thread.
 */
public interface IBeanResponseCallback {
    void onBeanExecSuccess(int beanId, Object response, String message);

    void onBeanExecFailure(int beanId, int errorCode, String errorMessage);
}
