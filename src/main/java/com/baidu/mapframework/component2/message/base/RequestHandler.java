package com.baidu.mapframework.component2.message.base;

import android.os.Bundle;

/**
 * Receives a component's answer to a REQUEST.
 */
public interface RequestHandler {

    void onRespond(int resultCode, Bundle result);
}
