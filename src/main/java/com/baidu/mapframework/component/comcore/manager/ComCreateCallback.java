/*
 * Receives the outcome once a component entity creation started earlier has finished.
 */
package com.baidu.mapframework.component.comcore.manager;

public interface ComCreateCallback {

    void onComCreateFinished(ComCreateStatus status);
}
