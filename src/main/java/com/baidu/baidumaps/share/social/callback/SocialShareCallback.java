package com.baidu.baidumaps.share.social.callback;

import android.content.Intent;

import com.baidu.baidumaps.share.social.ShareResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands WeChat's answer to the share that waits for it. WeChat's answer intent carries the error
 * code "_wxapi_baseresp_errcode": 0 sent, -2 cancelled by the user, anything else failed.
 */
public final class SocialShareCallback {
    private static final String KEY_ERROR_CODE = "_wxapi_baseresp_errcode";
    private static final String KEY_ERROR_TEXT = "_wxapi_baseresp_errstr";
    private static final int ERR_OK = 0;
    private static final int ERR_USER_CANCEL = -2;

    private static final SocialShareCallback INSTANCE = new SocialShareCallback();

    private ShareResultListener pendingListener;

    private SocialShareCallback() {
    }

    public static SocialShareCallback getInstance() {
        return INSTANCE;
    }

    /** The share waiting for WeChat's answer; null drops it. */
    public synchronized void setPendingListener(ShareResultListener listener) {
        pendingListener = listener;
    }

    /**
     * Answers the waiting share once; an intent without an answer is ignored.
     */
    public void handleIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(KEY_ERROR_CODE)) {
            return;
        }
        ShareResultListener listener;
        synchronized (this) {
            listener = pendingListener;
            pendingListener = null;
        }
        if (listener == null) {
            return;
        }
        int code = intent.getIntExtra(KEY_ERROR_CODE, ERR_OK);
        if (code == ERR_OK) {
            listener.onSuccess(new JSONObject());
        } else if (code == ERR_USER_CANCEL) {
            listener.onCancel();
        } else {
            JSONObject error = new JSONObject();
            try {
                error.put("errcode", code).put("errstr", intent.getStringExtra(KEY_ERROR_TEXT));
            } catch (JSONException ignore) {
            }
            listener.onError(code, error);
        }
    }
}
