package com.baidu.baidumaps.share.social;

import org.json.JSONObject;

/**
 * The answer of a share target or of its sign-in.
 */
public interface ShareResultListener {
    void onSuccess(JSONObject response);

    void onError(int error, JSONObject errorMessage);

    void onCancel();
}
