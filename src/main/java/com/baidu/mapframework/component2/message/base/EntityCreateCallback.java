/*
 * Callback told how a request to create a component's entity ended.
 */
package com.baidu.mapframework.component2.message.base;

public interface EntityCreateCallback {

    void onComCreateFinished(EntityCreateStatus status);
}
