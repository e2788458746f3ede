package com.baidu.baidumaps.share.social.callback;

import android.content.Intent;

import com.baidu.baidumaps.share.WeChatShareManager;
import com.baidu.baidumaps.share.social.ShareResultListener;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands WeChat's answer to the share it answers. Each share sent to WeChat waits in
 * WeChatShareManager under its own transaction; WeChat's answer carries that transaction and the
 * error code "_wxapi_baseresp_errcode": 0 sent, -2 cancelled by the user, anything else failed.
 */
public final class SocialShareCallback {
    private static final String KEY_ERROR_CODE = "_wxapi_baseresp_errcode";
    private static final int ERR_OK = 0;
    private static final int ERR_USER_CANCEL = -2;

    private static final SocialShareCallback INSTANCE = new SocialShareCallback();

    private SocialShareCallback() {
    }

    public static SocialShareCallback getInstance() {
        return INSTANCE;
    }

    /**
     * The handler of WeChat's answer to one share: it tells listener that share's outcome.
     */
    public static IWXAPIEventHandler answerTo(final ShareResultListener listener) {
        return new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq request) {
            }

            @Override
            public void onResp(BaseResp response) {
                if (response.errCode == ERR_OK) {
                    listener.onSuccess(new JSONObject());
                } else if (response.errCode == ERR_USER_CANCEL) {
                    listener.onCancel();
                } else {
                    JSONObject error = new JSONObject();
                    try {
                        error.put("errcode", response.errCode).put("errstr", response.errStr);
                    } catch (JSONException ignore) {
                    }
                    listener.onError(response.errCode, error);
                }
            }
        };
    }

    /**
     * Answers the share that waits for this answer, once; an intent without an answer is ignored.
     */
    public void handleIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(KEY_ERROR_CODE)) {
            return;
        }
        WeChatShareManager.getInstance().handleIntent(intent);
    }
}
