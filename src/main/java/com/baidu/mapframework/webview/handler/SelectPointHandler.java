/*
 * Lets a page ask the user for a point on the map. handleMessage keeps the callback and starts the
 * select-point activity for a result. handleActivityResult, when it receives REQUEST_CODE, reads
 * the coordinates, address and city from the returned intent and answers. The host must pass
 * activity results to handleActivityResult.
 */
package com.baidu.mapframework.webview.handler;

import android.app.Activity;
import android.content.Intent;

import com.baidu.baidumaps.common.task.SelectPointTask;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.webview.ActivityResultHandler;
import com.baidu.mapframework.webview.core.websdk.IWebSDKMessageHandler;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "selectPoint": the user picks a point on the map (the select-point screen); the point, its
 * address and city go back to the page. Cancelling answers FAILED.
 */
public class SelectPointHandler implements IWebSDKMessageHandler, ActivityResultHandler {

    /**
     * This code differs from LoginHandler.REQUEST_CODE, so each handler claims only its own
     * result.
     */
    static final int REQUEST_CODE = 0x5E1;

    private WebSDKMessage.MessageCallback pending;

    @Override
    public void handleMessage(WebSDKMessage message, WebSDKMessage.MessageCallback callback) {
        Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
        if (activity == null) {
            callback.onResult(WebSDKMessage.FAILED, null);
            return;
        }
        // Only the latest callback is kept; it replaces any callback that was still waiting.
        pending = callback;
        activity.startActivityForResult(new Intent(activity, SelectPointTask.class), REQUEST_CODE);
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        WebSDKMessage.MessageCallback callback = pending;
        pending = null;
        // If no request was waiting, the result is still consumed, and nothing is answered.
        if (callback == null) {
            return true;
        }
        // A cancelled activity, or one that returns no intent, answers FAILED.
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onResult(WebSDKMessage.FAILED, null);
            return true;
        }
        JSONObject point = new JSONObject();
        try {
            // Missing numeric extras default to 0. Missing string extras come back null, and put
            // leaves those keys out of the answer.
            point.put("x", data.getDoubleExtra("ptx", 0));
            point.put("y", data.getDoubleExtra("pty", 0));
            point.put("address", data.getStringExtra("address"));
            point.put("cityId", data.getIntExtra("city_id", 0));
            point.put("cityName", data.getStringExtra("cityName"));
        } catch (JSONException e) {
            callback.onResult(WebSDKMessage.FAILED, null);
            return true;
        }
        callback.onResult(WebSDKMessage.SUCCESS, point);
        return true;
    }
}
