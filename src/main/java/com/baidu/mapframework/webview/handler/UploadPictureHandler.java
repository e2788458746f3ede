/*
 * Gets the page a picture the user chooses. handleMessage opens a chooser for image content and
 * stores the callback and size limit, and the container activity's result must then reach
 * handleActivityResult. That method reads the chosen content through the ContentResolver and
 * checks it against the limit. It answers the page with the MIME type and base64 data. The pending
 * callback and maxSize are the only state shared by the two calls, so a second request before the
 * first result replaces both.
 */
package com.baidu.mapframework.webview.handler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.component2.storage.ComFileUtil;
import com.baidu.mapframework.webview.ActivityResultHandler;
import com.baidu.mapframework.webview.core.websdk.IWebSDKMessageHandler;
import com.baidu.mapframework.webview.core.websdk.WebSDKMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

/**
 * "uploadPicture": the user picks a picture; it goes to the page as base64 (with its MIME type),
 * for the page to upload. Pictures above param.maxSize bytes (default 2 MB) are refused.
 */
public class UploadPictureHandler implements IWebSDKMessageHandler, ActivityResultHandler {

    /**
     * Request code that lets handleActivityResult tell the picker's result from other results the
     * activity receives.
     */
    static final int REQUEST_CODE = 0x5E2;
    private static final int DEFAULT_MAX_SIZE = 2 * 1024 * 1024;

    /**
     * The callback waiting for the picker's result, or null when nothing waits.
     */
    private WebSDKMessage.MessageCallback pending;
    private int maxSize = DEFAULT_MAX_SIZE;

    @Override
    public void handleMessage(WebSDKMessage message, WebSDKMessage.MessageCallback callback) {
        Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
        if (activity == null) {
            callback.onResult(WebSDKMessage.FAILED, null);
            return;
        }
        // The limit is set for each request; when maxSize is missing it falls back to 2 * 1024 *
        // 1024 = 2097152 bytes.
        maxSize = message.param.optInt("maxSize", DEFAULT_MAX_SIZE);
        pending = callback;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        // Nothing is reported to the page here: the answer comes later from handleActivityResult.
        activity.startActivityForResult(Intent.createChooser(pick, null), REQUEST_CODE);
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        // The callback is taken and cleared before anything else, so a request is answered at most
        // once even if the result is delivered again.
        WebSDKMessage.MessageCallback callback = pending;
        pending = null;
        if (callback == null) {
            // The request code is ours, so true is returned even when no callback waits, and the
            // result is not handed on to other handlers.
            return true;
        }
        Uri uri = data != null ? data.getData() : null;
        Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
        if (resultCode != Activity.RESULT_OK || uri == null || activity == null) {
            callback.onResult(WebSDKMessage.FAILED, null);
            return true;
        }
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                callback.onResult(WebSDKMessage.FAILED, null);
                return true;
            }
            // The whole picture is read into memory before the size check, so the limit applies to
            // the full byte count, e.g. 3000000 bytes against the default 2097152 fails.
            byte[] bytes = ComFileUtil.readBytes(in);
            if (bytes.length > maxSize) {
                callback.onResult(WebSDKMessage.FAILED, null);
                return true;
            }
            JSONObject picture = new JSONObject();
            picture.put("mimeType", activity.getContentResolver().getType(uri));
            // NO_WRAP keeps the base64 text free of line breaks inside the JSON string.
            picture.put("data", Base64.encodeToString(bytes, Base64.NO_WRAP));
            callback.onResult(WebSDKMessage.SUCCESS, picture);
        } catch (IOException e) {
            callback.onResult(WebSDKMessage.FAILED, null);
        } catch (JSONException e) {
            callback.onResult(WebSDKMessage.FAILED, null);
        }
        return true;
    }
}
