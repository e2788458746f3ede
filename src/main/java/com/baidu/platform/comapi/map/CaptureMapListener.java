/*
 * Callback that reports whether a map capture succeeded.
 */
package com.baidu.platform.comapi.map;

/**
 * 截图完成的回调
 */
public interface CaptureMapListener {
    void onGetCaptureMap(boolean success);
}
