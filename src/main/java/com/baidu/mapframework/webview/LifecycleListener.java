package com.baidu.mapframework.webview;

/**
 * A message handler that follows the web view's page: resumed and paused with it.
 */
public interface LifecycleListener {

    void onResume();

    void onPause();
}
