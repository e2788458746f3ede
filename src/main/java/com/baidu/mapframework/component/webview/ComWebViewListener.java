package com.baidu.mapframework.component.webview;

import android.os.Message;

/**
 * Receives the messages of a component's web view (MSG_COMWEBVIEW_*: page change, widget, page
 * ready, load error, refresh).
 */
public interface ComWebViewListener {

    void onComWebViewMessage(Message message);
}
