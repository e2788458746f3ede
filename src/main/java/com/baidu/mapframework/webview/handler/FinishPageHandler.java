/*
 * Closes the hosting page by sending Back to the container activity that the task manager reports,
 * and answers FAILED when there is no such activity or it is already finishing.
 */
package com.baidu.mapframework.webview.handler;

import android.app.Activity;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.webview.core.websdk.IWebSDKMessageHandler;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;

/**
 * "finishPage": closes the page that shows the web view, as Back does.
 */
public class FinishPageHandler implements IWebSDKMessageHandler {

    @Override
    public void handleMessage(WebSDKMessage message, WebSDKMessage.MessageCallback callback) {
        Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
        if (activity == null || activity.isFinishing()) {
            callback.onResult(WebSDKMessage.FAILED, null);
            return;
        }
        // The answer goes out before Back is pressed, while the page can still receive it.
        callback.onResult(WebSDKMessage.SUCCESS, null);
        activity.onBackPressed();
    }
}
